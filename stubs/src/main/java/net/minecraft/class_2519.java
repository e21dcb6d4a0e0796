// Stand-in for Minecraft's NbtString (StringTag).
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2519 implements class_2520 {
    private final String value;

    private class_2519(String value) {
        this.value = value;
    }

    public static class_2519 method_23256(String value) {
        return new class_2519(value);
    }

    public String method_10714() { return value; }
    @Override public byte method_10711() { return 8; }
    @Override public class_2520 method_10707() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(value); }
    /**
     * Quotes without escaping, unlike Minecraft, which escapes quotes and backslashes inside.
     */
    @Override public String toString() { return "\"" + value + "\""; }
}

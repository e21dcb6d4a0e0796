// Stand-in for Minecraft's NbtIntArray (IntArrayTag).
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2495 implements class_2520 {
    private final int[] values;

    public class_2495(int[] values) {
        this.values = values.clone();
    }

    /**
     * Gives a copy, where Minecraft returns the backing array itself.
     */
    public int[] method_10588() { return values.clone(); }
    @Override public byte method_10711() { return 11; }
    @Override public class_2520 method_10707() { return new class_2495(values); }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (int v : values) out.writeInt(v);
    }
}

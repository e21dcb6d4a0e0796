// Stand-in for Minecraft's AbstractNbtNumber (NumericTag): byte, int, long, float and double tags.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2514 implements class_2520 {
    private final byte type;
    private final Number value;

    private class_2514(byte type, Number value) {
        this.type = type;
        this.value = value;
    }

    public static class_2514 ofByte(byte v) { return new class_2514((byte) 1, v); }
    public static class_2514 ofInt(int v) { return new class_2514((byte) 3, v); }
    public static class_2514 ofLong(long v) { return new class_2514((byte) 4, v); }
    public static class_2514 ofFloat(float v) { return new class_2514((byte) 5, v); }
    public static class_2514 ofDouble(double v) { return new class_2514((byte) 6, v); }

    public int method_10701() { return value.intValue(); }
    public long method_10699() { return value.longValue(); }
    public float method_10700() { return value.floatValue(); }
    public double method_10697() { return value.doubleValue(); }
    public byte method_10698() { return value.byteValue(); }

    @Override public byte method_10711() { return type; }
    @Override public class_2520 method_10707() { return this; }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (type) {
            case 1 -> out.writeByte(value.byteValue());
            case 3 -> out.writeInt(value.intValue());
            case 4 -> out.writeLong(value.longValue());
            case 5 -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    /**
     * Prints the bare number, unlike Minecraft, whose numeric tags print with their SNBT suffix
     * (b, L, f or d; none for an int).
     */
    @Override
    public String toString() { return String.valueOf(value); }
}

// Stand-in for Minecraft's PacketByteBuf (FriendlyByteBuf): a growable byte buffer with read and write positions.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class class_2540 {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    private void put(int b) {
        if (writerIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writerIndex++] = (byte) b;
    }

    private int take() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        return bytes[readerIndex++] & 0xFF;
    }

    public class_2540 method_52964(boolean value) { put(value ? 1 : 0); return this; }
    public boolean readBoolean() { return take() != 0; }

    public class_2540 method_53002(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) put(value >>> shift);
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) value = (value << 8) | take();
        return value;
    }

    public class_2540 method_52974(long value) {
        method_53002((int) (value >>> 32));
        return method_53002((int) value);
    }

    public long readLong() {
        return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
    }

    public class_2540 method_10797(UUID uuid) {
        method_52974(uuid.getMostSignificantBits());
        return method_52974(uuid.getLeastSignificantBits());
    }

    public UUID method_10790() { return new UUID(readLong(), readLong()); }

    public class_2540 method_10814(String value) {
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        // The length goes out as a four-byte int, where Minecraft writes a VarInt, so only this
        // buffer's reader decodes it.
        method_53002(utf8.length);
        for (byte b : utf8) put(b);
        return this;
    }

    public String method_19772() {
        byte[] utf8 = new byte[readInt()];
        for (int i = 0; i < utf8.length; i++) utf8[i] = (byte) take();
        return new String(utf8, StandardCharsets.UTF_8);
    }

    /**
     * Three ints, where Minecraft writes one packed long.
     */
    public class_2540 method_10807(class_2338 pos) {
        method_53002(pos.method_10263());
        method_53002(pos.method_10264());
        return method_53002(pos.method_10260());
    }

    public class_2338 method_10811() { return new class_2338(readInt(), readInt(), readInt()); }

    public int readableBytes() { return writerIndex - readerIndex; }
}

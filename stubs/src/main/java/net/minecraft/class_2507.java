// Stand-in for Minecraft's NbtIo: writes and reads a compound as gzipped binary NBT.
package net.minecraft;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class class_2507 {
    private class_2507() {
    }

    public static void write(class_2487 nbt, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file)))) {
            out.writeByte(10);
            out.writeUTF("");
            nbt.write(out);
        }
    }

    /**
     * Errors come back as UncheckedIOException, where Minecraft's compressed read throws
     * IOException, and no size limit applies.
     */
    public static class_2487 read(Path file) {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
            in.readByte();
            in.readUTF();
            return (class_2487) readElement(in, (byte) 10);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static class_2520 readElement(DataInput in, byte type) throws IOException {
        switch (type) {
            case 1: return class_2514.ofByte(in.readByte());
            case 3: return class_2514.ofInt(in.readInt());
            case 4: return class_2514.ofLong(in.readLong());
            case 5: return class_2514.ofFloat(in.readFloat());
            case 6: return class_2514.ofDouble(in.readDouble());
            case 8: return class_2519.method_23256(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int size = in.readInt();
                class_2499 list = new class_2499();
                for (int i = 0; i < size; i++) list.add(readElement(in, elementType));
                return list;
            }
            case 10: {
                class_2487 compound = new class_2487();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    compound.method_10566(key, readElement(in, t));
                }
                return compound;
            }
            case 11: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new class_2495(values);
            }
            // Short, byte-array and long-array tags, which Minecraft reads, end here in an error.
            default: throw new IOException("Unknown NBT type " + type);
        }
    }
}

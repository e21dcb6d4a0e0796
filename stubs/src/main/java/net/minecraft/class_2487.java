// Stand-in for Minecraft's NbtCompound (CompoundTag): named tags; getters give 0/false/""/empty when missing.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    /**
     * A null element is stored as given, while Minecraft throws on a null value.
     */
    public class_2520 method_10566(String key, class_2520 element) { return entries.put(key, element); }
    public void method_10551(String key) { entries.remove(key); }
    public boolean method_33133() { return entries.isEmpty(); }

    public boolean method_10573(String key, int type) {
        class_2520 element = entries.get(key);
        if (element == null) return false;
        // Type 99 matches any number, as in Minecraft.
        return element.method_10711() == type || (type == 99 && element instanceof class_2514);
    }

    public void method_10556(String key, boolean value) { method_10566(key, class_2514.ofByte((byte) (value ? 1 : 0))); }
    public void method_10569(String key, int value) { method_10566(key, class_2514.ofInt(value)); }
    public void method_10544(String key, long value) { method_10566(key, class_2514.ofLong(value)); }
    public void method_10548(String key, float value) { method_10566(key, class_2514.ofFloat(value)); }
    public void method_10582(String key, String value) { method_10566(key, class_2519.method_23256(value)); }

    public void method_25927(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        method_10566(key, new class_2495(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    private class_2514 number(String key) {
        return entries.get(key) instanceof class_2514 n ? n : null;
    }

    public boolean method_10577(String key) { class_2514 n = number(key); return n != null && n.method_10698() != 0; }
    public int method_10550(String key) { class_2514 n = number(key); return n == null ? 0 : n.method_10701(); }
    public long method_10537(String key) { class_2514 n = number(key); return n == null ? 0L : n.method_10699(); }
    public float method_10583(String key) { class_2514 n = number(key); return n == null ? 0.0f : n.method_10700(); }

    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 s ? s.method_10714() : "";
    }

    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.elementType() == type)) {
            return list;
        }
        return new class_2499();
    }

    public boolean method_25928(String key) {
        return entries.get(key) instanceof class_2495 a && a.method_10588().length == 4;
    }

    public UUID method_25926(String key) {
        if (!method_25928(key)) throw new IllegalArgumentException("No UUID under " + key);
        int[] a = ((class_2495) entries.get(key)).method_10588();
        return new UUID(((long) a[0] << 32) | (a[1] & 0xFFFFFFFFL), ((long) a[2] << 32) | (a[3] & 0xFFFFFFFFL));
    }

    @Override public byte method_10711() { return 10; }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
        return copy;
    }

    @Override
    public class_2520 method_10707() { return method_10553(); }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, class_2520> entry : entries.entrySet()) {
            out.writeByte(entry.getValue().method_10711());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    public boolean equals(Object o) {
        // Compares the text forms, so number tags of different types that hold the same value,
        // such as an int 1 and a long 1, compare equal; Minecraft compares the tags themselves and
        // tells them apart.
        return o instanceof class_2487 other && toString().equals(other.toString());
    }

    @Override
    public int hashCode() { return toString().hashCode(); }

    @Override
    public String toString() { return entries.toString(); }
}

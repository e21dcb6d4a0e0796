// Stand-in for Minecraft's ItemStack: an item and a count.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);

    private final class_1792 item;
    private int count;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() { return item; }
    public int method_7947() { return this == field_8037 ? 0 : count; }
    public void method_7939(int count) { if (this != field_8037) this.count = count; }
    public void method_7933(int amount) { method_7939(count + amount); }
    public void method_7934(int amount) { method_7939(count - amount); }
    public int method_7914() { return item == null ? 64 : item.method_7882(); }

    public boolean method_7960() {
        return this == field_8037 || item == null || count <= 0 || item == class_7923.field_41178.method_10223(class_7923.AIR);
    }

    /**
     * The copy keeps only the item and the count, since this stub has no components; Minecraft's
     * copy also carries the stack's components.
     */
    public class_1799 method_7972() {
        return method_7960() ? field_8037 : new class_1799(item, count);
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}

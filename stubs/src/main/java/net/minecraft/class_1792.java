// Stand-in for Minecraft's Item: an item kind, compared by identity; max stack size 64.
package net.minecraft;

public class class_1792 {
    public int method_7882() {
        return 64;
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id != null ? id.toString() : super.toString();
    }
}

// Stand-in for Minecraft's PlayerInventory (Inventory): 36 main slots and the off hand.
package net.minecraft;

public class class_1661 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);

    /** Inserts into matching stacks first, then empty main slots; shrinks the given stack by what went in. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        int before = stack.method_7947();
        for (class_1799 slot : field_7547) {
            if (!slot.method_7960() && slot.method_7909() == stack.method_7909()) {
                int moved = Math.min(stack.method_7947(), slot.method_7914() - slot.method_7947());
                if (moved > 0) {
                    slot.method_7933(moved);
                    stack.method_7934(moved);
                }
            }
            if (stack.method_7960()) break;
        }
        for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
            if (field_7547.get(i).method_7960()) {
                int moved = Math.min(stack.method_7947(), stack.method_7914());
                class_1799 placed = stack.method_7972();
                placed.method_7939(moved);
                field_7547.set(i, placed);
                stack.method_7934(moved);
            }
        }
        return stack.method_7947() < before;
    }

    public int method_18861(class_1792 item) {
        int count = 0;
        for (class_1799 stack : field_7547) if (stack.method_7909() == item) count += stack.method_7947();
        for (class_1799 stack : field_7544) if (stack.method_7909() == item) count += stack.method_7947();
        return count;
    }

    /** Marks the inventory changed; the stand-in has no client copy to resync. */
    public void method_5431() {}
}

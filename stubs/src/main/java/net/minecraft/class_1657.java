// Stand-in for Minecraft's PlayerEntity (Player): inventory, open menu and item dropping.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    public static final class_1299<class_1657> TYPE =
            class_1299.class_1300.<class_1657>method_5903((type, world) -> null, class_1311.field_17715).method_5905("player");

    private final class_1661 inventory = new class_1661();
    public class_1703 field_7512 = new class_1703();
    private final String name;

    protected class_1657(class_1937 world, String name) {
        super(TYPE, world);
        this.name = name;
    }

    public class_1661 method_31548() { return inventory; }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(name); }

    @Override
    public String method_5820() { return name; }

    /**
     * retainOwnership is ignored and the item gets no motion or pickup delay, unlike Minecraft's
     * drop.
     */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        class_1542 item = new class_1542(method_37908(), stack.method_7972());
        item.method_5814(method_23317(), method_23318() + 1.5, method_23321());
        method_37908().method_8649(item);
        return item;
    }

    protected void method_5693(class_2945.class_9222 builder) {}
}

// Stand-in for Minecraft's ItemEntity: an item stack lying in the world.
package net.minecraft;

public class class_1542 extends class_1297 {
    public static final class_1299<class_1542> TYPE =
            class_1299.class_1300.<class_1542>method_5903((type, world) -> new class_1542(world, class_1799.field_8037), class_1311.field_17715).method_5905("item");

    private final class_1799 stack;

    public class_1542(class_1937 world, class_1799 stack) {
        super(TYPE, world);
        this.stack = stack;
    }

    protected void method_5693(class_2945.class_9222 builder) {}
}

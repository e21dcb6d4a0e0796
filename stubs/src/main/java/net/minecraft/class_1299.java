// Stand-in for Minecraft's EntityType: a factory for entities of one kind, built with its Builder.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1538> field_6112 = class_2378.method_10230(class_7923.field_41177,
            class_2960.method_60655("minecraft", "lightning_bolt"),
            class_1300.method_5903(class_1538::new, class_1311.field_17715).method_17687(0.0f, 0.0f).method_5905("lightning_bolt"));

    private final class_4049<T> factory;
    private final String name;

    private class_1299(class_4049<T> factory, String name) {
        this.factory = factory;
        this.name = name;
    }

    public T method_5883(class_1937 world) {
        return factory.create(this, world);
    }

    @Override
    public String toString() {
        return name;
    }

    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }

    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;

        private class_1300(class_4049<T> factory) {
            this.factory = factory;
        }

        /** The spawn group, size and tracking settings are taken and not kept: the stand-in neither spawns naturally nor tracks. */
        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 group) {
            return new class_1300<>(factory);
        }

        public class_1300<T> method_17687(float width, float height) { return this; }
        public class_1300<T> method_27299(int range) { return this; }
        public class_1300<T> method_27300(int interval) { return this; }

        public class_1299<T> method_5905(String id) {
            return new class_1299<>(factory, id);
        }
    }
}

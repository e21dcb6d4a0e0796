// Stand-in for Minecraft's EntityType: a factory for entities of one kind, built with its Builder.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1538> field_6112 = class_2378.method_10230(class_7923.field_41177,
            class_2960.method_60655("minecraft", "lightning_bolt"),
            class_1300.method_5903(class_1538::new, class_1311.field_17715).method_17687(0.0f, 0.0f).method_5905("lightning_bolt"));

    private final class_4049<T> factory;
    private final class_1311 group;
    private final float width;
    private final float height;
    private final int trackingRange;
    private final int trackingInterval;
    private final String name;

    private class_1299(class_4049<T> factory, class_1311 group, float width, float height, int trackingRange, int trackingInterval, String name) {
        this.factory = factory;
        this.group = group;
        this.width = width;
        this.height = height;
        this.trackingRange = trackingRange;
        this.trackingInterval = trackingInterval;
        this.name = name;
    }

    public T method_5883(class_1937 world) {
        return factory.create(this, world);
    }

    public class_1311 method_5891() { return group; }
    public float method_17685() { return width; }
    public float method_17686() { return height; }
    public int method_18387() { return trackingRange; }
    public int method_18388() { return trackingInterval; }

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
        private final class_1311 group;
        private float width = 0.6f;
        private float height = 1.8f;
        private int trackingRange = 5;
        private int trackingInterval = 3;

        private class_1300(class_4049<T> factory, class_1311 group) {
            this.factory = factory;
            this.group = group;
        }

        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 group) {
            return new class_1300<>(factory, group);
        }

        public class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public class_1300<T> method_27299(int range) {
            this.trackingRange = range;
            return this;
        }

        public class_1300<T> method_27300(int interval) {
            this.trackingInterval = interval;
            return this;
        }

        public class_1299<T> method_5905(String id) {
            return new class_1299<>(factory, group, width, height, trackingRange, trackingInterval, id);
        }
    }
}

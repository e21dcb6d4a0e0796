// Stand-in for Minecraft's BlockPos: an immutable block position with offsets and a network codec.
package net.minecraft;

public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);
    /**
     * Encodes a position as three ints, where Minecraft packs it into one long.
     */
    public static final class_9139<class_2540, class_2338> field_48404 = class_9139.method_56438(
            (pos, buf) -> buf.method_10807(pos),
            class_2540::method_10811);

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public class_2338 method_10062() { return this; }
    public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz); }
    public class_2338 method_10084() { return method_10086(1); }
    public class_2338 method_10086(int n) { return method_10069(0, n, 0); }
}

// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14716 = new class_3414(class_2960.method_60655("minecraft", "block.portal.travel"));
    public static final class_3414 field_14802 = new class_3414(class_2960.method_60655("minecraft", "block.portal.ambient"));

    private class_3417() {
    }
}

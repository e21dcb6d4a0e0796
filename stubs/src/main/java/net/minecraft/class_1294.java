// Stand-in for Minecraft's StatusEffects (MobEffects): the vanilla effects the code uses.
package net.minecraft;

public final class class_1294 {
    public static final class_6880<class_1291> field_5912 = class_6880.method_40223(new class_1291("minecraft:glowing"));
    public static final class_6880<class_1291> field_5919 = class_6880.method_40223(new class_1291("minecraft:blindness"));
    public static final class_6880<class_1291> field_38092 = class_6880.method_40223(new class_1291("minecraft:darkness"));

    private class_1294() {
    }
}

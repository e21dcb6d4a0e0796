// Stand-in for Minecraft's ParticleTypes: the particles the mod spawns.
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11207 = new class_2400("minecraft:end_rod");
    public static final class_2400 field_11214 = new class_2400("minecraft:portal");
    public static final class_2400 field_11216 = new class_2400("minecraft:dragon_breath");

    private class_2398() {
    }
}

// Stand-in for Minecraft's StatusEffectInstance (MobEffectInstance): an applied effect.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> effect;

    public class_1293(class_6880<class_1291> effect, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this.effect = effect;
    }

    public class_6880<class_1291> getEffectType() { return effect; }
}

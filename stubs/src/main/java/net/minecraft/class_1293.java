// Stand-in for Minecraft's StatusEffectInstance (MobEffectInstance): an applied effect with duration and amplifier.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> effect;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean showParticles;

    public class_1293(class_6880<class_1291> effect, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.showParticles = showParticles;
    }

    public class_6880<class_1291> getEffectType() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isAmbient() { return ambient; }
    public boolean shouldShowParticles() { return showParticles; }
}

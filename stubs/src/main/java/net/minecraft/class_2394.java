// Stand-in for Minecraft's ParticleEffect (ParticleOptions).
package net.minecraft;

public interface class_2394 {
}

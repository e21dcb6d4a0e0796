// Stand-in for Minecraft's SoundCategory (SoundSource).
package net.minecraft;

public enum class_3419 {
    field_15256
}

// Stand-in for Minecraft's Hand (InteractionHand).
package net.minecraft;

public enum class_1268 {
    field_5810
}

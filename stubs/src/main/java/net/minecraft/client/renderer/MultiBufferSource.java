// Stand-in for Minecraft's MultiBufferSource (Mojang name): the same as class_4597.
package net.minecraft.client.renderer;

import net.minecraft.class_4597;

public interface MultiBufferSource extends class_4597 {
}

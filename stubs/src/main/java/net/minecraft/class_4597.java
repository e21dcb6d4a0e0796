// Stand-in for Minecraft's VertexConsumerProvider (MultiBufferSource): where renderers would draw.
package net.minecraft;

public interface class_4597 {
}

/*
 * Renderer for wormhole entities that draws nothing itself: the render override is empty, and the
 * texture lookup always returns one fixed wormhole texture built through UltraWormholes.id.
 */
package ultra.wormholes.fabric.client.entity;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;

import ultra.wormholes.UltraWormholes;
import ultra.wormholes.entity.WormholeEntity;

/**
 * Renderer for WormholeEntity. Draws nothing and maps to the wormhole texture.
 */
public class WormholeEntityRenderer extends class_897<WormholeEntity> {
    private static final class_2960 TEXTURE = UltraWormholes.id("textures/entity/wormhole.png");

    public WormholeEntityRenderer(class_5617.class_5618 context) {
        super(context);
        // Zeroes an inherited renderer field at construction.
        this.field_4673 = 0.0f;
    }

    /**
     * Overrides the render call without calling super, so the base renderer draws nothing for this
     * entity.
     */
    @Override
    public void method_3936(WormholeEntity entity, float entityYaw, float partialTick,
                       class_4587 poseStack, class_4597 bufferSource, int packedLight) {
        // No custom rendering
    }

    @Override
    public class_2960 method_3931(WormholeEntity entity) {
        return TEXTURE;
    }
}

/*
 * Renderer for the wormhole entity that draws no geometry of its own. The render method is empty,
 * and the shadow radius is set to zero. getTextureLocation still returns the same texture path for
 * every wormhole entity.
 */
package ultra.wormholes.neoforge.client.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import ultra.wormholes.UltraWormholes;
import ultra.wormholes.entity.WormholeEntity;

public class WormholeEntityRenderer extends EntityRenderer<WormholeEntity> {

    private static final ResourceLocation TEXTURE =
            UltraWormholes.id("textures/entity/wormhole.png");

    public WormholeEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        // A radius of zero removes the shadow disc under the entity.
        this.shadowRadius = 0.0f;
    }

    @Override
    public void render(WormholeEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
    }

    @Override
    public ResourceLocation getTextureLocation(WormholeEntity entity) {
        return TEXTURE;
    }
}

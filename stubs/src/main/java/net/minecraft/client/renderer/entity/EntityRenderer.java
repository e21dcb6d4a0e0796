// Stand-in for Minecraft's EntityRenderer (Mojang name): draws an entity; shadowRadius 0 means no shadow.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.class_1297;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

public abstract class EntityRenderer<T extends class_1297> {
    protected float shadowRadius;
    /** Entities this base renderer drew (their name label, in Minecraft). */
    public final List<T> drawn = new ArrayList<>();

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.shadowRadius = 0.5f;
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    public void render(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        drawn.add(entity);
    }

    public float getShadowRadius() { return shadowRadius; }
}

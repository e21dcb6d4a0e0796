package ultra.wormholes.mixin;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_5636;
import net.minecraft.class_761;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ultra.wormholes.client.WormholeSkyEffect;

@Mixin(class_761.class)
public abstract class WormholeSkyMixin {

    /**
     * These invokers call the renderer's own methods, so the names must match the target's method
     * names.
     */
    @Invoker("renderEndSky")
    protected abstract void ultraWormholes$invokeRenderEndSky(class_4587 poseStack);

    @Invoker("doesMobEffectBlockSky")
    protected abstract boolean ultraWormholes$invokeDoesMobEffectBlockSky(class_4184 camera);

    /**
     * When our effect is active, make renderSky() draw the "end world" sky instead of the normal sky.
     */
    @Inject(method = "renderSky", at = @At("HEAD"), cancellable = true)
    private void ultraWormholes$renderEndSkyDuringWormhole(
            Matrix4f frustumMatrix,
            Matrix4f projectionMatrix,
            float partialTick,
            class_4184 camera,
            boolean skipSky,
            Runnable setupFog,
            CallbackInfo ci
    ) {
        // While the effect is inactive, the normal renderSky runs untouched.
        if (!WormholeSkyEffect.isActive()) return;

        // Preserve expected behavior for the caller.
        setupFog.run();

        // If the caller decided not to draw any sky, draw nothing.
        if (skipSky) {
            // setupFog has already run, so fog is set up even when no sky is drawn.
            ci.cancel();
            return;
        }

        // Keep Mojang's "black sky" semantics.
        class_5636 fogType = camera.method_19334();
        // These fog types or a sky-blocking mob effect leave the sky undrawn, but only after fog
        // setup.
        if (fogType == class_5636.field_27887 || fogType == class_5636.field_27885 || ultraWormholes$invokeDoesMobEffectBlockSky(camera)) {
            ci.cancel();
            return;
        }

        // Start from a fresh pose stack carrying the frustum matrix.
        class_4587 poseStack = new class_4587();
        // Only the frustum matrix is applied, and projectionMatrix and partialTick are not used on
        // this path.
        poseStack.method_34425(frustumMatrix);

        // Render vanilla end sky.
        ultraWormholes$invokeRenderEndSky(poseStack);

        // Skip the rest of the vanilla renderSky().
        ci.cancel();
    }
}

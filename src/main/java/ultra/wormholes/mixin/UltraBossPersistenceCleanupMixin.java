/*
 * Before each tick of a Pokémon entity that UltraBeastSpawner reports as a persisted boss, calls
 * WormholeEventManager.reconcilePersistedBossEntity, at most once per 20 units of gameTime. If the
 * entity then reports method_31481, the rest of that tick is cancelled.
 */
package ultra.wormholes.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ultra.wormholes.event.WormholeEventManager;
import ultra.wormholes.util.UltraBeastSpawner;

@Mixin(PokemonEntity.class)
public class UltraBossPersistenceCleanupMixin {
    /**
     * Starting at Long.MIN_VALUE lets the first eligible tick always pass the check.
     */
    @Unique
    private long ultraWormholes$nextBossValidationTick = Long.MIN_VALUE;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void ultraWormholes$cleanupInvalidPersistedBoss(CallbackInfo ci) {
        PokemonEntity entity = (PokemonEntity) (Object) this;
        class_1937 level = entity.method_37908();

        if (level.field_9236 || entity.method_31481()) {
            return;
        }

        if (!UltraBeastSpawner.isPersistedBoss(entity)) {
            return;
        }

        long gameTime = level.method_8510();
        if (gameTime < ultraWormholes$nextBossValidationTick) {
            return;
        }
        // Example: a check at gameTime 1000 sets 1020, so ticks 1001 to 1019 return early.
        ultraWormholes$nextBossValidationTick = gameTime + 20L;

        WormholeEventManager.reconcilePersistedBossEntity(entity);
        // Checked again because reconciliation may have changed it since the test at the top.
        if (entity.method_31481()) {
            ci.cancel();
        }
    }
}

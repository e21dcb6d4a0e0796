/*
 * Keeps a Pokémon entity in place while UltraBossInstance says its boss-battle movement should be
 * locked. Tick is hooked at both head and tail. Each pass stops navigation and clears horizontal
 * velocity while keeping vertical velocity, so motion added during the tick is also wiped. The
 * server AI step is cancelled outright. Every injector uses require = 0, so a missing target
 * disables only that injector instead of failing mixin application.
 */
package ultra.wormholes.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ultra.wormholes.battle.UltraBossInstance;

@Mixin(PokemonEntity.class)
public class UltraBossBattleAIMixin {

    @Inject(method = "tick", at = @At("HEAD"), require = 0)
    private void ultraWormholes$lockBossHorizontalMotion(CallbackInfo ci) {
        PokemonEntity entity = (PokemonEntity) (Object) this;

        // Only lock movement on the server side
        if (entity.method_37908().field_9236) {
            return;
        }

        if (!UltraBossInstance.shouldLockBossBattleMovement(entity)) {
            return;
        }

        // Navigation is stopped first so the current path is dropped; clearing velocity alone
        // would leave the path to be followed again.
        entity.getNavigation().method_6340();
        var velocity = entity.method_18798();
        // x and z are zeroed while the current y component is kept, so the entity can still fall
        // or land.
        entity.method_18800(0.0, velocity.field_1351, 0.0);
    }

    @Inject(method = "tick", at = @At("TAIL"), require = 0)
    private void ultraWormholes$lockBossHorizontalMotionTail(CallbackInfo ci) {
        PokemonEntity entity = (PokemonEntity) (Object) this;

        if (entity.method_37908().field_9236) {
            return;
        }

        if (!UltraBossInstance.shouldLockBossBattleMovement(entity)) {
            return;
        }

        // Repeated at TAIL because the tick body can set velocity again after the HEAD pass.
        entity.getNavigation().method_6340();
        var velocity = entity.method_18798();
        entity.method_18800(0.0, velocity.field_1351, 0.0);
    }

    @Inject(method = "customServerAiStep", at = @At("HEAD"), cancellable = true, require = 0)
    private void ultraWormholes$cancelBossAiDuringBattle(CallbackInfo ci) {
        PokemonEntity entity = (PokemonEntity) (Object) this;

        if (!UltraBossInstance.shouldLockBossBattleMovement(entity)) {
            return;
        }

        entity.getNavigation().method_6340();
        // Cancelling at HEAD skips the rest of the AI step for this tick.
        ci.cancel();
    }
}

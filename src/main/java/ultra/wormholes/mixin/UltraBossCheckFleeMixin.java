/*
 * Suppresses PokemonBattle.checkFlee for battles tied to an Ultra boss. The check is cancelled
 * when the battle ID is a boss battle, and also when a finished boss instance is still mapped to
 * the battle.
 */
package ultra.wormholes.mixin;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ultra.wormholes.battle.UltraBossInstance;

@Mixin(value = PokemonBattle.class, remap = false)
public class UltraBossCheckFleeMixin {

    @Inject(method = "checkFlee", at = @At("HEAD"), cancellable = true, remap = false)
    private void ultraWormholes$preventBossFlee(CallbackInfo ci) {
        PokemonBattle battle = (PokemonBattle)(Object)this;
        // Always cancel checkFlee during boss battles
        if (UltraBossInstance.isBossBattle(battle.getBattleId())) {
            ci.cancel();
            return;
        }
        // Also cancel if the boss instance is finished
        var instance = UltraBossInstance.getForBattle(battle.getBattleId());
        if (instance != null && instance.isFinished()) {
            ci.cancel();
        }
    }
}

/*
 * Intercepts a faint instruction during a live boss battle so that a non-player battler does not
 * faint while the boss instance still has health. The first Pokémon named in the instruction's
 * message is looked up. If it belongs to a non-player actor and the instance's current health is
 * above zero, its health is restored from the displayed entity health. The instance then resyncs
 * battle health and the faint is cancelled.
 */
package ultra.wormholes.mixin;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.battles.interpreter.instructions.FaintInstruction;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ultra.wormholes.battle.UltraBossInstance;

@Mixin(value = FaintInstruction.class, remap = false)
public class UltraBossFaintInstructionMixin {
    @Shadow @Final private BattleMessage message;

    @Inject(method = "invoke", at = @At("HEAD"), cancellable = true, remap = false)
    private void ultraWormholes$cancelBossFaint(PokemonBattle battle, CallbackInfo ci) {
        if (battle == null) {
            return;
        }

        var instance = UltraBossInstance.getForBattle(battle.getBattleId());
        // With no instance, or once the instance has finished, faints go ahead normally so the
        // battle can end.
        if (instance == null || instance.isFinished()) {
            return;
        }

        var faintingPokemon = this.message.battlePokemon(0, battle);
        if (faintingPokemon == null) {
            return;
        }

        var actor = faintingPokemon.getActor();
        // Player Pokémon faint as usual; only non-player battlers are protected.
        if (actor == null || actor.getType() == ActorType.PLAYER) {
            return;
        }

        // Once the instance's health reaches zero, the faint is allowed through.
        if (instance.getCurrentHealth() <= 0.0f) {
            return;
        }

        // At least 1 HP is kept so the battler survives: a displayed health of 0.4 rounds to 0 and
        // becomes 1, while 57.6 rounds to 58.
        faintingPokemon.getEffectedPokemon().setCurrentHealth(Math.max(1, Math.round(instance.getDisplayedEntityHealth())));
        instance.resyncAllBattleHealth();
        ci.cancel();
    }
}

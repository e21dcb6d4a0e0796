/*
 * Runs at the start of WinInstruction.invoke and reports the player's result to the
 * UltraBossInstance tied to the battle ID. Instances that are missing or already finished are only
 * cleaned up. Otherwise the first message argument is split into winner IDs, and the first PLAYER
 * actor's UUID is compared against them. The result goes to onPlayerBattleEnd before
 * cleanupBattle. Every path after the null-battle check calls cleanupBattle, except when the
 * message has no first argument.
 */
package ultra.wormholes.mixin;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.interpreter.instructions.WinInstruction;

import java.util.UUID;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ultra.wormholes.battle.UltraBossInstance;

/**
 * Detects when a boss battle ends and notifies UltraBossInstance of the player's result.
 */
@Mixin(value = WinInstruction.class, remap = false)
public class UltraBossWinInstructionMixin {

    @Shadow @Final private BattleMessage message;

    @Inject(method = "invoke", at = @At("HEAD"), remap = false)
    private void ultraWormholes$onBossWin(PokemonBattle battle, CallbackInfo ci) {
        if (battle == null) {
            return;
        }

        UUID battleId = battle.getBattleId();
        UltraBossInstance instance = UltraBossInstance.getForBattle(battleId);
        if (instance == null) {
            UltraBossInstance.cleanupBattle(battleId);
            return;
        }

        if (instance.isFinished()) {
            UltraBossInstance.cleanupBattle(battleId);
            return;
        }

        // With no first argument, the method returns here without reporting a result or cleaning
        // up.
        String user = message.argumentAt(0);
        if (user == null) {
            return;
        }
        // Example: "idA&idB" yields two entries, and each is trimmed before parsing.
        String[] winnerIds = user.split("&");

        // Get the player's UUID from the battle and check whether they are among the winners
        boolean playerWon = false;
        UUID playerUUID = null;
        for (BattleActor actor : battle.getActors()) {
            if (actor.getType() != ActorType.PLAYER) {
                continue;
            }
            playerUUID = actor.getUuid();
            for (String id : winnerIds) {
                try {
                    // An entry that is not a valid UUID throws IllegalArgumentException and is
                    // skipped, so it never counts as a win.
                    if (UUID.fromString(id.trim()).equals(playerUUID)) {
                        playerWon = true;
                        break;
                    }
                } catch (IllegalArgumentException ignored) {}
            }
            // Only the first PLAYER actor is examined.
            break;
        }

        // playerUUID stays null when no actor is a PLAYER; then no result is reported, but cleanup
        // still runs.
        if (playerUUID != null) {
            instance.onPlayerBattleEnd(battleId, playerUUID, playerWon);
        }

        UltraBossInstance.cleanupBattle(battleId);
    }
}

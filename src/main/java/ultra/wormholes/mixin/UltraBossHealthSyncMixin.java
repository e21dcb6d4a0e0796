/*
 * Rewrites boss-side health updates in battles tied to an unfinished Ultra boss instance. When a
 * non-player actor calls sendSidedUpdate with a health change as the opponent packet, the original
 * call is cancelled and resent. The resent opponent packet carries the instance's current health
 * ratio. If the ally packet is also a health change, it carries the displayed entity health
 * instead. A per-thread flag marks the resend so the injector lets that call through.
 */
package ultra.wormholes.mixin;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.net.messages.client.battle.BattleHealthChangePacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ultra.wormholes.battle.UltraBossInstance;

@Mixin(value = PokemonBattle.class, remap = false)
public class UltraBossHealthSyncMixin {

    /**
     * Per-thread re-entry flag that is true only during the resend below.
     */
    private static final ThreadLocal<Boolean> CORRECTING = ThreadLocal.withInitial(() -> false);

    /**
     * Cancel health packets from the boss NPC and re-send corrected ones with the real
     * boss entity HP.
     */
    @Inject(method = "sendSidedUpdate(Lcom/cobblemon/mod/common/api/battles/model/actor/BattleActor;Lcom/cobblemon/mod/common/api/net/NetworkPacket;Lcom/cobblemon/mod/common/api/net/NetworkPacket;Z)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void ultraWormholes$correctBossHp(BattleActor source,
            NetworkPacket<?> allyPacket,
            NetworkPacket<?> opponentPacket,
            boolean sendToSpectators, CallbackInfo ci) {
        if (CORRECTING.get()) return;

        // Only health change packets are rewritten; any other opponent packet passes through
        // unchanged.
        if (!(opponentPacket instanceof BattleHealthChangePacket hcp)) return;
        // Updates from player actors are never rewritten.
        if (source == null || source.getType() == ActorType.PLAYER) return;

        PokemonBattle battle = (PokemonBattle) (Object) this;
        UltraBossInstance instance = UltraBossInstance.getForBattle(battle.getBattleId());
        // Without an instance, or after it has finished, the battle's own values are sent.
        if (instance == null || instance.isFinished()) return;

        // Replace opponent packet with the boss entity's HP ratio
        BattleHealthChangePacket correctedOpp = new BattleHealthChangePacket(hcp.getPnx(), instance.getCurrentHealthRatio(), null);

        // Same treatment for ally packet, using the displayed entity HP
        NetworkPacket<?> correctedAlly = allyPacket;
        // Opponents get a ratio while allies get the displayed health value; an ally packet that
        // is not a health change is forwarded as it was.
        if (allyPacket instanceof BattleHealthChangePacket ahcp) {
            correctedAlly = new BattleHealthChangePacket(ahcp.getPnx(), instance.getDisplayedEntityHealth(), null);
        }

        // The original call is cancelled before the resend, so the uncorrected packets are never
        // sent alongside the corrected ones.
        ci.cancel();
        // Guard against re-entering this injector when re-sending
        CORRECTING.set(true);
        try {
            // This call enters the same injector again; with CORRECTING true it returns at the
            // first check.
            battle.sendSidedUpdate(source, correctedAlly, correctedOpp, sendToSpectators);
        } finally {
            // Reset in finally so an exception during the send cannot leave the flag set and turn
            // off correction for later calls on this thread.
            CORRECTING.set(false);
        }
    }
}

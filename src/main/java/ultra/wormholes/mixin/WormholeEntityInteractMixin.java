/*
 * Adds a per-entity boss instance ID to every PokemonEntity, exposed through IUltraBossAccessor,
 * and overrides three entity checks for ultra bosses. canBattle is forced true unless the boss is
 * dead, in which case it is forced false. isBattling is forced true while UltraBossInstance
 * reports the boss in an active battle. mobInteract is answered early for players already in a
 * boss battle. When the UltraBossInstance check fails, each hook returns without changing the
 * original result.
 */
package ultra.wormholes.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ultra.wormholes.battle.UltraBossInstance;
import ultra.wormholes.util.IUltraBossAccessor;

@Mixin(PokemonEntity.class)
public class WormholeEntityInteractMixin implements IUltraBossAccessor {
    /**
     * Stays null until the setter is called; the setter also accepts null.
     */
    @Unique
    private UUID ultraWormholes$bossInstanceId;

    @Override
    public UUID ultraWormholes$getBossInstanceId() {
        return ultraWormholes$bossInstanceId;
    }

    @Override
    public void ultraWormholes$setBossInstanceId(UUID instanceId) {
        ultraWormholes$bossInstanceId = instanceId;
    }

    @Inject(method = "canBattle", at = @At("HEAD"), cancellable = true, remap = false)
    private void ultraWormholes$allowMultiChallenge(class_1657 player, CallbackInfoReturnable<Boolean> cir) {
        PokemonEntity entity = (PokemonEntity) (Object) this;
        if (!UltraBossInstance.isUltraBossEntity(entity)) {
            return;
        }

        // If boss is dead, don't allow battle
        if (entity.method_6032() <= 0 || entity.method_29504()) {
            // Setting a return value on this cancellable callback also skips the original
            // canBattle.
            cir.setReturnValue(false);
            return;
        }

        // Otherwise always allow battling a wormhole boss
        cir.setReturnValue(true);
    }

    @Inject(method = "isBattling", at = @At("HEAD"), cancellable = true, remap = false)
    private void ultraWormholes$markBossAsBattling(CallbackInfoReturnable<Boolean> cir) {
        PokemonEntity entity = (PokemonEntity) (Object) this;
        // Only forces true; when the check fails, the original isBattling result is used.
        if (UltraBossInstance.isBossEntityInActiveBattle(entity)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "mobInteract", at = @At("HEAD"), cancellable = true)
    private void ultraWormholes$blockBossRechallenge(class_1657 player, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        // A null player leaves mobInteract untouched.
        if (player == null) {
            return;
        }

        PokemonEntity entity = (PokemonEntity) (Object) this;
        if (!UltraBossInstance.isUltraBossEntity(entity)) {
            return;
        }

        if (UltraBossInstance.isPlayerInBossBattle(player.method_5667())) {
            // Answering with class_1269.field_5814 skips the original mobInteract for this
            // interaction; players not in a boss battle fall through to it.
            cir.setReturnValue(class_1269.field_5814);
        }
    }
}

/*
 * Mixin on the bag-item interaction interface that blocks poké ball use inside boss battles.
 * Before handleInteraction runs, it checks that the item is a PokeBallItem and that the targeted
 * battler's battle is a registered boss battle. If both hold, it messages the player and makes the
 * interaction return false.
 */
package ultra.wormholes.mixin;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.item.PokeBallItem;
import com.cobblemon.mod.common.item.battle.BagItemLike;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ultra.wormholes.battle.UltraBossInstance;

@Mixin(value = BagItemLike.class, remap = false)
public interface UltraBossBagItemMixin {
    @Inject(method = "handleInteraction", at = @At("HEAD"), cancellable = true, remap = false)
    private void ultraWormholes$blockBossCaptureBagInteraction(
        class_3222 player,
        BattlePokemon battlePokemon,
        class_1799 item,
        CallbackInfoReturnable<Boolean> cir
    ) {
        // A null argument or an item that is not a poké ball leaves the original interaction
        // untouched, so other bag items still work in boss battles.
        if (player == null || battlePokemon == null || item == null || !(item.method_7909() instanceof PokeBallItem)) {
            return;
        }

        var actor = battlePokemon.getActor();
        // The battle ID decides the case, and both the actor and its battle must be present to
        // look it up.
        if (actor == null || actor.getBattle() == null || !UltraBossInstance.isBossBattle(actor.getBattle().getBattleId())) {
            return;
        }

        player.method_43496(class_2561.method_43470("Ultra Beast bosses cannot be caught during the raid."));
        // Setting a return value at HEAD makes handleInteraction return false without running its
        // body.
        cir.setReturnValue(false);
    }
}

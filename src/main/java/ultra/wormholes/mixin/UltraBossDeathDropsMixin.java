/*
 * Stops death drops at the Pokémon server delegate for entities tied to an Ultra boss fight.
 * Before doDeathDrops runs, it reads the entity, battle, owner and Pokémon UUIDs. It cancels the
 * drops if the entity is the active boss, if its battle is a boss battle, if its owner is in a
 * boss battle context, or if the entity or Pokémon UUID is on UltraBossInstance's no-drop list.
 * UltraBossNoDropMixin runs the same checks in the entity's own loot method.
 */
package ultra.wormholes.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonServerDelegate;

import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ultra.wormholes.battle.UltraBossInstance;

@Mixin(value = PokemonServerDelegate.class, remap = false)
public class UltraBossDeathDropsMixin {

    /**
     * Shadowed delegate field; it can be null, which the injector checks before reading any UUIDs.
     */
    @Shadow public PokemonEntity entity;

    @Inject(method = "doDeathDrops", at = @At("HEAD"), cancellable = true)
    private void ultraWormholes$preventBossDeathDrops(CallbackInfo ci) {
        if (this.entity == null) {
            return;
        }

        UUID entityId = this.entity.method_5667();
        UUID battleId = this.entity.getBattleId();
        UUID ownerId = this.entity.method_6139();
        // A missing Pokémon leaves pokemonId null, and it is still passed to isNoDropTracked
        // below.
        UUID pokemonId = this.entity.getPokemon() != null ? this.entity.getPokemon().getUuid() : null;

        if (UltraBossInstance.isActiveBossEntity(entityId)) {
            ci.cancel();
            return;
        }

        // The battle lookup runs only when the entity carries a battle ID.
        if (battleId != null && UltraBossInstance.isBossBattle(battleId)) {
            ci.cancel();
            return;
        }

        // The owner check cancels drops for any entity whose owner is in a boss battle context,
        // even if the entity itself is not in the boss battle.
        if (UltraBossInstance.isPlayerInBossBattleContext(ownerId)
            || UltraBossInstance.isNoDropTracked(entityId)
            || UltraBossInstance.isNoDropTracked(pokemonId)) {
            ci.cancel();
        }
    }
}

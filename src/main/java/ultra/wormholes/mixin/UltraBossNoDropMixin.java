/*
 * Cancels a Pokémon entity's death loot at the head of dropAllDeathLoot when the entity is tied to
 * an Ultra boss fight. It runs the same checks, in the same order, as the delegate-level mixin:
 * active boss entity, boss battle ID, owner in a boss battle context, then the entity or Pokémon
 * UUID on the no-drop list. The world and damage source arguments are not used.
 */
package ultra.wormholes.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ultra.wormholes.battle.UltraBossInstance;

@Mixin(PokemonEntity.class)
public class UltraBossNoDropMixin {

    @Inject(method = "dropAllDeathLoot", at = @At("HEAD"), cancellable = true)
    private void ultraWormholes$preventBossDrops(class_3218 world, class_1282 source, CallbackInfo ci) {
        PokemonEntity entity = (PokemonEntity) (Object) this;
        UUID entityId = entity.method_5667();
        UUID battleId = entity.getBattleId();
        UUID ownerId = entity.method_6139();
        // pokemonId is null when the entity has no Pokémon, and it is still passed on to the
        // no-drop check.
        UUID pokemonId = entity.getPokemon() != null ? entity.getPokemon().getUuid() : null;

        if (UltraBossInstance.isActiveBossEntity(entityId)) {
            ci.cancel();
            return;
        }

        // The battle lookup runs only when the entity carries a battle ID.
        if (battleId != null && UltraBossInstance.isBossBattle(battleId)) {
            ci.cancel();
            return;
        }

        if (UltraBossInstance.isPlayerInBossBattleContext(ownerId)) {
            ci.cancel();
            return;
        }

        // Either UUID being tracked is enough to cancel the drops.
        if (UltraBossInstance.isNoDropTracked(entityId) || UltraBossInstance.isNoDropTracked(pokemonId)) {
            ci.cancel();
        }
    }
}

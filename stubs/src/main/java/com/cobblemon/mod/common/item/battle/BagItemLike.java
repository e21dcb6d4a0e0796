// Stand-in for Cobblemon's BagItemLike: an item a player can use from the battle bag on a battle Pokémon.
package com.cobblemon.mod.common.item.battle;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public interface BagItemLike {
    /** Whether this item may be used on the target at all. */
    default boolean canUseOn(BattlePokemon target) {
        return true;
    }

    /**
     * Uses one of the stack on the target in the player's battle: the use is sent to Showdown as the player's choice.
     * False (nothing used) when the target is in no battle, the player is not in it, or the item cannot be used on it.
     */
    default boolean handleInteraction(class_3222 player, BattlePokemon battlePokemon, class_1799 stack) {
        BattleActor target = battlePokemon.getActor();
        PokemonBattle battle = target == null ? null : target.getBattle();
        if (battle == null || battle.getEnded() || stack.method_7960() || !canUseOn(battlePokemon)) return false;
        for (BattleActor user : battle.getActors()) {
            if (user.getPlayerUUIDs().contains(player.method_5667())) {
                String itemId = String.valueOf(class_7923.field_41178.method_10221(stack.method_7909()));
                battle.writeShowdownAction(">" + user.getShowdownId() + " useitem " + itemId + " " + battlePokemon.getUuid());
                stack.method_7934(1);
                return true;
            }
        }
        return false;
    }
}

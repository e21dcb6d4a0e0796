// Stand-in for Cobblemon's PokeBallItem: a ball item; thrown at a Pokémon it posts THROWN_POKEBALL_HIT and catches it unless cancelled or uncatchable.
package com.cobblemon.mod.common.item;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.item.battle.BagItemLike;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class PokeBallItem extends class_1792 implements BagItemLike {
    private final PokeBall pokeBall;

    public PokeBallItem(PokeBall pokeBall) {
        this.pokeBall = pokeBall;
    }

    public PokeBall getPokeBall() { return pokeBall; }

    /** A ball from the bag may only target a wild Pokémon that can be caught. */
    @Override
    public boolean canUseOn(BattlePokemon target) {
        return target.getActor() != null && target.getActor().getType() == ActorType.WILD
                && !target.getEffectedPokemon().isUncatchable();
    }

    /**
     * The player throws one ball of the stack at the entity. The hit posts THROWN_POKEBALL_HIT; unless cancelled, a wild,
     * catchable Pokémon is caught into the player's party (or PC) and its entity removed. True when caught.
     */
    public boolean throwAt(class_3222 player, class_1799 stack, PokemonEntity target) {
        if (stack.method_7960() || stack.method_7909() != this) return false;
        stack.method_7934(1);
        if (CobblemonEvents.THROWN_POKEBALL_HIT.post(new CobblemonEvents.ThrownPokeballHitEvent(pokeBall, target)).isCanceled()) {
            return false;
        }
        Pokemon pokemon = target.getPokemon();
        if (pokemon.isUncatchable() || !pokemon.isWild()) {
            player.method_43496(class_2561.method_43470("This Pokémon cannot be caught."));
            return false;
        }
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        pokemon.setCaughtBall(pokeBall);
        if (!party.add(pokemon)) {
            player.method_43496(class_2561.method_43470("Your party and PC are full."));
            return false;
        }
        target.method_31472();
        return true;
    }
}

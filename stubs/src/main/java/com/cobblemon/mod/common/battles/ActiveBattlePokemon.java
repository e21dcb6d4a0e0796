// Stand-in for Cobblemon's ActiveBattlePokemon: one active slot of an actor, named by its PNX (e.g. "p2a"), and who stands in it.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public class ActiveBattlePokemon {
    private final BattleActor actor;
    private final int index;
    private final BattlePokemon battlePokemon;

    public ActiveBattlePokemon(BattleActor actor, int index, BattlePokemon battlePokemon) {
        this.actor = actor;
        this.index = index;
        this.battlePokemon = battlePokemon;
    }

    public BattleActor getActor() { return actor; }
    public BattlePokemon getBattlePokemon() { return battlePokemon; }

    /** Showdown id of the actor plus the slot letter: p2 slot 0 is "p2a". */
    public String getPNX() {
        return actor.getShowdownId() + (char) ('a' + index);
    }
}

// Stand-in for Cobblemon's BattleSide: the actors on one side of a battle and their active slots.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

import java.util.ArrayList;
import java.util.List;

public class BattleSide {
    private final BattleActor[] actors;
    private PokemonBattle battle;

    public BattleSide(BattleActor... actors) {
        this.actors = actors;
    }

    public BattleActor[] getActors() { return actors; }
    public PokemonBattle getBattle() { return battle; }
    /**
     * Before setBattle this stub returns null, where Cobblemon's lateinit battle property throws.
     */
    public void setBattle(PokemonBattle battle) { this.battle = battle; }

    public List<ActiveBattlePokemon> getActivePokemon() {
        List<ActiveBattlePokemon> active = new ArrayList<>();
        for (BattleActor actor : actors) active.addAll(actor.getActivePokemon());
        return active;
    }
}

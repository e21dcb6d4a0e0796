// Stand-in for the Wild Battle API's provider context: the battle being started, its wild actor, and that actor's Pokémon.
package com.github.raguto.wildbattleapi.api;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.List;

public record WildBattleContext(PokemonBattle battle, PokemonBattleActor actor) {
    public PokemonBattle getBattle() { return battle; }
    public PokemonBattleActor getActor() { return actor; }
    public List<BattlePokemon> getPokemonList() { return actor.getPokemonList(); }
}

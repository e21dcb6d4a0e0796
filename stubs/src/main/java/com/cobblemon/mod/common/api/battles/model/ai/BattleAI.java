// Stand-in for Cobblemon's BattleAI: picks the Showdown choice (e.g. "move 2") for an AI-controlled active Pokémon.
package com.cobblemon.mod.common.api.battles.model.ai;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;

public interface BattleAI {
    String choose(ActiveBattlePokemon activeBattlePokemon, PokemonBattle battle);
}

// Stand-in for Cobblemon's SuccessfulBattleStart: the battle that was started.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

public record SuccessfulBattleStart(PokemonBattle battle) implements BattleStartResult {
    public PokemonBattle getBattle() { return battle; }
}

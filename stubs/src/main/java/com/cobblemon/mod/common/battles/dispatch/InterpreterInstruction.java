// Stand-in for Cobblemon's InterpreterInstruction: one interpreted Showdown message, acted out on its battle.
package com.cobblemon.mod.common.battles.dispatch;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

public interface InterpreterInstruction {
    void invoke(PokemonBattle battle);
}

// Stand-in for Cobblemon's FaintInstruction: "|faint|p2a: ..." sets the named battle Pokémon's health to 0.
package com.cobblemon.mod.common.battles.interpreter.instructions;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.dispatch.DispatchResultKt;
import com.cobblemon.mod.common.battles.dispatch.InterpreterInstruction;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public class FaintInstruction implements InterpreterInstruction {
    private final BattleMessage message;

    public FaintInstruction(BattleMessage message) {
        this.message = message;
    }

    public BattleMessage getMessage() { return message; }

    @Override
    public void invoke(PokemonBattle battle) {
        BattlePokemon pokemon = message.battlePokemon(0, battle);
        if (pokemon == null) return;
        // Only zeroes health, without waiting; Cobblemon's version also announces the faint and
        // delays the next step.
        battle.dispatch(() -> {
            pokemon.getEffectedPokemon().setCurrentHealth(0);
            return DispatchResultKt.getGO();
        });
    }
}

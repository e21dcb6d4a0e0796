// Stand-in for Cobblemon's InstructionSet: the instructions made from one batch of Showdown messages for a battle.
package com.cobblemon.mod.common.battles.dispatch;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

import java.util.ArrayList;
import java.util.List;

public class InstructionSet {
    private final PokemonBattle battle;
    private final List<InterpreterInstruction> instructions = new ArrayList<>();

    public InstructionSet(PokemonBattle battle) {
        this.battle = battle;
    }

    public PokemonBattle getBattle() { return battle; }

    public void add(InterpreterInstruction instruction) {
        instructions.add(instruction);
    }
}

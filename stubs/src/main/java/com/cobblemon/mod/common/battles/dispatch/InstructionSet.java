// Stand-in for Cobblemon's InstructionSet: one batch of Showdown messages for a battle and the instructions made from them.
package com.cobblemon.mod.common.battles.dispatch;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InstructionSet {
    private final PokemonBattle battle;
    private final List<BattleMessage> messages;
    private final List<InterpreterInstruction> instructions = new ArrayList<>();

    public InstructionSet(PokemonBattle battle, List<BattleMessage> messages) {
        this.battle = battle;
        this.messages = messages;
    }

    public PokemonBattle getBattle() { return battle; }
    public List<BattleMessage> getMessages() { return messages; }
    public List<InterpreterInstruction> getInstructions() { return Collections.unmodifiableList(instructions); }

    public void add(InterpreterInstruction instruction) {
        instructions.add(instruction);
    }
}

// Stand-in for Cobblemon's WinInstruction: "|win|id1&id2" ends the battle.
package com.cobblemon.mod.common.battles.interpreter.instructions;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.dispatch.DispatchResultKt;
import com.cobblemon.mod.common.battles.dispatch.InterpreterInstruction;

public class WinInstruction implements InterpreterInstruction {
    private final BattleMessage message;

    public WinInstruction(BattleMessage message) {
        this.message = message;
    }

    public BattleMessage getMessage() { return message; }

    /**
     * Ignores the named winners; Cobblemon announces them and posts victory events before ending.
     */
    @Override
    public void invoke(PokemonBattle battle) {
        battle.dispatch(() -> {
            battle.end();
            return DispatchResultKt.getGO();
        });
    }
}

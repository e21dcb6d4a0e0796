// Stand-in for Cobblemon's ShowdownInterpreter: reads Showdown protocol lines for a battle, turns them into instructions by message id, and invokes them.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.dispatch.DispatchResultKt;
import com.cobblemon.mod.common.battles.dispatch.InstructionSet;
import com.cobblemon.mod.common.battles.dispatch.InterpreterInstruction;
import com.cobblemon.mod.common.battles.interpreter.instructions.FaintInstruction;
import com.cobblemon.mod.common.battles.interpreter.instructions.WinInstruction;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.net.messages.client.battle.BattleHealthChangePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function6;

public final class ShowdownInterpreter {
    public static final ShowdownInterpreter INSTANCE = new ShowdownInterpreter();

    /** Messages sent as "|split|pX" + private line + public line, by the public line's id; called (battle, actor, set, public, private, rest). */
    private final Map<String, Function6<PokemonBattle, BattleActor, InstructionSet, BattleMessage, BattleMessage, Iterator<BattleMessage>, InterpreterInstruction>> splitInstructionParser = new HashMap<>();
    /** Every other message, by its id. */
    private final Map<String, Function2<BattleMessage, Iterator<BattleMessage>, InterpreterInstruction>> instructionParser = new HashMap<>();

    private ShowdownInterpreter() {
        splitInstructionParser.put("-damage", ShowdownInterpreter::healthChange);
        splitInstructionParser.put("-heal", ShowdownInterpreter::healthChange);
        instructionParser.put("faint", (message, rest) -> new FaintInstruction(message));
        instructionParser.put("win", (message, rest) -> new WinInstruction(message));
        instructionParser.put("turn", (message, rest) -> ShowdownInterpreter::askWildActors);
    }

    /**
     * Interprets the lines (each may hold several, split on newlines) in order and invokes each instruction made;
     * lines with no known id are kept in the set but do nothing.
     */
    public InstructionSet interpret(PokemonBattle battle, String... lines) {
        List<BattleMessage> messages = new ArrayList<>();
        for (String line : lines) {
            for (String single : line.split("\n")) {
                if (!single.isBlank()) messages.add(new BattleMessage(single.trim()));
            }
        }
        InstructionSet set = new InstructionSet(battle);
        Iterator<BattleMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            BattleMessage message = iterator.next();
            InterpreterInstruction instruction = null;
            if (message.getId().equals("split")) {
                BattleMessage privateMessage = iterator.hasNext() ? iterator.next() : null;
                BattleMessage publicMessage = iterator.hasNext() ? iterator.next() : null;
                if (privateMessage == null || publicMessage == null) break;
                var parser = splitInstructionParser.get(publicMessage.getId());
                BattleActor actor = battle.getActor(message.argumentAt(0));
                if (parser != null) instruction = parser.invoke(battle, actor, set, publicMessage, privateMessage, iterator);
            } else {
                var parser = instructionParser.get(message.getId());
                if (parser != null) instruction = parser.invoke(message, iterator);
            }
            if (instruction != null) {
                set.add(instruction);
                instruction.invoke(battle);
            }
        }
        return set;
    }

    /** "-damage"/"-heal": the private line has the HP ("150/300"), the public one the share ("50/100"); the actor's side sees HP, the others the ratio. */
    private static InterpreterInstruction healthChange(PokemonBattle battle, BattleActor actor, InstructionSet set,
            BattleMessage publicMessage, BattleMessage privateMessage, Iterator<BattleMessage> rest) {
        return target -> {
            BattlePokemon pokemon = privateMessage.battlePokemon(0, target);
            Pair<String, String> pnxAndUuid = privateMessage.pnxAndUuid(0);
            String privateHealth = privateMessage.argumentAt(1);
            String publicHealth = publicMessage.argumentAt(1);
            if (pokemon == null || pnxAndUuid == null || privateHealth == null || publicHealth == null) return;
            int health = (int) fraction(privateHealth)[0];
            float[] share = fraction(publicHealth);
            float ratio = share[1] > 0 ? share[0] / share[1] : 0f;
            target.dispatch(() -> {
                pokemon.getEffectedPokemon().setCurrentHealth(health);
                target.sendSidedUpdate(actor, new BattleHealthChangePacket(pnxAndUuid.getFirst(), health, null),
                        new BattleHealthChangePacket(pnxAndUuid.getFirst(), ratio, null), false);
                return DispatchResultKt.getGO();
            });
        };
    }

    /** "150/300 par" gives {150, 300}; "0 fnt" gives {0, 0}. */
    private static float[] fraction(String health) {
        String[] parts = health.split(" ")[0].split("/");
        return new float[] {Float.parseFloat(parts[0]), parts.length > 1 ? Float.parseFloat(parts[1]) : 0f};
    }

    /** "|turn|N": each wild actor with an AI sends its choice to Showdown. */
    private static void askWildActors(PokemonBattle battle) {
        for (BattleActor actor : battle.getActors()) {
            if (actor instanceof PokemonBattleActor wild) {
                String choice = wild.chooseAction();
                if (choice != null) battle.writeShowdownAction(">" + wild.getShowdownId() + " " + choice);
            }
        }
    }
}

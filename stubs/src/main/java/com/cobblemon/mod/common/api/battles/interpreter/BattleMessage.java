// Stand-in for Cobblemon's BattleMessage: one Showdown protocol line ("|id|arg0|arg1"), its arguments, and the Pokémon it names.
package com.cobblemon.mod.common.api.battles.interpreter;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

public class BattleMessage {
    private final String rawMessage;
    private final String id;
    private final List<String> arguments;

    public BattleMessage(String rawMessage) {
        this.rawMessage = rawMessage;
        String[] parts = rawMessage.split("\\|", -1);
        this.id = parts.length > 1 ? parts[1] : "";
        this.arguments = parts.length > 2 ? Arrays.asList(parts).subList(2, parts.length) : List.of();
    }

    /** The message id, e.g. "-damage", "faint", "split". */
    public String getId() { return id; }

    public String argumentAt(int index) {
        return index >= 0 && index < arguments.size() ? arguments.get(index) : null;
    }

    /** "p2a: 1234-..." gives ("p2a", "1234-..."); null when the argument is not a Pokémon reference. */
    public Pair<String, String> pnxAndUuid(int index) {
        String argument = argumentAt(index);
        if (argument == null) return null;
        int colon = argument.indexOf(": ");
        if (colon < 2 || argument.charAt(0) != 'p') return null;
        return new Pair<>(argument.substring(0, colon), argument.substring(colon + 2).trim());
    }

    /** The battle Pokémon the argument names: of that actor, by UUID or species name, else whoever stands in that slot. */
    public BattlePokemon battlePokemon(int index, PokemonBattle battle) {
        Pair<String, String> pnxAndUuid = pnxAndUuid(index);
        if (pnxAndUuid == null) return null;
        String pnx = pnxAndUuid.getFirst();
        String who = pnxAndUuid.getSecond();
        BattleActor actor = battle.getActor(pnx.substring(0, 2));
        if (actor == null) return null;
        for (BattlePokemon pokemon : actor.getPokemonList()) {
            if (pokemon.getUuid().toString().equals(who)
                    || pokemon.getEffectedPokemon().getSpecies().getName().equalsIgnoreCase(who)) {
                return pokemon;
            }
        }
        int slot = pnx.length() >= 3 ? pnx.charAt(2) - 'a' : -1;
        return slot >= 0 && slot < actor.getActivePokemon().size() ? actor.getActivePokemon().get(slot).getBattlePokemon() : null;
    }

    @Override
    public String toString() { return rawMessage; }
}

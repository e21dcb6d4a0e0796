// Stand-in for Cobblemon's PokemonSpecies: a small species table (the Ultra Beasts and a few common species) with base HP.
package com.cobblemon.mod.common.api.pokemon;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class PokemonSpecies {
    /** A species: its id and its base HP, which is all the stand-in's stat formula needs. */
    public record Species(String name, int baseHp) {
        public String getName() { return name; }

        public String getDisplayName() {
            return Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
    }

    private static final Map<String, Species> BY_NAME = new LinkedHashMap<>();

    static {
        String table = "bulbasaur:45 pikachu:35 charizard:78 snorlax:160 eevee:55 lucario:70 garchomp:108 "
            + "nihilego:109 buzzwole:107 pheromosa:71 xurkitree:83 celesteela:97 kartana:59 guzzlord:223 "
            + "stakataka:61 blacephalon:53 poipole:67 naganadel:73";
        for (String entry : table.split(" ")) {
            String[] parts = entry.split(":");
            BY_NAME.put(parts[0], new Species(parts[0], Integer.parseInt(parts[1])));
        }
    }

    private PokemonSpecies() {
    }

    /** Looks a species up by name ("Nihilego", "cobblemon:nihilego"); null when unknown. */
    public static Species getByName(String name) {
        if (name == null) return null;
        String id = name.trim().toLowerCase(Locale.ROOT);
        if (id.startsWith("cobblemon:")) id = id.substring("cobblemon:".length());
        return BY_NAME.get(id);
    }
}

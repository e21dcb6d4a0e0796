// Stand-in for Cobblemon's PokemonProperties: "species=x level=n shiny=true nature=y" parsed and applied to a new Pokémon.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Nature;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Locale;

public class PokemonProperties {
    public static final Companion Companion = new Companion();

    private String species;
    private Integer level;
    private Boolean shiny;
    private String nature;

    public static final class Companion {
        private Companion() {
        }

        /** Splits on the delimiter, then each token on the assigner; unknown keys are ignored. A bare token names the species. */
        public PokemonProperties parse(String text, String delimiter, String assigner) {
            PokemonProperties props = new PokemonProperties();
            for (String token : text.trim().split(java.util.regex.Pattern.quote(delimiter))) {
                if (token.isBlank()) continue;
                int at = token.indexOf(assigner);
                String key = at < 0 ? "species" : token.substring(0, at).trim().toLowerCase(Locale.ROOT);
                String value = at < 0 ? token.trim() : token.substring(at + assigner.length()).trim();
                switch (key) {
                    case "species" -> props.species = value;
                    case "level", "lvl" -> props.level = Integer.parseInt(value);
                    case "shiny" -> props.shiny = Boolean.parseBoolean(value);
                    case "nature" -> props.nature = value;
                    default -> { }
                }
            }
            return props;
        }

        public PokemonProperties parse(String text) {
            return parse(text, " ", "=");
        }
    }

    /** Applies the given properties; an unknown species or nature is an error. */
    public void apply(Pokemon pokemon) {
        if (species != null) {
            PokemonSpecies.Species found = PokemonSpecies.getByName(species);
            if (found == null) throw new IllegalArgumentException("Unknown species '" + species + "'");
            pokemon.setSpecies(found);
        }
        if (level != null) pokemon.setLevel(level);
        if (shiny != null) pokemon.setShiny(shiny);
        if (nature != null) {
            Nature found = Natures.getNature(nature);
            if (found == null) throw new IllegalArgumentException("Unknown nature '" + nature + "'");
            pokemon.setNature(found);
        }
    }

    /** A new Pokémon with these properties, at full health. */
    public Pokemon create() {
        Pokemon pokemon = new Pokemon();
        apply(pokemon);
        pokemon.heal();
        return pokemon;
    }
}

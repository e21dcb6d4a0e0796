// Stand-in for Cobblemon's UncatchableProperty: the "uncatchable" flag property, applied to a Pokémon.
package com.cobblemon.mod.common.pokemon.properties;

import com.cobblemon.mod.common.pokemon.Pokemon;

public final class UncatchableProperty {
    public static final UncatchableProperty INSTANCE = new UncatchableProperty();

    /** The property with its value; apply sets the Pokémon's uncatchable flag to it. */
    public record Value(boolean uncatchable) {
        public void apply(Pokemon pokemon) {
            pokemon.setUncatchable(uncatchable);
        }
    }

    private UncatchableProperty() {
    }

    public Value uncatchable() {
        return new Value(true);
    }
}

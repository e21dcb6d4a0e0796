// Stand-in for Cobblemon's CobblemonEntities: the cobblemon:pokemon entity type, registered in the entity-type registry.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class CobblemonEntities {
    public static final class_1299<PokemonEntity> POKEMON = class_2378.method_10230(class_7923.field_41177,
            class_2960.method_60655("cobblemon", "pokemon"),
            class_1299.class_1300.<PokemonEntity>method_5903((type, world) -> new PokemonEntity(world, new Pokemon(), type), class_1311.field_17715)
                    .method_17687(0.7f, 0.7f)
                    .method_5905("pokemon"));

    private CobblemonEntities() {
    }

    /** The type is registered when this class loads; this returns it. */
    public static class_1299<PokemonEntity> register() {
        return POKEMON;
    }
}

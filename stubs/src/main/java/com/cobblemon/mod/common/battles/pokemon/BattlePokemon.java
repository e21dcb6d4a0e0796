// Stand-in for Cobblemon's BattlePokemon: a Pokémon in battle (original and battling copy), its actor, and what happens to its entity afterwards.
package com.cobblemon.mod.common.battles.pokemon;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BattlePokemon {
    private final Pokemon originalPokemon;
    private final Pokemon effectedPokemon;
    private final Function1<PokemonEntity, Unit> postBattleEntityOperation;
    private BattleActor actor;

    public BattlePokemon(Pokemon originalPokemon, Pokemon effectedPokemon, Function1<PokemonEntity, Unit> postBattleEntityOperation) {
        this.originalPokemon = originalPokemon;
        this.effectedPokemon = effectedPokemon;
        this.postBattleEntityOperation = postBattleEntityOperation;
    }

    public Pokemon getEffectedPokemon() { return effectedPokemon; }
    public Function1<PokemonEntity, Unit> getPostBattleEntityOperation() { return postBattleEntityOperation; }
    public BattleActor getActor() { return actor; }
    public void setActor(BattleActor actor) { this.actor = actor; }
    public UUID getUuid() { return effectedPokemon.getUuid(); }

    /** The entity of the battling Pokémon, else of the original; null when neither is out. */
    public PokemonEntity getEntity() {
        return effectedPokemon.getEntity() != null ? effectedPokemon.getEntity() : originalPokemon.getEntity();
    }
}

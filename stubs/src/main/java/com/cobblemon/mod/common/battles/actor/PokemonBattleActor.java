// Stand-in for Cobblemon's PokemonBattleActor: a wild Pokémon in battle, with its flee distance and its AI.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.battles.model.ai.BattleAI;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.List;
import java.util.UUID;

public class PokemonBattleActor extends BattleActor {
    private final BattlePokemon pokemon;
    private final float fleeDistance;
    private BattleAI battleAI;

    public PokemonBattleActor(UUID uuid, BattlePokemon pokemon, float fleeDistance, BattleAI battleAI) {
        super(uuid, List.of(pokemon));
        this.pokemon = pokemon;
        this.fleeDistance = fleeDistance;
        this.battleAI = battleAI;
    }

    @Override
    public ActorType getType() { return ActorType.WILD; }

    public BattlePokemon getPokemon() { return pokemon; }
    public float getFleeDistance() { return fleeDistance; }
    public BattleAI getBattleAI() { return battleAI; }
    public void setBattleAI(BattleAI battleAI) { this.battleAI = battleAI; }

    /** The wild Pokémon's entity, or null when it has none. */
    public PokemonEntity getEntity() { return pokemon.getEntity(); }

    /** The Showdown choice the AI makes for the first active slot, or null without an AI or an active Pokémon. */
    public String chooseAction() {
        if (battleAI == null || getActivePokemon().isEmpty() || getBattle() == null) return null;
        return battleAI.choose(getActivePokemon().getFirst(), getBattle());
    }
}

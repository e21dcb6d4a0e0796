// Stand-in for Cobblemon's PlayerBattleActor: a player and their battle team, with the battle theme they hear.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

public class PlayerBattleActor extends BattleActor {
    private class_2960 battleTheme;

    public PlayerBattleActor(UUID uuid, List<BattlePokemon> pokemonList) {
        super(uuid, pokemonList);
    }

    @Override
    public ActorType getType() { return ActorType.PLAYER; }

    @Override
    public List<UUID> getPlayerUUIDs() { return List.of(getUuid()); }

    public class_2960 getBattleTheme() { return battleTheme; }
    public void setBattleTheme(class_2960 battleTheme) { this.battleTheme = battleTheme; }

    /** The online player, or null when they left. */
    public class_3222 getEntity() { return Cobblemon.INSTANCE.getPlayer(getUuid()); }
}

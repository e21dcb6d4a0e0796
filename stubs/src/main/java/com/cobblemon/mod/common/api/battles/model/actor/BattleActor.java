// Stand-in for Cobblemon's BattleActor: one side's participant with its Pokémon, Showdown id (p1, p2), active slots and players.
package com.cobblemon.mod.common.api.battles.model.actor;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_3222;

public abstract class BattleActor {
    private final UUID uuid;
    private final List<BattlePokemon> pokemonList;
    private final List<ActiveBattlePokemon> activePokemon = new ArrayList<>();
    private String showdownId = "";
    private PokemonBattle battle;

    protected BattleActor(UUID uuid, List<BattlePokemon> pokemonList) {
        this.uuid = uuid;
        this.pokemonList = pokemonList;
        for (BattlePokemon pokemon : pokemonList) pokemon.setActor(this);
    }

    public abstract ActorType getType();

    /** The players who see the battle as this actor. */
    public List<UUID> getPlayerUUIDs() { return List.of(); }

    public UUID getUuid() { return uuid; }
    public List<BattlePokemon> getPokemonList() { return pokemonList; }
    public List<ActiveBattlePokemon> getActivePokemon() { return activePokemon; }
    public String getShowdownId() { return showdownId; }
    public void setShowdownId(String showdownId) { this.showdownId = showdownId; }
    public PokemonBattle getBattle() { return battle; }
    public void setBattle(PokemonBattle battle) { this.battle = battle; }

    /** Delivers the packet to each of this actor's online players. */
    public void sendUpdate(NetworkPacket<?> packet) {
        for (UUID playerUUID : getPlayerUUIDs()) {
            class_3222 player = Cobblemon.INSTANCE.getPlayer(playerUUID);
            if (player != null) packet.sendToPlayer(player);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + showdownId + ", " + uuid + "]";
    }
}

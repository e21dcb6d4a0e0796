// Stand-in for Cobblemon's BattleRegistry: starts battles (asking the Wild Battle API for wild AI), finds them by player, and ticks them.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.github.raguto.wildbattleapi.api.WildBattleAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class BattleRegistry {
    public static final BattleRegistry INSTANCE = new BattleRegistry();

    private final Map<UUID, PokemonBattle> battles = new ConcurrentHashMap<>();

    private BattleRegistry() {
    }

    /**
     * Starts a battle unless an actor has no Pokémon or a player is already battling. Wild actors' entities get the
     * battle id and the Wild Battle API's providers may choose their AI. Not silent: each player is told.
     */
    public BattleStartResult startBattle(BattleFormat format, BattleSide side1, BattleSide side2, boolean silent) {
        List<String> errors = new ArrayList<>();
        List<BattleActor> actors = new ArrayList<>(List.of(side1.getActors()));
        actors.addAll(List.of(side2.getActors()));
        for (BattleActor actor : actors) {
            if (actor.getPokemonList().isEmpty()) errors.add(actor.getUuid() + " has no Pokémon");
            for (UUID playerUUID : actor.getPlayerUUIDs()) {
                if (getBattleByParticipatingPlayerId(playerUUID) != null) errors.add(playerUUID + " is already in a battle");
            }
        }
        if (!errors.isEmpty()) return new ErroredBattleStart(errors);

        PokemonBattle battle = new PokemonBattle(format, side1, side2);
        battles.put(battle.getBattleId(), battle);
        // This stub writes only the start and player lines, with no packed teams, and no Showdown
        // process runs them, unlike Cobblemon.
        battle.writeShowdownAction(">start {\"formatid\":\"" + format.showdownFormat() + "\"}");
        for (BattleActor actor : actors) {
            battle.writeShowdownAction(">player " + actor.getShowdownId() + " {\"name\":\"" + actor.getUuid() + "\"}");
            if (actor instanceof PokemonBattleActor wild) {
                PokemonEntity entity = wild.getEntity();
                if (entity != null) entity.setBattleId(battle.getBattleId());
                // Cobblemon itself calls no Wild Battle API; this stub asks it here, so that each
                // wild actor may get its AI as the battle starts.
                WildBattleAPI.chooseAI(battle, wild);
            }
            if (!silent) {
                for (UUID playerUUID : actor.getPlayerUUIDs()) {
                    class_3222 player = Cobblemon.INSTANCE.getPlayer(playerUUID);
                    if (player != null) player.method_43496(class_2561.method_43470("A battle has begun!"));
                }
            }
        }
        return new SuccessfulBattleStart(battle);
    }

    public static PokemonBattle getBattleByParticipatingPlayer(class_3222 player) {
        return getBattleByParticipatingPlayerId(player.method_5667());
    }

    public static PokemonBattle getBattleByParticipatingPlayerId(UUID playerUUID) {
        for (PokemonBattle battle : INSTANCE.battles.values()) {
            for (BattleActor actor : battle.getActors()) {
                if (actor.getPlayerUUIDs().contains(playerUUID)) return battle;
            }
        }
        return null;
    }

    public Collection<PokemonBattle> getBattles() {
        return List.copyOf(battles.values());
    }

    public void closeBattle(PokemonBattle battle) {
        battles.remove(battle.getBattleId());
    }

    /** One server tick: each battle runs its dispatch queue, then ends if one of its players left, else checks flee. */
    public void tick(MinecraftServer server) {
        for (PokemonBattle battle : getBattles()) {
            battle.tick();
            if (battle.getEnded()) continue;
            boolean playerLeft = false;
            for (BattleActor actor : battle.getActors()) {
                for (UUID playerUUID : actor.getPlayerUUIDs()) {
                    if (server.method_3760().method_14602(playerUUID) == null) playerLeft = true;
                }
            }
            if (playerLeft) {
                battle.end();
            } else {
                battle.checkFlee();
            }
        }
    }
}

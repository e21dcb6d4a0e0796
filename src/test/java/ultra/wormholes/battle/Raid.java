package ultra.wormholes.battle;

import static ultra.wormholes.FabricHost.CLIENT;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.ShowdownInterpreter;
import com.cobblemon.mod.common.client.keybind.keybinds.PartySendBinding;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.client.battle.BattleHealthChangePacket;
import com.cobblemon.mod.common.net.messages.server.BattleChallengePacket;
import com.cobblemon.mod.common.net.serverhandling.ChallengeHandler;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.nio.file.Path;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import ultra.wormholes.FabricHost;
import ultra.wormholes.event.WormholeEventManager;

/** Test helper: a server with an open Nihilego event (health pool twice its base HP), Steve on the local client 5 blocks from the boss, and the ways to battle it. */
final class Raid {
    private static final String CONFIG = """
            {"autoStartEvents": false, "postDefeatCloseDelaySeconds": 0, "rewardPromptTimeoutSeconds": 1,
             "ultraBeastHpMultipliers": {"nihilego": 2.0},
             "ultraBeastRewards": {"nihilego": {
               "guaranteedRewards": [{"itemId": "cobblemon:rock_gem", "minCount": 1, "maxCount": 1}],
               "chanceRewards": [{"itemId": "minecraft:diamond", "minCount": 2, "maxCount": 2, "chance": 1.0},
                                 {"itemId": "minecraft:emerald", "minCount": 1, "maxCount": 1, "chance": 0.0}]}}}""";

    final MinecraftServer server;
    final class_3222 steve;
    final UltraBossInstance instance;
    final PokemonEntity boss;

    Raid(Path runDir) {
        server = FabricHost.start(runDir, CONFIG);
        steve = server.join("Steve", 4, CLIENT);
        FabricHost.run(server, server.getConsoleSource(), "wormhole start nihilego");
        instance = WormholeEventManager.getActiveBossInstance();
        boss = instance.getBossEntity();
        place(steve, 5);
    }

    /** A player without a client, 5 blocks from the boss. */
    class_3222 join(String name) {
        class_3222 player = server.join(name, 4, null);
        place(player, 5);
        return player;
    }

    /** A new level 50 Pokémon of the species in the player's party (or PC). */
    Pokemon give(class_3222 player, String species) {
        Pokemon pokemon = PokemonProperties.Companion.parse("species=" + species + " level=50", " ", "=").create();
        Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon);
        return pokemon;
    }

    /** Puts the entity (and the client's own player when it is Steve) this many blocks east of the boss. */
    void place(class_1297 entity, double distance) {
        entity.method_5814(boss.method_23317() + distance, boss.method_23318(), boss.method_23321());
        if (entity == steve) CLIENT.field_1724.method_5814(entity.method_23317(), entity.method_23318(), entity.method_23321());
    }

    PokemonEntity spawnWild(String species, class_1297 near) {
        PokemonEntity wild = new PokemonEntity(server.method_30002(),
                PokemonProperties.Companion.parse("species=" + species, " ", "=").create(), CobblemonEntities.POKEMON);
        wild.method_5814(near.method_23317() + 3, near.method_23318(), near.method_23321());
        server.method_30002().method_8649(wild);
        return wild;
    }

    /** Steve's party-send key with this Pokémon aimed at the boss; his battle afterwards, or null. */
    PokemonBattle partySend(Pokemon pokemon) {
        PartySendBinding.INSTANCE.processEntityTarget(CLIENT.field_1724, pokemon, boss);
        FabricHost.tick(server, 3);
        return BattleRegistry.getBattleByParticipatingPlayer(steve);
    }

    /** Cobblemon's challenge packet from the player at the target, handled on the server; their battle afterwards, or null. */
    PokemonBattle challenge(class_3222 player, Pokemon pokemon, PokemonEntity target) {
        ChallengeHandler.INSTANCE.handle(new BattleChallengePacket(target.method_5628(), pokemon.getUuid()), server, player);
        return BattleRegistry.getBattleByParticipatingPlayer(player);
    }

    /** Showdown lines for the battle, then two ticks for what they dispatched. */
    void showdown(PokemonBattle battle, String... lines) {
        ShowdownInterpreter.INSTANCE.interpret(battle, lines);
        FabricHost.tick(server, 2);
    }

    /** Showdown's report of a hit on the boss worth this percent of its base HP. */
    void hit(PokemonBattle battle, int percent) {
        String line = "|-ultrabossdamage|p2a: " + boss.getPokemon().getUuid() + "|" + percent;
        showdown(battle, "|split|p2", line, line);
    }

    static BattleHealthChangePacket lastHealth(class_3222 player) {
        return (BattleHealthChangePacket) player.field_13987.sentPackets.stream()
                .filter(BattleHealthChangePacket.class::isInstance).reduce((first, second) -> second).orElse(null);
    }

    static class_1799 stack(String id, int count) {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(id)), count);
    }

    static int count(class_3222 player, String id) {
        return player.method_31548().method_18861(class_7923.field_41178.method_10223(class_2960.method_60654(id)));
    }
}

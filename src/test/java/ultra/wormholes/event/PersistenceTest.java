/*
 * Covers what survives a server restart in the same run directory. A started event's position,
 * expiry time and beast UUID must come back after restart. The boss must be respawned with the
 * same Pokémon UUID, species, position and max health. An event whose expiry passed while the
 * server was down must be dropped from memory and from saved data. Boss entities with no event,
 * and Pokémon still carrying a battle id, must be discarded at startup. A boss loaded later must
 * be discarded by its own tick.
 */
package ultra.wormholes.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ultra.wormholes.FabricHost.CLIENT;
import static ultra.wormholes.FabricHost.run;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ultra.wormholes.FabricHost;
import ultra.wormholes.util.UltraBeastSpawner;

class PersistenceTest {
    @TempDir
    Path runDir;

    /**
     * Automatic events are off, so only the commands below open events. The %d sets the event
     * duration in seconds.
     */
    private static final String CONFIG = "{\"autoStartEvents\": false, \"eventDurationSeconds\": %d}";

    @Test
    void restartRestoresTheEventAndRespawnsTheBossFromItsSnapshot() {
        MinecraftServer server = FabricHost.start(runDir, CONFIG.formatted(600));
        server.join("Steve", 4, CLIENT);
        run(server, server.getConsoleSource(), "wormhole start buzzwole");
        WormholeEvent event = WormholeEventManager.getActive();
        UUID beast = event.getBeastPokemonUUID();
        float maxHealth = WormholeEventManager.getActiveBossInstance().getMaxHealth();
        // Stopping must clear the in-memory event, so the state seen after restart can only come
        // from what was saved.
        server.stop();
        assertFalse(WormholeEventManager.hasActiveEvent());

        // The same run directory is reused, which is what the restore checks below rely on.
        MinecraftServer restarted = FabricHost.start(runDir, null);
        WormholeEvent restored = WormholeEventManager.getActive();
        assertNotNull(restored);
        assertEquals(event.getPos(), restored.getPos());
        assertEquals(event.getExpiresAtMs(), restored.getExpiresAtMs());
        assertEquals(beast, restored.getBeastPokemonUUID());
        PokemonEntity boss = WormholeEventManager.getActiveBossInstance().getBossEntity();
        assertEquals(beast, boss.getPokemon().getUuid());
        assertEquals("buzzwole", boss.getPokemon().getSpecies().getName());
        // The boss must stand at the same offset from the event position that a fresh open uses.
        assertEquals(event.getPos().method_10084(), boss.method_24515());
        assertTrue(UltraBeastSpawner.isPersistedBoss(boss) && boss.method_5655());
        assertEquals(maxHealth, WormholeEventManager.getActiveBossInstance().getMaxHealth());
        restarted.stop();
    }

    @Test
    void anEventThatExpiredWhileStoppedIsCleared() {
        // A 1-second duration plus the 1200 ms pause between stop and restart puts the saved
        // expiry in the past when the server starts again.
        MinecraftServer server = FabricHost.start(runDir, CONFIG.formatted(1));
        server.join("Steve", 4, CLIENT);
        run(server, server.getConsoleSource(), "wormhole start");
        server.stop();
        FabricHost.sleep(1200);

        MinecraftServer restarted = FabricHost.start(runDir, null);
        assertFalse(WormholeEventManager.hasActiveEvent());
        assertFalse(FabricHost.savedData(restarted).hasActiveEvent());
        // No entity left in the level may still be a persisted boss.
        for (var entity : restarted.method_30002().method_27909()) {
            assertFalse(entity instanceof PokemonEntity pokemon && UltraBeastSpawner.isPersistedBoss(pokemon));
        }
        restarted.stop();
    }

    @Test
    void orphanedBossesAndStaleBattlePokemonAreRemoved() {
        // The server is built but not started, so the entities below are already in the level when
        // startup runs.
        MinecraftServer server = new MinecraftServer(runDir);
        var level = server.method_30002();
        PokemonEntity orphanAtStart = UltraBeastSpawner.spawn(level, new class_2338(5, 64, 5), "nihilego");
        PokemonEntity secondOrphan = UltraBeastSpawner.spawn(level, new class_2338(7, 64, 7), "buzzwole");
        // A plain Pokémon given a random battle id, with no battle behind it, is the stale case.
        PokemonEntity stale = new PokemonEntity(level, PokemonProperties.Companion.parse("species=pikachu", " ", "=").create(), CobblemonEntities.POKEMON);
        stale.setBattleId(UUID.randomUUID());
        level.method_8649(stale);
        // The config is written after the spawns and before start, with automatic events off.
        FabricHost.writeConfig(runDir, CONFIG.formatted(600));
        server.start();
        assertTrue(orphanAtStart.method_31481() && secondOrphan.method_31481());
        assertTrue(stale.method_31481());

        // A boss entity loaded while no event is active is discarded by its own tick within 20 ticks.
        PokemonEntity orphanLoaded = UltraBeastSpawner.spawn(level, new class_2338(9, 64, 9), "kartana");
        // 21 ticks is one more than the 20-tick bound.
        FabricHost.tick(server, 21);
        assertTrue(orphanLoaded.method_31481());
        server.stop();
    }
}

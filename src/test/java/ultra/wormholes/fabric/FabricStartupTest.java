/*
 * Loads the Fabric entrypoints on a fresh client and checks what they register. That means the
 * WildBattleAPI provider with its id and priority 100, handlers on four Cobblemon events, three
 * server-to-client payload types and one client-to-server type. A server is then started in a
 * temporary directory to check the wormhole command root and that startup wrote the config file.
 */
package ultra.wormholes.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.github.raguto.wildbattleapi.api.WildBattleAPI;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ultra.wormholes.network.UltraBossChallengePayload;
import ultra.wormholes.network.UltraBossEntitySyncPayload;
import ultra.wormholes.network.WormholeSkyPayload;
import ultra.wormholes.network.WormholeVisualPayload;

class FabricStartupTest {
    @Test
    void entrypointRegistersProviderEventsPayloadsAndCommand(@TempDir Path runDir) {
        // The client instance is created before load(true) runs the entrypoints.
        new Minecraft();
        FabricLoaderImpl.INSTANCE.load(true);

        // Only the first registered provider is checked.
        WildBattleAPI.Registration provider = WildBattleAPI.getProviders().getFirst();
        assertEquals("cobblemon_ultra_wormholes:ultra_boss_ai", provider.id());
        assertEquals(100, provider.priority());
        // A count above zero shows only that at least one handler is attached to each event.
        assertTrue(CobblemonEvents.THROWN_POKEBALL_HIT.handlerCount() > 0);
        assertTrue(CobblemonEvents.HELD_ITEM_PRE.handlerCount() > 0);
        assertTrue(CobblemonEvents.LOOT_DROPPED.handlerCount() > 0);
        assertTrue(CobblemonEvents.POKEMON_FAINTED.handlerCount() > 0);
        assertTrue(PayloadTypeRegistry.playS2C().isRegistered(WormholeSkyPayload.TYPE.id()));
        assertTrue(PayloadTypeRegistry.playS2C().isRegistered(WormholeVisualPayload.TYPE.id()));
        assertTrue(PayloadTypeRegistry.playS2C().isRegistered(UltraBossEntitySyncPayload.TYPE.id()));
        assertTrue(PayloadTypeRegistry.playC2S().isRegistered(UltraBossChallengePayload.TYPE.id()));

        // The server is built after the entrypoints have loaded, so starting it runs the
        // server-start handlers they registered.
        MinecraftServer server = new MinecraftServer(runDir);
        server.start();
        assertNotNull(server.getCommandDispatcher().getRoot().getChild("wormhole"));
        // SERVER_STARTING loaded the config into the server's run directory.
        assertTrue(Files.exists(runDir.resolve("config/ultra_wormholes.json")));
        server.stop();
    }
}

/*
 * Starts a NeoForge-hosted server with automatic events off and checks that the mod registered
 * each of its pieces through NeoForge: the battle-AI provider, the wormhole entity type and its
 * renderer, the /wormhole command, and the network payload channels. The single client held by
 * NeoForgeHost serves both as the renderer context and as the joining player's client, so channels
 * are checked on a real connection.
 */
package ultra.wormholes.neoforge;

import static org.junit.jupiter.api.Assertions.*;

import com.github.raguto.wildbattleapi.api.WildBattleAPI;
import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_638;
import net.minecraft.class_7923;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ultra.wormholes.UltraWormholesEntities;
import ultra.wormholes.entity.WormholeEntity;
import ultra.wormholes.network.*;

class NeoForgeStartupTest {
    @Test
    @SuppressWarnings("unchecked")
    void modBuildsOnTheModBusAndRegistersEverything(@TempDir Path runDir) throws Exception {
        MinecraftServer server = NeoForgeHost.start(runDir);
        // getFirst throws when no provider was registered, so an empty list fails here rather than
        // at the id check.
        WildBattleAPI.Registration provider = WildBattleAPI.getProviders().getFirst();
        assertEquals("cobblemon_ultra_wormholes:ultra_boss_ai", provider.id());
        assertEquals(100, provider.priority());

        // The entity type through DeferredRegister, its renderer through RegisterRenderers.
        var type = class_7923.field_41177.method_10223(class_2960.method_60655("cobblemon_ultra_wormholes", "wormhole"));
        // The registry lookup by id must return the very instance the deferred holder gives, not a
        // second registration.
        assertSame(UltraWormholesEntities.WORMHOLE.get(), type);
        // The unchecked cast relies on PROVIDERS being keyed by entity type; a missing entry gives
        // null and fails at create below.
        var provided = (EntityRendererProvider<WormholeEntity>) EntityRenderersEvent.PROVIDERS.get(type);
        EntityRenderer<WormholeEntity> renderer = provided.create(new EntityRendererProvider.Context(NeoForgeHost.CLIENT));
        WormholeEntity wormhole = new WormholeEntity(new class_638(class_1937.field_25179), new class_2338(0, 64, 0));
        // 0xF000F0 is Minecraft's packed full-bright light; the buffer source is null, so the
        // renderer must not draw through it.
        renderer.render(wormhole, 0f, 1f, new PoseStack(), null, 0xF000F0);
        assertTrue(renderer.drawn.isEmpty());
        assertEquals(0f, renderer.getShadowRadius());

        // /wormhole via RegisterCommandsEvent; payloads for a player with a client, each one way only.
        assertNotNull(server.getCommandDispatcher().getRoot().getChild("wormhole"));
        // The player joins bound to the shared client, which gives a connection whose channels the
        // loop below can query.
        ServerPlayer steve = server.join("Steve", 4, NeoForgeHost.CLIENT);
        for (var t : List.of(WormholeSkyPayload.TYPE, WormholeVisualPayload.TYPE, UltraBossEntitySyncPayload.TYPE, UltraBossChallengePayload.TYPE)) {
            assertTrue(NetworkRegistry.hasChannel(steve.connection, t.id()), t.id().toString());
        }
        // Together with the next call, delivers payloads with opposite flags and expects
        // UnsupportedOperationException, showing a payload is refused in the direction it was not
        // registered for.
        assertThrows(UnsupportedOperationException.class,
                () -> NetworkRegistry.deliver(true, new WormholeSkyPayload(true), Runnable::run, steve));
        assertThrows(UnsupportedOperationException.class, () -> NetworkRegistry.deliver(false,
                new UltraBossChallengePayload(1, java.util.UUID.randomUUID()), Runnable::run, steve));
        server.stop();
    }
}

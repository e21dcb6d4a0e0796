/*
 * Registers client-side hooks: each client tick advances WormholeVisualState, and the wormhole
 * entity type gets its renderer. The renderer is registered through the mod bus saved by the
 * common entrypoint, so init must run after that bus is stored.
 */
package ultra.wormholes.neoforge;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;

import ultra.wormholes.UltraWormholesEntities;
import ultra.wormholes.client.WormholeVisualState;
import ultra.wormholes.neoforge.client.entity.WormholeEntityRenderer;

/**
 * NeoForge-spezifische Client-Registrierungen.
 */
public class UltraWormholesNeoForgeClient {

    public static void init() {
        // Aktualisiert den Wormhole-Visualzustand bei jedem Client-Tick
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> {
            WormholeVisualState.tick(Minecraft.getInstance());
        });

        // The renderer event fires on the mod bus, not on the NeoForge game bus used for the tick
        // listener above.
        UltraWormholesNeoForge.getModEventBus().addListener((EntityRenderersEvent.RegisterRenderers event) ->
                event.registerEntityRenderer(UltraWormholesEntities.WORMHOLE.get(), WormholeEntityRenderer::new));
    }
}

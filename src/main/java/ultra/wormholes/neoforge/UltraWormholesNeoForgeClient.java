package ultra.wormholes.neoforge;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import ultra.wormholes.client.WormholeVisualState;

/**
 * NeoForge-spezifische Client-Registrierungen.
 */
public class UltraWormholesNeoForgeClient {

    /**
     * Registers on the game bus; Post fires once per client tick after the tick has run.
     */
    public static void init() {
        // Aktualisiert den Wormhole-Visualzustand bei jedem Client-Tick
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> {
            WormholeVisualState.tick(Minecraft.getInstance());
        });
    }
}

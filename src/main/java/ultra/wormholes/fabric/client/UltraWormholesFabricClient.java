/*
 * Registers client receivers for the three server-to-client payloads, and each receiver queues its
 * work on the client thread before touching state. The sky payload switches WormholeSkyEffect on
 * or off. The visual payload either activates WormholeVisualState with a dimension and center or
 * clears it. The boss sync payload sets a boss entity's active flag in UltraBossInstance by UUID.
 * WormholeVisualState is also advanced at the end of every client tick, and the wormhole entity
 * type is given its renderer.
 */
package ultra.wormholes.fabric.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

import ultra.wormholes.UltraWormholesEntities;
import ultra.wormholes.battle.UltraBossInstance;
import ultra.wormholes.client.WormholeSkyEffect;
import ultra.wormholes.client.WormholeVisualState;
import ultra.wormholes.fabric.client.entity.WormholeEntityRenderer;
import ultra.wormholes.network.UltraBossEntitySyncPayload;
import ultra.wormholes.network.WormholeSkyPayload;
import ultra.wormholes.network.WormholeVisualPayload;

/**
 * Fabric client-side entrypoint: registers client-side packet receivers and events.
 */
public class UltraWormholesFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Client packet receivers
        ClientPlayNetworking.registerGlobalReceiver(WormholeSkyPayload.TYPE, (payload, context) -> {
            // Network callbacks arrive off the client thread, so the switch is queued with execute
            // and the static effect state is only changed on one thread.
            context.client().execute(() -> {
                if (payload.active()) {
                    WormholeSkyEffect.activate();
                } else {
                    WormholeSkyEffect.deactivate();
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(WormholeVisualPayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                if (payload.active()) {
                    // Only an active payload's dimension and center are read; an inactive one
                    // simply clears the state.
                    WormholeVisualState.activate(payload.dimensionId(), payload.centerPos());
                } else {
                    WormholeVisualState.deactivate();
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(UltraBossEntitySyncPayload.TYPE, (payload, context) -> {
            context.client().execute(() ->
                    UltraBossInstance.setBossEntityActiveState(payload.entityUuid(), payload.active()));
        });

        // Client tick - advance visual state
        ClientTickEvents.END_CLIENT_TICK.register(WormholeVisualState::tick);

        // get() is called here, so the wormhole entity type must already be registered when client
        // init runs.
        EntityRendererRegistry.register(UltraWormholesEntities.WORMHOLE.get(), WormholeEntityRenderer::new);
    }
}

/*
 * Wires the mod into the Fabric loader on the server side. It runs the shared initializer,
 * registers three server-to-client payload types and one client-to-server challenge payload, and
 * hooks up commands, server lifecycle events and connection events. Incoming challenge packets are
 * moved onto the server thread before UltraBossChallengeHandler sees them. While the server is
 * starting, config is loaded and WormholeEventManager receives three broadcaster callbacks, each
 * sending a payload to every listed player who can receive it. The manager is then notified once
 * the server has started and again when it stops, and joining players are sent any active sky,
 * visual and boss state.
 */
package ultra.wormholes.fabric;

import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

import ultra.wormholes.UltraWormholes;
import ultra.wormholes.command.WormholeCommands;
import ultra.wormholes.config.UltraWormholesConfig;
import ultra.wormholes.event.WormholeEventManager;
import ultra.wormholes.network.UltraBossChallengeHandler;
import ultra.wormholes.network.UltraBossChallengePayload;
import ultra.wormholes.network.UltraBossEntitySyncPayload;
import ultra.wormholes.network.WormholeSkyPayload;
import ultra.wormholes.network.WormholeVisualPayload;

/**
 * Fabric entrypoint: registers payload types, network receivers, lifecycle
 * events, and command registration.
 */
public class UltraWormholesFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        // Shared setup runs first, before any payload type or listener below is registered.
        UltraWormholes.init();

        // Register S2C payloads
        PayloadTypeRegistry.playS2C().register(WormholeSkyPayload.TYPE,
                WormholeSkyPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(WormholeVisualPayload.TYPE,
                WormholeVisualPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(UltraBossEntitySyncPayload.TYPE,
                UltraBossEntitySyncPayload.STREAM_CODEC);

        // Register C2S payloads
        PayloadTypeRegistry.playC2S().register(UltraBossChallengePayload.TYPE,
                UltraBossChallengePayload.STREAM_CODEC);

        // Register server-side C2S receiver for boss challenge
        ServerPlayNetworking.registerGlobalReceiver(UltraBossChallengePayload.TYPE,
                (payload, context) -> {
                    // The receiver lambda runs off the main server thread, so the handler is
                    // queued with execute and runs on the server thread, where player and battle
                    // state is handled.
                    context.server().execute(() ->
                            UltraBossChallengeHandler.handle(context.player(), payload));
                });

        // Register commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            WormholeCommands.register(dispatcher);
        });

        // Server lifecycle events
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            // Config is loaded at every server start, before the broadcasters are wired and before
            // the manager is started at SERVER_STARTED, so later stages see the loaded values.
            UltraWormholesConfig.load(server);

            // Wire up broadcasters for WormholeEventManager
            WormholeEventManager.setSkyEffectBroadcaster((srv, active) -> {
                // One payload instance is built per broadcast and reused for every recipient.
                WormholeSkyPayload payload = new WormholeSkyPayload(active);
                for (class_3222 player : srv.method_3760().method_14571()) {
                    // canSend is false for clients that registered no receiver for this type, so
                    // those players are skipped instead of being sent a packet they cannot decode.
                    if (ServerPlayNetworking.canSend(player, WormholeSkyPayload.TYPE)) {
                        ServerPlayNetworking.send(player, payload);
                    }
                }
            });

            // Same fan-out as the sky broadcaster, except the manager passes in an already built
            // payload.
            WormholeEventManager.setVisualEffectBroadcaster((srv, payload) -> {
                for (class_3222 player : srv.method_3760().method_14571()) {
                    if (ServerPlayNetworking.canSend(player, WormholeVisualPayload.TYPE)) {
                        ServerPlayNetworking.send(player, payload);
                    }
                }
            });

            WormholeEventManager.setBossEntitySyncBroadcaster((srv, payload) -> {
                for (class_3222 player : srv.method_3760().method_14571()) {
                    if (ServerPlayNetworking.canSend(player, UltraBossEntitySyncPayload.TYPE)) {
                        ServerPlayNetworking.send(player, payload);
                    }
                }
            });
        });

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // The manager's onServerStarting hook is driven from SERVER_STARTED, so it runs after
            // startup has finished and after the broadcasters above are set.
            WormholeEventManager.onServerStarting(server);
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            WormholeEventManager.onServerStopping();
        });

        // Player join/disconnect events
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // A joining player received none of the earlier broadcasts, so each piece of active
            // state is resent below, each behind its own canSend check.
            class_3222 player = handler.field_14140;

            // If there's an active event, sync the sky effect to the joining player
            if (WormholeEventManager.hasActiveEvent() && ServerPlayNetworking.canSend(player, WormholeSkyPayload.TYPE)) {
                ServerPlayNetworking.send(player, new WormholeSkyPayload(true));
            }

            // Resync active visuals
            WormholeVisualPayload visualPayload = WormholeEventManager.getActiveVisualPayload();
            // A null payload means no visual is active, so nothing is sent.
            if (visualPayload != null && ServerPlayNetworking.canSend(player, WormholeVisualPayload.TYPE)) {
                ServerPlayNetworking.send(player, visualPayload);
            }
            // A null UUID means no boss entity is active, so no sync is sent.
            UUID bossEntityUUID = WormholeEventManager.getActiveBossEntityUUID();
            if (bossEntityUUID != null && ServerPlayNetworking.canSend(player, UltraBossEntitySyncPayload.TYPE)) {
                ServerPlayNetworking.send(player, new UltraBossEntitySyncPayload(bossEntityUUID, true));
            }
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Deferred with execute so the manager's disconnect handling runs on the server
            // thread, like the rest of its event logic.
            server.execute(() -> WormholeEventManager.onPlayerDisconnect(handler.field_14140));
        });
    }
}

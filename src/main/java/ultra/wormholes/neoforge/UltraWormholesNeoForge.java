/*
 * Connects the mod to NeoForge on both sides of the network. The constructor runs the shared init,
 * registers the payload listener on the mod bus and the server, player and command listeners on
 * the game bus, and runs the client setup only on the client. One payload is required and goes
 * from client to server; three are optional and go from server to client. On server start, the
 * config is loaded and broadcasters are given to WormholeEventManager; the manager is started only
 * after that. Players who join later get the current wormhole state again when they log in.
 */
package ultra.wormholes.neoforge;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import ultra.wormholes.UltraWormholes;
import ultra.wormholes.battle.UltraBossInstance;
import ultra.wormholes.client.WormholeSkyEffect;
import ultra.wormholes.client.WormholeVisualState;
import ultra.wormholes.command.WormholeCommands;
import ultra.wormholes.config.UltraWormholesConfig;
import ultra.wormholes.event.WormholeEventManager;
import ultra.wormholes.network.UltraBossChallengeHandler;
import ultra.wormholes.network.UltraBossChallengePayload;
import ultra.wormholes.network.UltraBossEntitySyncPayload;
import ultra.wormholes.network.WormholeSkyPayload;
import ultra.wormholes.network.WormholeVisualPayload;

@Mod(UltraWormholes.MOD_ID)
public class UltraWormholesNeoForge {

    /**
     * Static so the client setup, which runs inside the constructor, can reach the mod bus through
     * getModEventBus without a reference to this instance.
     */
    private static IEventBus modEventBus;

    public UltraWormholesNeoForge(IEventBus eventBus) {
        // Must be set before UltraWormholesNeoForgeClient.init runs below, because that method
        // registers its renderer listener through getModEventBus.
        modEventBus = eventBus;

        UltraWormholes.init();

        // Register payloads
        eventBus.addListener(this::onRegisterPayloads);

        // Register NeoForge events
        NeoForge.EVENT_BUS.addListener(this::onServerStarting);
        NeoForge.EVENT_BUS.addListener(this::onServerStarted);
        NeoForge.EVENT_BUS.addListener(this::onServerStopping);
        NeoForge.EVENT_BUS.addListener(this::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(this::onPlayerLoggedOut);
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);

        // Client-only setup (nur auf dem Client-Dist laden)
        if (FMLEnvironment.dist.isClient()) {
            // Called only on the client, so the client-only classes used there are not touched on
            // a dedicated server.
            UltraWormholesNeoForgeClient.init();
        }
    }

    /**
     * Gibt den Mod-Event-Bus zurück.
     */
    public static IEventBus getModEventBus() {
        return modEventBus;
    }

    private void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar(UltraWormholes.MOD_ID);
        // A channel registered through the optional registrar does not stop a client that lacks it
        // from connecting. Because of that, every send of these payloads first checks hasChannel
        // for the player.
        final PayloadRegistrar optionalRegistrar = registrar.optional();

        // The challenge payload is registered as required. Its handler runs through enqueueWork on
        // the main thread, and it acts only when the sender is a ServerPlayer.
        registrar.playToServer(
                UltraBossChallengePayload.TYPE,
                UltraBossChallengePayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    final var player = ctx.player();
                    if (player instanceof ServerPlayer serverPlayer) {
                        UltraBossChallengeHandler.handle(serverPlayer, payload);
                    }
                })
        );

        optionalRegistrar.playToClient(
                WormholeSkyPayload.TYPE,
                WormholeSkyPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    // The active flag chooses between turning the sky effect on and off; no other
                    // data is read.
                    if (payload.active()) {
                        WormholeSkyEffect.activate();
                    } else {
                        WormholeSkyEffect.deactivate();
                    }
                })
        );

        optionalRegistrar.playToClient(
                WormholeVisualPayload.TYPE,
                WormholeVisualPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (payload.active()) {
                        // Only an active payload carries the dimension id and center position that
                        // are used. Deactivation ignores both.
                        WormholeVisualState.activate(payload.dimensionId(), payload.centerPos());
                    } else {
                        WormholeVisualState.deactivate();
                    }
                })
        );

        optionalRegistrar.playToClient(
                UltraBossEntitySyncPayload.TYPE,
                UltraBossEntitySyncPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    // Forwards both the UUID and the flag, so the same payload both marks a boss
                    // entity active and clears it.
                    UltraBossInstance.setBossEntityActiveState(payload.entityUuid(), payload.active());
                })
        );
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        WormholeCommands.register(event.getDispatcher());
    }

    private void onServerStarting(ServerStartingEvent event) {
        // The config is loaded before the broadcasters are installed and before the event manager
        // starts at ServerStartedEvent.
        UltraWormholesConfig.load(event.getServer());

        // The broadcasters are installed here, one stage before
        // WormholeEventManager.onServerStarting runs at ServerStartedEvent. That way the manager
        // already has them when it starts.
        WormholeEventManager.setSkyEffectBroadcaster((server, active) -> {
            final var payload = new WormholeSkyPayload(active);
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                // Players whose connection lacks this optional channel are skipped, so a client
                // without the mod's sky handling gets nothing.
                if (NetworkRegistry.hasChannel(player.connection, WormholeSkyPayload.TYPE.id())) {
                    PacketDistributor.sendToPlayer(player, payload);
                }
            }
        });

        WormholeEventManager.setVisualEffectBroadcaster((server, payload) -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (NetworkRegistry.hasChannel(player.connection, WormholeVisualPayload.TYPE.id())) {
                    PacketDistributor.sendToPlayer(player, payload);
                }
            }
        });

        WormholeEventManager.setBossEntitySyncBroadcaster((server, payload) -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (NetworkRegistry.hasChannel(player.connection, UltraBossEntitySyncPayload.TYPE.id())) {
                    PacketDistributor.sendToPlayer(player, payload);
                }
            }
        });
    }

    private void onServerStarted(ServerStartedEvent event) {
        // This runs with the live server, after the onServerStarting listener above has set all
        // three broadcasters.
        WormholeEventManager.onServerStarting(event.getServer());
    }

    private void onServerStopping(ServerStoppingEvent event) {
        WormholeEventManager.onServerStopping();
    }

    private void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Ignores any player entity that is not a ServerPlayer.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Brings a late joiner up to date: the sky effect is sent only while an event is active,
        // and always with active set to true.
        if (WormholeEventManager.hasActiveEvent()) {
            if (NetworkRegistry.hasChannel(player.connection, WormholeSkyPayload.TYPE.id())) {
                PacketDistributor.sendToPlayer(player, new WormholeSkyPayload(true));
            }
        }
        // A null result means no visual effect is running, so nothing is sent.
        final WormholeVisualPayload visualPayload = WormholeEventManager.getActiveVisualPayload();
        if (visualPayload != null) {
            if (NetworkRegistry.hasChannel(player.connection, WormholeVisualPayload.TYPE.id())) {
                PacketDistributor.sendToPlayer(player, visualPayload);
            }
        }
        final UUID bossEntityUUID = WormholeEventManager.getActiveBossEntityUUID();
        if (bossEntityUUID != null) {
            if (NetworkRegistry.hasChannel(player.connection, UltraBossEntitySyncPayload.TYPE.id())) {
                // Only the active state is resent on login. A boss that is no longer active sends
                // no payload.
                PacketDistributor.sendToPlayer(player,
                        new UltraBossEntitySyncPayload(bossEntityUUID, true));
            }
        }
    }

    private void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Passes the disconnecting player to the event manager so it can drop any state it keeps
        // for them.
        WormholeEventManager.onPlayerDisconnect(player);
    }
}

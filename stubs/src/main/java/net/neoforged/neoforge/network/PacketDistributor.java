// Stand-in for NeoForge's PacketDistributor: sends payloads to a player's client or to the server.
package net.neoforged.neoforge.network;

import java.util.concurrent.Executor;

import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** The player's client decodes each payload and runs its handler on the client thread; with no client it is dropped. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        class_310 client = player.connection.client;
        Executor executor = client == null ? task -> { } : client::execute;
        send(false, executor, client == null ? null : client.field_1724, payload, payloads);
    }

    /** The server decodes each payload and runs its handler on the server thread for this client's player. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        class_310 client = class_310.method_1551();
        if (client == null || client.serverPlayer == null) {
            throw new IllegalStateException("Cannot send a payload to the server when not connected");
        }
        class_3222 player = client.serverPlayer;
        send(true, player.method_5682()::execute, player, payload, payloads);
    }

    private static void send(boolean toServer, Executor executor, class_1657 receiver, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.deliver(toServer, payload, executor, receiver);
        for (CustomPacketPayload more : payloads) NetworkRegistry.deliver(toServer, more, executor, receiver);
    }
}

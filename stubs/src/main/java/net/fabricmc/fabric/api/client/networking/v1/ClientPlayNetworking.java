// Stand-in for Fabric API's ClientPlayNetworking: client-side payload receivers and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    /** False when a receiver for this type is already registered. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.playS2C().isRegistered(type.id())) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + type.id() + "\" for clientbound play");
        }
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean hasReceiver(class_2960 id) {
        return RECEIVERS.containsKey(id);
    }

    /** Encodes with the serverbound codec; the server decodes it and runs its receiver for the client's player. */
    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        if (client == null || client.serverPlayer == null) throw new IllegalStateException("Cannot send packets when not in game!");
        ServerPlayNetworking.receive(client.serverPlayer, PayloadTypeRegistry.playC2S().transmit(payload));
    }

    /** Host side: a payload arrived from the server; its receiver runs as a client task. */
    @SuppressWarnings("unchecked")
    public static void receive(class_310 client, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().id());
        if (handler == null) return;
        client.execute(() -> handler.receive(payload, new Context(client, client.field_1724)));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client, class_746 player) {
    }
}

// Stand-in for NeoForge's NetworkRegistry: the registered play payloads per direction, and delivery through their codecs.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3244;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new ConcurrentHashMap<>();

    private NetworkRegistry() {
    }

    /** True when the connection has a client at its other end and the payload id is registered. */
    public static boolean hasChannel(class_3244 connection, ResourceLocation id) {
        // NeoForge checks the channels the connection agreed on; here any id registered in either
        // direction counts once a client is attached.
        return connection.client != null && (TO_SERVER.containsKey(id) || TO_CLIENT.containsKey(id));
    }

    static void register(boolean toServer, Registration<?> registration) {
        class_2960 id = registration.type().id();
        if ((toServer ? TO_SERVER : TO_CLIENT).putIfAbsent(id, registration) != null) {
            throw new IllegalStateException("Duplicate registration for payload " + id);
        }
    }

    /**
     * Host side: writes the payload with its registered codec, reads it back on the receiving side and runs the
     * handler there as a task of that side's main thread (executor), with the receiving side's player.
     */
    public static void deliver(boolean toServer, CustomPacketPayload payload, Executor executor, class_1657 player) {
        class_2960 id = ((class_8710) payload).method_56479().id();
        Registration<?> registration = (toServer ? TO_SERVER : TO_CLIENT).get(id);
        if (registration == null) {
            throw new UnsupportedOperationException("Payload " + id + " is not registered to be sent to the " + (toServer ? "server" : "client"));
        }
        registration.deliver((class_8710) payload, new Context(player, executor), executor);
    }

    public record Registration<T extends class_8710>(class_8710.class_9154<T> type, class_9139<? super class_2540, T> codec,
                                                     IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        void deliver(class_8710 payload, IPayloadContext context, Executor executor) {
            // The payload never crosses a network: it is encoded and decoded in memory, and
            // leftover bytes throw before the handler is queued on the executor.
            class_2540 buf = new class_2540();
            codec.encode(buf, (T) payload);
            T read = codec.decode(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + type.id() + " was larger than its codec read: " + buf.readableBytes() + " bytes extra");
            }
            executor.execute(() -> handler.handle(read, context));
        }
    }

    private record Context(class_1657 player, Executor executor) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            executor.execute(() -> {
                try {
                    task.run();
                    done.complete(null);
                } catch (RuntimeException | Error e) {
                    done.completeExceptionally(e);
                    throw e;
                }
            });
            return done;
        }
    }
}

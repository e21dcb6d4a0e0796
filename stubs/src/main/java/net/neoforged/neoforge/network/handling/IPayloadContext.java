// Stand-in for NeoForge's IPayloadContext: where a payload was received (the receiving side's player and main thread).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1657;

public interface IPayloadContext {
    /** The server player on the server side, the client's own player on the client side. */
    class_1657 player();

    /** Runs the task on the receiving side's main thread (the server's or client's task queue). */
    CompletableFuture<Void> enqueueWork(Runnable task);
}

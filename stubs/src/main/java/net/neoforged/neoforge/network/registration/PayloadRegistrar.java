// Stand-in for NeoForge's PayloadRegistrar: registers play payloads with their codec and handler.
package net.neoforged.neoforge.network.registration;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public PayloadRegistrar(String version) {
        if (version.isEmpty()) throw new IllegalArgumentException("The network version may not be empty");
    }

    /** A registrar whose payloads a connection may lack (check NetworkRegistry.hasChannel before sending). */
    public PayloadRegistrar optional() {
        return this;
    }

    public <T extends class_8710> PayloadRegistrar playToServer(class_8710.class_9154<T> type, class_9139<? super class_2540, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.register(true, new NetworkRegistry.Registration<>(type, codec, handler));
        return this;
    }

    public <T extends class_8710> PayloadRegistrar playToClient(class_8710.class_9154<T> type, class_9139<? super class_2540, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.register(false, new NetworkRegistry.Registration<>(type, codec, handler));
        return this;
    }
}

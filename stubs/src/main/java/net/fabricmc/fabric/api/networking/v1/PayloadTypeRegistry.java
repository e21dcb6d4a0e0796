// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each play payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry PLAY_S2C = new PayloadTypeRegistry("clientbound play");
    private static final PayloadTypeRegistry PLAY_C2S = new PayloadTypeRegistry("serverbound play");

    private final String direction;
    private final Map<class_2960, class_9139<? super class_2540, ? extends class_8710>> codecs = new ConcurrentHashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    /**
     * Only play-phase registries exist here; Fabric API also has configurationS2C and
     * configurationC2S.
     */
    public static PayloadTypeRegistry playS2C() { return PLAY_S2C; }

    public static PayloadTypeRegistry playC2S() { return PLAY_C2S; }

    /**
     * Returns nothing here, whereas Fabric API's register hands back the registered type-and-codec
     * pair.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_2540, T> codec) {
        if (codecs.putIfAbsent(id.id(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + id.id() + " is already registered for " + direction);
        }
    }

    public boolean isRegistered(class_2960 id) {
        return codecs.containsKey(id);
    }

    /** Writes the payload with its registered codec and reads it back, as the wire between client and server does. */
    @SuppressWarnings("unchecked")
    public class_8710 transmit(class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        class_9139<class_2540, class_8710> codec = (class_9139<class_2540, class_8710>) codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Payload " + id + " is not registered for " + direction);
        class_2540 buf = new class_2540();
        codec.encode(buf, payload);
        class_8710 read = codec.decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " was larger than its codec read: " + buf.readableBytes() + " bytes extra");
        }
        return read;
    }
}

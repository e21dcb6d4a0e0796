/*
 * Network payload under the "ultra_boss_entity_sync" id that pairs one entity UUID with one
 * boolean. It is serialized by hand-written write and read methods that the codec wraps.
 */
package ultra.wormholes.network;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import ultra.wormholes.UltraWormholes;

/**
 * Tells the client whether the boss entity with the given UUID is currently
 * active (active=true) or not (active=false).
 */
public record UltraBossEntitySyncPayload(UUID entityUuid, boolean active) implements class_8710 {
    public static final class_8710.class_9154<UltraBossEntitySyncPayload> TYPE =
            new class_8710.class_9154<>(UltraWormholes.id("ultra_boss_entity_sync"));

    /**
     * The codec routes encoding to the instance write method and decoding to the static read
     * method.
     */
    public static final class_9139<class_2540, UltraBossEntitySyncPayload> STREAM_CODEC =
            class_9139.method_56438(
                    (payload, buf) -> payload.write(buf),
                    UltraBossEntitySyncPayload::read
            );

    /**
     * The UUID is written before the boolean, and read consumes them in that same order. Changing
     * one method without the other would misread the stream.
     */
    public void write(class_2540 buf) {
        buf.method_10797(entityUuid);
        buf.method_52964(active);
    }

    public static UltraBossEntitySyncPayload read(class_2540 buf) {
        return new UltraBossEntitySyncPayload(buf.method_10790(), buf.readBoolean());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}

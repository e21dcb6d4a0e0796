/*
 * Payload carrying one flag that switches the wormhole sky effect on or off, registered under the
 * "sky_effect" id.
 */
package ultra.wormholes.network;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import ultra.wormholes.UltraWormholes;

public record WormholeSkyPayload(boolean active) implements class_8710 {
    public static final class_8710.class_9154<WormholeSkyPayload> TYPE =
            new class_8710.class_9154<>(UltraWormholes.id("sky_effect"));

    /**
     * Built from one field codec plus the record's accessor and constructor, so no hand-written
     * write or read is needed.
     */
    public static final class_9139<class_2540, WormholeSkyPayload> STREAM_CODEC =
            class_9139.method_56434(
                    class_9135.field_48547, WormholeSkyPayload::active,
                    WormholeSkyPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}

/*
 * Payload under the "wormhole_visual" id describing a wormhole's visual state: whether it is
 * active, which dimension it is in, and its center block position.
 */
package ultra.wormholes.network;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import ultra.wormholes.UltraWormholes;

public record WormholeVisualPayload(boolean active, class_2960 dimensionId, class_2338 centerPos) implements class_8710 {
    public static final class_8710.class_9154<WormholeVisualPayload> TYPE =
            new class_8710.class_9154<>(UltraWormholes.id("wormhole_visual"));

    /**
     * Each component is encoded with its own codec in the order active, dimensionId, centerPos.
     * Decoding feeds the values to the canonical constructor in that same order, so reordering the
     * record's components requires reordering these pairs.
     */
    public static final class_9139<class_2540, WormholeVisualPayload> STREAM_CODEC =
            class_9139.method_56436(
                    class_9135.field_48547, WormholeVisualPayload::active,
                    class_2960.field_48267, WormholeVisualPayload::dimensionId,
                    class_2338.field_48404, WormholeVisualPayload::centerPos,
                    WormholeVisualPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}

/*
 * Forwards a custom payload to the server through NeoForge's PacketDistributor, with no channel
 * check of its own.
 */
package ultra.wormholes.platform.neoforge;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

public class NetworkHelperImpl {
    public static void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }
}

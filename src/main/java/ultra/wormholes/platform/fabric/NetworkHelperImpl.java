/*
 * Sends a payload to the server through Fabric's client play networking.
 */
package ultra.wormholes.platform.fabric;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_8710;

public class NetworkHelperImpl {
    public static void sendToServer(class_8710 payload) {
        ClientPlayNetworking.send(payload);
    }
}

package ultra.wormholes.platform;

import dev.architectury.injectables.annotations.ExpectPlatform;

import net.minecraft.class_8710;

import ultra.wormholes.platform.fabric.NetworkHelperImpl;

public class NetworkHelper {
    /**
     * Client side only, because the delegate uses client networking.
     */
    @ExpectPlatform
    public static void sendToServer(class_8710 payload) {
        NetworkHelperImpl.sendToServer(payload);
    }
}

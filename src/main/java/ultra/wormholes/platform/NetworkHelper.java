/*
 * Sends a payload to the server through whichever loader's networking is active, picking the
 * implementation by the current platform target.
 */
package ultra.wormholes.platform;

import architectury_inject_cobblemon_ultra_wormholes_common_a9b8ff03613644b3b2fc7d8238fe17bd_43198cb1fee69ec8f0d16f4eaa0fd09ad00c578ce449c67e15cd25dfa37b484ccobblemon_ultra_wormholescommon111devjar.PlatformMethods;

import dev.architectury.injectables.annotations.ExpectPlatform;

import net.minecraft.class_8710;

import ultra.wormholes.platform.fabric.NetworkHelperImpl;

public class NetworkHelper {
    @ExpectPlatform
    public static void sendToServer(class_8710 payload) {
        // Any target other than "neoforge", including an unrecognized one, is routed to the Fabric
        // client networking implementation.
        if ("neoforge".equals(PlatformMethods.getCurrentTarget())) {
            ultra.wormholes.platform.neoforge.NetworkHelperImpl.sendToServer(payload);
        } else {
            NetworkHelperImpl.sendToServer(payload);
        }
    }
}

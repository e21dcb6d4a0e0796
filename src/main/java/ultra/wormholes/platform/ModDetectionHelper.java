package ultra.wormholes.platform;

import dev.architectury.injectables.annotations.ExpectPlatform;

import ultra.wormholes.platform.fabric.ModDetectionHelperImpl;

public class ModDetectionHelper {
    /**
     * Calls are routed to the platform's ModDetectionHelperImpl.
     */
    @ExpectPlatform
    public static boolean isModLoaded(String modId) {
        return ModDetectionHelperImpl.isModLoaded(modId);
    }
}

/*
 * Answers mod-presence queries through Fabric Loader.
 */
package ultra.wormholes.platform.fabric;

import net.fabricmc.loader.api.FabricLoader;

public class ModDetectionHelperImpl {
    public static boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }
}

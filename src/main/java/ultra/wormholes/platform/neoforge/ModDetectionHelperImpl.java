/*
 * Reports, through NeoForge's mod list, whether a mod with the given id is loaded.
 */
package ultra.wormholes.platform.neoforge;

import net.neoforged.fml.ModList;

public class ModDetectionHelperImpl {
    public static boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }
}

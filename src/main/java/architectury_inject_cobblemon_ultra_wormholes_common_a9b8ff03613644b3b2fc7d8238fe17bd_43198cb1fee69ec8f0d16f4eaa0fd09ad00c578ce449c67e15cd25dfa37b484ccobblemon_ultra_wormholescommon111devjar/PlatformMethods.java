package architectury_inject_cobblemon_ultra_wormholes_common_a9b8ff03613644b3b2fc7d8238fe17bd_43198cb1fee69ec8f0d16f4eaa0fd09ad00c578ce449c67e15cd25dfa37b484ccobblemon_ultra_wormholescommon111devjar;

import net.neoforged.fml.ModList;

public final class PlatformMethods {
    /**
     * Names the running loader: NeoForge's mod list holds the neoforge mod only when NeoForge loaded the game.
     */
    public static String getCurrentTarget() {
        return ModList.get().isLoaded("neoforge") ? "neoforge" : "fabric";
    }
}

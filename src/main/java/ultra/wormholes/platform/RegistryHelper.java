/*
 * Registers an entity type under this mod's namespace and returns a supplier for it, delegating to
 * the implementation for the current loader.
 */
package ultra.wormholes.platform;

import architectury_inject_cobblemon_ultra_wormholes_common_a9b8ff03613644b3b2fc7d8238fe17bd_43198cb1fee69ec8f0d16f4eaa0fd09ad00c578ce449c67e15cd25dfa37b484ccobblemon_ultra_wormholescommon111devjar.PlatformMethods;

import dev.architectury.injectables.annotations.ExpectPlatform;

import java.util.function.Supplier;

import net.minecraft.class_1297;
import net.minecraft.class_1299;

import ultra.wormholes.platform.fabric.RegistryHelperImpl;

public class RegistryHelper {
    @ExpectPlatform
    public static <T extends class_1297> Supplier<class_1299<T>> registerEntity(String name, Supplier<class_1299<T>> entityType) {
        // The name and the unregistered type supplier are passed through unchanged. What the
        // returned supplier yields, and when, depends on the chosen implementation.
        return "neoforge".equals(PlatformMethods.getCurrentTarget())
                ? ultra.wormholes.platform.neoforge.RegistryHelperImpl.registerEntity(name, entityType)
                : RegistryHelperImpl.registerEntity(name, entityType);
    }
}

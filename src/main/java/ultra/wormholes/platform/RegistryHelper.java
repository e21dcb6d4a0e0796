package ultra.wormholes.platform;

import dev.architectury.injectables.annotations.ExpectPlatform;

import java.util.function.Supplier;

import net.minecraft.class_1297;
import net.minecraft.class_1299;

import ultra.wormholes.platform.fabric.RegistryHelperImpl;

public class RegistryHelper {
    /**
     * Registers the entity under the mod namespace with the given name. The supplier yields the
     * type that was registered.
     */
    @ExpectPlatform
    public static <T extends class_1297> Supplier<class_1299<T>> registerEntity(String name, Supplier<class_1299<T>> entityType) {
        return RegistryHelperImpl.registerEntity(name, entityType);
    }
}

package ultra.wormholes.platform.neoforge;

import java.util.function.Supplier;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_7924;
import net.neoforged.neoforge.registries.DeferredRegister;

import ultra.wormholes.UltraWormholes;
import ultra.wormholes.neoforge.UltraWormholesNeoForge;

public class RegistryHelperImpl {
    private static DeferredRegister<class_1299<?>> entityTypes;

    /**
     * Registers through NeoForge's deferred registry on the mod bus, so the type is registered when NeoForge
     * registers entity types. The supplier yields the registered type from then on.
     */
    public static <T extends class_1297> Supplier<class_1299<T>> registerEntity(String name, Supplier<class_1299<T>> entityType) {
        if (entityTypes == null) {
            entityTypes = DeferredRegister.create(class_7924.field_41266, UltraWormholes.MOD_ID);
            entityTypes.register(UltraWormholesNeoForge.getModEventBus());
        }
        return entityTypes.register(name, entityType);
    }
}

/*
 * Registers an entity type with the game registry immediately and wraps the result in a supplier.
 */
package ultra.wormholes.platform.fabric;

import java.util.function.Supplier;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import ultra.wormholes.UltraWormholes;

public class RegistryHelperImpl {
    public static <T extends class_1297> Supplier<class_1299<T>> registerEntity(String name, Supplier<class_1299<T>> entityType) {
        // The given supplier is called exactly once, here, and its type is registered under
        // MOD_ID:name. The returned supplier always yields that same registered instance.
        class_1299<T> registered = class_2378.method_10230(class_7923.field_41177, class_2960.method_60655(UltraWormholes.MOD_ID, name), entityType.get());
        return () -> registered;
    }
}

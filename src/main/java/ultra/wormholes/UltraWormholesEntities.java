/*
 * Registers the wormhole entity type when the class loads: it hands a builder lambda to
 * RegistryHelper and keeps the returned Supplier in WORMHOLE.
 */
package ultra.wormholes;

import java.util.function.Supplier;

import net.minecraft.class_1299;
import net.minecraft.class_1311;

import ultra.wormholes.entity.WormholeEntity;
import ultra.wormholes.platform.RegistryHelper;

public class UltraWormholesEntities {
    public static final Supplier<class_1299<WormholeEntity>> WORMHOLE =
            RegistryHelper.registerEntity("wormhole", () ->
                    class_1299.class_1300
                            .<WormholeEntity>method_5903(WormholeEntity::new, class_1311.field_17715)
                            .method_17687(1.5f, 3.0f)
                            .method_27299(64)
                            .method_27300(Integer.MAX_VALUE)
                            .method_5905("wormhole"));

    /**
     * Only logs; calling it forces WORMHOLE to initialize.
     */
    public static void init() {
        UltraWormholes.LOGGER.info("Registering Ultra Wormholes entities.");
    }
}

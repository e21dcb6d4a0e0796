// Stand-in for NeoForge's EntityRenderersEvent: RegisterRenderers is posted on the mod bus on the client for mods to add entity renderers.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    /** The renderer provider registered for each entity type. */
    public static final Map<class_1299<?>, EntityRendererProvider<?>> PROVIDERS = new ConcurrentHashMap<>();

    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends class_1297> void registerEntityRenderer(class_1299<? extends T> type, EntityRendererProvider<T> provider) {
            PROVIDERS.put(type, provider);
        }
    }
}

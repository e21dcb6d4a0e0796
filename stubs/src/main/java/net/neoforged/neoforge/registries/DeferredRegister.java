// Stand-in for NeoForge's DeferredRegister: entries named now, registered into their registry when RegisterEvent is posted on the mod bus.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final class_5321<? extends class_2378<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(class_5321<? extends class_2378<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(class_5321<? extends class_2378<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(class_2960.method_60655(namespace, name));
        // Unlike NeoForge, which throws on a repeated name, this stub checks nothing.
        entries.put(holder, supplier);
        return holder;
    }

    public void register(IEventBus modBus) {
        // Calling this twice adds a second listener, where NeoForge throws instead.
        modBus.addListener(RegisterEvent.class, event -> {
            if (!event.getRegistryKey().equals(registryKey)) return;
            entries.forEach((holder, supplier) -> holder.bind(event.register(registryKey, holder.getId(), supplier)));
        });
    }
}

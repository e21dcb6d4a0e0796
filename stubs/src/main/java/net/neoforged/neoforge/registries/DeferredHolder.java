// Stand-in for NeoForge's DeferredHolder: the registered value of a DeferredRegister entry, once registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.class_2960;

/**
 * Unlike NeoForge's DeferredHolder, this stub implements only Supplier, not Holder.
 */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final class_2960 id;
    private T value;

    DeferredHolder(class_2960 id) {
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    void bind(Object value) {
        this.value = (T) value;
    }

    public class_2960 getId() { return id; }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Registry object not present: " + id);
        return value;
    }
}

// Stand-in for Fabric API's Event: listeners kept in registration order, one invoker that calls them all.
package net.fabricmc.fabric.api.event;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** invokerFactory makes the invoker from the live listener list. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(Collections.unmodifiableList(listeners));
    }

    public void register(T listener) {
        listeners.add(Objects.requireNonNull(listener, "listener"));
    }

    public T invoker() {
        return invoker;
    }
}

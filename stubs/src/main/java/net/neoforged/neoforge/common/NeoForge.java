// Stand-in for NeoForge's NeoForge class: the game event bus (the real net.neoforged:bus).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().classChecker(type -> {
        if (IModBusEvent.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("IModBusEvent events are not allowed on the NeoForge bus; use a mod bus: " + type.getName());
        }
    }).build();

    private NeoForge() {
    }
}

// Stand-in for NeoForge's PlayerEvent: events about a player, here logging in and out.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.class_1657;
import net.neoforged.bus.api.Event;

/**
 * Extends Event directly, unlike NeoForge, where PlayerEvent extends LivingEvent.
 */
public abstract class PlayerEvent extends Event {
    private final class_1657 player;

    protected PlayerEvent(class_1657 player) {
        this.player = player;
    }

    public class_1657 getEntity() {
        return player;
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(class_1657 player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(class_1657 player) {
            super(player);
        }
    }
}

/*
 * Describes one wormhole event: its block position, its dimension and an absolute wall-clock
 * deadline in milliseconds. A beast UUID that can be set later and a one-way closed flag are kept
 * alongside it, and expiry and remaining time are always measured against the current system
 * clock.
 */
package ultra.wormholes.event;

import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

import org.jetbrains.annotations.Nullable;

public class WormholeEvent {

    private final class_2338 pos;
    private final class_5321<class_1937> dimension;
    private final long expiresAtMs;
    @Nullable private UUID beastPokemonUUID;
    private boolean closed = false;

    public WormholeEvent(class_2338 pos, class_5321<class_1937> dimension, int durationSeconds) {
        // Example: 300 seconds gives the current time plus 300000 ms. The 1000L keeps the
        // multiplication in long, so large durations cannot overflow int.
        this(pos, dimension, System.currentTimeMillis() + durationSeconds * 1000L);
    }

    /**
     * Takes the deadline directly, so unlike the duration form the result does not depend on when
     * it runs.
     */
    public WormholeEvent(class_2338 pos, class_5321<class_1937> dimension, long expiresAtMs) {
        this.pos = pos;
        this.dimension = dimension;
        this.expiresAtMs = expiresAtMs;
    }

    public class_2338 getPos() { return pos; }
    public class_5321<class_1937> getDimension() { return dimension; }

    @Nullable
    public UUID getBeastPokemonUUID() { return beastPokemonUUID; }
    public void setBeastPokemonUUID(@Nullable UUID uuid) { this.beastPokemonUUID = uuid; }

    public boolean isClosed() { return closed; }
    /**
     * Nothing resets the flag once it is set.
     */
    public void markClosed() { this.closed = true; }

    public boolean isExpired() {
        // The check is strict, so the event still counts as live at exactly expiresAtMs.
        return System.currentTimeMillis() > expiresAtMs;
    }

    public long getRemainingMs() {
        // Clamped so that it never goes below 0 after the deadline has passed.
        return Math.max(0L, expiresAtMs - System.currentTimeMillis());
    }

    public long getExpiresAtMs() {
        return expiresAtMs;
    }
}

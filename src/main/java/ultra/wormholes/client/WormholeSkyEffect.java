package ultra.wormholes.client;

/**
 * Client-side switch for the wormhole sky: while active, WormholeSkyMixin draws the End sky.
 */
public final class WormholeSkyEffect {
    private static volatile boolean active = false;

    private WormholeSkyEffect() {
    }

    public static void activate() {
        active = true;
    }

    public static void deactivate() {
        active = false;
    }

    public static boolean isActive() {
        return active;
    }
}

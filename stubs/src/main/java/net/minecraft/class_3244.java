// Stand-in for Minecraft's ServerPlayNetworkHandler (ServerGamePacketListenerImpl): a player's connection, linked to the client at its other end.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3244 {
    public final class_3222 field_14140;
    /** The client at the other end of this connection, or null when the player has none. */
    public class_310 client;
    /** Host packets (e.g. a mod's battle packets) delivered over this connection, in order. */
    public final List<Object> sentPackets = new ArrayList<>();

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }
}

// Stand-in for Cobblemon's NetworkPacket: a packet that writes itself to a buffer and is delivered to a player's connection.
package com.cobblemon.mod.common.api.net;

import net.minecraft.class_2540;
import net.minecraft.class_3222;

public interface NetworkPacket<T extends NetworkPacket<T>> {
    void encode(class_2540 buffer);

    /** Delivers the packet to the player's connection, where it lands in sentPackets. */
    default void sendToPlayer(class_3222 player) {
        synchronized (player.field_13987.sentPackets) {
            player.field_13987.sentPackets.add(this);
        }
    }
}

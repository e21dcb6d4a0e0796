// Stand-in for Minecraft's CustomPayload (CustomPacketPayload): a mod packet that names its type id.
package net.minecraft;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public interface class_8710 extends CustomPacketPayload {
    class_9154<? extends class_8710> method_56479();

    record class_9154<T extends class_8710>(class_2960 id) {
    }
}

// Stand-in for Minecraft's CustomPacketPayload (Mojang name); class_8710 is the intermediary name of the same type.
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
}

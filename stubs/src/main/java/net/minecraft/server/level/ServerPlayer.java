// Stand-in for Minecraft's ServerPlayer (Mojang name): the same player as class_3222, with its connection under the Mojang field name.
package net.minecraft.server.level;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public class ServerPlayer extends class_3222 {
    public final class_3244 connection;

    public ServerPlayer(MinecraftServer server, class_3218 world, String name, int permissionLevel) {
        super(server, world, name, permissionLevel);
        this.connection = field_13987;
    }
}

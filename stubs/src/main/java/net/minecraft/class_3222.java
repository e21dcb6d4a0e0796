// Stand-in for Minecraft's ServerPlayerEntity (ServerPlayer): a connected player with chat, permission level and a command source.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final String name;
    private int permissionLevel;
    public final class_3244 field_13987;
    /** Every system message this player received, in order. */
    public final List<class_2561> chat = new ArrayList<>();

    public class_3222(MinecraftServer server, class_3218 world, String name, int permissionLevel) {
        super(world, name);
        this.server = server;
        this.name = name;
        this.permissionLevel = permissionLevel;
        this.field_13987 = new class_3244(this);
    }

    public MinecraftServer method_5682() { return server; }
    public int getPermissionLevel() { return permissionLevel; }

    public class_2168 getCommandSource() {
        return new class_2168(server, this, permissionLevel, name);
    }

    @Override
    public void method_43496(class_2561 message) {
        chat.add(message);
        MinecraftServer.out("[" + name + " <- chat] " + message.getString());
    }
}

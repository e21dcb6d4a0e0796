// Stand-in for Minecraft's ServerCommandSource (CommandSourceStack): who runs a command, at which permission level, and where replies go.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_1297 entity;
    private final int level;
    private final String name;
    /** Every reply this source received, errors included. */
    public final List<class_2561> replies = new ArrayList<>();

    public class_2168(MinecraftServer server, class_1297 entity, int level, String name) {
        this.server = server;
        this.entity = entity;
        this.level = level;
        this.name = name;
    }

    public MinecraftServer method_9211() { return server; }
    public class_1297 method_9228() { return entity; }

    @Override
    public boolean method_9259(int level) { return this.level >= level; }

    public void method_9213(class_2561 message) {
        // The message is flattened to its plain string before it is colored red, so its own styles
        // and children are lost; Minecraft keeps them.
        reply(class_2561.method_43470(message.getString()).method_27692(class_124.field_1061));
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        class_2561 message = feedback.get();
        reply(message);
        if (broadcastToOps && server != null) {
            for (class_3222 player : server.method_3760().method_14571()) {
                if (player != entity && player.getPermissionLevel() >= 2) {
                    player.method_43496(class_2561.method_43470("[" + name + ": " + message.getString() + "]").method_27692(class_124.field_1080));
                }
            }
        }
    }

    private void reply(class_2561 message) {
        replies.add(message);
        if (entity != null) {
            entity.method_43496(message);
        } else {
            MinecraftServer.out("[" + name + "] " + message.getString());
        }
    }
}

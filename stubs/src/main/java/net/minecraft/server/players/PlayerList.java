// Stand-in for Minecraft's PlayerList (Mojang name): the same list as class_3324, answering ServerPlayers.
package net.minecraft.server.players;

import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList extends class_3324 {
    public List<ServerPlayer> getPlayers() {
        return method_14571().stream().map(player -> (ServerPlayer) player).toList();
    }

    public void add(class_3222 player) {
        method_14571().add(player);
    }
}

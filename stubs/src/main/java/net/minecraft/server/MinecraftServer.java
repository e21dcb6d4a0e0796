// Stand-in for Minecraft's dedicated server: levels with flat ground, players, commands, a task queue drained by tick(), saved data, and lifecycle hooks for the loaders.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2995;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    /** What a loader hooks into: the moments at which it fires its own events. */
    public interface Listener {
        default void registerCommands(MinecraftServer server, CommandDispatcher<class_2168> dispatcher) {}
        default void starting(MinecraftServer server) {}
        default void started(MinecraftServer server) {}
        default void stopping(MinecraftServer server) {}
        default void joined(MinecraftServer server, class_3222 player) {}
        default void left(MinecraftServer server, class_3222 player) {}
        default void tick(MinecraftServer server) {}
    }

    /**
     * The real MinecraftServer has no such listener list; here it is the only way the loaders
     * learn of start, stop, joins and ticks.
     */
    public static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();
    public static final int GROUND_TOP_Y = 63;

    private final Path runDirectory;
    private final Map<class_5321<class_1937>, class_3218> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final class_2995 scoreboard = new class_2995();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public MinecraftServer(Path runDirectory) {
        this.runDirectory = runDirectory;
        Path data = runDirectory.resolve("world").resolve("data");
        // Only the three vanilla dimensions are made, each with flat ground topped at
        // GROUND_TOP_Y, where the real server generates terrain.
        for (class_5321<class_1937> key : List.of(class_1937.field_25179, class_1937.field_25180, class_1937.field_25181)) {
            levels.put(key, new class_3218(this, key, GROUND_TOP_Y, data));
        }
    }

    public static void out(String line) {
        System.out.println(line);
    }

    public void start() {
        for (Listener listener : LISTENERS) listener.registerCommands(this, dispatcher);
        for (Listener listener : LISTENERS) listener.starting(this);
        for (Listener listener : LISTENERS) listener.started(this);
    }

    public void stop() {
        for (Listener listener : LISTENERS) listener.stopping(this);
        for (class_3222 player : List.copyOf(playerList.method_14571())) leave(player);
        runTasks();
        method_30002().method_17983().method_125();
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
    }

    /** One server tick: queued tasks run, every entity of every level ticks, then the loaders' tick hooks. */
    public void tick() {
        runTasks();
        for (class_3218 level : levels.values()) level.tickWorld();
        for (Listener listener : LISTENERS) listener.tick(this);
    }

    /**
     * There is no login or network handshake: the player is made, put at 0.5, 64, 0.5 and listed
     * at once.
     */
    public ServerPlayer join(String name, int permissionLevel, class_310 client) {
        class_3218 overworld = method_30002();
        ServerPlayer player = new ServerPlayer(this, overworld, name, permissionLevel);
        player.method_5814(0.5, GROUND_TOP_Y + 1, 0.5);
        overworld.method_8649(player);
        playerList.add(player);
        if (client != null) client.connect(player);
        out(name + " joined the game");
        for (Listener listener : LISTENERS) listener.joined(this, player);
        return player;
    }

    public void leave(class_3222 player) {
        for (Listener listener : LISTENERS) listener.left(this, player);
        playerList.method_14571().remove(player);
        if (player.field_13987.client != null) player.field_13987.client.disconnect();
        player.method_31472();
        out(player.method_5820() + " left the game");
    }

    public class_2168 getConsoleSource() {
        return new class_2168(this, null, 4, "Server");
    }

    public CommandDispatcher<class_2168> getCommandDispatcher() { return dispatcher; }

    /** Runs a command line as the source; a syntax error is told to the source as an error. */
    public int runCommand(class_2168 source, String line) {
        try {
            return dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
            return 0;
        }
    }

    public class_3218 method_30002() { return levels.get(class_1937.field_25179); }
    public Iterable<class_3218> method_3738() { return new ArrayList<>(levels.values()); }
    public class_3218 method_3847(class_5321<class_1937> key) { return levels.get(key); }
    public PlayerList method_3760() { return playerList; }
    public PlayerList getPlayerList() { return playerList; }
    public Path method_3831() { return runDirectory; }
    public class_2995 method_3845() { return scoreboard; }
}

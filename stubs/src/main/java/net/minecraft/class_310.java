// Stand-in for Minecraft's MinecraftClient (Minecraft): the one local client, its world and player, a task queue and the end-of-tick hooks.
package net.minecraft;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class class_310 {
    /** Called at the end of every client tick; loaders fire their client tick events from here. */
    public static final List<Consumer<class_310>> END_TICK = new CopyOnWriteArrayList<>();
    private static class_310 instance;

    public class_638 field_1687;
    public class_746 field_1724;
    public final class_761 field_1769 = new class_761(this);
    public final class_4184 camera = new class_4184();
    /** The server-side player at the other end of the connection, while connected. */
    public class_3222 serverPlayer;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public void execute(Runnable task) { tasks.add(task); }

    /** One client tick: the last tick's particles are gone, queued tasks run, the client world's entities tick, then the end-of-tick hooks. */
    public void tick() {
        if (field_1687 != null) field_1687.particles.clear();
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
        if (field_1687 != null) field_1687.tickWorld();
        for (Consumer<class_310> hook : END_TICK) hook.accept(this);
    }

    public void connect(class_3222 player) {
        this.serverPlayer = player;
        player.field_13987.client = this;
        this.field_1687 = new class_638(player.method_37908().method_27983());
        this.field_1724 = new class_746(field_1687, player.method_5820());
        this.field_1724.method_5826(player.method_5667());
        this.field_1724.method_5814(player.method_23317(), player.method_23318(), player.method_23321());
        this.camera.method_19321(field_1724);
    }

    public void disconnect() {
        if (serverPlayer != null) serverPlayer.field_13987.client = null;
        serverPlayer = null;
        field_1687 = null;
        field_1724 = null;
    }
}

package ultra.wormholes;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

import ultra.wormholes.event.UltraWormholeSavedData;

/** Test helper: the mod loaded through the Fabric loader stand-in with one client, and servers started on it. */
public final class FabricHost {
    public static final Minecraft CLIENT = new Minecraft();

    static {
        FabricLoaderImpl.INSTANCE.load(true);
    }

    private FabricHost() {
    }

    /** Writes the given config (JSON, or null for none) into the run directory and starts a server there. */
    public static MinecraftServer start(Path runDir, String configJson) {
        if (configJson != null) writeConfig(runDir, configJson);
        MinecraftServer server = new MinecraftServer(runDir);
        server.start();
        return server;
    }

    public static void writeConfig(Path runDir, String configJson) {
        try {
            Files.createDirectories(runDir.resolve("config"));
            Files.writeString(runDir.resolve("config/ultra_wormholes.json"), configJson);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A config without automatic events, so only commands open them. */
    public static MinecraftServer startManual(Path runDir) {
        return start(runDir, "{\"autoStartEvents\": false}");
    }

    /** Ticks server and client every 50 ms until the condition holds; false if 10 seconds pass first. */
    public static boolean until(MinecraftServer server, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) return false;
            tick(server, 1);
            sleep(50);
        }
        return true;
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
            CLIENT.tick();
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class_2168 run(MinecraftServer server, class_2168 source, String command) {
        server.runCommand(source, command);
        return source;
    }

    public static String lastReply(class_2168 source) {
        List<class_2561> replies = source.replies;
        return replies.isEmpty() ? null : replies.getLast().getString();
    }

    public static boolean received(class_3222 player, String text) {
        return player.chat.stream().anyMatch(message -> message.getString().contains(text));
    }

    public static UltraWormholeSavedData savedData(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(UltraWormholeSavedData.FACTORY, UltraWormholeSavedData.DATA_ID);
    }
}

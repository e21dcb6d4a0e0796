// Stand-in for Minecraft's dedicated server main: one local client, the chosen loader, a 50 ms tick loop and console commands.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_3222;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;

/**
 * Usage: {@code Main <fabric|neoforge> [runDir]}. Console lines: {@code join <name> [level]} (default level 4; the local
 * client connects as the player when it is not connected yet), {@code leave <name>}, {@code stop} (also at end of
 * input), anything else runs as a command from the console.
 */
public final class Main {
    private static volatile boolean running = true;

    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        if (args.length < 1 || !(args[0].equals("fabric") || args[0].equals("neoforge"))) {
            System.err.println("Usage: Main <fabric|neoforge> [runDir]");
            System.exit(2);
        }
        // Unlike the vanilla dedicated server, which has no client, this stub builds a client
        // object here and ticks it in the same 50 ms loop, right after the server.
        Minecraft client = new Minecraft();
        if (args[0].equals("fabric")) {
            FabricLoaderImpl.INSTANCE.load(true);
        } else {
            FMLLoader.load(Dist.CLIENT);
        }
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 1 ? args[1] : "run"));
        server.start();
        MinecraftServer.out("Done! Console: join <name> [level], leave <name>, stop, or a server command");

        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    String command = line.strip();
                    if (!command.isEmpty()) server.execute(() -> handle(server, client, command));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            server.execute(() -> handle(server, client, "stop"));
        }, "Server console handler");
        console.setDaemon(true);
        console.start();

        while (running) {
            long next = System.nanoTime() + 50_000_000L;
            server.tick();
            client.tick();
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
        System.exit(0);
    }

    private static void handle(MinecraftServer server, Minecraft client, String line) {
        if (!running) return;
        String[] words = line.split("\\s+");
        try {
            // join and leave are console words of this stub, not vanilla commands; every other
            // line goes to the Brigadier dispatcher as a console command.
            switch (words[0]) {
                case "stop" -> {
                    running = false;
                    MinecraftServer.out("Stopping the server");
                    server.stop();
                }
                case "join" -> {
                    if (words.length < 2 || words.length > 3) {
                        MinecraftServer.out("Usage: join <name> [permission level]");
                    } else if (player(server, words[1]) != null) {
                        MinecraftServer.out(words[1] + " is already online");
                    } else {
                        int level = words.length == 3 ? Integer.parseInt(words[2]) : 4;
                        server.join(words[1], level, client.serverPlayer == null ? client : null);
                    }
                }
                case "leave" -> {
                    class_3222 player = words.length == 2 ? player(server, words[1]) : null;
                    if (player == null) {
                        MinecraftServer.out("Usage: leave <name of an online player>");
                    } else {
                        server.leave(player);
                    }
                }
                default -> server.runCommand(server.getConsoleSource(), line);
            }
        } catch (RuntimeException e) {
            MinecraftServer.out("An unexpected error occurred trying to execute that command: " + e);
            e.printStackTrace(System.out);
        }
    }

    private static class_3222 player(MinecraftServer server, String name) {
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.method_5820().equals(name)) return player;
        }
        return null;
    }
}

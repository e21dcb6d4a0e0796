// Stand-in for Fabric Loader's FabricLoaderImpl: reads fabric.mod.json files, runs the entrypoints and hooks Fabric API into the host.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.cobblemon.mod.common.Cobblemon;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.server.MinecraftServer;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    /** The host's own mods, loaded in every run. */
    private static final List<String> HOST_MODS = List.of("minecraft", "java", "fabricloader", "fabric-api", "cobblemon");

    private final Set<String> modIds = ConcurrentHashMap.newKeySet();
    private final List<JsonObject> mods = new ArrayList<>();
    private boolean mainLoaded;
    private boolean clientLoaded;

    private FabricLoaderImpl() {
    }

    @Override
    public boolean isModLoaded(String id) {
        // Before load runs, every id reports false unless added with addModId, whereas Fabric
        // Loader has resolved its mods before any entrypoint runs.
        return modIds.contains(id);
    }

    /** Host: marks another mod id as loaded (e.g. journeymap). */
    public void addModId(String id) {
        modIds.add(id);
    }

    /**
     * Loads every mod once: Cobblemon first, then each "main" entrypoint; with client, also each "client"
     * entrypoint (once, even if an earlier call had no client). Further calls do nothing more.
     */
    public synchronized void load(boolean client) {
        if (!mainLoaded) {
            mainLoaded = true;
            readMods();
            modIds.addAll(HOST_MODS);
            // Ids are just added to a set: dependencies in fabric.mod.json are not checked, unlike
            // Fabric Loader, which refuses to start on unmet ones.
            for (JsonObject mod : mods) modIds.add(mod.get("id").getAsString());
            Cobblemon.INSTANCE.initialize();
            MinecraftServer.LISTENERS.add(new ServerHooks());
            for (String name : entrypoints("main")) create(name, ModInitializer.class).onInitialize();
        }
        if (client && !clientLoaded) {
            clientLoaded = true;
            class_310.END_TICK.add(minecraft -> ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft));
            for (String name : entrypoints("client")) create(name, ClientModInitializer.class).onInitializeClient();
        }
    }

    private void readMods() {
        try {
            // Only fabric.mod.json files on the system class path are found; Fabric Loader also
            // loads mod jars from the game's mods folder.
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read fabric.mod.json", e);
        }
    }

    /** Class names of one entrypoint kind, each written as a string or as {"value": ...}. */
    private List<String> entrypoints(String kind) {
        List<String> names = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(kind)) continue;
            for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
                // The "adapter" key is ignored and each name must be a plain class name, whereas
                // Fabric Loader's default adapter also accepts Class::member references.
                names.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
            }
        }
        return names;
    }

    private static <T> T create(String className, Class<T> type) {
        try {
            return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create entrypoint " + className, e);
        }
    }


    /** Fires Fabric API's server events at the host server's moments. */
    private static final class ServerHooks implements MinecraftServer.Listener {
        @Override
        public void registerCommands(MinecraftServer server, CommandDispatcher<class_2168> dispatcher) {
            // Registry access and environment are fixed constants here, whatever kind of server
            // runs; Fabric API passes the server's own values.
            CommandRegistrationCallback.EVENT.invoker().register(dispatcher, class_5455.BUILT_IN, class_2170.class_5364.field_25421);
        }

        @Override
        public void starting(MinecraftServer server) {
            ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        }

        @Override
        public void started(MinecraftServer server) {
            ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        }

        @Override
        public void stopping(MinecraftServer server) {
            ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        }

        @Override
        public void joined(MinecraftServer server, class_3222 player) {
            ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, payload -> ServerPlayNetworking.send(player, payload), server);
        }

        @Override
        public void left(MinecraftServer server, class_3222 player) {
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        }
    }
}

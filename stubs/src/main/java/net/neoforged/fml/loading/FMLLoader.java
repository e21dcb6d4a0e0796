// Stand-in for FML's loader: finds each mod of a neoforge.mods.toml and its @Mod class, builds it with a mod bus and posts the events.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.cobblemon.mod.common.Cobblemon;
import com.mojang.brigadier.CommandDispatcher;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.class_2168;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class FMLLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("FML");
    /** The host's own mods, loaded in every run. */
    private static final List<String> HOST_MODS = List.of("minecraft", "neoforge", "cobblemon");
    /**
     * Only a modId line inside a [[mods]] section counts, and it must be double-quoted; NeoForge
     * parses the whole TOML, so single-quoted ids or other keys are not seen here.
     */
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\".*");
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";

    private static Dist loadedDist;

    private FMLLoader() {
    }

    /**
     * Loads every mod once for the given side: Cobblemon first, then each @Mod class built with its own mod bus,
     * then on each mod bus
     * the entity-type RegisterEvent, the renderer event on a client and RegisterPayloadHandlersEvent. A second call for
     * the same side does nothing.
     */
    public static synchronized void load(Dist dist) {
        if (loadedDist != null) {
            if (loadedDist != dist) throw new IllegalStateException("FML is already loaded for " + loadedDist);
            return;
        }
        loadedDist = dist;
        FMLEnvironment.dist = dist;
        Map<String, Path> mods = readModsTomls();
        HOST_MODS.forEach(ModList.get()::addModId);
        mods.keySet().forEach(ModList.get()::addModId);
        Cobblemon.INSTANCE.initialize();
        MinecraftServer.LISTENERS.add(new GameHooks());
        if (dist.isClient()) class_310.END_TICK.add(client -> NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()));

        List<IEventBus> modBuses = new ArrayList<>();
        for (Map.Entry<String, Path> mod : mods.entrySet()) {
            String className = findModClass(mod.getValue(), mod.getKey());
            if (className == null) {
                LOGGER.warn("No @Mod(\"{}\") class in {}", mod.getKey(), mod.getValue());
                continue;
            }
            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            construct(className, modBus);
            modBuses.add(modBus);
        }
        for (IEventBus modBus : modBuses) {
            // Only the entity-type registry gets a RegisterEvent here, where NeoForge posts one
            // for every registry; other mod-bus events such as common setup are never posted.
            modBus.post(new RegisterEvent(class_7924.field_41266, class_7923.field_41177));
            if (dist.isClient()) modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterPayloadHandlersEvent());
        }
    }

    /** Mod id to the classpath root its neoforge.mods.toml is in; only modId lines of [[mods]] sections count. */
    private static Map<String, Path> readModsTomls() {
        Map<String, Path> mods = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                Path toml = path(url.toURI());
                boolean inMods = false;
                for (String line : Files.readAllLines(toml)) {
                    line = line.strip();
                    if (line.startsWith("[")) {
                        inMods = line.equals("[[mods]]");
                    } else if (inMods) {
                        Matcher matcher = MOD_ID.matcher(line);
                        if (matcher.matches()) mods.put(matcher.group(1), toml.getParent().getParent());
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read neoforge.mods.toml", e);
        }
        return mods;
    }

    private static Path path(URI uri) throws IOException {
        if ("jar".equals(uri.getScheme())) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException e) {
                // opened by an earlier mod of the same jar
            }
        }
        return Path.of(uri);
    }

    /** The class under root annotated @Mod(modId), found by reading class files, none of them loaded. */
    private static String findModClass(Path root, String modId) {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                String[] found = new String[1];
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (!descriptor.equals(MOD_ANNOTATION)) return null;
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object value) {
                                if (name.equals("value") && modId.equals(value)) found[0] = reader.getClassName().replace('/', '.');
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                if (found[0] != null) return found[0];
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the classes of " + root, e);
        }
        return null;
    }

    private static void construct(String className, IEventBus modBus) {
        try {
            // Only a public constructor taking exactly one IEventBus is tried; NeoForge also
            // accepts constructors with a ModContainer or Dist, or none, and those end here in
            // "Could not construct mod".
            Class.forName(className).getConstructor(IEventBus.class).newInstance(modBus);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mod " + className + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct mod " + className, e);
        }
    }


    /** Posts NeoForge's game-bus events at the host server's moments. */
    private static final class GameHooks implements MinecraftServer.Listener {
        @Override
        public void registerCommands(MinecraftServer server, CommandDispatcher<class_2168> dispatcher) {
            NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        }

        @Override
        public void starting(MinecraftServer server) {
            NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        }

        @Override
        public void started(MinecraftServer server) {
            NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        }

        @Override
        public void stopping(MinecraftServer server) {
            NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        }

        @Override
        public void joined(MinecraftServer server, class_3222 player) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        }

        @Override
        public void left(MinecraftServer server, class_3222 player) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        }
    }
}

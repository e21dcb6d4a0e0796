package ultra.wormholes.neoforge;

import java.nio.file.*;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;

/** Test helper: the mod loaded through the NeoForge stand-in (FML, client side) with one client. */
final class NeoForgeHost {
    static final Minecraft CLIENT = new Minecraft();

    static {
        FMLLoader.load(Dist.CLIENT);
    }

    private NeoForgeHost() {
    }

    /** A server in runDir with automatic events off. */
    static MinecraftServer start(Path runDir) throws Exception {
        Files.createDirectories(runDir.resolve("config"));
        Files.writeString(runDir.resolve("config/ultra_wormholes.json"), "{\"autoStartEvents\": false}");
        MinecraftServer server = new MinecraftServer(runDir);
        server.start();
        return server;
    }

    /** Ticks server and client every 50 ms until the condition holds; false after 10 s. */
    static boolean until(MinecraftServer server, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) return false;
            server.tick();
            CLIENT.tick();
        }
        return true;
    }
}

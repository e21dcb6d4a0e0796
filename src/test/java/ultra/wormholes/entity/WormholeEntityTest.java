/*
 * Checks the wormhole entity on the client and on a server in one test. The type must be
 * registered under the mod's id, and its client renderer must draw nothing and cast no shadow. A
 * client tick of the added entity must give the ring particles reported by WormholeClientTest. On
 * a manually started server the entity must play one sound every 80 ticks at its centred position.
 * The world built here is installed as the shared CLIENT's world before the renderer and ring
 * checks read from it.
 */
package ultra.wormholes.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ultra.wormholes.FabricHost.CLIENT;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_4587;
import net.minecraft.class_5617;
import net.minecraft.class_638;
import net.minecraft.class_7923;
import net.minecraft.class_897;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ultra.wormholes.FabricHost;
import ultra.wormholes.UltraWormholesEntities;
import ultra.wormholes.client.WormholeClientTest;

class WormholeEntityTest {
    @Test
    @SuppressWarnings("unchecked")
    void registeredDrawnAsNothingAndTicksRingsAndSound(@TempDir Path runDir) {
        // CLIENT loads the mod first; the type must already be there before this class touches it.
        class_638 world = new class_638(class_1937.field_25179);
        CLIENT.field_1687 = world;
        class_2960 id = class_2960.method_60655("cobblemon_ultra_wormholes", "wormhole");
        assertTrue(class_7923.field_41177.method_10250(id));
        class_1299<?> type = class_7923.field_41177.method_10223(id);
        assertSame(UltraWormholesEntities.WORMHOLE.get(), type);

        // Built at block (10, 64, -3). The ring and sound checks expect x and z centred at 10.5
        // and -2.5, with y left at 64.
        WormholeEntity wormhole = new WormholeEntity(world, new class_2338(10, 64, -3));
        assertSame(type, wormhole.method_5864());
        var renderer = (class_897<WormholeEntity>) EntityRendererRegistry.get(type).create(new class_5617.class_5618(CLIENT));
        // A render call is made with a fresh pose stack and a null buffer argument, and the
        // renderer's drawn list must stay empty afterwards.
        renderer.method_3936(wormhole, 0f, 1f, new class_4587(), null, 0xF000F0);
        assertTrue(renderer.drawn.isEmpty());
        assertEquals(0f, renderer.shadowRadius());

        world.method_8649(wormhole);
        CLIENT.tick();
        assertEquals(WormholeClientTest.FIRST_TICK, WormholeClientTest.rings(world, 10.5, 64, -2.5));

        MinecraftServer server = FabricHost.startManual(runDir);
        class_3218 level = server.method_30002();
        level.method_8649(new WormholeEntity(level, new class_2338(10, 64, -3)));
        List<Integer> soundTicks = new ArrayList<>();
        // Ticks 1 through 240 inclusive. A tick is recorded when the level's sound list grows
        // during it, so sounds at 80, 160 and 240 mean a period of 80 ticks counted from the
        // entity's first server tick.
        for (int tick = 1; tick <= 240; tick++) {
            int before = level.sounds.size();
            server.tick();
            if (level.sounds.size() > before) soundTicks.add(tick);
        }
        assertEquals(List.of(80, 160, 240), soundTicks);
        // Every recorded sound must be the same sound event at the entity's centred position with
        // volume 3.
        assertTrue(level.sounds.stream().allMatch(s -> s.sound() == class_3417.field_14802 && s.x() == 10.5 && s.y() == 64 && s.z() == -2.5 && s.volume() == 3f));
        server.stop();
    }
}

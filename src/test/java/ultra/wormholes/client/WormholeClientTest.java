/*
 * Tests the client side of a wormhole event. The visual and boss-sync payloads sent by the server
 * take effect only on the client's next tick, the particle rings appear only in a client world of
 * the event's dimension, and the level renderer draws the End sky while WormholeSkyEffect is
 * active. Particles are read back from the client world's list and grouped by type, horizontal
 * distance and height. The sky test reads back the names of the skies the renderer recorded.
 */
package ultra.wormholes.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ultra.wormholes.FabricHost.CLIENT;
import static ultra.wormholes.FabricHost.run;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_5636;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ultra.wormholes.FabricHost;
import ultra.wormholes.battle.UltraBossInstance;
import ultra.wormholes.event.WormholeEventManager;
import ultra.wormholes.network.UltraBossEntitySyncPayload;
import ultra.wormholes.network.WormholeVisualPayload;

public class WormholeClientTest {
    /** A ring set's first tick: the main layer's outer and inner ring and the accent layer 0.7 above. */
    public static final Map<String, Long> FIRST_TICK = Map.of("minecraft:portal 5.0/0.0", 36L, "minecraft:end_rod 2.8/0.0", 20L,
            "minecraft:portal 5.0/0.7", 18L, "minecraft:end_rod 2.8/0.7", 10L);

    @TempDir
    Path runDir;
    /**
     * Counts calls of the fog callback passed to the sky draw. sky() resets it and requires
     * exactly one call per draw, even when no sky is drawn.
     */
    private int fogs;

    /** Takes the world's particles, counted by type, distance from (x, z) and height above y. */
    public static Map<String, Long> rings(class_638 world, double x, double y, double z) {
        // Keys look like "minecraft:portal 5.0/0.0": the type, the horizontal distance from (x, z)
        // and the height above y, each to one decimal. Locale.ROOT keeps the decimal point a dot
        // under any default locale.
        Map<String, Long> rings = world.particles.stream().collect(Collectors.groupingBy(p -> String.format(Locale.ROOT, "%s %.1f/%.1f",
                p.type(), Math.hypot(p.x() - x, p.z() - z), p.y() - y), Collectors.counting()));
        // Clearing the list makes the next call count only the particles emitted after this one.
        world.particles.clear();
        return rings;
    }

    private static double firstAngle(class_638 world, double x, double z) {
        // The angle, in degrees, of the first emitted particle around the centre; it must be read
        // before rings() clears the list.
        var first = world.particles.getFirst();
        return Math.toDegrees(Math.atan2(first.z() - z, first.x() - x));
    }

    @Test
    void payloadsApplyOnTheClientTickAndRingsShowOnlyInTheirDimension() {
        MinecraftServer server = FabricHost.startManual(runDir);
        class_3222 steve = server.join("Steve", 4, CLIENT);
        class_638 overworld = CLIENT.field_1687;
        run(server, server.getConsoleSource(), "wormhole start nihilego");
        class_2338 pos = WormholeEventManager.getActive().getPos();
        // The rings are centred on the middle of the event's block, at +0.5 on x and z, and 25
        // above its position.
        double x = pos.method_10263() + 0.5, y = pos.method_10264() + 25, z = pos.method_10260() + 0.5;
        // The start command has already sent the payload, but nothing changes until the client
        // ticks.
        assertFalse(WormholeSkyEffect.isActive());
        assertTrue(overworld.particles.isEmpty());

        CLIENT.tick();
        assertTrue(WormholeSkyEffect.isActive());
        // The first particle starts at 2.5 degrees and is at 5.0 one tick later.
        assertEquals(2.5, firstAngle(overworld, x, z), 1e-9);
        assertEquals(FIRST_TICK, rings(overworld, x, y, z));
        CLIENT.tick();
        assertEquals(5.0, firstAngle(overworld, x, z), 1e-9);
        // Later ticks may add particles, so the test only requires the first tick's counts to be
        // contained.
        assertTrue(rings(overworld, x, y, z).entrySet().containsAll(FIRST_TICK.entrySet()));

        // A client world of dimension class_1937.field_25180 gets no particles from the overworld
        // event; restoring the overworld brings the rings back.
        CLIENT.field_1687 = new class_638(class_1937.field_25180);
        CLIENT.tick();
        assertTrue(CLIENT.field_1687.particles.isEmpty());
        CLIENT.field_1687 = overworld;
        CLIENT.tick();
        assertTrue(rings(overworld, x, y, z).entrySet().containsAll(FIRST_TICK.entrySet()));

        // The stop payload is received but applied only on the next tick, which turns off the sky
        // and the rings.
        run(server, server.getConsoleSource(), "wormhole stop");
        assertTrue(WormholeSkyEffect.isActive());
        CLIENT.tick();
        assertFalse(WormholeSkyEffect.isActive());
        assertTrue(overworld.particles.isEmpty());

        class_638 nether = new class_638(class_1937.field_25180);
        CLIENT.field_1687 = nether;
        // A visual payload for the client's current dimension starts rings there on the next tick,
        // centred at (100.5, 70, -39.5) with the same first-tick counts.
        ServerPlayNetworking.send(steve, new WormholeVisualPayload(true, class_1937.field_25180.method_29177(), new class_2338(100, 70, -40)));
        assertTrue(nether.particles.isEmpty());
        CLIENT.tick();
        assertEquals(FIRST_TICK, rings(nether, 100.5, 70, -39.5));

        // A random UUID that belongs to no boss: each sync payload changes whether it counts as an
        // active boss entity only on the next client tick, first on and then off.
        UUID unmarked = UUID.randomUUID();
        for (boolean active : new boolean[] {true, false}) {
            ServerPlayNetworking.send(steve, new UltraBossEntitySyncPayload(unmarked, active));
            assertEquals(!active, UltraBossInstance.isActiveBossEntity(unmarked));
            CLIENT.tick();
            assertEquals(active, UltraBossInstance.isActiveBossEntity(unmarked));
        }
        server.stop();
    }

    private List<String> sky(boolean skipSky) {
        // Clears the renderer's record and the fog count, draws with identity matrices and returns
        // a copy of the skies drawn.
        CLIENT.field_1769.drawnSkies.clear();
        fogs = 0;
        CLIENT.field_1769.method_3257(new Matrix4f(), new Matrix4f(), 1f, CLIENT.camera, skipSky, () -> fogs++);
        assertEquals(1, fogs);
        return List.copyOf(CLIENT.field_1769.drawnSkies);
    }

    @Test
    void skyIsTheEndSkyWhileTheEffectIsOn() {
        CLIENT.field_1687 = new class_638(class_1937.field_25179);
        class_746 player = new class_746(CLIENT.field_1687, "Steve");
        CLIENT.camera.method_19321(player);
        // WormholeSkyEffect is static state shared with the other test, so it is reset here before
        // the overworld baseline.
        WormholeSkyEffect.deactivate();
        assertEquals(List.of("overworld"), sky(false));

        WormholeSkyEffect.activate();
        assertEquals(List.of("end"), sky(false));
        // With skipSky true, no sky is drawn even while the effect is on.
        assertEquals(List.of(), sky(true));
        // Under class_5636.field_27886 the End sky still draws, but field_27885 and field_27887,
        // named lavaOrPowderSnow here, draw no sky.
        CLIENT.camera.setSubmersionType(class_5636.field_27886);
        assertEquals(List.of("end"), sky(false));
        for (class_5636 lavaOrPowderSnow : List.of(class_5636.field_27885, class_5636.field_27887)) {
            CLIENT.camera.setSubmersionType(lavaOrPowderSnow);
            assertEquals(List.of(), sky(false));
        }
        CLIENT.camera.setSubmersionType(class_5636.field_27888);
        // With submersion field_27888 and a class_1294.field_5919 effect of 200 ticks on the
        // camera's player, no sky is drawn either.
        player.method_6092(new class_1293(class_1294.field_5919, 200, 0, false, false));
        assertEquals(List.of(), sky(false));

        WormholeSkyEffect.deactivate();
        // With the effect off and the camera on a new player who lacks that effect, the overworld
        // sky is drawn again.
        CLIENT.camera.method_19321(new class_746(CLIENT.field_1687, "Alex"));
        assertEquals(List.of("overworld"), sky(false));
    }
}

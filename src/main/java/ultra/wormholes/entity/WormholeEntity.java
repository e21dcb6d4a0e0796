/*
 * A purely visual entity that draws a rotating particle portal around its position. On the client,
 * each tick, spawnParticles draws a main layer at the entity's height and an accent layer 0.7
 * blocks above it. On the server it plays an ambient sound every 80 ticks. Ring angles come from
 * the entity's age, so the rings turn steadily, while the extra particles use a shared Random on
 * fixed tick intervals. It does no collision and has no gravity, and its custom NBT hooks are
 * empty, so it keeps no state of its own.
 */
package ultra.wormholes.entity;

import java.util.Random;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2945;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import ultra.wormholes.UltraWormholesEntities;

/**
 * Dekorative Wurmloch-Entity via Partikelsystem für Ultra-Boss-Events.
 *
 * Das Wurmloch besteht aus zwei rotierenden Partikelringen —
 * einem großen Außenring und einem kleineren Innenring.
 */
public class WormholeEntity extends class_1297 {

    /**
     * One Random is shared by every instance, on both sides, for pitch and particle jitter.
     */
    private static final Random RANDOM = new Random();

    private static final int SOUND_INTERVAL_TICKS = 80;

    private static final int OUTER_RING_COUNT = 36;
    private static final double OUTER_RADIUS = 5.0;
    private static final int INNER_RING_COUNT = 20;
    private static final double INNER_RADIUS = 2.8;
    private static final double ACCENT_LAYER_Y_OFFSET = 0.7;
    private static final int ACCENT_OUTER_RING_COUNT = 18;
    private static final int ACCENT_INNER_RING_COUNT = 10;

    public WormholeEntity(class_1299<?> type, class_1937 level) {
        super(type, level);
        // No-clip and no gravity keep the entity fixed where it was placed, however blocks around
        // it change.
        this.field_5960 = true;
        this.method_5875(true);
    }

    public WormholeEntity(class_1937 level, class_2338 spawnPos) {
        this(UltraWormholesEntities.WORMHOLE.get(), level);
        // Centers the entity on the block's top face. Example: block (10, 64, -3) gives position
        // (10.5, 64, -2.5).
        this.method_5814(spawnPos.method_10263() + 0.5, spawnPos.method_10264(), spawnPos.method_10260() + 0.5);
    }

    // ── Kein persistenter NBT ─────────────────────────────────────────────────

    public boolean method_31746() { return false; }

    /**
     * Adds no tracked data entries, so there is nothing extra to sync to clients.
     */
    protected void method_5693(class_2945.class_9222 builder) {}

    /**
     * Reading and writing custom data do nothing, so across save and load the entity carries only
     * its base entity data.
     */
    protected void method_5749(class_2487 nbt) {
        // Absichtlich leer
    }

    protected void method_5652(class_2487 nbt) {
        // Absichtlich leer
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    @Override
    public void method_5773() {
        super.method_5773();
        // Particles are spawned only in the client branch and the sound only in the server branch,
        // so each side produces its own half of the effect.
        if (method_37908().method_8608()) {
            spawnParticles();
        } else {
            // Server: periodischer Ambient-Sound
            if (field_6012 % SOUND_INTERVAL_TICKS == 0) {
                // Plays at volume 3.0, with the pitch drawn from 0.8 up to but not including 1.2.
                // The null first argument excludes no player from hearing it.
                method_37908().method_43128(
                        null,
                        method_23317(), method_23318(), method_23321(),
                        class_3417.field_14802,
                        class_3419.field_15256,
                        3.0f, 0.8f + RANDOM.nextFloat() * 0.4f
                );
            }
        }
    }

    // ── Partikelringe ─────────────────────────────────────────────────────────

    /**
     * Erzeugt zwei versetzte Ringe mit gegenläufiger Rotation
     * und spawnt zusätzliche Partikel für den Trichter-Effekt.
     *
     * Äußerer Ring:  36 Partikel, Radius 5.0, Winkel-Schritt 10°
     * Innerer Ring:  20 Partikel, Radius 2.8, Winkel-Schritt 18°
     */
    private void spawnParticles() {
        double cx = method_23317();
        double cy = method_23318();
        double cz = method_23321();

        spawnMainLayer(cx, cy, cz);
        spawnAccentLayer(cx, cy + ACCENT_LAYER_Y_OFFSET, cz);
    }

    private void spawnMainLayer(double cx, double cy, double cz) {
        // Äußerer Ring im Uhrzeigersinn (+)
        for (int i = 0; i < OUTER_RING_COUNT; i++) {
            // There are 36 points 10 degrees apart, and the phase moves 2.5 degrees per tick, so
            // the ring makes one full turn every 144 ticks. The velocity of minus 0.04 times the
            // offset points each particle at the center, at 5 × 0.04 = 0.2 blocks per tick.
            double angle = (field_6012 * 2.5 + (360.0 / OUTER_RING_COUNT) * i) * Math.PI / 180.0;
            double rx = Math.cos(angle) * OUTER_RADIUS;
            double rz = Math.sin(angle) * OUTER_RADIUS;
            method_37908().method_8406(class_2398.field_11214, cx + rx, cy, cz + rz,
                    -rx * 0.04, 0, -rz * 0.04);
        }

        // Innerer Ring gegen den Uhrzeigersinn (−)
        for (int i = 0; i < INNER_RING_COUNT; i++) {
            // The negative age term turns this ring the other way, at 3.5 degrees per tick, so a
            // full turn takes about 103 ticks. There are 20 points 18 degrees apart, drifting
            // inward at 2.8 × 0.03 = 0.084 blocks per tick.
            double angle = (-field_6012 * 3.5 + (360.0 / INNER_RING_COUNT) * i) * Math.PI / 180.0;
            double rx = Math.cos(angle) * INNER_RADIUS;
            double rz = Math.sin(angle) * INNER_RADIUS;
            method_37908().method_8406(class_2398.field_11207, cx + rx, cy, cz + rz,
                    -rx * 0.03, 0, -rz * 0.03);
        }

        // Zufällige Trichter-Partikel im Zentrum
        if (field_6012 % 2 == 0) {
            // On every second tick, 4 stationary particles appear. x and z are drawn independently
            // within ±2.52, so they fill a square whose corners reach about 3.56 blocks from the
            // center.
            for (int i = 0; i < 4; i++) {
                double rx = (RANDOM.nextDouble() * 2 - 1) * INNER_RADIUS * 0.9;
                double rz = (RANDOM.nextDouble() * 2 - 1) * INNER_RADIUS * 0.9;
                method_37908().method_8406(class_2398.field_11216, cx + rx, cy, cz + rz, 0, 0, 0);
            }
        }

        // Dekorative Partikel außen
        if (field_6012 % 3 == 0) {
            // On every third tick, one particle appears on the outer radius at a random angle. It
            // moves outward at 5 × 0.1 = 0.5 blocks per tick, with a vertical speed of up to
            // ±0.075.
            double angle = RANDOM.nextDouble() * 2 * Math.PI;
            double rx = Math.cos(angle) * OUTER_RADIUS;
            double rz = Math.sin(angle) * OUTER_RADIUS;
            method_37908().method_8406(class_2398.field_11207, cx + rx, cy, cz + rz,
                    rx * 0.1,
                    (RANDOM.nextDouble() - 0.5) * 0.15,
                    rz * 0.1);
        }

        // Abwärts ziehender Trichter-Effekt
        if (field_6012 % 4 == 0) {
            // On every fourth tick, 2 particles appear within ±1.68 of the center. They fall at
            // 0.12 blocks per tick with only a slight outward drift.
            for (int i = 0; i < 2; i++) {
                double rx = (RANDOM.nextDouble() * 2 - 1) * INNER_RADIUS * 0.6;
                double rz = (RANDOM.nextDouble() * 2 - 1) * INNER_RADIUS * 0.6;
                method_37908().method_8406(class_2398.field_11214, cx + rx, cy, cz + rz,
                        rx * 0.01, -0.12, rz * 0.01);
            }
        }
    }

    private void spawnAccentLayer(double cx, double cy, double cz) {
        // Zweite, leicht erhöhte Ringebene.
        for (int i = 0; i < ACCENT_OUTER_RING_COUNT; i++) {
            // Turns in step with the main outer ring, but with 18 points 20 degrees apart. Each
            // drifts inward at 5 × 0.03 = 0.15 blocks per tick.
            double angle = (field_6012 * 2.5 + (360.0 / ACCENT_OUTER_RING_COUNT) * i) * Math.PI / 180.0;
            double rx = Math.cos(angle) * OUTER_RADIUS;
            double rz = Math.sin(angle) * OUTER_RADIUS;
            method_37908().method_8406(class_2398.field_11214, cx + rx, cy, cz + rz,
                    -rx * 0.03, 0, -rz * 0.03);
        }

        for (int i = 0; i < ACCENT_INNER_RING_COUNT; i++) {
            // Has 10 points 36 degrees apart, turning the same way as the main inner ring and
            // drifting inward at 2.8 × 0.02 = 0.056 blocks per tick.
            double angle = (-field_6012 * 3.5 + (360.0 / ACCENT_INNER_RING_COUNT) * i) * Math.PI / 180.0;
            double rx = Math.cos(angle) * INNER_RADIUS;
            double rz = Math.sin(angle) * INNER_RADIUS;
            method_37908().method_8406(class_2398.field_11207, cx + rx, cy, cz + rz,
                    -rx * 0.02, 0, -rz * 0.02);
        }

        if (field_6012 % 4 == 0) {
            for (int i = 0; i < 2; i++) {
                // On every fourth tick, 2 still particles appear in a square within ±2.1 of the
                // center.
                double rx = (RANDOM.nextDouble() * 2 - 1) * INNER_RADIUS * 0.75;
                double rz = (RANDOM.nextDouble() * 2 - 1) * INNER_RADIUS * 0.75;
                method_37908().method_8406(class_2398.field_11216, cx + rx, cy, cz + rz, 0, 0, 0);
            }
        }

        if (field_6012 % 6 == 0) {
            // On every sixth tick, one particle moves outward from the outer radius at 0.3 blocks
            // per tick, with a vertical speed of up to ±0.04.
            double angle = RANDOM.nextDouble() * 2 * Math.PI;
            double rx = Math.cos(angle) * OUTER_RADIUS;
            double rz = Math.sin(angle) * OUTER_RADIUS;
            method_37908().method_8406(class_2398.field_11207, cx + rx, cy, cz + rz,
                    rx * 0.06,
                    (RANDOM.nextDouble() - 0.5) * 0.08,
                    rz * 0.06);
        }

        if (field_6012 % 8 == 0) {
            // On every eighth tick, one particle appears within ±1.4 of the center and falls at
            // 0.08 blocks per tick.
            double rx = (RANDOM.nextDouble() * 2 - 1) * INNER_RADIUS * 0.5;
            double rz = (RANDOM.nextDouble() * 2 - 1) * INNER_RADIUS * 0.5;
            method_37908().method_8406(class_2398.field_11214, cx + rx, cy, cz + rz,
                    rx * 0.01, -0.08, rz * 0.01);
        }
    }
}

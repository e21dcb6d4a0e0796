/*
 * Shows a client-side particle vortex centred on one block. activate stores the dimension and
 * centre and restarts the clock, deactivate clears them, and each tick call emits one frame. All
 * state is static, so only one vortex exists, and tick does nothing before activate. Each frame
 * draws a main layer at block height and a sparser accent layer 0.7 above, with tickCount rotating
 * the rings and gating the rarer effects.
 */
package ultra.wormholes.client;

import java.util.Random;

import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;

public final class WormholeVisualState {
    private static final Random RANDOM = new Random();
    private static final int OUTER_RING_COUNT = 36;
    private static final double OUTER_RADIUS = 5.0;
    private static final int INNER_RING_COUNT = 20;
    private static final double INNER_RADIUS = 2.8;
    private static final double ACCENT_LAYER_Y_OFFSET = 0.7;
    private static final int ACCENT_OUTER_RING_COUNT = 18;
    private static final int ACCENT_INNER_RING_COUNT = 10;

    private static boolean active = false;
    private static int tickCount = 0;
    private static class_2960 dimensionId;
    private static class_2338 centerPos = class_2338.field_10980;

    private WormholeVisualState() {
    }

    public static void activate(class_2960 newDimensionId, class_2338 newCenterPos) {
        active = true;
        tickCount = 0;
        dimensionId = newDimensionId;
        centerPos = newCenterPos.method_10062();
    }

    public static void deactivate() {
        active = false;
        tickCount = 0;
        dimensionId = null;
        centerPos = class_2338.field_10980;
    }

    public static void tick(class_310 client) {
        if (!active || client == null) {
            return;
        }

        class_638 level = client.field_1687;
        // While the client is in another dimension nothing spawns and tickCount does not advance,
        // so the animation pauses rather than skipping ahead.
        if (level == null || dimensionId == null || !level.method_27983().method_29177().equals(dimensionId)) {
            return;
        }

        tickCount++;

        // x and z are offset to the middle of the block, while y stays at its base.
        double cx = centerPos.method_10263() + 0.5;
        double cy = centerPos.method_10264();
        double cz = centerPos.method_10260() + 0.5;

        spawnMainLayer(level, cx, cy, cz);
        spawnAccentLayer(level, cx, cy + ACCENT_LAYER_Y_OFFSET, cz);
    }

    private static void spawnMainLayer(class_638 level, double cx, double cy, double cz) {
        // Outer ring, rotating and drifting inward.
        for (int i = 0; i < OUTER_RING_COUNT; i++) {
            // 36 points 10° apart cover the full circle, and the ring turns 2.5° per tick, one
            // turn every 144 ticks. Velocity is -0.04 times the offset, so at radius 5 each
            // particle moves 0.2 per tick inward.
            double angle = (tickCount * 2.5 + i * 10.0) * Math.PI / 180.0;
            double rx = Math.cos(angle) * OUTER_RADIUS;
            double rz = Math.sin(angle) * OUTER_RADIUS;

            level.method_8406(class_2398.field_11214, cx + rx, cy, cz + rz, -rx * 0.04, 0, -rz * 0.04);
        }

        // Inner ring, counter-rotating and drifting inward.
        for (int i = 0; i < INNER_RING_COUNT; i++) {
            // 20 points 18° apart turn the opposite way at 3.5° per tick, moving 0.084 per tick
            // inward (0.03 × 2.8).
            double angle = (-tickCount * 3.5 + i * 18.0) * Math.PI / 180.0;
            double rx = Math.cos(angle) * INNER_RADIUS;
            double rz = Math.sin(angle) * INNER_RADIUS;

            level.method_8406(class_2398.field_11207, cx + rx, cy, cz + rz, -rx * 0.03, 0, -rz * 0.03);
        }

        // Scattered sparkles inside the inner ring.
        if (tickCount % 2 == 0) {
            for (int i = 0; i < 4; i++) {
                double rx = (RANDOM.nextDouble() * 2.0 - 1.0) * INNER_RADIUS * 0.9;
                double rz = (RANDOM.nextDouble() * 2.0 - 1.0) * INNER_RADIUS * 0.9;
                level.method_8406(class_2398.field_11216, cx + rx, cy, cz + rz, 0, 0, 0);
            }
        }

        // Motes flung outward from the outer ring.
        if (tickCount % 3 == 0) {
            // Every third tick, one random rim point moves outward at 0.5 per tick with vertical
            // jitter of ±0.075.
            double angle = RANDOM.nextDouble() * 2.0 * Math.PI;
            double rx = Math.cos(angle) * OUTER_RADIUS;
            double rz = Math.sin(angle) * OUTER_RADIUS;
            level.method_8406(class_2398.field_11207, cx + rx, cy, cz + rz, rx * 0.1, (RANDOM.nextDouble() - 0.5) * 0.15, rz * 0.1);
        }

        // Particles sinking near the core.
        if (tickCount % 4 == 0) {
            for (int i = 0; i < 2; i++) {
                double rx = (RANDOM.nextDouble() * 2.0 - 1.0) * INNER_RADIUS * 0.6;
                double rz = (RANDOM.nextDouble() * 2.0 - 1.0) * INNER_RADIUS * 0.6;
                level.method_8406(class_2398.field_11214, cx + rx, cy, cz + rz, rx * 0.01, -0.12, rz * 0.01);
            }
        }
    }

    private static void spawnAccentLayer(class_638 level, double cx, double cy, double cz) {
        // Sparser accent rings above the main layer.
        for (int i = 0; i < ACCENT_OUTER_RING_COUNT; i++) {
            // The rings keep the main rates with half the points (20° and 36° spacing), so each
            // accent point lines up with every other main point.
            double angle = (tickCount * 2.5 + i * 20.0) * Math.PI / 180.0;
            double rx = Math.cos(angle) * OUTER_RADIUS;
            double rz = Math.sin(angle) * OUTER_RADIUS;

            level.method_8406(class_2398.field_11214, cx + rx, cy, cz + rz, -rx * 0.03, 0, -rz * 0.03);
        }

        for (int i = 0; i < ACCENT_INNER_RING_COUNT; i++) {
            double angle = (-tickCount * 3.5 + i * 36.0) * Math.PI / 180.0;
            double rx = Math.cos(angle) * INNER_RADIUS;
            double rz = Math.sin(angle) * INNER_RADIUS;

            level.method_8406(class_2398.field_11207, cx + rx, cy, cz + rz, -rx * 0.02, 0, -rz * 0.02);
        }

        if (tickCount % 4 == 0) {
            for (int i = 0; i < 2; i++) {
                double rx = (RANDOM.nextDouble() * 2.0 - 1.0) * INNER_RADIUS * 0.75;
                double rz = (RANDOM.nextDouble() * 2.0 - 1.0) * INNER_RADIUS * 0.75;
                level.method_8406(class_2398.field_11216, cx + rx, cy, cz + rz, 0, 0, 0);
            }
        }

        // Motes flung outward from the accent ring.
        if (tickCount % 6 == 0) {
            double angle = RANDOM.nextDouble() * 2.0 * Math.PI;
            double rx = Math.cos(angle) * OUTER_RADIUS;
            double rz = Math.sin(angle) * OUTER_RADIUS;
            level.method_8406(class_2398.field_11207, cx + rx, cy, cz + rz, rx * 0.06, (RANDOM.nextDouble() - 0.5) * 0.08, rz * 0.06);
        }

        // Particles sinking near the core.
        if (tickCount % 8 == 0) {
            double rx = (RANDOM.nextDouble() * 2.0 - 1.0) * INNER_RADIUS * 0.5;
            double rz = (RANDOM.nextDouble() * 2.0 - 1.0) * INNER_RADIUS * 0.5;
            level.method_8406(class_2398.field_11214, cx + rx, cy, cz + rz, rx * 0.01, -0.08, rz * 0.01);
        }
    }
}

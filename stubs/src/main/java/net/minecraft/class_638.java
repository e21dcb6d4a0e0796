// Stand-in for Minecraft's ClientWorld (ClientLevel): the client's world, recording the particles it shows in the current client tick.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_638 extends class_1937 {
    /** A particle shown on the client. */
    public record Particle(class_2394 type, double x, double y, double z, double vx, double vy, double vz) {
    }

    /** The particles made since the start of the current client tick (a particle is drawn for the tick that makes it). */
    public final List<Particle> particles = new ArrayList<>();

    public class_638(class_5321<class_1937> key) {
        super(key, true);
    }

    @Override
    public MinecraftServer method_8503() { return null; }

    @Override
    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
        particles.add(new Particle(particle, x, y, z, vx, vy, vz));
    }
}

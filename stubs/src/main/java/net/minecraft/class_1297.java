// Stand-in for Minecraft's Entity: position, motion, ids, tags, name, removal and the per-tick age.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final class_1299<?> type;
    private class_1937 world;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private class_243 velocity = class_243.field_1353;
    private boolean removed;
    private boolean invulnerable;
    private boolean noGravity;
    private class_2561 customName;
    private boolean customNameVisible;
    private final Set<String> commandTags = new LinkedHashSet<>();
    public boolean field_5960;
    public int field_6012;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.method_5693(new class_2945.class_9222(this));
    }

    protected abstract void method_5693(class_2945.class_9222 builder);

    public void method_5773() {
        field_6012++;
        // Only vertical velocity is applied, added straight to y each tick with no collision, drag
        // or gravity, unlike Minecraft's collision-checked movement; noGravity or field_5960 stops
        // it entirely, and a velocity y of 0.5 lifts the entity 0.5 per tick.
        if (!noGravity && !field_5960 && velocity.field_1351 != 0.0) {
            method_5814(x, y + velocity.field_1351, z);
        }
    }

    public class_1299<?> method_5864() { return type; }
    public class_1937 method_37908() { return world; }
    public void setWorld(class_1937 world) { this.world = world; }
    public int method_5628() { return id; }
    public UUID method_5667() { return uuid; }
    public void method_5826(UUID uuid) { this.uuid = uuid; }
    public String method_5820() { return uuid.toString(); }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_24203(double x, double y, double z) {
        method_5814(x, y, z);
    }

    public class_243 method_18798() { return velocity; }

    public void method_18800(double x, double y, double z) {
        this.velocity = new class_243(x, y, z);
    }

    public void method_31472() {
        if (removed) return;
        removed = true;
        if (world != null) world.removeEntity(this);
    }

    public boolean method_31481() { return removed; }
    public boolean method_31746() { return true; }
    public boolean method_5655() { return invulnerable; }
    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }
    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }
    public class_2561 method_5797() { return customName; }
    public void method_5665(class_2561 name) { this.customName = name; }
    public boolean method_5807() { return customNameVisible; }
    public void method_5880(boolean visible) { this.customNameVisible = visible; }

    public class_2561 method_5477() {
        // With no custom name this gives the type's id, or the class's simple name if there is no
        // type, as literal text, where Minecraft uses the type's translated name.
        return customName != null ? customName : class_2561.method_43470(type != null ? type.toString() : getClass().getSimpleName());
    }

    public Set<String> method_5752() { return commandTags; }

    public boolean method_5780(String tag) {
        return commandTags.size() < 1024 && commandTags.add(tag);
    }

    public void method_43496(class_2561 message) {
        // Entities other than players have no chat.
    }

    public class_5455 method_56673() {
        return world.method_30349();
    }
}

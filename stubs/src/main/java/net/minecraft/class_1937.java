// Stand-in for Minecraft's World (Level): dimension key, entities by id, time, sounds and particles.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "overworld"));
    public static final class_5321<class_1937> field_25180 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "the_nether"));
    public static final class_5321<class_1937> field_25181 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "the_end"));

    /** A sound played in this world, as the players near it would hear it. */
    public record PlayedSound(class_3414 sound, class_3419 category, double x, double y, double z, float volume, float pitch) {
    }

    public final boolean field_9236;
    private final class_5321<class_1937> key;
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    public final List<PlayedSound> sounds = new ArrayList<>();
    private long time;

    protected class_1937(class_5321<class_1937> key, boolean client) {
        this.key = key;
        this.field_9236 = client;
    }

    public class_5321<class_1937> method_27983() { return key; }
    public boolean method_8608() { return field_9236; }
    public long method_8510() { return time; }
    public class_5455 method_30349() { return class_5455.BUILT_IN; }
    public int method_31607() { return -64; }

    public abstract MinecraftServer method_8503();

    public class_1297 method_8469(int id) { return entities.get(id); }

    public boolean method_8649(class_1297 entity) {
        entity.setWorld(this);
        entities.put(entity.method_5628(), entity);
        return true;
    }

    void removeEntity(class_1297 entity) {
        entities.remove(entity.method_5628());
    }

    /** A live view, as the host's: an entity removed while it is iterated breaks the iteration. */
    public Iterable<class_1297> method_27909() { return Collections.unmodifiableCollection(entities.values()); }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        sounds.add(new PlayedSound(sound, category, x, y, z, volume, pitch));
    }

    /** Particles exist only on the client; the client world records them. */
    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
    }

    /** One game tick: time moves on and every loaded entity ticks. */
    public void tickWorld() {
        time++;
        for (class_1297 entity : new ArrayList<>(entities.values())) {
            if (!entity.method_31481()) entity.method_5773();
        }
    }
}

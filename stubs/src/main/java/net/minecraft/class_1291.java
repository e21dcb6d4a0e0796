// Stand-in for Minecraft's StatusEffect (MobEffect): a kind of effect, by id.
package net.minecraft;

public class class_1291 {
    private final String id;

    public class_1291(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}

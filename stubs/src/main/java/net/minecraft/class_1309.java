// Stand-in for Minecraft's LivingEntity: health, status effects and death loot.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private float health = 20.0f;
    private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
    private int droppedLoot;

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public float method_6032() { return health; }

    public boolean method_29504() {
        return method_6032() <= 0.0f;
    }

    public boolean method_6092(class_1293 effect) {
        effects.put(effect.getEffectType().comp_349(), effect);
        return true;
    }

    public boolean method_6059(class_6880<class_1291> effect) {
        return effects.containsKey(effect.comp_349());
    }

    /** Drops this entity's loot when it dies; counted, since the stand-in has no loot tables. */
    protected void method_16080(class_3218 world, class_1282 source) {
        droppedLoot++;
    }

    public void method_6078(class_1282 source) {
        if (method_37908() instanceof class_3218 serverWorld) {
            method_16080(serverWorld, source);
        }
    }

    public int getDroppedLootCount() { return droppedLoot; }
}

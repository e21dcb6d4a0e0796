// Stand-in for Minecraft's EntityRenderer: draws an entity; shadowRadius 0 means no shadow.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_897<T extends class_1297> {
    protected float field_4673;
    /** Entities this base renderer drew (their name label, in Minecraft). */
    public final List<T> drawn = new ArrayList<>();

    protected class_897(class_5617.class_5618 context) {
        this.field_4673 = 0.5f;
    }

    public abstract class_2960 method_3931(T entity);

    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        drawn.add(entity);
    }

    public float shadowRadius() { return field_4673; }
}

// Stand-in for Minecraft's EntityRendererProvider (Mojang name): makes a renderer from its context.
package net.minecraft.client.renderer.entity;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_5617;

@FunctionalInterface
public interface EntityRendererProvider<T extends class_1297> {
    EntityRenderer<T> create(Context context);

    class Context extends class_5617.class_5618 {
        public Context(class_310 client) {
            super(client);
        }
    }
}

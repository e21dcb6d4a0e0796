// Stand-in for Minecraft's Minecraft (Mojang name) class: the same client as class_310.
package net.minecraft.client;

import net.minecraft.class_310;

public class Minecraft extends class_310 {
    public static Minecraft getInstance() {
        return (Minecraft) class_310.method_1551();
    }
}

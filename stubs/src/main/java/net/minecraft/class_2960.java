// Stand-in for Minecraft's Identifier (ResourceLocation): "namespace:path", parsed and validated.
package net.minecraft;

import net.minecraft.resources.ResourceLocation;

public class class_2960 extends ResourceLocation {
    public static final class_9139<class_2540, class_2960> field_48267 =
            class_9139.method_56438((id, buf) -> buf.method_10814(id.toString()), buf -> method_60654(buf.method_19772()));

    private class_2960(String namespace, String path) {
        super(namespace, path);
    }

    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        // ":stone" throws here because its namespace is empty; Minecraft reads it as
        // minecraft:stone.
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    public static class_2960 method_12829(String id) {
        try {
            return method_60654(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

// Stand-in for Minecraft's Registries (BuiltInRegistries): the item and entity-type registries with the vanilla ids the code uses.
package net.minecraft;

public final class class_7923 {
    public static final class_2960 AIR = class_2960.method_60655("minecraft", "air");
    public static final class_7922<class_1792> field_41178 = new class_7922<>(AIR);
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>(class_2960.method_60655("minecraft", "pig"));

    static {
        for (String id : new String[] {"air", "stone", "diamond", "gold_ingot", "echo_shard", "iron_ingot", "emerald"}) {
            class_2378.method_10230(field_41178, class_2960.method_60655("minecraft", id), new class_1792());
        }
    }

    private class_7923() {
    }
}

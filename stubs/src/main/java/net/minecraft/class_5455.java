// Stand-in for Minecraft's DynamicRegistryManager (RegistryAccess) of a world.
package net.minecraft;

public interface class_5455 extends class_7225.class_7874 {
    class_5455 BUILT_IN = new class_5455() {
        @Override
        public String toString() {
            return "registries";
        }
    };
}

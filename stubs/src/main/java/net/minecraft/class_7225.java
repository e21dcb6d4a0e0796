// Stand-in for Minecraft's RegistryWrapper (HolderLookup); WrapperLookup is what save and load receive.
package net.minecraft;

public interface class_7225<T> {
    interface class_7874 {
    }
}

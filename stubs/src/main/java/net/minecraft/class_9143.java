// Stand-in for Minecraft's ValueFirstEncoder: writes a value into a buffer, value first.
package net.minecraft;

@FunctionalInterface
public interface class_9143<B, V> {
    void encode(V value, B buf);
}

// Stand-in for Minecraft's DataTracker (SynchedEntityData); its Builder is handed to each entity at construction.
package net.minecraft;

public class class_2945 {
    private class_2945() {
    }

    public static class class_9222 {
        public class_9222(class_1297 entity) {
        }
    }
}

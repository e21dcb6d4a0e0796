// Stand-in for Minecraft's ServerWorld (ServerLevel): flat ground at a fixed height, saved data storage.
package net.minecraft;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final int groundTopY;
    private final class_26 storage;

    /** groundTopY is the top block of the flat ground. */
    public class_3218(MinecraftServer server, class_5321<class_1937> key, int groundTopY, Path dataDirectory) {
        super(key, false);
        this.server = server;
        this.groundTopY = groundTopY;
        this.storage = new class_26(dataDirectory, method_30349());
    }

    @Override
    public MinecraftServer method_8503() { return server; }

    public class_26 method_17983() { return storage; }

    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        return groundTopY + 1;
    }
}

// Stand-in for FML's ModList: which mods are loaded.
package net.neoforged.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> modIds = ConcurrentHashMap.newKeySet();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }

    /** Host: marks a mod id as loaded (FMLLoader does it for every mod it loads; a test for e.g. journeymap). */
    public void addModId(String modId) {
        modIds.add(modId);
    }
}

// Stand-in for Minecraft's PersistentStateManager (DimensionDataStorage): loads data/<id>.dat or creates it, saves dirty data.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
    private final Path directory;
    private final class_7225.class_7874 registries;
    private final Map<String, class_18> loaded = new LinkedHashMap<>();

    public class_26(Path directory, class_7225.class_7874 registries) {
        this.directory = directory;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        class_18 existing = loaded.get(id);
        if (existing != null) return (T) existing;
        Path file = directory.resolve(id + ".dat");
        T state;
        if (Files.exists(file)) {
            class_2487 root = class_2507.read(file);
            // Stored data is read as is here; Minecraft first runs it through the data fixer for
            // its type.
            state = type.deserializer().apply(root.method_10562("data"), registries);
        } else {
            state = type.constructor().get();
        }
        loaded.put(id, state);
        return state;
    }

    public void method_125() {
        try {
            Files.createDirectories(directory);
            for (Map.Entry<String, class_18> entry : loaded.entrySet()) {
                if (!entry.getValue().method_79()) continue;
                class_2487 root = new class_2487();
                root.method_10566("data", entry.getValue().method_75(new class_2487(), registries));
                // A fixed DataVersion is written here; Minecraft writes the running game's own.
                root.method_10569("DataVersion", 3955);
                class_2507.write(root, directory.resolve(entry.getKey() + ".dat"));
                entry.getValue().method_78(false);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

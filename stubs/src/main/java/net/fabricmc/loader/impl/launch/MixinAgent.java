// Stand-in for Fabric's launcher: bootstraps Mixin and applies the mod's mixins as a Java agent.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Given to the JVM with {@code -javaagent:stubs.jar}: boots Mixin with {@link MixinServiceStandIn}, adds
 * every mixin config named by a {@code fabric.mod.json} on the class path, and runs Mixin's transformer
 * on each class the app class loader defines.
 */
public final class MixinAgent {
    /** Packages of the JDK and of libraries, never mixin targets; skipped without asking Mixin. */
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/",
        "com/google/", "org/slf4j/", "kotlin/", "org/jetbrains/", "org/intellij/", "org/joml/",
        "net/neoforged/bus/", "net/jodah/typetools/", "org/junit/", "org/opentest4j/", "org/apiguardian/",
        "org/apache/", "net/fabricmc/loader/impl/launch/",
    };

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        Map<String, String> configs = mixinConfigs();
        configs.keySet().forEach(Mixins::addConfiguration);
        for (Config config : Mixins.getConfigs()) {
            String modId = configs.get(config.getName());
            if (modId != null && !config.getConfig().hasDecoration(FabricUtil.KEY_MOD_ID)) {
                config.getConfig().decorate(FabricUtil.KEY_MOD_ID, modId);
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = MixinServiceStandIn.transformerFactory().createTransformer();
        instrumentation.addTransformer(new Transformer(transformer), false);
    }

    /**
     * The mixins Mixin has applied so far: target class name (dotted) to the mixins applied to it, each
     * as {@code config:MixinName} (e.g. {@code cobblemon_ultra_wormholes.mixins.json:UltraBossNoDropMixin}).
     * After {@code MixinEnvironment.getCurrentEnvironment().audit()} every target has been loaded.
     */
    public static Map<String, Set<String>> appliedMixins() {
        return MixinServiceStandIn.appliedMixins();
    }

    /** Config name to mod id, from the "mixins" of every fabric.mod.json on the class path. */
    static Map<String, String> mixinConfigs() throws IOException {
        Map<String, String> configs = new LinkedHashMap<>();
        for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
            try (InputStream in = url.openStream()) {
                JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                if (!mod.has("mixins")) {
                    continue;
                }
                String modId = mod.get("id").getAsString();
                for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                    // An entry is a config name, or an object {"config": name, "environment": ...}.
                    String config = entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString();
                    configs.put(config, modId);
                }
            }
        }
        return configs;
    }

    private record Transformer(IMixinTransformer mixin) implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                ProtectionDomain domain, byte[] bytes) {
            if (className == null || redefined != null || loader != ClassLoader.getSystemClassLoader()) {
                return null;
            }
            for (String prefix : SKIPPED) {
                if (className.startsWith(prefix)) {
                    return null;
                }
            }
            String name = className.replace('/', '.');
            try {
                byte[] out = mixin.transformClassBytes(name, name, bytes);
                return out == bytes ? null : out;
            } catch (Throwable t) {
                // The JVM drops a transformer's exception and defines the class untouched. A failed mixin
                // must not go unseen: report it and hand back a truncated class file, so loading the
                // class fails with a ClassFormatError (as the game would crash on it).
                System.err.println("Mixin failed to transform " + name + ": " + t);
                t.printStackTrace();
                return new byte[] {(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE};
            }
        }
    }
}

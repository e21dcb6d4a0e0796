// Stand-in for Fabric's launcher: the Mixin service that serves class bytes and resources from the classpath.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.mixin.MixinEnvironment.CompatibilityLevel;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IMixinService;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.util.ReEntranceLock;

/** Mixin's host service: one local client, every class on the app class path, bytes read as resources. */
public class MixinServiceStandIn implements IMixinService, IClassProvider, IClassBytecodeProvider, IMixinAuditTrail {
    private static volatile IMixinTransformerFactory transformerFactory;
    private static final Map<String, Set<String>> APPLIED = new ConcurrentHashMap<>();

    private final ReEntranceLock lock = new ReEntranceLock(1);
    private final IContainerHandle container = new ContainerHandleVirtual(getName());

    /** The factory Mixin offered while booting; it builds the transformer the agent runs. */
    static IMixinTransformerFactory transformerFactory() {
        return transformerFactory;
    }

    /** Target class name to the mixins applied to it, as {@code config:MixinName}. */
    static Map<String, Set<String>> appliedMixins() {
        return Collections.unmodifiableMap(APPLIED);
    }

    private static ClassLoader loader() {
        return ClassLoader.getSystemClassLoader();
    }

    @Override public String getName() { return "StandInLauncher"; }
    @Override public boolean isValid() { return true; }
    @Override public void prepare() { }
    @Override public Phase getInitialPhase() { return Phase.PREINIT; }
    @Override public void init() { }
    @Override public void beginPhase() { }
    @Override public void checkEnv(Object bootSource) { }
    @Override public ReEntranceLock getReEntranceLock() { return lock; }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) {
            transformerFactory = factory;
        }
    }

    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return this; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return container; }
    @Override public Collection<IContainerHandle> getMixinContainers() { return List.of(); }
    /**
     * Always CLIENT here, whereas Fabric's service reports the environment the game was launched
     * in.
     */
    @Override public String getSideName() { return "CLIENT"; }
    /**
     * Both compatibility levels are null here, where Fabric's service returns set Java levels.
     */
    @Override public CompatibilityLevel getMinCompatibilityLevel() { return null; }
    @Override public CompatibilityLevel getMaxCompatibilityLevel() { return null; }
    @Override public ILogger getLogger(String name) { return new MixinLoggerStandIn(name); }

    @Override
    public InputStream getResourceAsStream(String name) {
        return loader().getResourceAsStream(name);
    }

    // IMixinAuditTrail: Mixin names each mixin it applies ("config:Name from mod id").
    @Override
    public void onApply(String className, String mixinName) {
        // Fabric's service keeps no audit trail; here each apply is recorded under the dotted
        // class name, with everything after the first space dropped, so "a.mixins.json:M from mod
        // x" applied to "p/T" is stored as "a.mixins.json:M" under "p.T".
        String mixin = mixinName.split(" ", 2)[0];
        APPLIED.computeIfAbsent(className.replace('/', '.'), k -> ConcurrentHashMap.newKeySet()).add(mixin);
    }

    @Override public void onPostProcess(String className) { }
    @Override public void onGenerate(String className, String generatorName) { }

    // IClassProvider: used only where Mixin really wants a Class (audit force-loads targets).
    @Override public URL[] getClassPath() { return new URL[0]; }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, loader());
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader());
    }

    // IClassBytecodeProvider: the class file as a resource, never by loading the class.
    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        // runTransformers is ignored: the node always comes from the untransformed class file
        // found by the system class loader, where Fabric's service can hand back transformed
        // bytes; readerFlags are still passed to ClassReader.
        String resource = name.replace('.', '/') + ".class";
        try (InputStream in = getResourceAsStream(resource)) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, readerFlags);
            return node;
        }
    }
}

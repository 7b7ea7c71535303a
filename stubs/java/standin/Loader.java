// Stand-in for FancyModLoader (host-only): finds the @Mod class, builds the buses, registers @EventBusSubscriber methods and fires registration.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Loads the mod once per JVM: {@link #load(Path, boolean, boolean)}.
 *
 * <ol>
 * <li>scans the class path for classes under the mod's package (directories and jars), finds the
 *     {@code @Mod} class and constructs it with {@code (ModContainer, IEventBus modBus)};</li>
 * <li>registers every static {@code @SubscribeEvent} method of each {@code @EventBusSubscriber}
 *     class by the type of its event: an {@code IModBusEvent} on the mod bus, any other on the game
 *     bus; classes limited to {@code Dist.CLIENT} only when a client runs;</li>
 * <li>loads the configs ({@code <run>/config/<file>.toml}), then fires registration.</li>
 * </ol>
 */
public final class Loader {
    /** The package scanned for the mod's classes. */
    public static final String MOD_PACKAGE = "com.syveza.sweconm";

    private static Loader loaded;

    private final IEventBus modBus;
    private final Container container;
    private final Object modInstance;
    private final boolean client;
    private final boolean swpm;

    private Loader(Path runDir, boolean client, boolean swpm) {
        this.client = client;
        this.swpm = swpm;
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        this.modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();

        List<Class<?>> classes = scan(MOD_PACKAGE);
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class under " + MOD_PACKAGE));
        String modId = modClass.getAnnotation(Mod.class).value();
        ModList.get().add(modId);
        if (swpm) {
            ModList.get().add("swpm");
        }
        this.container = new Container(modId, modBus);

        // 1. construct the mod, as FML does, before the automatic subscribers are added
        try {
            this.modInstance = modClass.getConstructor(ModContainer.class, IEventBus.class).newInstance(container, modBus);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + modClass.getName(), e.getCause() != null ? e.getCause() : e);
        }

        // 2. @EventBusSubscriber classes
        Dist dist = FMLEnvironment.dist;
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(dist)) {
                continue;
            }
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) {
                continue;
            }
            registerSubscriber(c);
        }

        // 3. configs, then registration
        Path configDir = runDir.resolve("config");
        for (ModConfig config : container.getConfigs()) {
            if (config.getSpec() instanceof ModConfigSpec spec) {
                spec.load(configDir.resolve(config.getFileName()));
            }
        }
        fireRegistration();
    }

    /**
     * Registration as the real loader runs it: a RegisterEvent per registry (block, item, then the
     * others), payload handlers, capabilities, SWPM's key registration when SWPM is present, and on
     * a client the client's mod-bus events.
     */
    private void fireRegistration() {
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        for (Registry<?> registry : registries) {
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        if (swpm) {
            SwpmHost.fire(modBus);
        }
        if (client) {
            ClientBridge.fireClientModEvents(modBus);
        }
    }

    /**
     * Loads the mod (once per JVM; later calls return the same loader and must ask for the same
     * client/SWPM setting). Configs are read from {@code <runDir>/config}.
     */
    public static synchronized Loader load(Path runDir, boolean client, boolean swpm) {
        if (loaded != null) {
            if (loaded.client != client || loaded.swpm != swpm) {
                throw new IllegalStateException("The mod is already loaded with client=" + loaded.client + ", swpm=" + loaded.swpm);
            }
            return loaded;
        }
        loaded = new Loader(runDir, client, swpm);
        return loaded;
    }

    /** The loader, or null before {@link #load}. */
    public static synchronized Loader get() {
        return loaded;
    }

    public IEventBus modBus() {
        return modBus;
    }

    public IEventBus gameBus() {
        return NeoForge.EVENT_BUS;
    }

    public ModContainer container() {
        return container;
    }

    public Object modInstance() {
        return modInstance;
    }

    public boolean hasClient() {
        return client;
    }

    /** Registers each static {@code @SubscribeEvent} method of {@code c} on the bus its event type belongs to. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerSubscriber(Class<?> c) {
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent se = m.getAnnotation(SubscribeEvent.class);
            if (se == null) {
                continue;
            }
            if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method in an @EventBusSubscriber must be static with one Event parameter: " + m);
            }
            Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
            MethodHandle handle;
            try {
                m.setAccessible(true);
                handle = lookup.unreflect(m);
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new IllegalStateException("Cannot access " + m, e);
            }
            Consumer<Event> listener = event -> {
                try {
                    handle.invoke(event);
                } catch (RuntimeException | Error e) {
                    throw e;
                } catch (Throwable t) {
                    throw new RuntimeException(t);
                }
            };
            IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
            bus.addListener(se.priority(), se.receiveCanceled(), (Class) type, (Consumer) listener);
        }
    }

    /** The classes under {@code pkg} in every class-path root (directories and jars), in name order. */
    static List<Class<?>> scan(String pkg) {
        String dir = pkg.replace('.', '/');
        ClassLoader cl = Loader.class.getClassLoader();
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = cl.getResources(dir);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Path base = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                            String rel = base.relativize(p).toString().replace('\\', '/');
                            names.add(dir + "/" + rel);
                        });
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection conn = (JarURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    try (JarFile jar = conn.getJarFile()) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            String name = e.nextElement().getName();
                            if (name.startsWith(dir + "/") && name.endsWith(".class")) {
                                names.add(name);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String file : names) {
            String name = file.substring(0, file.length() - ".class".length()).replace('/', '.');
            if (name.endsWith("module-info") || name.endsWith("package-info")) {
                continue;
            }
            try {
                classes.add(Class.forName(name, false, cl));
            } catch (ClassNotFoundException | LinkageError e) {
                // a class that cannot be loaded here (e.g. a test-only helper) cannot be a subscriber
            }
        }
        return classes;
    }

    /** The stand-in's ModContainer: the mod id, its bus and the configs it registers. */
    private static final class Container extends ModContainer {
        private final IEventBus bus;

        Container(String modId, IEventBus bus) {
            super(modId);
            this.bus = bus;
        }

        @Override
        public IEventBus getEventBus() {
            return bus;
        }
    }
}

// Stand-in for FancyModLoader (host-only): finds the @Mod class, builds the buses, registers @EventBusSubscriber methods, loads configs, fires registration.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Consumer;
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
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

// Loads the mod once per JVM; configs come from <runDir>/config.
public final class Loader {
    private static final String MOD_PACKAGE = "com/syveza/sweconm";
    private static Loader loaded;

    private final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    private final boolean client;
    private final boolean swpm;

    private Loader(Path runDir, boolean client, boolean swpm) throws ReflectiveOperationException {
        this.client = client;
        this.swpm = swpm;
        List<Class<?>> classes = scan();
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst().orElseThrow();
        String modId = modClass.getAnnotation(Mod.class).value();
        ModList.get().add(modId);
        if (swpm) {
            ModList.get().add("swpm");
        }
        ModContainer container = new ModContainer(modId) { };
        // as FML: construct the mod, then add the automatic subscribers
        modClass.getConstructor(ModContainer.class, IEventBus.class).newInstance(container, modBus);
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && Arrays.asList(sub.value()).contains(dist) && (sub.modid().isEmpty() || sub.modid().equals(modId))) {
                registerSubscriber(c, sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS);
            }
        }
        // Every config the mod registered, server configs included, is read once here from the run
        // directory's config folder. FML instead reads server configs for each world when a server
        // starts, from that world's serverconfig folder.
        for (ModConfig config : container.getConfigs()) {
            ((ModConfigSpec) config.getSpec()).load(runDir.resolve("config").resolve(config.getFileName()));
        }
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

    // Loads the mod the first time; later calls must ask for the same client/SWPM setting.
    public static synchronized Loader load(Path runDir, boolean client, boolean swpm) {
        if (loaded == null) {
            try {
                loaded = new Loader(runDir, client, swpm);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not load the mod", e);
            }
        } else if (loaded.client != client || loaded.swpm != swpm) {
            throw new IllegalStateException("The mod is already loaded with client=" + loaded.client + ", swpm=" + loaded.swpm);
        }
        return loaded;
    }

    public static synchronized Loader get() {
        return loaded;
    }

    public IEventBus modBus() {
        return modBus;
    }

    public boolean hasClient() {
        return client;
    }

    // as FML: each static @SubscribeEvent method goes to the bus the annotation names (the game bus by default),
    // and each bus refuses the other's events
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerSubscriber(Class<?> c, IEventBus bus) throws IllegalAccessException {
        // Annotated methods are not checked for being static here. NeoForge's bus refuses a
        // non-static @SubscribeEvent method when a class is registered, while here such a method
        // only fails when its event is posted.
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent se = m.getAnnotation(SubscribeEvent.class);
            if (se == null) {
                continue;
            }
            Class<?> type = m.getParameterTypes()[0];
            m.setAccessible(true);
            MethodHandle handle = MethodHandles.lookup().unreflect(m);
            Consumer<Event> listener = event -> {
                try {
                    handle.invoke(event);
                } catch (RuntimeException | Error e) {
                    throw e;
                } catch (Throwable t) {
                    throw new RuntimeException(t);
                }
            };
            bus.addListener(se.priority(), se.receiveCanceled(), (Class) type, (Consumer) listener);
        }
    }

    // the mod's classes in every class-path root (directories and jars), in name order
    private static List<Class<?>> scan() {
        ClassLoader cl = Loader.class.getClassLoader();
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = cl.getResources(MOD_PACKAGE);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path base = Path.of(url.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        files.map(p -> MOD_PACKAGE + "/" + base.relativize(p).toString().replace('\\', '/')).forEach(names::add);
                    }
                } else if (url.getProtocol().equals("jar")) {
                    JarURLConnection conn = (JarURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    try (JarFile jar = conn.getJarFile()) {
                        jar.stream().map(e -> e.getName()).filter(n -> n.startsWith(MOD_PACKAGE + "/")).forEach(names::add);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(".class") && !name.endsWith("-info.class")) {
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, cl));
                } catch (ClassNotFoundException | LinkageError e) {
                    // not loadable here, so not a subscriber
                }
            }
        }
        return classes;
    }
}

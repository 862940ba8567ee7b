// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Host: loads a mod as FML would. Constructs its {@code @Mod} class, registers the
 * {@code @Mod.EventBusSubscriber} classes of its package, fills its deferred registers, posts
 * common setup (then runs the enqueued work) and the creative-tab event for each tab.
 */
public final class StandInLoader {
    /** The running side: the client, which holds the integrated server. */
    static final Dist DIST = Dist.CLIENT;
    /** Mod id to display name of every mod present. */
    static final Map<String, String> MODS = new LinkedHashMap<>(Map.of("minecraft", "Minecraft", "forge", "Forge"));
    /** Registered configs and their file names under {@code config/}. */
    static final Map<ForgeConfigSpec, String> CONFIGS = new LinkedHashMap<>();
    static String loading;
    static Path gameDir;
    private static IEventBus modBus;
    private static final Map<String, Object> LOADED = new LinkedHashMap<>();
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod";

    private StandInLoader() {
    }

    /** Declares another mod as present (for {@link ModList}), e.g. {@code declareMod("create", "Create")}. */
    public static void declareMod(String modId, String displayName) {
        MODS.put(modId, displayName);
    }

    /**
     * Loads the mod with this id from the class path, its configs under {@code gameDir/config};
     * returns the mod instance. Loading it again (a restart) only reads its configs again from the
     * new game directory.
     */
    public static synchronized Object load(String modId, Path gameDir) {
        StandInLoader.gameDir = gameDir;
        Object loaded = LOADED.get(modId);
        if (loaded != null) {
            CONFIGS.forEach((spec, file) -> spec.bindFile(ModLoadingContext.configFile(file)));
            return loaded;
        }
        Set<Class<?>> classes = annotatedClasses();
        Class<?> modClass = classes.stream()
                .filter(type -> type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class on the class path"));
        loading = modId;
        modBus = new EventBus();
        MODS.putIfAbsent(modId, modId);
        Object mod = construct(modClass);
        String prefix = modClass.getPackageName() + ".";
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && type.getName().startsWith(prefix)
                    && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                    && Arrays.asList(subscriber.value()).contains(DIST)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        // Forge posts one RegisterEvent per registry, each naming its registry. This posts a
        // single one, so every deferred register fills at the same moment.
        modBus.post(new RegisterEvent());
        List<Runnable> work = new ArrayList<>();
        modBus.post(new FMLCommonSetupEvent(work));
        work.forEach(Runnable::run);
        for (ResourceKey<CreativeModeTab> tab : creativeTabs()) {
            // Forge posts this when a tab builds its contents, which can happen many times. Here
            // it is posted once per tab at load, into a list that is then dropped.
            modBus.post(new BuildCreativeModeTabContentsEvent(tab, new ArrayList<>()));
        }
        LOADED.put(modId, mod);
        return mod;
    }

    /** The event bus of the mod loaded last. */
    public static IEventBus modEventBus() {
        return modBus;
    }

    private static Object construct(Class<?> modClass) {
        try {
            return modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<ResourceKey<CreativeModeTab>> creativeTabs() {
        List<ResourceKey<CreativeModeTab>> tabs = new ArrayList<>();
        try {
            for (Field field : CreativeModeTabs.class.getFields()) {
                if (field.getType() == ResourceKey.class) {
                    tabs.add((ResourceKey<CreativeModeTab>) field.get(null));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return tabs;
    }

    /**
     * The classes that name {@code @Mod} or {@code @Mod.EventBusSubscriber}, found in the class
     * folders of the class path and in the folder or jar holding this class; not initialized.
     */
    private static Set<Class<?>> annotatedClasses() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Path.of(entry).toAbsolutePath().normalize();
            if (Files.isDirectory(root)) {
                roots.add(root);
            }
        }
        try {
            roots.add(Path.of(StandInLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toAbsolutePath().normalize());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Set<Class<?>> classes = new LinkedHashSet<>();
        for (Path root : roots) {
            try {
                if (Files.isDirectory(root)) {
                    scan(root, classes);
                } else {
                    try (FileSystem jar = FileSystems.newFileSystem(root)) {
                        scan(jar.getPath("/"), classes);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return classes;
    }

    private static void scan(Path root, Set<Class<?>> classes) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(file -> file.toString().endsWith(".class")).toList();
        }
        for (Path file : files) {
            if (new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(MOD_ANNOTATION)) {
                String name = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), ".");
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, StandInLoader.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    // Not loadable here, so not a class of a mod being loaded.
                }
            }
        }
    }
}

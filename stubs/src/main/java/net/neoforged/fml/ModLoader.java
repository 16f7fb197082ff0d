// Stand-in for FML's mod loading: finds the mods on the classpath, builds them, and runs the loading events.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;

/**
 * Builds and loads every mod in one call, as a client, from classpath folders only.
 */
public class ModLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    /**
     * Builds every mod named in a mods.toml on the classpath (and lists the mods of every
     * fabric.mod.json), then posts registration on each mod bus and loads the configs from configDir.
     */
    public static void load(Path configDir) throws IOException {
        ClassLoader loader = ModLoader.class.getClassLoader();
        // fabric.mod.json ids only enter ModList for isLoaded; nothing of those mods is built.
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                ModList.get().add(JsonParser.parseReader(reader).getAsJsonObject().get("id").getAsString());
            }
        }
        List<ModContainer> containers = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources(MODS_TOML))) {
            List<Class<?>> classes = classesBeside(url, loader);
            List<Config> mods = TomlFormat.instance().createParser().parse(url).get("mods");
            for (Config mod : mods) {
                String modId = mod.get("modId");
                LOGGER.info("Loading mod {}", modId);
                ModContainer container = new ModContainer(modId, BusBuilder.builder().build());
                ModList.get().add(modId);
                construct(container, classes);
                containers.add(container);
            }
        }
        for (ModContainer container : containers) {
            IEventBus bus = container.getEventBus();
            bus.post(new RegisterEvent());
            bus.post(new RegisterPayloadHandlersEvent());
            bus.post(new RegisterMenuScreensEvent());
            // All config types, SERVER included, load here once from configDir, whereas FML loads
            // SERVER configs per world.
            for (ModConfig config : container.getConfigs()) {
                config.load(configDir);
                bus.post(new ModConfigEvent.Loading(config));
            }
            Language.load(container.getModId());
        }
    }

    /**
     * Registers the mod's client-side @EventBusSubscriber classes, then constructs its @Mod class.
     */
    private static void construct(ModContainer container, List<Class<?>> classes) {
        String modId = container.getModId();
        Class<?> modClass = null;
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // Only CLIENT subscribers whose modid matches explicitly are registered, whereas FML
            // treats an empty modid as the mod's own.
            if (subscriber != null && subscriber.modid().equals(modId) && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? container.getEventBus() : NeoForge.EVENT_BUS).register(type);
            }
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) modClass = type;
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class found for " + modId);
        try {
            // Only a public (IEventBus, ModContainer) constructor works, whereas FML also accepts
            // other argument lists, such as one with a Dist.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(container.getEventBus(), container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modId, e);
        }
    }

    /**
     * Every class in the classpath folder that holds the mods.toml, loaded but not initialised.
     */
    private static List<Class<?>> classesBeside(URL modsToml, ClassLoader loader) throws IOException {
        Path root;
        try {
            root = Path.of(modsToml.toURI()).getParent().getParent();
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new IOException("This host loads mods from classpath folders only, not " + modsToml, e);
        }
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                } catch (ClassNotFoundException | LinkageError e) {
                    LOGGER.debug("Skipping class {}: {}", name, e.toString());
                }
            }
        }
        return classes;
    }
}

// Stand-in for FML's ModConfig: one mod's config spec bound to its TOML file in the config folder.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.mojang.logging.LogUtils;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.slf4j.Logger;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

public class ModConfig {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Type type;
    private final ModConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ModConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    /** The file name inside the config folder, e.g. {@code chestorganiser-common.toml}. */
    public String getFileName() {
        return modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    /**
     * Reads this config's file from {@code configDir}, writing it with defaults if it does not exist.
     * Invalid or missing values are reset to their defaults (with a warning) and the file is saved back.
     * Afterwards the spec's values return what the file holds.
     */
    public void load(Path configDir) {
        Path file = configDir.resolve(getFileName());
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not create config folder " + configDir, e);
        }
        boolean existed = Files.exists(file);
        // No file watch is set up, unlike FML, which reloads edited files.
        try (CommentedFileConfig data = CommentedFileConfig.builder(file).preserveInsertionOrder().sync().build()) {
            data.load();
            spec.correct(data, (action, path, incorrect, corrected) -> {
                if (!existed) {
                    return;
                }
                String key = String.join(".", path);
                switch (action) {
                    case ADD -> LOGGER.warn("Missing key {} in {} was added with its default, {}.", key, file, corrected);
                    case REPLACE -> LOGGER.warn("Incorrect key {} in {} was corrected from {} to its default, {}.", key, file, incorrect, corrected);
                    case REMOVE -> LOGGER.warn("Unknown key {} in {} was removed.", key, file);
                }
            });
            data.save();
            spec.acceptConfig(data);
        }
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP
    }
}

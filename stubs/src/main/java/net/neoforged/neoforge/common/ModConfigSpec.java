// Stand-in for NeoForge's ModConfigSpec: typed config values with defaults, comments and ranges.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.ConfigSpec;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A fixed set of config values, each with a default, a comment and optionally a range.
 * Validation and correction are delegated to night-config's {@link ConfigSpec}.
 */
public class ModConfigSpec {
    private final ConfigSpec rules;
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(ConfigSpec rules, List<ConfigValue<?>> values) {
        this.rules = rules;
        this.values = values;
    }

    /**
     * Brings {@code config} in line with this spec: missing, mistyped or out-of-range values are
     * replaced by their defaults, unknown keys are removed, and every value gets its comment.
     * Each change is reported to {@code listener}.
     */
    public void correct(CommentedConfig config, ConfigSpec.CorrectionListener listener) {
        rules.correct(config, listener);
        for (ConfigValue<?> value : values) {
            config.setComment(value.path, value.comment);
        }
    }

    /** Makes the values of {@code config}, which must already be corrected, visible through {@link ConfigValue#get()}. */
    public void acceptConfig(UnmodifiableConfig config) {
        for (ConfigValue<?> value : values) {
            value.accept(config);
        }
    }

    /** Collects value definitions in order; a pending comment applies to the next definition only. */
    public static class Builder {
        private final ConfigSpec rules = new ConfigSpec(Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport()));
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> pendingComment = new ArrayList<>();

        public Builder comment(String... lines) {
            pendingComment.addAll(List.of(lines));
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            rules.defineInRange(path, defaultValue, min, max);
            pendingComment.add("Range: " + min + " ~ " + max);
            return add(new IntValue(path, takeComment()));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            rules.defineOfClass(path, defaultValue, Boolean.class);
            return add(new BooleanValue(path, takeComment()));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(rules, List.copyOf(values));
        }

        private String takeComment() {
            String comment = pendingComment.isEmpty() ? null : String.join("\n", pendingComment);
            pendingComment.clear();
            return comment;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    /** One value of the spec; readable once a config file has been loaded. */
    public static class ConfigValue<T> {
        private final String path;
        private final String comment;
        private T current;

        ConfigValue(String path, String comment) {
            this.path = path;
            this.comment = comment;
        }

        public T get() {
            if (current == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded");
            }
            return current;
        }

        private void accept(UnmodifiableConfig config) {
            current = config.get(path);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, String comment) {
            super(path, comment);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, String comment) {
            super(path, comment);
        }
    }
}

// Stand-in for NeoForge's ModConfigSpec (net.neoforged.neoforge.common.ModConfigSpec): config values backed by a TOML file (night-config).
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    // stand-in: reads the file (written with the defaults if missing), corrects invalid values and saves corrections
    public void load(Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build()) {
            boolean changed = !Files.exists(file);
            if (!changed) {
                config.load();
            }
            for (ConfigValue<?> value : values) {
                Object raw = config.get(value.path);
                Object corrected = value.correct(raw);
                if (corrected != raw) {
                    config.set(value.path, corrected);
                    changed = true;
                }
                if (value.comment != null) {
                    config.setComment(value.path, value.comment);
                }
                value.loaded = config.get(value.path);
            }
            sectionComments.forEach(config::setComment);
            if (changed) {
                config.save();
            }
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder comment(String... comment) {
            return comment(String.join("\n", comment));
        }

        /**
         * This Builder has no pop(), unlike NeoForge's, so every value defined later stays under
         * the pushed path.
         */
        public Builder push(String path) {
            currentPath.addAll(List.of(path.split("\\.")));
            if (comment != null) {
                sectionComments.put(List.copyOf(currentPath), comment);
                comment = null;
            }
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> type = defaultValue instanceof List<?> ? List.class : defaultValue.getClass();
            return add(new ConfigValue<>(path(path), () -> defaultValue, takeComment()) {
                @Override
                Object correct(Object raw) {
                    return type.isInstance(raw) ? raw : defaultValue;
                }
            });
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            String c = takeComment();
            String range = "Range: " + min + " ~ " + max;
            return add(new IntValue(path(path), defaultValue, min, max, c == null ? range : c + "\n" + range));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values), Map.copyOf(sectionComments));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(List.of(path.split("\\.")));
            return List.copyOf(full);
        }

        private String takeComment() {
            String c = comment;
            comment = null;
            return c;
        }
    }

    public abstract static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final String comment;
        private Object loaded;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, String comment) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.comment = comment;
        }

        // the corrected value: raw itself if valid
        abstract Object correct(Object raw);

        @SuppressWarnings("unchecked")
        public T get() {
            if (loaded == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded");
            }
            return (T) loaded;
        }

        T getDefault() {
            return defaultSupplier.get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, () -> defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            if (!(raw instanceof Number n)) {
                return getDefault();
            }
            return n.longValue() < min ? Integer.valueOf(min) : n.longValue() > max ? Integer.valueOf(max) : raw;
        }

        @Override
        public Integer get() {
            return ((Number) super.get()).intValue();
        }
    }
}

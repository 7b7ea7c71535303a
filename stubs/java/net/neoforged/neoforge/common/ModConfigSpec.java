// Stand-in for NeoForge's ModConfigSpec (net.neoforged.neoforge.common.ModConfigSpec): config values backed by a TOML file (night-config).
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    /** Comments of sections, keyed by their path. */
    private final List<SectionComment> sectionComments;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values, List<SectionComment> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        for (ConfigValue<?> value : values) {
            value.spec = this;
        }
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    public boolean isLoaded() {
        return file != null;
    }

    /**
     * Stand-in for the config tracker: reads {@code file} (creating it with the defaults on first
     * start), corrects missing or invalid values to their defaults (numbers out of range are clamped)
     * and writes the file back if anything was corrected.
     */
    public void load(Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build()) {
            boolean existed = Files.exists(file);
            if (existed) {
                config.load();
            }
            boolean changed = !existed;
            for (ConfigValue<?> value : values) {
                Object raw = config.get(value.path);
                Object corrected = value.correct(raw);
                if (corrected != raw) {
                    config.set(value.path, corrected);
                    changed = true;
                }
                value.comment().ifPresent(c -> config.setComment(value.path, c));
                value.accept(config.get(value.path));
            }
            for (SectionComment section : sectionComments) {
                config.setComment(section.path, section.comment);
            }
            if (changed) {
                config.save();
            }
        }
        this.file = file;
    }

    /** Writes one changed value to the file. */
    private void write(ConfigValue<?> value, Object raw) {
        if (file == null) {
            throw new IllegalStateException("Cannot set config value before config is loaded");
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build()) {
            config.load();
            config.set(value.path, raw);
            config.save();
        }
    }

    private record SectionComment(List<String> path, String comment) {
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<SectionComment> sectionComments = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder() {
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(split(path));
            if (comment != null) {
                sectionComments.add(new SectionComment(List.copyOf(currentPath), comment));
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when only " + currentPath.size() + " exist");
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Objects.requireNonNull(defaultValue, "defaultValue");
            Class<?> type = defaultValue instanceof List<?> ? List.class : defaultValue.getClass();
            return add(new ConfigValue<>(fullPath(path), () -> defaultValue, type::isInstance, takeComment()));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            String rangeComment = "Range: " + min + " ~ " + max;
            String c = takeComment();
            IntValue value = new IntValue(fullPath(path), defaultValue, min, max, c == null ? rangeComment : c + "\n" + rangeComment);
            return add(value);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values), List.copyOf(sectionComments));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return Collections.unmodifiableList(full);
        }

        private String takeComment() {
            String c = comment;
            comment = null;
            return c;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        private final String comment;
        private ModConfigSpec spec;
        private T cached;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator, String comment) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.comment = comment;
        }

        public List<String> getPath() {
            return path;
        }

        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded");
            }
            return cached;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        public void set(T value) {
            spec.write(this, value);
            cached = value;
        }

        /** Returns {@code raw} if it is valid, else the corrected value (a new object). */
        Object correct(Object raw) {
            return raw != null && validator.test(raw) ? raw : defaultSupplier.get();
        }

        void accept(Object raw) {
            cached = convert(raw);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        java.util.Optional<String> comment() {
            return java.util.Optional.ofNullable(comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, () -> defaultValue, o -> o instanceof Number, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            if (!(raw instanceof Number n)) {
                return getDefault();
            }
            long v = n.longValue();
            if (v < min) {
                return min;
            }
            if (v > max) {
                return max;
            }
            return raw;
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }

        public int getAsInt() {
            return get();
        }
    }
}

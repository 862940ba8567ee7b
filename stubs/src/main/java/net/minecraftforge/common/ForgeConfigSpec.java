// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A config: values with defaults, kept in memory and saved as {@code path = value} lines (TOML)
 * to the file the loader bound it to. Comments are not written.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Writes every value to the bound file; does nothing before the loader bound one. */
    public void save() {
        if (file == null) {
            return;
        }
        List<String> lines = new ArrayList<>();
        for (ConfigValue<?> value : values) {
            lines.add(value.path + " = " + value.format());
        }
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Host: binds the spec to its file. Values go back to their defaults, then take those saved in
     * the file where they are valid (an unreadable or out-of-range value keeps the default); a
     * missing file is written with the defaults.
     */
    public void bindFile(Path file) {
        this.file = file;
        values.forEach(ConfigValue::reset);
        if (!Files.exists(file)) {
            save();
            return;
        }
        // A file with missing or invalid values is left as it is, unlike Forge, which corrects and
        // saves it.
        try {
            for (String line : Files.readAllLines(file)) {
                int equals = line.indexOf('=');
                // Lines like [group] are skipped, so values kept under TOML tables, as Forge
                // writes them, are not read.
                if (line.isBlank() || line.trim().startsWith("#") || equals < 0) {
                    continue;
                }
                String path = line.substring(0, equals).trim();
                for (ConfigValue<?> value : values) {
                    if (value.path.equals(path)) {
                        value.load(line.substring(equals + 1).trim());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> groups = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder push(String group) {
            groups.add(group);
            return this;
        }

        public Builder pop() {
            groups.remove(groups.size() - 1);
            return this;
        }

        /** Comments are not kept in this stand-in. */
        public Builder comment(String comment) {
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(path(name), defaultValue, value -> true));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }

        private String path(String name) {
            List<String> path = new ArrayList<>(groups);
            path.add(name);
            return String.join(".", path);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<T> valid;
        private T value;

        ConfigValue(String path, T defaultValue, Predicate<T> valid) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.valid = valid;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            return value;
        }

        /** Changes the value in memory; {@link ForgeConfigSpec#save()} writes it. */
        public void set(T value) {
            this.value = value;
        }

        private void reset() {
            value = defaultValue;
        }

        private String format() {
            return value instanceof String text ? '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"' : String.valueOf(value);
        }

        /** Takes a value as written in the file when it is of the default's kind and valid. */
        @SuppressWarnings("unchecked")
        private void load(String text) {
            Object parsed = null;
            if (defaultValue instanceof Boolean) {
                parsed = text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : null;
            } else if (defaultValue instanceof Integer) {
                try {
                    parsed = Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    parsed = null;
                }
            } else if (defaultValue instanceof String && text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
                StringBuilder unquoted = new StringBuilder();
                for (int i = 1; i < text.length() - 1; i++) {
                    unquoted.append(text.charAt(i) == '\\' ? text.charAt(++i) : text.charAt(i));
                }
                parsed = unquoted.toString();
            }
            if (parsed != null && valid.test((T) parsed)) {
                value = (T) parsed;
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, value -> true);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, value -> value >= min && value <= max);
        }
    }
}

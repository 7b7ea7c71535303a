// Stand-in for Minecraft's Language (net.minecraft.locale.Language): the en_us table of every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public abstract class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/([^/]+)/lang/en_us\\.json");
    private static volatile Language instance;

    public static Language getInstance() {
        if (instance == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = loadDefault();
                }
            }
        }
        return instance;
    }

    /**
     * Minecraft's default reads only assets/minecraft/lang/en_us.json and logs a read or parse
     * failure instead of throwing. This stub merges every namespace's en_us.json on the class path
     * over a few fixed vanilla strings, in sorted namespace order, so later files override earlier
     * keys. An IOException escapes as UncheckedIOException.
     */
    private static Language loadDefault() {
        Map<String, String> table = new HashMap<>();
        // Vanilla strings the mod's messages and screens use (the game's own en_us.json is not on the class path).
        table.put("chat.coordinates", "%s, %s, %s");
        table.put("chat.copy.click", "Click to Copy to Clipboard");
        table.put("argument.entity.notfound.player", "No player was found");
        table.put("argument.player.unknown", "That player does not exist");
        table.put("container.inventory", "Inventory");
        table.put("permissions.requires.player", "A player is required to run this command here");
        ClassLoader loader = Language.class.getClassLoader();
        for (String namespace : findNamespaces()) {
            try {
                for (URL url : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (InputStream in = url.openStream()) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                            // Values go in unchanged, whereas Minecraft rewrites numeric %d and %f
                            // style specifiers to %s on load.
                            table.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new Language() {
            @Override
            public String getOrDefault(String key, String defaultValue) {
                return table.getOrDefault(key, defaultValue);
            }

            @Override
            public boolean has(String key) {
                return table.containsKey(key);
            }

            @Override
            public FormattedCharSequence getVisualOrder(FormattedText text) {
                List<FormattedCharSequence> parts = new ArrayList<>();
                text.visit((style, content) -> {
                    parts.add(FormattedCharSequence.forward(content, style));
                    return Optional.empty();
                }, Style.EMPTY);
                return FormattedCharSequence.composite(parts);
            }
        };
    }

    /** Namespaces having a lang/en_us.json, from every class-path root (directory or jar) holding "assets". */
    private static TreeSet<String> findNamespaces() {
        TreeSet<String> namespaces = new TreeSet<>();
        try {
            for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                if ("file".equals(url.getProtocol())) {
                    try (Stream<Path> dirs = Files.list(Path.of(url.toURI()))) {
                        dirs.filter(d -> Files.isRegularFile(d.resolve("lang/en_us.json")))
                                .forEach(d -> namespaces.add(d.getFileName().toString()));
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    String file = url.getPath().substring(0, url.getPath().indexOf("!/"));
                    try (JarFile jar = new JarFile(Path.of(new URL(file).toURI()).toFile())) {
                        jar.stream().map(e -> LANG_FILE.matcher(e.getName())).filter(Matcher::matches)
                                .forEach(m -> namespaces.add(m.group(1)));
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Couldn't scan the class path for languages", e);
        }
        return namespaces;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public abstract String getOrDefault(String key, String defaultValue);

    public abstract boolean has(String key);

    public abstract FormattedCharSequence getVisualOrder(FormattedText text);
}

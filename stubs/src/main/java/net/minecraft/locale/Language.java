// Stand-in for Minecraft 1.20.1, not the real game: the English translation table.
package net.minecraft.locale;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;

/** The English texts of every {@code assets/<namespace>/lang/en_us.json} in each pack (a root holding {@code pack.mcmeta}) on the class path. */
public final class Language {
    private static Map<String, String> table;

    private Language() {
    }

    private static synchronized Map<String, String> table() {
        if (table == null) {
            Map<String, String> loaded = new HashMap<>();
            try {
                Enumeration<URL> packs = Language.class.getClassLoader().getResources("pack.mcmeta");
                while (packs.hasMoreElements()) {
                    URI root = URI.create(packs.nextElement().toString().replaceFirst("pack\\.mcmeta$", ""));
                    if (root.getScheme().equals("jar")) {
                        try (FileSystem jar = FileSystems.newFileSystem(root, Map.of())) {
                            readLangFiles(jar.getPath("/"), loaded);
                        }
                    } else {
                        readLangFiles(Path.of(root), loaded);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("cannot read translations", e);
            }
            table = loaded;
        }
        return table;
    }

    /** Reads {@code assets/<namespace>/lang/en_us.json} of every namespace under a pack's root. */
    private static void readLangFiles(Path root, Map<String, String> into) throws IOException {
        Path assets = root.resolve("assets");
        if (!Files.isDirectory(assets)) {
            return;
        }
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path lang : namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                try (Reader reader = Files.newBufferedReader(lang, StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        into.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
        }
    }

    /** The text for a key with its arguments filled in; an unknown key comes back as the key. */
    public static String format(String key, Object[] args) {
        String pattern = table().get(key);
        if (pattern == null) {
            return key;
        }
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            plain[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
        }
        try {
            // String.format here also accepts specifiers such as %d or %.2f, which the game's
            // translatable texts reject; with %s and %1$s both fill in the same text.
            return String.format(pattern, plain);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}

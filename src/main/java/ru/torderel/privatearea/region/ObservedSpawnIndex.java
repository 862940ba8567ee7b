/*
 * Keeps, per dimension id, a list of entity ids seen spawning that NaturalSpawnIndex does not list
 * for that dimension, and stores it as pretty-printed JSON in the world folder. The shared static
 * state is data plus loadedPath, the file that data came from. Each public call first runs
 * ensureLoaded, which rereads only when the world path changes. record appends one id and rewrites
 * the whole file, while byDimension hands out copies.
 */
package ru.torderel.privatearea.region;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Сохраняемый в папке мира список существ, замеченных при спавне по измерениям,
 * которых нет в {@link NaturalSpawnIndex}.
 */
public final class ObservedSpawnIndex {

    private static final String FILE_NAME = "private_area_observed_spawns.txt";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Cap on each dimension list: once 256 ids are stored, new ones are dropped without saving.
     */
    private static final int MAX_PER_DIMENSION = 256;

    private static Path loadedPath;
    private static Data data = new Data();

    private static final class Data {
        Map<String, List<String>> byDimension = new LinkedHashMap<>();

        /**
         * Replaces a null map read from the JSON and drops null or empty lists, so loaded data has
         * the same shape that record builds.
         */
        void normalize() {
            if (byDimension == null) {
                byDimension = new LinkedHashMap<>();
            }
            byDimension.values().removeIf(ids -> ids == null || ids.isEmpty());
        }
    }

    private ObservedSpawnIndex() {
    }

    public static void record(final ServerLevel level, final String entityId) {
        if (entityId == null || entityId.isBlank()) {
            return;
        }
        final MinecraftServer server = level.m_7654_();
        if (server == null) {
            return;
        }

        // Существа из таблиц спавна биомов и структур не записываются.
        final String dimension = level.m_46472_().m_135782_().toString();
        final Set<String> vanilla = NaturalSpawnIndex.byDimension(server).get(dimension);
        // A dimension missing from the cached natural index gives null here, so all of its spawns
        // are candidates for recording.
        if (vanilla != null && vanilla.contains(entityId)) {
            return;
        }

        ensureLoaded(server);
        final List<String> ids = data.byDimension.computeIfAbsent(dimension, key -> new ArrayList<>());
        // Duplicates and full lists return before save, so the file is written only when an id is
        // actually added.
        if (ids.contains(entityId) || ids.size() >= MAX_PER_DIMENSION) {
            return;
        }
        ids.add(entityId);
        save(server);
    }

    public static Map<String, Set<String>> byDimension(final MinecraftServer server) {
        ensureLoaded(server);
        final Map<String, Set<String>> result = new LinkedHashMap<>();
        // Each list is copied into a LinkedHashSet, which keeps insertion order and stops callers
        // from changing the stored lists.
        data.byDimension.forEach((dimension, ids) -> result.put(dimension, new LinkedHashSet<>(ids)));
        return result;
    }

    private static Path path(final MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve(FILE_NAME);
    }

    private static void ensureLoaded(final MinecraftServer server) {
        final Path path = path(server);
        if (path.equals(loadedPath)) {
            return;
        }
        loadedPath = path;
        // Reset before reading, so a missing or unreadable file yields an empty index instead of
        // the previous world's data.
        data = new Data();
        if (!Files.exists(path)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(path)) {
            final Data loaded = GSON.fromJson(reader, Data.class);
            if (loaded != null) {
                loaded.normalize();
                data = loaded;
            }
        } catch (final IOException | RuntimeException ignored) {
            data = new Data();
        }
    }

    private static void save(final MinecraftServer server) {
        final Path path = path(server);
        // Marks this path as loaded so the next ensureLoaded does not reread the file just
        // written. Write errors are swallowed and the in-memory data stays as it is.
        loadedPath = path;
        try (Writer writer = Files.newBufferedWriter(path)) {
            GSON.toJson(data, writer);
        } catch (final IOException | RuntimeException ignored) {
        }
    }
}

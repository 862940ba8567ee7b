/*
 * Keeps per-mob spawn settings for the current world in static state: a target number per entity
 * id, a list of ids that skip vanilla spawn conditions, and condition ids attached to each entity.
 * The settings are stored as pretty-printed JSON in a file under the server's level directory.
 * Every public method first calls ensureLoaded, which reads the file only when the resolved path
 * differs from the last one used, so the static Data acts as a per-world cache. Each mutator
 * changes Data and then writes the whole object back through save. Read and write failures are
 * swallowed, and an unreadable file yields empty settings.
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
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

public final class WorldSpawnSettings {
    private static final String FILE_NAME = "private_area_world_spawn.txt";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path loadedPath;
    /**
     * Replaced as a whole on load and reset, so no caller should keep a reference to an earlier
     * instance.
     */
    private static Data data = new Data();

    /**
     * Gson maps these field names straight to JSON keys, so renaming a field makes existing files
     * lose that section.
     */
    private static final class Data {
        Map<String, Integer> spawnTargets = new LinkedHashMap<>();
        List<String> spawnIgnoreConditions = new ArrayList<>();
        Map<String, List<String>> spawnConditions = new LinkedHashMap<>();

        /**
         * An explicit null in the JSON can leave a field null, so each null collection is replaced
         * with an empty one and readers never need null checks.
         */
        void normalize() {
            if (spawnTargets == null) spawnTargets = new LinkedHashMap<>();
            if (spawnIgnoreConditions == null) spawnIgnoreConditions = new ArrayList<>();
            if (spawnConditions == null) spawnConditions = new LinkedHashMap<>();
        }
    }

    private WorldSpawnSettings() {
    }

    public static Integer targetFor(MinecraftServer server, String entityId) {
        ensureLoaded(server);
        // Returns null when the mob has no entry; 0 means blocked.
        return data.spawnTargets.get(entityId);
    }

    public static boolean isBlocked(MinecraftServer server, String entityId) {
        Integer target = targetFor(server, entityId);
        // The null check comes before the unboxed comparison, so a mob with no entry is not
        // blocked.
        return target != null && target == 0;
    }

    public static boolean hasBlockedMobs(MinecraftServer server) {
        ensureLoaded(server);
        // The int literal is autoboxed to Integer 0, which matches stored zero targets through
        // equals.
        return data.spawnTargets.containsValue(0);
    }

    public static boolean respectsVanillaConditions(MinecraftServer server, String entityId) {
        ensureLoaded(server);
        // Defaults to true, so only ids explicitly listed opt out.
        return !data.spawnIgnoreConditions.contains(entityId);
    }

    public static List<String> conditionsFor(MinecraftServer server, String entityId) {
        ensureLoaded(server);
        List<String> conditions = data.spawnConditions.get(entityId);
        // Returns the stored list itself when one exists, and an immutable empty list otherwise.
        return conditions == null ? List.of() : conditions;
    }

    public static boolean conditionsHold(ServerLevel level, String entityId, BlockPos pos) {
        MinecraftServer server = level.m_7654_();
        // With no server to read settings from, conditions count as satisfied.
        if (server == null) return true;
        return SpawnCondition.allHold(conditionsFor(server, entityId), level, pos);
    }

    public static Map<String, Integer> targets(MinecraftServer server) {
        ensureLoaded(server);
        return new LinkedHashMap<>(data.spawnTargets);
    }

    public static List<String> ignoredConditions(MinecraftServer server) {
        ensureLoaded(server);
        return new ArrayList<>(data.spawnIgnoreConditions);
    }

    public static Map<String, List<String>> conditions(MinecraftServer server) {
        ensureLoaded(server);
        Map<String, List<String>> copy = new LinkedHashMap<>();
        // Each list is copied too, so the result shares no mutable list with the stored state.
        data.spawnConditions.forEach((mob, list) -> copy.put(mob, new ArrayList<>(list)));
        return copy;
    }

    public static void setTarget(MinecraftServer server, String entityId, int value) {
        ensureLoaded(server);
        // A negative value removes the entry: -1 clears the target, 0 blocks the mob and 5 stores
        // 5.
        if (value < 0) {
            data.spawnTargets.remove(entityId);
        } else {
            data.spawnTargets.put(entityId, value);
        }
        save(server);
    }

    public static void setRespectConditions(MinecraftServer server, String entityId, boolean respect) {
        ensureLoaded(server);
        if (respect) {
            data.spawnIgnoreConditions.remove(entityId);
        } else if (!data.spawnIgnoreConditions.contains(entityId)) {
            data.spawnIgnoreConditions.add(entityId);
        }
        save(server);
    }

    public static void editCondition(MinecraftServer server, String entityId, String conditionId, boolean attach) {
        ensureLoaded(server);
        // computeIfAbsent creates a list even when detaching; the empty-list removal below keeps
        // such entries out of the file.
        List<String> attached = data.spawnConditions.computeIfAbsent(entityId, id -> new ArrayList<>());
        if (attach) {
            if (!attached.contains(conditionId)) attached.add(conditionId);
        } else {
            attached.remove(conditionId);
            if (attached.isEmpty()) data.spawnConditions.remove(entityId);
        }
        save(server);
    }

    public static void resetAll(MinecraftServer server) {
        ensureLoaded(server);
        data = new Data();
        save(server);
    }

    private static Path path(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve(FILE_NAME);
    }

    private static void ensureLoaded(MinecraftServer server) {
        Path path = path(server);
        // The path is the cache key, so switching to another world directory triggers a fresh
        // load.
        if (path.equals(loadedPath)) return;
        loadedPath = path;
        // Reset before the existence check, so a world without a file starts empty instead of
        // keeping the previous world's settings.
        data = new Data();
        if (!Files.exists(path)) return;

        try (Reader reader = Files.newBufferedReader(path)) {
            Data loaded = GSON.fromJson(reader, Data.class);
            // Gson returns null for an empty file, in which case the fresh Data is kept.
            if (loaded != null) {
                loaded.normalize();
                data = loaded;
            }
        } catch (IOException | RuntimeException ignored) {
            data = new Data();
        }
    }

    private static void save(MinecraftServer server) {
        Path path = path(server);
        // Marks this path as loaded so the next ensureLoaded does not re-read the file just
        // written.
        loadedPath = path;

        try (Writer writer = Files.newBufferedWriter(path)) {
            GSON.toJson(data, writer);
        } catch (IOException | RuntimeException ignored) {
        }
    }
}

/*
 * Holds one server-wide template RegionData that supplies default rules and spawn settings for
 * regions. The template is loaded lazily from a JSON file resolved through the server, and
 * reloaded only when that resolved path differs from the last one loaded. Missing vanilla rules
 * are filled in from the vanilla defaults. applyTo copies the template into a region. save writes
 * the template back to the file and marks that path as loaded.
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

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.LevelResource;

public final class RegionDefaults {
    /**
     * isTarget matches this name case-insensitively after trimming surrounding spaces.
     */
    public static final String TARGET_NAME = "@defaults";

    private static final String FILE_NAME = "private_area_region_defaults.txt";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Path of the file the current template came from. It acts as the cache key for ensureLoaded.
     */
    private static Path loadedPath;
    private static RegionData template = new RegionData();

    private RegionDefaults() {
    }

    public static boolean isTarget(String rawName) {
        return rawName != null && TARGET_NAME.equalsIgnoreCase(rawName.trim());
    }

    /**
     * Returns the shared static instance, not a copy. Changes a caller makes to it become the
     * defaults seen by later calls and written by save.
     */
    public static RegionData template(MinecraftServer server) {
        ensureLoaded(server);
        template.normalize();
        return template;
    }

    /** Copies template rules/spawn settings into the given region. */
    public static void applyTo(MinecraftServer server, RegionData region) {
        // Template values overwrite rules and spawn targets with the same key. List settings are
        // appended to what the region already has, and each condition list is copied so later
        // edits to the region don't reach the template.
        RegionData source = template(server);
        region.normalize();
        region.gameRules.putAll(source.gameRules);
        region.spawnTargets.putAll(source.spawnTargets);
        source.spawnConditions.forEach((mob, conditions) ->
                region.spawnConditions.put(mob, new ArrayList<>(conditions)));
        region.spawnIgnoreConditions.addAll(source.spawnIgnoreConditions);
        region.spawnNoLeave.addAll(source.spawnNoLeave);
        region.spawnOnlyHere.addAll(source.spawnOnlyHere);
        region.spawnAllowHere.addAll(source.spawnAllowHere);
        region.spawnIgnoreWorld = source.spawnIgnoreWorld;
    }

    /** Writes vanilla defaults for every known vanilla rule that has none configured yet. */
    private static void seedFromVanilla() {
        final GameRules vanilla = new GameRules();
        GameRules.m_46164_(new GameRules.GameRuleTypeVisitor() {
            @Override
            public <T extends GameRules.Value<T>> void m_6889_(GameRules.Key<T> key, GameRules.Type<T> type) {
                if (RegionRuleRegistry.isVanillaRule(key.m_46328_())) {
                    template.gameRules.putIfAbsent(key.m_46328_(), vanilla.m_46170_(key).toString());
                }
            }
        });
    }

    public static void save(MinecraftServer server) {
        Path path = path(server);
        // Setting the path first keeps ensureLoaded from re-reading the file and replacing the
        // in-memory template.
        loadedPath = path;
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(template, writer);
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static Path path(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve(FILE_NAME);
    }

    /**
     * Runs again only for a new path. Without a file, the template is built from vanilla defaults
     * and nothing is written to disk.
     */
    private static void ensureLoaded(MinecraftServer server) {
        Path path = path(server);
        if (path.equals(loadedPath)) {
            return;
        }

        loadedPath = path;
        template = new RegionData();

        if (!Files.exists(path)) {
            template.normalize();
            seedFromVanilla();
            template.name = TARGET_NAME;
            return;
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            RegionData loaded = GSON.fromJson(reader, RegionData.class);
            // Gson returns null for an empty file, and in that case the fresh template created
            // above is kept.
            if (loaded != null) {
                template = loaded;
            }
        } catch (IOException | RuntimeException ignored) {
            template = new RegionData();
        }
        template.normalize();
        seedFromVanilla();

        // Identity fields are cleared so the template never carries chunks, users, an owner or a
        // dimension into the regions it is applied to.
        template.name = TARGET_NAME;
        template.chunks.clear();
        template.owners.clear();
        template.members.clear();
        template.ownerUuid = "";
        template.ownerName = "";
        template.dimension = "";
        template.sizeChunks = 0;
    }
}

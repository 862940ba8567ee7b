/*
 * Keeps world-wide PvP and chat switches in a JSON file in the server's world directory, cached in
 * static fields. Every getter and setter first calls ensureLoaded, which reads the file only when
 * the resolved path differs from the last one loaded. Switching worlds therefore reloads the file,
 * while repeated calls use memory. A missing field, missing file or unreadable file leaves a flag
 * null, which reads as allowed. Setters change the cached value and immediately write the whole
 * object back.
 */
package ru.torderel.privatearea.region;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Правила для всего мира: разрешены ли PvP и чат.
 * Хранятся в файле {@code private_area_world_rules.txt}.
 * Если файла нет или он поврежден, все разрешено.
 */
public final class WorldRuleSettings {
    private static final String FILE_NAME = "private_area_world_rules.txt";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Путь, для которого данные уже загружены, чтобы не читать файл повторно.
    private static Path loadedPath;
    private static Data data = new Data();

    private static final class Data {
        /**
         * Boxed Boolean, so an absent JSON field stays null and defaults to true instead of
         * becoming false.
         */
        Boolean pvpAllowed;
        Boolean chatAllowed;

        boolean pvpAllowedOrDefault() {
            return pvpAllowed == null || pvpAllowed;
        }

        boolean chatAllowedOrDefault() {
            return chatAllowed == null || chatAllowed;
        }
    }

    private WorldRuleSettings() {
    }

    public static boolean pvpAllowed(MinecraftServer server) {
        ensureLoaded(server);
        return data.pvpAllowedOrDefault();
    }

    public static boolean chatAllowed(MinecraftServer server) {
        ensureLoaded(server);
        return data.chatAllowedOrDefault();
    }

    public static void setPvpAllowed(MinecraftServer server, boolean allowed) {
        ensureLoaded(server);
        data.pvpAllowed = allowed;
        save(server);
    }

    public static void setChatAllowed(MinecraftServer server, boolean allowed) {
        ensureLoaded(server);
        data.chatAllowed = allowed;
        save(server);
    }

    private static Path path(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve(FILE_NAME);
    }

    /** Загружает правила с диска, если путь изменился; при ошибке чтения - значения по умолчанию. */
    private static void ensureLoaded(MinecraftServer server) {
        Path path = path(server);
        if (path.equals(loadedPath)) {
            return;
        }
        loadedPath = path;
        // Reset before reading, so a missing file on a new path does not carry over the previous
        // world's values.
        data = new Data();
        if (!Files.exists(path)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(path)) {
            Data loaded = GSON.fromJson(reader, Data.class);
            // Gson returns null for an empty file, and in that case the defaults set above are
            // kept.
            if (loaded != null) {
                data = loaded;
            }
        } catch (IOException | RuntimeException ignored) {
            data = new Data();
        }
    }

    private static void save(MinecraftServer server) {
        Path path = path(server);
        // Marking the path as loaded stops the next getter from reading the file back over the
        // values in memory.
        loadedPath = path;
        try (Writer writer = Files.newBufferedWriter(path)) {
            GSON.toJson(data, writer);
        } catch (IOException | RuntimeException ignored) {
            // Ошибка записи игнорируется, значения остаются в памяти.
        }
    }
}

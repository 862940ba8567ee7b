/*
 * Static client-side cache of selection, region, player, spawn, world and limit data; setters
 * elsewhere fill it and render, protection and UI code read it. Collection setters swap in a
 * freshly built copy instead of mutating the held one, so a reader that grabs a field once can
 * iterate without locking. Chunk, train and region updates bump revision counters and run the
 * registered listeners, so consumers can either poll a revision or react to callbacks. Region
 * highlights are kept apart as expiry timestamps keyed by owner and name, written by
 * highlightRegion and purged lazily by isRegionHighlighted.
 */
package ru.torderel.privatearea.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;

import ru.torderel.privatearea.config.PrivateAreaConfig;
import ru.torderel.privatearea.region.ClientPlayerData;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.selection.ChunkPosKey;
import ru.torderel.privatearea.selection.ForeignRegionVisibleMode;
import ru.torderel.privatearea.selection.SelectionMode;
import ru.torderel.privatearea.vehicle.ClientVehicleData;

/**
 * Клиентский кеш выделенных чанков, поездов, регионов и настроек.
 */
public final class ClientSelectionStore {

    /**
     * Volatile immutable snapshots: writers publish a whole new set, so a reader sees either the
     * old or the new contents, never a half-updated set.
     */
    private static volatile Set<ChunkPosKey> selectedChunks = Set.of();
    private static volatile Set<UUID> selectedTrains = Set.of();
    private static volatile List<ClientVehicleData> vehicles = List.of();
    /**
     * Bumped by chunk and train selection changes; a consumer can compare it with a stored value
     * to see whether anything changed.
     */
    private static volatile int selectionRevision = 0;
    /**
     * Copy-on-write lets fireSelectionChange iterate safely even if a listener is added during
     * iteration.
     */
    private static final List<Runnable> selectionChangeListeners = new CopyOnWriteArrayList<>();
    private static volatile List<ClientRegionData> regions = List.of();
    private static volatile int regionsRevision = 0;
    private static volatile List<ClientPlayerData> onlinePlayers = List.of();
    private static volatile boolean showInnerBorders = false;
    private static volatile ForeignRegionVisibleMode foreignRegionVisibleMode = ForeignRegionVisibleMode.WHEN_APPROACHING;
    private static volatile SelectionMode selectionMode = SelectionMode.SIMPLE;
    private static volatile int selectionRadius = 10;
    private static volatile int maxTotalChunks = 150;
    private static volatile int maxRegions = 1;
    /**
     * Limits here and below are read through isUnlimited, which treats any negative value as no
     * limit.
     */
    private static volatile int maxChunksPerRegion = PrivateAreaConfig.UNLIMITED;
    private static volatile boolean admin = false;
    // Настройки отображения по умолчанию.
    private static volatile boolean defaultShowInnerBorders = false;
    private static volatile ForeignRegionVisibleMode defaultForeignRegionVisibleMode =
            ForeignRegionVisibleMode.WHEN_APPROACHING;

    // Лимиты из конфига для игроков и администраторов.
    private static volatile int playerMaxTotalChunks = 150;
    private static volatile int playerMaxRegions = 1;
    private static volatile int playerMaxChunksPerRegion = PrivateAreaConfig.UNLIMITED;
    private static volatile boolean playerAllowDisconnectedRegions = false;
    private static volatile int adminMaxTotalChunks = PrivateAreaConfig.UNLIMITED;
    private static volatile int adminMaxRegions = PrivateAreaConfig.UNLIMITED;
    private static volatile int adminMaxChunksPerRegion = PrivateAreaConfig.UNLIMITED;
    private static volatile boolean adminAllowDisconnectedRegions = true;
    // Ключ подсветки -> абсолютное время окончания (ownerUuid:regionName).
    private static final Map<String, Long> HIGHLIGHTED_REGIONS_UNTIL = new ConcurrentHashMap<>();

    private ClientSelectionStore() {
    }

    public static void setSelectedChunks(List<ChunkPosKey> chunks) {
        // The LinkedHashSet drops duplicates, and Set.copyOf then makes the result immutable; its
        // iteration order is unspecified, so the list's order is not kept.
        updateSelection(Set.copyOf(new LinkedHashSet<>(chunks)));
    }

    /**
     * Локально добавляет или убирает чанк из выделения.
     */
    public static void applyLocalToggle(int chunkX, int chunkZ, boolean remove) {
        ChunkPosKey key = new ChunkPosKey(chunkX, chunkZ);
        Set<ChunkPosKey> current = selectedChunks;
        boolean present = current.contains(key);
        // Removing an absent key or adding a present one is a no-op that returns before any copy,
        // revision bump or listener call.
        if (remove ? !present : present) {
            return;
        }

        LinkedHashSet<ChunkPosKey> next = new LinkedHashSet<>(current);
        if (remove) {
            next.remove(key);
        } else {
            next.add(key);
        }
        updateSelection(Set.copyOf(next));
    }

    private static void updateSelection(Set<ChunkPosKey> next) {
        // Equal contents mean no revision bump and no listener call, so repeated identical updates
        // trigger no redraws.
        if (next.equals(selectedChunks)) {
            return;
        }
        selectedChunks = next;
        selectionRevision++;
        fireSelectionChange();
    }

    /** Уведомляет слушателей выделения, не меняя само выделение. */
    public static void requestHighlightRefresh() {
        fireSelectionChange();
    }

    private static void fireSelectionChange() {
        // Listeners run synchronously on the caller's thread in registration order; a throwing
        // listener is swallowed and the loop continues.
        for (Runnable listener : selectionChangeListeners) {
            try {
                listener.run();
            } catch (Throwable ignored) {
                // Ошибка одного слушателя не мешает остальным.
            }
        }
    }

    public static Set<ChunkPosKey> getSelectedChunks() {
        return selectedChunks;
    }

    // --- Поезда ---

    public static void setSelectedTrains(List<UUID> trainIds) {
        // Unlike chunks, a train update always bumps the revision and notifies listeners, even
        // when the set is unchanged.
        selectedTrains = Set.copyOf(trainIds);
        selectionRevision++;
        fireSelectionChange();
    }

    public static Set<UUID> getSelectedTrains() {
        return selectedTrains;
    }

    public static void setVehicles(List<ClientVehicleData> newVehicles) {
        // Vehicle updates neither bump a revision nor notify listeners; readers must fetch the
        // list again themselves.
        vehicles = List.copyOf(newVehicles);
    }

    public static List<ClientVehicleData> getVehicles() {
        return vehicles;
    }

    // --- Ревизия ---

    public static int selectionRevision() {
        return selectionRevision;
    }

    public static void addSelectionChangeListener(Runnable listener) {
        // Null listeners and listeners already registered are ignored, so registering the same
        // instance twice still runs it once per change.
        if (listener != null && !selectionChangeListeners.contains(listener)) {
            selectionChangeListeners.add(listener);
        }
    }

    // --- Регионы и игроки ---

    public static void setRegions(List<ClientRegionData> newRegions) {
        // Regions have their own revision but share the selection listeners, so every listener
        // fires for region changes too.
        regions = List.copyOf(new ArrayList<>(newRegions));
        regionsRevision++;
        fireSelectionChange();
    }

    public static List<ClientRegionData> getRegions() {
        return regions;
    }

    private static Map<String, Set<String>> naturalSpawns = Map.of();

    public static void setNaturalSpawns(Map<String, List<String>> newNaturalSpawns) {
        Map<String, Set<String>> copy = new LinkedHashMap<>();
        if (newNaturalSpawns != null) {
            // A null map leaves the cache empty, and a null id list for a dimension becomes an
            // empty set.
            newNaturalSpawns.forEach((dimension, ids) -> copy.put(
                    dimension, ids == null ? Set.of() : Set.copyOf(ids)));
        }
        naturalSpawns = copy;
    }

    private static Map<String, Integer> worldSpawnTargets = Map.of();
    private static Set<String> worldIgnoreConditions = Set.of();
    private static Map<String, List<String>> worldSpawnConditions = Map.of();

    public static void setWorldSpawnSettings(Map<String, Integer> targets,
                                             List<String> ignoreConditions,
                                             Map<String, List<String>> conditions) {
        // Each null argument resets its field to an empty collection instead of keeping the
        // previous value.
        worldSpawnTargets = targets == null ? Map.of() : Map.copyOf(targets);
        worldIgnoreConditions = ignoreConditions == null ? Set.of() : Set.copyOf(ignoreConditions);
        Map<String, List<String>> copy = new LinkedHashMap<>();
        if (conditions != null) {
            conditions.forEach((mob, list) -> copy.put(mob, list == null ? List.of() : List.copyOf(list)));
        }
        worldSpawnConditions = copy;
    }

    private static boolean worldPvpAllowed = true;
    private static boolean worldChatAllowed = true;

    public static void setWorldConduct(boolean pvpAllowed, boolean chatAllowed) {
        worldPvpAllowed = pvpAllowed;
        worldChatAllowed = chatAllowed;
    }

    private static Map<String, String> worldGameRules = Map.of();
    private static ClientRegionData regionDefaults;

    public static void setWorldGameRules(Map<String, String> rules) {
        worldGameRules = rules == null ? Map.of() : Map.copyOf(rules);
    }

    public static void setRegionDefaults(ClientRegionData defaults) {
        regionDefaults = defaults;
    }

    public static ClientRegionData regionDefaults() {
        return regionDefaults;
    }

    public static Map<String, String> worldGameRules() {
        return worldGameRules;
    }

    public static boolean worldPvpAllowed() {
        return worldPvpAllowed;
    }

    public static boolean worldChatAllowed() {
        return worldChatAllowed;
    }

    public static Map<String, Integer> worldSpawnTargets() {
        return worldSpawnTargets;
    }

    public static Set<String> worldIgnoreConditions() {
        return worldIgnoreConditions;
    }

    public static Map<String, List<String>> worldSpawnConditions() {
        return worldSpawnConditions;
    }

    public static Set<String> naturalSpawnsIn(String dimension) {
        // A null or unknown dimension yields an empty set, never null.
        Set<String> ids = dimension == null ? null : naturalSpawns.get(dimension);
        return ids == null ? Set.of() : ids;
    }

    public static int regionsRevision() {
        return regionsRevision;
    }

    public static void setOnlinePlayers(List<ClientPlayerData> players) {
        onlinePlayers = List.copyOf(new ArrayList<>(players));
    }

    public static List<ClientPlayerData> getOnlinePlayers() {
        return onlinePlayers;
    }

    public static Optional<ClientPlayerData> onlinePlayer(UUID uuid) {
        // Linear scan where the first matching uuid wins; a null uuid matches nothing and yields
        // empty.
        for (ClientPlayerData player : onlinePlayers) {
            if (player.uuid().equals(uuid)) {
                return Optional.of(player);
            }
        }
        return Optional.empty();
    }

    /**
     * Возвращает последний регион, содержащий чанк указанной позиции,
     * если игрок не имеет к этому региону доступа.
     */
    public static Optional<ClientRegionData> foreignRegionAt(UUID playerId, BlockPos pos) {
        // Each coordinate is shifted right by 4, which floors toward negative infinity: -1 gives
        // chunk -1, 15 gives 0, 17 gives 1.
        ChunkPosKey chunk = new ChunkPosKey(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        List<ClientRegionData> snapshot = regions;
        // Scanning from the end means the latest listed region wins among overlapping foreign
        // regions; regions the player can interact with are skipped, so they never shadow a
        // foreign one.
        for (int index = snapshot.size() - 1; index >= 0; index--) {
            ClientRegionData region = snapshot.get(index);
            if (!region.canInteract(playerId) && region.chunks().contains(chunk)) {
                return Optional.of(region);
            }
        }
        return Optional.empty();
    }

    public static void setShowInnerBorders(boolean value) {
        showInnerBorders = value;
    }

    public static boolean shouldShowInnerBorders() {
        return showInnerBorders;
    }

    public static void setForeignRegionVisibleMode(ForeignRegionVisibleMode mode) {
        foreignRegionVisibleMode = mode;
    }

    public static ForeignRegionVisibleMode foreignRegionVisibleMode() {
        return foreignRegionVisibleMode;
    }

    public static void setSelectionMode(SelectionMode mode) {
        selectionMode = mode;
    }

    public static SelectionMode selectionMode() {
        return selectionMode;
    }

    public static void setSelectionRadius(int radius) {
        selectionRadius = radius;
    }

    public static int selectionRadius() {
        return selectionRadius;
    }

    /**
     * These are the effective limits for this client; setConfigLimits stores the player and admin
     * config values separately.
     */
    public static void setClaimLimits(int totalChunks, int regions, int chunksPerRegion) {
        maxTotalChunks = totalChunks;
        maxRegions = regions;
        maxChunksPerRegion = chunksPerRegion;
    }

    public static void setAdmin(boolean value) {
        admin = value;
    }

    public static boolean isAdmin() {
        return admin;
    }

    public static int maxTotalChunks() {
        return maxTotalChunks;
    }

    public static int maxRegions() {
        return maxRegions;
    }

    public static int maxChunksPerRegion() {
        return maxChunksPerRegion;
    }

    /**
     * Any negative value counts as unlimited; zero is a real limit that allows nothing.
     */
    public static boolean isUnlimited(int value) {
        return value < 0;
    }

    public static void setDefaultRenderSettings(boolean showInnerBorders, ForeignRegionVisibleMode foreignMode) {
        defaultShowInnerBorders = showInnerBorders;
        defaultForeignRegionVisibleMode = foreignMode;
    }

    public static void setConfigLimits(int playerTotalChunks, int playerRegions, int playerChunksPerRegion,
                                       boolean playerDisconnectedRegions, int adminTotalChunks, int adminRegions,
                                       int adminChunksPerRegion, boolean adminDisconnectedRegions) {
        playerMaxTotalChunks = playerTotalChunks;
        playerMaxRegions = playerRegions;
        playerMaxChunksPerRegion = playerChunksPerRegion;
        playerAllowDisconnectedRegions = playerDisconnectedRegions;
        adminMaxTotalChunks = adminTotalChunks;
        adminMaxRegions = adminRegions;
        adminMaxChunksPerRegion = adminChunksPerRegion;
        adminAllowDisconnectedRegions = adminDisconnectedRegions;
    }

    public static boolean defaultShowInnerBorders() {
        return defaultShowInnerBorders;
    }

    public static ForeignRegionVisibleMode defaultForeignRegionVisibleMode() {
        return defaultForeignRegionVisibleMode;
    }

    public static int playerMaxTotalChunks() {
        return playerMaxTotalChunks;
    }

    public static int playerMaxRegions() {
        return playerMaxRegions;
    }

    public static int playerMaxChunksPerRegion() {
        return playerMaxChunksPerRegion;
    }

    public static boolean playerAllowDisconnectedRegions() {
        return playerAllowDisconnectedRegions;
    }

    public static int adminMaxTotalChunks() {
        return adminMaxTotalChunks;
    }

    public static int adminMaxRegions() {
        return adminMaxRegions;
    }

    public static int adminMaxChunksPerRegion() {
        return adminMaxChunksPerRegion;
    }

    public static boolean adminAllowDisconnectedRegions() {
        return adminAllowDisconnectedRegions;
    }

    /** Подсвечивает регион на указанное время. */
    public static void highlightRegion(String regionName, UUID ownerUuid, int durationMillis) {
        // A negative duration is clamped to zero, so the highlight is already expired when the
        // next query reads it.
        long safeDuration = Math.max(0L, durationMillis);
        // Highlighting again replaces the previous expiry, even if the new one is earlier.
        HIGHLIGHTED_REGIONS_UNTIL.put(regionKey(ownerUuid, regionName), Util.m_137550_() + safeDuration);
    }

    public static boolean isRegionHighlighted(ClientRegionData region, long nowMillis) {
        String key = regionKey(region.ownerUuid(), region.name());
        Long highlightedUntil = HIGHLIGHTED_REGIONS_UNTIL.get(key);
        if (highlightedUntil == null) {
            return false;
        }
        // Expiry is exclusive: with a highlight set at t=1000 for 3000 ms, the stored time is
        // 4000, a query at 3999 returns true, and one at 4000 removes the entry and returns false.
        if (highlightedUntil <= nowMillis) {
            HIGHLIGHTED_REGIONS_UNTIL.remove(key);
            return false;
        }
        return true;
    }

    private static String regionKey(UUID ownerUuid, String regionName) {
        // String concatenation turns a null owner into the text null instead of throwing.
        return ownerUuid + ":" + regionName;
    }
}

/*
 * Tracks each player's wand-selected chunks and selection render settings on the server, in static
 * concurrent maps keyed by player UUID. A wand click enters handleWandClickAndSync, which picks
 * single, circle or two-point handling by mode, builds a chunk list, adds it to or removes it from
 * the player's ordered set capped at MAX_SELECTED_CHUNKS, then sends the full selection and a HUD
 * count message. The two-point modes keep a pending first point and its add/remove flag between
 * clicks; switching mode, a single or circle click, or clearing drops that point. Setters store a
 * value, then push all render settings and a HUD note. Login, logout and dimension-change events
 * resync selection, regions, vehicles and online players.
 */
package ru.torderel.privatearea.selection;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import ru.torderel.privatearea.config.PrivateAreaConfig;
import ru.torderel.privatearea.network.NetworkHandler;
import ru.torderel.privatearea.network.SelectionHudMessagePacket;
import ru.torderel.privatearea.network.SyncRenderSettingsPacket;
import ru.torderel.privatearea.network.SyncSelectionPacket;
import ru.torderel.privatearea.region.RegionManager;
import ru.torderel.privatearea.util.PrivateAreaText;
import ru.torderel.privatearea.vehicle.VehicleManager;

@Mod.EventBusSubscriber(modid = "private_area", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ChunkSelectionManager {
    /**
     * Caps both the stored selection and every shape generator, so a huge rectangle or circle
     * never builds more than this many keys.
     */
    public static final int MAX_SELECTED_CHUNKS = 10_000;
    private static final int HUD_MESSAGE_DURATION_MILLIS = 4500;

    /**
     * LinkedHashSet keeps insertion order, which is the order sent to the client; only the outer
     * map is concurrent, not the sets.
     */
    private static final Map<UUID, LinkedHashSet<ChunkPosKey>> SELECTED_CHUNKS_BY_PLAYER = new ConcurrentHashMap<>();
    private static final Map<UUID, SelectionMode> SELECTION_MODE_BY_PLAYER = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> SELECTION_RADIUS_BY_PLAYER = new ConcurrentHashMap<>();
    private static final int DEFAULT_SELECTION_RADIUS = 10;
    /**
     * A circle of radius 256 would hold about 205,000 chunks, but circleChunks stops at
     * MAX_SELECTED_CHUNKS.
     */
    private static final int MAX_SELECTION_RADIUS = 256;
    /**
     * Pending first corner for the two-point modes; the map below holds whether that first click
     * was a removal.
     */
    private static final Map<UUID, ChunkPosKey> FIRST_POINT_BY_PLAYER = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> FIRST_POINT_REMOVE_MODE_BY_PLAYER = new ConcurrentHashMap<>();
    /**
     * Absent entries fall back to the config default at each lookup, so a player who never toggled
     * follows config changes.
     */
    private static final Map<UUID, Boolean> SHOW_INNER_BORDERS_BY_PLAYER = new ConcurrentHashMap<>();
    private static final Map<UUID, ForeignRegionVisibleMode> FOREIGN_REGION_VISIBLE_MODE_BY_PLAYER = new ConcurrentHashMap<>();

    private ChunkSelectionManager() {
    }

    public static void handleWandClickAndSync(ServerPlayer player, ChunkPos chunkPos, boolean removeMode) {
        ChunkPosKey clickedChunk = ChunkPosKey.of(chunkPos);
        SelectionMode mode = getSelectionMode(player);

        if (mode == SelectionMode.SIMPLE) {
            // Single-chunk clicks discard any pending two-point corner, so a later two-point click
            // starts a new pair.
            FIRST_POINT_BY_PLAYER.remove(player.m_20148_());
            FIRST_POINT_REMOVE_MODE_BY_PLAYER.remove(player.m_20148_());
            LinkedHashSet<ChunkPosKey> selectedChunks = getOrCreateSelectedChunks(player);
            applyChunks(selectedChunks, singleChunk(clickedChunk), removeMode);
            syncSelection(player, selectedChunks);
            sendSelectionCountHud(player, removeMode
                    ? PrivateAreaText.component("hud.chunk_removed")
                    : PrivateAreaText.component("hud.chunk_added"));
            return;
        }

        if (mode == SelectionMode.BY_RADIUS_CIRCLE) {
            FIRST_POINT_BY_PLAYER.remove(player.m_20148_());
            FIRST_POINT_REMOVE_MODE_BY_PLAYER.remove(player.m_20148_());
            LinkedHashSet<ChunkPosKey> selectedChunks = getOrCreateSelectedChunks(player);
            applyChunks(selectedChunks, circleChunks(clickedChunk, getSelectionRadius(player)), removeMode);
            syncSelection(player, selectedChunks);
            sendSelectionCountHud(player, removeMode
                    ? PrivateAreaText.component("hud.chunk_removed")
                    : PrivateAreaText.component("hud.chunk_added"));
            return;
        }

        // Any mode other than SIMPLE and BY_RADIUS_CIRCLE is handled as a two-point mode.
        handleTwoPointSelection(player, clickedChunk, mode, removeMode);
    }

    public static Set<ChunkPosKey> getSelectedChunks(ServerPlayer player) {
        // Returns the live set when present, so later clicks change what the caller holds;
        // otherwise a new empty set that is not stored.
        return SELECTED_CHUNKS_BY_PLAYER.getOrDefault(player.m_20148_(), new LinkedHashSet<>());
    }

    public static SelectionMode getSelectionMode(ServerPlayer player) {
        return SELECTION_MODE_BY_PLAYER.getOrDefault(player.m_20148_(), SelectionMode.SIMPLE);
    }

    public static void setSelectionModeAndSync(ServerPlayer player, SelectionMode mode) {
        SELECTION_MODE_BY_PLAYER.put(player.m_20148_(), mode);
        // Dropping the pending corner keeps a first point from one mode from being finished in
        // another.
        FIRST_POINT_BY_PLAYER.remove(player.m_20148_());
        FIRST_POINT_REMOVE_MODE_BY_PLAYER.remove(player.m_20148_());
        syncRenderSettings(player);
        sendHudMessage(player, Component.m_237119_()
                .m_7220_(PrivateAreaText.component("hud.selection_mode"))
                .m_130946_(mode.id()));
    }

    public static int getSelectionRadius(ServerPlayer player) {
        return SELECTION_RADIUS_BY_PLAYER.getOrDefault(player.m_20148_(), DEFAULT_SELECTION_RADIUS);
    }

    public static void setSelectionRadiusAndSync(ServerPlayer player, int radius) {
        // Clamps into 0..256: -3 becomes 0, 300 becomes 256, and 0 gives a circle of only the
        // clicked chunk.
        int clamped = Math.max(0, Math.min(MAX_SELECTION_RADIUS, radius));
        SELECTION_RADIUS_BY_PLAYER.put(player.m_20148_(), clamped);
        syncRenderSettings(player);
        sendHudMessage(player, Component.m_237119_()
                .m_7220_(PrivateAreaText.component("hud.selection_radius"))
                .m_130946_(Integer.toString(clamped)));
    }

    public static boolean shouldShowInnerBorders(ServerPlayer player) {
        return SHOW_INNER_BORDERS_BY_PLAYER.getOrDefault(player.m_20148_(), PrivateAreaConfig.showInnerBordersByDefault());
    }

    public static void setInnerBordersVisibleAndSync(ServerPlayer player, boolean visible) {
        SHOW_INNER_BORDERS_BY_PLAYER.put(player.m_20148_(), visible);
        syncRenderSettings(player);
        sendHudMessage(player, visible
                ? PrivateAreaText.component("hud.inner_borders_on")
                : PrivateAreaText.component("hud.inner_borders_off"));
    }

    public static ForeignRegionVisibleMode getForeignRegionVisibleMode(ServerPlayer player) {
        return FOREIGN_REGION_VISIBLE_MODE_BY_PLAYER.getOrDefault(player.m_20148_(), PrivateAreaConfig.foreignRegionVisibleModeByDefault());
    }

    public static void setForeignRegionVisibleModeAndSync(ServerPlayer player, ForeignRegionVisibleMode mode) {
        FOREIGN_REGION_VISIBLE_MODE_BY_PLAYER.put(player.m_20148_(), mode);
        syncRenderSettings(player);
        sendHudMessage(player, Component.m_237119_()
                .m_7220_(PrivateAreaText.component("hud.foreign_regions"))
                .m_130946_(mode.id()));
    }

    public static void clearAndSync(ServerPlayer player) {
        // Also clears the train selection through TrainSelectionManager.
        clearWithoutHudAndSync(player);
        sendHudMessage(player, PrivateAreaText.component("hud.selection_cleared"));
    }

    public static void clearWithoutHudAndSync(ServerPlayer player) {
        SELECTED_CHUNKS_BY_PLAYER.remove(player.m_20148_());
        FIRST_POINT_BY_PLAYER.remove(player.m_20148_());
        FIRST_POINT_REMOVE_MODE_BY_PLAYER.remove(player.m_20148_());
        TrainSelectionManager.clearAndSync(player);
        // An empty list tells the client to drop its rendered selection.
        NetworkHandler.sendToPlayer(player, new SyncSelectionPacket(new ArrayList<>()));
    }

    public static void syncSelection(ServerPlayer player) {
        syncSelection(player, SELECTED_CHUNKS_BY_PLAYER.getOrDefault(player.m_20148_(), new LinkedHashSet<>()));
    }

    public static void syncRenderSettings(ServerPlayer player) {
        // The boolean from m_20310_(2) picks admin or player limits below.
        boolean admin = player.m_20310_(2);
        // Arguments are positional and must match the packet constructor: the effective limits for
        // this player, then the config defaults and both full player and admin limit sets, then
        // the radius.
        NetworkHandler.sendToPlayer(player, new SyncRenderSettingsPacket(
                shouldShowInnerBorders(player),
                getForeignRegionVisibleMode(player),
                getSelectionMode(player),
                admin ? PrivateAreaConfig.adminMaxTotalChunks() : PrivateAreaConfig.playerMaxTotalChunks(),
                admin ? PrivateAreaConfig.adminMaxRegions() : PrivateAreaConfig.playerMaxRegions(),
                admin ? PrivateAreaConfig.adminMaxChunksPerRegion() : PrivateAreaConfig.playerMaxChunksPerRegion(),
                admin,
                PrivateAreaConfig.showInnerBordersByDefault(),
                PrivateAreaConfig.foreignRegionVisibleModeByDefault(),
                PrivateAreaConfig.playerMaxTotalChunks(),
                PrivateAreaConfig.playerMaxRegions(),
                PrivateAreaConfig.playerMaxChunksPerRegion(),
                PrivateAreaConfig.playerAllowDisconnectedRegions(),
                PrivateAreaConfig.adminMaxTotalChunks(),
                PrivateAreaConfig.adminMaxRegions(),
                PrivateAreaConfig.adminMaxChunksPerRegion(),
                PrivateAreaConfig.adminAllowDisconnectedRegions(),
                getSelectionRadius(player)
        ));
    }

    public static void syncRenderSettingsToAll(Iterable<ServerPlayer> players) {
        for (ServerPlayer player : players) {
            syncRenderSettings(player);
        }
    }

    private static void handleTwoPointSelection(ServerPlayer player, ChunkPosKey clickedChunk, SelectionMode mode, boolean removeMode) {
        UUID playerId = player.m_20148_();
        // Both pending entries are removed up front, so each click either starts a pair or
        // completes one and no corner survives the second click.
        ChunkPosKey firstPoint = FIRST_POINT_BY_PLAYER.remove(playerId);
        Boolean firstPointRemoveMode = FIRST_POINT_REMOVE_MODE_BY_PLAYER.remove(playerId);
        LinkedHashSet<ChunkPosKey> selectedChunks = getOrCreateSelectedChunks(player);

        // First click: remember the corner and apply that chunk at once so it shows before the
        // second click.
        if (firstPoint == null) {
            FIRST_POINT_BY_PLAYER.put(playerId, clickedChunk);
            FIRST_POINT_REMOVE_MODE_BY_PLAYER.put(playerId, removeMode);
            applyChunks(selectedChunks, singleChunk(clickedChunk), removeMode);
            syncSelection(player, selectedChunks);
            sendSelectionCountHud(player, removeMode
                    ? PrivateAreaText.component("hud.first_point_remove")
                    : PrivateAreaText.component("hud.first_point"));
            return;
        }

        // The second click follows the first click's mode: a removal first click then an add click
        // still removes the whole shape; the current flag is used only if the stored one is
        // missing.
        boolean effectiveRemoveMode = firstPointRemoveMode != null ? firstPointRemoveMode : removeMode;
        // The first corner is applied again as part of the shape, which changes nothing when
        // adding and removes it again when removing.
        Iterable<ChunkPosKey> chunksToApply = mode == SelectionMode.BY_TWO_POINTS_RECTANGLE
                ? rectangleChunks(firstPoint, clickedChunk)
                : lineChunks(firstPoint, clickedChunk);
        applyChunks(selectedChunks, chunksToApply, effectiveRemoveMode);
        syncSelection(player, selectedChunks);

        if (mode == SelectionMode.BY_TWO_POINTS_RECTANGLE) {
            sendSelectionCountHud(player, effectiveRemoveMode
                    ? PrivateAreaText.component("hud.rectangle_removed")
                    : PrivateAreaText.component("hud.rectangle_added"));
        } else {
            sendSelectionCountHud(player, effectiveRemoveMode
                    ? PrivateAreaText.component("hud.line_removed")
                    : PrivateAreaText.component("hud.line_added"));
        }
    }

    private static LinkedHashSet<ChunkPosKey> getOrCreateSelectedChunks(ServerPlayer player) {
        // computeIfAbsent stores the set before it is mutated, so changes made through the
        // returned reference are kept.
        return SELECTED_CHUNKS_BY_PLAYER.computeIfAbsent(player.m_20148_(), ignored -> new LinkedHashSet<>());
    }

    private static void applyChunks(LinkedHashSet<ChunkPosKey> selectedChunks, Iterable<ChunkPosKey> chunksToApply, boolean removeMode) {
        if (removeMode) {
            removeChunks(selectedChunks, chunksToApply);
        } else {
            addChunks(selectedChunks, chunksToApply);
        }
    }

    private static void addChunks(LinkedHashSet<ChunkPosKey> selectedChunks, Iterable<ChunkPosKey> chunksToAdd) {
        for (ChunkPosKey chunk : chunksToAdd) {
            // Checked before each add, so the set stops growing at exactly 10,000, and later
            // chunks of the same shape are skipped even if already present; removal has no cap.
            if (selectedChunks.size() >= MAX_SELECTED_CHUNKS) {
                return;
            }
            selectedChunks.add(chunk);
        }
    }

    private static void removeChunks(LinkedHashSet<ChunkPosKey> selectedChunks, Iterable<ChunkPosKey> chunksToRemove) {
        for (ChunkPosKey chunk : chunksToRemove) {
            selectedChunks.remove(chunk);
        }
    }

    private static Iterable<ChunkPosKey> singleChunk(ChunkPosKey chunk) {
        ArrayList<ChunkPosKey> chunks = new ArrayList<>(1);
        chunks.add(chunk);
        return chunks;
    }

    /**
     * Bounds are inclusive in both axes: corners (2,5) and (0,3) give 3 x 3 = 9 chunks, filled
     * x-outer and z-inner. A 200 x 200 rectangle stops at 10,000 after the first 50 x columns.
     */
    private static Iterable<ChunkPosKey> rectangleChunks(ChunkPosKey firstPoint, ChunkPosKey secondPoint) {
        ArrayList<ChunkPosKey> chunks = new ArrayList<>();
        int minX = Math.min(firstPoint.x(), secondPoint.x());
        int maxX = Math.max(firstPoint.x(), secondPoint.x());
        int minZ = Math.min(firstPoint.z(), secondPoint.z());
        int maxZ = Math.max(firstPoint.z(), secondPoint.z());

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                chunks.add(new ChunkPosKey(x, z));
                if (chunks.size() >= MAX_SELECTED_CHUNKS) {
                    return chunks;
                }
            }
        }

        return chunks;
    }

    /**
     * Builds a 4-connected path from the first point to the second, ends included; each step moves
     * one axis, so it holds dx + dz + 1 chunks unless capped.
     */
    private static Iterable<ChunkPosKey> lineChunks(ChunkPosKey firstPoint, ChunkPosKey secondPoint) {
        ArrayList<ChunkPosKey> chunks = new ArrayList<>();
        int x = firstPoint.x();
        int z = firstPoint.z();
        int targetX = secondPoint.x();
        int targetZ = secondPoint.z();

        int dx = Math.abs(targetX - x);
        int dz = Math.abs(targetZ - z);
        // Integer.compare yields -1, 0 or 1, the step direction on each axis.
        int stepX = Integer.compare(targetX, x);
        int stepZ = Integer.compare(targetZ, z);

        int progressedX = 0;
        int progressedZ = 0;
        chunks.add(new ChunkPosKey(x, z));

        // The loop also ends at the cap, which can cut a very long line short.
        while ((progressedX < dx || progressedZ < dz) && chunks.size() < MAX_SELECTED_CHUNKS) {
            // Once one axis has reached its target, only the other axis advances.
            if (progressedX >= dx) {
                z += stepZ;
                progressedZ++;
            } else if (progressedZ >= dz) {
                x += stepX;
                progressedX++;
            } else {
                // Step along the axis that keeps the path closest to the ideal straight line
                long nextXError = Math.abs((long) (progressedX + 1) * dz - (long) progressedZ * dx);
                long nextZError = Math.abs((long) progressedX * dz - (long) (progressedZ + 1) * dx);

                // The errors cross-multiply to compare against the ideal slope without division,
                // using long against overflow; ties step x. For (0,0) to (2,1) the steps give
                // (1,0), then (1,1) since 2 > 1, then (2,1): four chunks.
                if (nextXError <= nextZError) {
                    x += stepX;
                    progressedX++;
                } else {
                    z += stepZ;
                    progressedZ++;
                }
            }

            chunks.add(new ChunkPosKey(x, z));
        }

        return chunks;
    }

    /**
     * Keeps offsets inside the Euclidean radius: radius 1 gives 5 chunks and radius 2 gives 13,
     * scanned dx-outer, dz-inner.
     */
    private static Iterable<ChunkPosKey> circleChunks(ChunkPosKey center, int radius) {
        ArrayList<ChunkPosKey> chunks = new ArrayList<>();
        // Guards direct callers; the setter already clamps the radius to at least 0.
        int r = Math.max(0, radius);
        long radiusSquared = (long) r * r;

        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if ((long) dx * dx + (long) dz * dz <= radiusSquared) {
                    chunks.add(new ChunkPosKey(center.x() + dx, center.z() + dz));
                    if (chunks.size() >= MAX_SELECTED_CHUNKS) {
                        return chunks;
                    }
                }
            }
        }

        return chunks;
    }

    private static void syncSelection(ServerPlayer player, LinkedHashSet<ChunkPosKey> selectedChunks) {
        // The copy preserves insertion order and detaches the packet from later changes.
        NetworkHandler.sendToPlayer(player, new SyncSelectionPacket(new ArrayList<>(selectedChunks)));
    }

    private static void sendSelectionCountHud(ServerPlayer player, Component prefix) {
        // Read after the change is applied, so the HUD shows the new count.
        int selected = SELECTED_CHUNKS_BY_PLAYER.getOrDefault(player.m_20148_(), new LinkedHashSet<>()).size();
        // The available text comes from RegionManager, given the current selected count.
        String available = RegionManager.availableChunksForSelectionText(player, selected);
        sendHudMessage(player, Component.m_237119_()
                .m_7220_(prefix)
                .m_7220_(PrivateAreaText.component("hud.selected_count_prefix"))
                .m_130946_(Integer.toString(selected))
                .m_7220_(PrivateAreaText.component("hud.available_prefix"))
                .m_130946_(available));
    }

    private static void sendHudMessage(ServerPlayer player, Component text) {
        // HUD messages stay for 4500 ms, that is 4.5 seconds.
        NetworkHandler.sendToPlayer(player, new SelectionHudMessagePacket(text, HUD_MESSAGE_DURATION_MILLIS));
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // A fresh login pushes selection, train selection, settings, regions and vehicles, then
        // the updated online list to everyone.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            syncSelection(serverPlayer);
            TrainSelectionManager.syncSelection(serverPlayer);
            syncRenderSettings(serverPlayer);
            RegionManager.syncRegionsToPlayer(serverPlayer);
            VehicleManager.syncVehiclesToPlayer(serverPlayer);
            // The server is null-checked before the online-player broadcast.
            if (serverPlayer.m_20194_() != null) {
                RegionManager.syncOnlinePlayersToAll(serverPlayer.m_20194_());
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer && serverPlayer.m_20194_() != null) {
            RegionManager.syncOnlinePlayersToAll(serverPlayer.m_20194_());
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // A dimension change resends regions, vehicles and the online list to this player only;
        // the chunk selection is not resent.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            RegionManager.syncRegionsToPlayer(serverPlayer);
            VehicleManager.syncVehiclesToPlayer(serverPlayer);
            RegionManager.syncOnlinePlayersToPlayer(serverPlayer);
        }
    }
}

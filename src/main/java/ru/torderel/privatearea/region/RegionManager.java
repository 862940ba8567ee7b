/*
 * Keeps the server's named chunk regions in one static map, loads that map lazily from a
 * pretty-printed JSON file in the world folder, and rewrites the whole file after each change.
 * Every player command follows the same path: ensureLoaded, resolve and access-check the region
 * through editableRegion, validate, change the RegionData, then save and syncRegionsToAll, so each
 * client receives a fresh SyncRegionsPacket. World hooks for spawning, random ticks, confinement
 * and block interaction look regions up by chunk, either through regionAt or through per-dimension
 * caches. ensureLoaded and save both bump ruleRevision, and each cache rebuilds on its next read
 * once its stored revision no longer matches.
 */
package ru.torderel.privatearea.region;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.registries.ForgeRegistries;

import ru.torderel.privatearea.config.PrivateAreaConfig;
import ru.torderel.privatearea.network.HighlightRegionPacket;
import ru.torderel.privatearea.network.NetworkHandler;
import ru.torderel.privatearea.network.SyncOnlinePlayersPacket;
import ru.torderel.privatearea.network.SyncRegionsPacket;
import ru.torderel.privatearea.selection.ChunkPosKey;
import ru.torderel.privatearea.selection.ChunkSelectionManager;
import ru.torderel.privatearea.util.PrivateAreaText;

/**
 * Holds only static state and static methods; the private constructor below keeps the class from
 * being instantiated, so all callers share the single region map.
 */
public final class RegionManager {
    /**
     * Used both to parse RegionFileData in ensureLoaded and to write it in save, so the two stay
     * in the same format.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved inside the world's resource folder by regionsPath; the same name with ".broken"
     * appended is where an unreadable file is moved.
     */
    private static final String FILE_NAME = "private_area_regions.txt";
    /**
     * sanitizeName cuts longer names to 64 characters instead of rejecting them, so two inputs
     * that share their first 64 characters map to the same region key.
     */
    private static final int MAX_REGION_NAME_LENGTH = 64;
    private static final int MAX_PLAYER_NAME_LENGTH = 64;
    /**
     * Passed to HighlightRegionPacket when an interaction is denied; 3000 ms is three seconds of
     * highlight.
     */
    private static final int DENIED_HIGHLIGHT_DURATION_MILLIS = 3000;

    /**
     * Path of the file the map was last filled from; null until the first ensureLoaded, so the
     * first call always loads, and a different world folder later forces a reload.
     */
    private static Path loadedPath;
    /**
     * Keys are lower-cased sanitized names, so lookups ignore case while RegionData.name keeps the
     * display spelling. Insertion order matters: save writes regions in this order, and regionAt
     * scans from the newest entry backwards.
     */
    private static final Map<String, RegionData> REGIONS_BY_NAME = new LinkedHashMap<>();

    /** Bumped on every load and save; the cached indexes below rebuild when it changes. */
    private static long ruleRevision = 0L;

    /**
     * randomTickIndex caps any stored randomTickSpeed rule at this value, for example 10000
     * becomes 4096.
     */
    public static final int MAX_RANDOM_TICK_SPEED = 4096;

    /**
     * Per-dimension index of {@code randomTickSpeed} overrides — only chunks whose region
     * sets the rule appear in it, so the common case costs one map miss per ticked chunk.
     */
    private static Map<String, Map<ChunkPosKey, Integer>> randomTickIndex = Map.of();
    /**
     * Starts at -1 while ruleRevision starts at 0, so the first read always builds the index.
     */
    private static long randomTickIndexRevision = -1L;

    /** Per-dimension index of containing region for spawn-confined chunks. */
    private static Map<String, Map<ChunkPosKey, RegionData>> confineIndex = Map.of();
    /**
     * Same -1 start as the random tick revision, forcing a build on first use.
     */
    private static long confineIndexRevision = -1L;

    /** Mob ids any region restricts to its own ground. */
    private static Set<String> spawnOnlyHereIndex = Set.of();
    /**
     * Compared with ruleRevision in spawnOnlyHereIndex; -1 never matches, so the first call
     * builds.
     */
    private static long spawnOnlyHereIndexRevision = -1L;

    /** Whether any region bans a mob from spawning (target 0) — i.e. a per-region block can exist. */
    private static boolean anyRegionBansSpawn;
    /**
     * Tracks which ruleRevision the cached anyRegionBansSpawn flag was computed for.
     */
    private static long anyRegionBansSpawnRevision = -1L;

    /** Hard ceiling for a per-region spawn target. */
    public static final int MAX_SPAWN_TARGET = 1000;

    /**
     * No instances: all state is static and shared by every caller on the server thread.
     */
    private RegionManager() {
    }

    /**
     * Creates a region from the player's chunk selection. Checks run from cheap to costly: name,
     * reserved template name, duplicate, spawn permission, empty selection, limits, connectivity
     * and overlap. Nothing is stored until all of them pass.
     */
    public static RegistrationResult registerRegion(ServerPlayer player, String rawName) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }

        ensureLoaded(server);
        // Strips one pair of surrounding quotes and caps the length, so the name checked here is
        // the name stored.
        String regionName = sanitizeName(rawName);
        if (regionName.isEmpty()) {
            return RegistrationResult.fail(PrivateAreaText.component("message.region_name_empty"));
        }
        // The defaults template name is reserved because editableRegion routes that name to the
        // template, so a region with that name could never be edited.
        if (RegionDefaults.isTarget(regionName)) {
            return RegistrationResult.fail(PrivateAreaText.component("message.region_name_reserved", regionName));
        }

        // Duplicate check on the lower-cased key: "Home" is refused while "home" exists.
        String normalizedName = normalizeName(regionName);
        if (REGIONS_BY_NAME.containsKey(normalizedName)) {
            return RegistrationResult.fail(PrivateAreaText.component("message.region_already_exists", regionName));
        }

        // Names carrying "spawn" (en/ru) create a protected spawn area, which only an op may claim.
        boolean spawnRegion = isSpawnName(regionName);
        // Only a player passing m_20310_(2) may create a spawn-named region; for everyone else the
        // name alone is refused.
        if (spawnRegion && !player.m_20310_(2)) {
            return RegistrationResult.fail(PrivateAreaText.component("message.spawn_name_forbidden"));
        }

        Set<ChunkPosKey> selection = ChunkSelectionManager.getSelectedChunks(player);
        if (selection.isEmpty()) {
            return RegistrationResult.fail(PrivateAreaText.component("message.region_create_empty_selection"));
        }

        // Sorting by x then z gives a stable stored order; for example (1,0), (0,5), (0,-2) become
        // (0,-2), (0,5), (1,0).
        List<ChunkPosKey> chunks = selection.stream()
                .sorted(Comparator.comparingInt(ChunkPosKey::x).thenComparingInt(ChunkPosKey::z))
                .toList();

        // Limit checks use the selection size before any geometric check, so an oversized
        // selection is refused without running the connectivity search.
        RegistrationResult limitResult = validateNewRegionLimits(player, chunks.size());
        if (!limitResult.success()) {
            return limitResult;
        }

        RegistrationResult connectivityResult = validateConnectedRegion(player, chunks);
        if (!connectivityResult.success()) {
            return connectivityResult;
        }

        // Passing null means no region is skipped: every existing region in the player's current
        // dimension counts as occupied.
        RegistrationResult overlapResult = validateNoOverlap(player, chunks, null);
        if (!overlapResult.success()) {
            return overlapResult;
        }

        // The region's dimension is taken from the level the player stands in, so the selection is
        // stored as belonging to that dimension.
        ServerLevel level = player.m_284548_();
        // Spawn regions start from spawnPresetRules; other regions copy the level's current game
        // rules before the defaults template is applied.
        RegionData region = new RegionData(
                regionName,
                player.m_20148_(),
                player.m_36316_().getName(),
                level.m_46472_().m_135782_().toString(),
                chunks,
                spawnRegion ? spawnPresetRules(level) : collectGameRules(level)
        );
        region.type = spawnRegion ? "spawn" : "normal";
        // Non-spawn regions start from the admin-defined defaults template.
        if (!spawnRegion) {
            RegionDefaults.applyTo(server, region);
        }
        // Stored under the normalized key. Saving happens before the selection is cleared and
        // clients are synced, so clients receive data that is already on disk.
        REGIONS_BY_NAME.put(normalizedName, region);
        save(server);
        ChunkSelectionManager.clearWithoutHudAndSync(player);
        syncRegionsToAll(server);

        return RegistrationResult.success(PrivateAreaText.component("message.region_created", regionName, region.sizeChunks));
    }

    /**
     * Deletes by name without editableRegion, so there is no template handling here; access is
     * granted to isOwnedBy holders or players passing m_20310_(2).
     */
    public static RegistrationResult deleteRegion(ServerPlayer player, String rawName) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }

        ensureLoaded(server);
        String regionName = sanitizeName(rawName);
        String normalizedName = normalizeName(regionName);
        // The sanitized name is shown in the not-found message, while the success message uses the
        // stored display name.
        RegionData region = REGIONS_BY_NAME.get(normalizedName);
        if (region == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.region_not_found", regionName));
        }

        boolean admin = player.m_20310_(2);
        if (!canModifyRegion(player, region) && !admin) {
            return RegistrationResult.fail(PrivateAreaText.component("message.delete_no_access"));
        }

        // Only the map entry is removed; the following save writes the file without the region,
        // and the sync removes it from every client view.
        REGIONS_BY_NAME.remove(normalizedName);
        save(server);
        syncRegionsToAll(server);
        return RegistrationResult.success(PrivateAreaText.component("message.region_deleted", region.name));
    }

    /**
     * Adds the player's selected chunks to an editable region in the player's current dimension,
     * then re-runs the limit, connectivity and overlap checks on the merged chunk set.
     */
    public static RegistrationResult expandRegion(ServerPlayer player, String rawName) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }

        ensureLoaded(server);
        RegionAccessResult access = editableRegion(player, rawName, PrivateAreaText.component("message.expand_no_access"));
        if (!access.success()) {
            return access.result();
        }

        RegionData region = access.region();
        // Selection chunks carry no dimension, so merging is only allowed while the player stands
        // in the region's dimension.
        if (!isPlayerInRegionDimension(player, region)) {
            return RegistrationResult.fail(PrivateAreaText.component("message.region_other_dimension"));
        }

        Set<ChunkPosKey> selection = ChunkSelectionManager.getSelectedChunks(player);
        if (selection.isEmpty()) {
            return RegistrationResult.fail(PrivateAreaText.component("message.expand_empty_selection"));
        }

        region.normalize();
        // A LinkedHashSet removes duplicates: selected chunks already in the region add nothing
        // and do not count toward the limits.
        LinkedHashSet<ChunkPosKey> chunks = new LinkedHashSet<>(region.chunks);
        int beforeSize = chunks.size();
        // The cap is checked before each add, so extra chunks are dropped without an error; a
        // region of 9998 chunks with 5 new chunks selected ends at 10000, with only 2 of them
        // added.
        for (ChunkPosKey selectedChunk : selection) {
            // Merged regions never grow past 10000 chunks.
            if (chunks.size() >= 10000) {
                break;
            }
            chunks.add(selectedChunk);
        }

        // Validates the merged size; validateExistingRegionLimits passes at once when no chunk was
        // added.
        RegistrationResult limitResult = validateExistingRegionLimits(player, region, chunks.size());
        if (!limitResult.success()) {
            return limitResult;
        }

        RegistrationResult connectivityResult = validateConnectedRegion(player, chunks);
        if (!connectivityResult.success()) {
            return connectivityResult;
        }

        // The region itself is ignored so that its own chunks are not reported as overlap.
        RegistrationResult overlapResult = validateNoOverlap(player, chunks, region);
        if (!overlapResult.success()) {
            return overlapResult;
        }

        // Chunks are stored sorted and sizeChunks is kept equal to the list size, because the
        // limit counters read sizeChunks.
        region.chunks = sortedChunks(chunks);
        region.sizeChunks = region.chunks.size();
        save(server);
        ChunkSelectionManager.clearWithoutHudAndSync(player);
        syncRegionsToAll(server);

        // Reports how many chunks were really added; Math.max keeps the count from going negative.
        int added = Math.max(0, region.sizeChunks - beforeSize);
        return RegistrationResult.success(PrivateAreaText.component("message.region_expanded", region.name, added, region.sizeChunks));
    }

    /**
     * Removes selected chunks from a region. The selection must lie entirely inside it and must
     * leave at least one chunk, and the rest must still be connected.
     */
    public static RegistrationResult reduceRegion(ServerPlayer player, String rawName) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }

        ensureLoaded(server);
        RegionAccessResult access = editableRegion(player, rawName, PrivateAreaText.component("message.reduce_no_access"));
        if (!access.success()) {
            return access.result();
        }

        RegionData region = access.region();
        if (!isPlayerInRegionDimension(player, region)) {
            return RegistrationResult.fail(PrivateAreaText.component("message.region_other_dimension"));
        }

        Set<ChunkPosKey> selection = ChunkSelectionManager.getSelectedChunks(player);
        if (selection.isEmpty()) {
            return RegistrationResult.fail(PrivateAreaText.component("message.reduce_empty_selection"));
        }

        region.normalize();
        LinkedHashSet<ChunkPosKey> chunks = new LinkedHashSet<>(region.chunks);
        // A single selected chunk outside the region rejects the whole request; nothing is
        // removed.
        for (ChunkPosKey selectedChunk : selection) {
            if (!chunks.contains(selectedChunk)) {
                return RegistrationResult.fail(PrivateAreaText.component("message.chunks_must_be_inside"));
            }
        }

        // All selected chunks are already known to be inside, so a selection at least as large as
        // the region would empty it; a region of 4 chunks with all 4 selected is refused.
        if (selection.size() >= chunks.size()) {
            return RegistrationResult.fail(PrivateAreaText.component("message.region_cannot_be_empty"));
        }

        int beforeSize = chunks.size();
        // Removing chunks can split the region in two, which the connectivity check below catches;
        // no limit check is needed because the region only shrinks.
        chunks.removeAll(selection);

        RegistrationResult connectivityResult = validateConnectedRegion(player, chunks);
        if (!connectivityResult.success()) {
            return connectivityResult;
        }

        region.chunks = sortedChunks(chunks);
        region.sizeChunks = region.chunks.size();
        save(server);
        ChunkSelectionManager.clearWithoutHudAndSync(player);
        syncRegionsToAll(server);

        // Number of chunks actually removed, clamped to be non-negative for the message.
        int removed = Math.max(0, beforeSize - region.sizeChunks);
        return RegistrationResult.success(PrivateAreaText.component("message.region_reduced", region.name, removed, region.sizeChunks));
    }

    /**
     * Adds a player as member. The target is resolved by name through findPlayerIdentity, so
     * offline players found in the profile cache qualify too.
     */
    public static RegistrationResult addMember(ServerPlayer player, String rawPlayerName, String rawRegionName) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }

        ensureLoaded(server);
        RegionAccessResult access = editableRegion(player, rawRegionName, PrivateAreaText.component("message.add_member_no_access"));
        if (!access.success()) {
            return access.result();
        }

        Optional<PlayerIdentity> target = findPlayerIdentity(server, rawPlayerName);
        if (target.isEmpty()) {
            // The failure message echoes the sanitized, length-capped name rather than the raw
            // input.
            return RegistrationResult.fail(PrivateAreaText.component("message.player_not_found", sanitizePlayerName(rawPlayerName)));
        }

        RegionData region = access.region();
        region.normalize();

        PlayerIdentity targetPlayer = target.get();
        // Anyone for whom isOwnedBy is true already has owner access, so adding them as a member
        // is refused.
        if (region.isOwnedBy(targetPlayer.uuid())) {
            return RegistrationResult.fail(PrivateAreaText.component("message.player_already_owner", targetPlayer.name()));
        }

        // Stores the UUID together with the canonical name from the identity, not the typed
        // spelling.
        region.addMember(targetPlayer.uuid(), targetPlayer.name());
        save(server);
        syncRegionsToAll(server);

        return RegistrationResult.success(PrivateAreaText.component("message.player_added_member", targetPlayer.name(), region.name));
    }

    /**
     * Grants owner rights to a player. Only the primary owner is refused here; whatever else
     * applies is left to RegionData.addOwner.
     */
    public static RegistrationResult addOwner(ServerPlayer player, String rawPlayerName, String rawRegionName) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }

        ensureLoaded(server);
        RegionAccessResult access = editableRegion(player, rawRegionName, PrivateAreaText.component("message.add_owner_no_access"));
        if (!access.success()) {
            return access.result();
        }

        Optional<PlayerIdentity> target = findPlayerIdentity(server, rawPlayerName);
        if (target.isEmpty()) {
            return RegistrationResult.fail(PrivateAreaText.component("message.player_not_found", sanitizePlayerName(rawPlayerName)));
        }

        RegionData region = access.region();
        region.normalize();

        PlayerIdentity targetPlayer = target.get();
        if (region.isPrimaryOwner(targetPlayer.uuid())) {
            return RegistrationResult.fail(PrivateAreaText.component("message.player_primary_owner", targetPlayer.name()));
        }

        region.addOwner(targetPlayer.uuid(), targetPlayer.name());
        save(server);
        syncRegionsToAll(server);

        return RegistrationResult.success(PrivateAreaText.component("message.player_added_owner", targetPlayer.name(), region.name));
    }

    /**
     * Removes a member; fails with a specific message when the target is not a member of this
     * region.
     */
    public static RegistrationResult delMember(ServerPlayer player, String rawPlayerName, String rawRegionName) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }

        ensureLoaded(server);
        RegionAccessResult access = editableRegion(player, rawRegionName, PrivateAreaText.component("message.del_member_no_access"));
        if (!access.success()) {
            return access.result();
        }

        Optional<PlayerIdentity> target = findPlayerIdentity(server, rawPlayerName);
        if (target.isEmpty()) {
            return RegistrationResult.fail(PrivateAreaText.component("message.player_not_found", sanitizePlayerName(rawPlayerName)));
        }

        RegionData region = access.region();
        region.normalize();
        PlayerIdentity targetPlayer = target.get();
        if (!region.isMember(targetPlayer.uuid())) {
            return RegistrationResult.fail(PrivateAreaText.component("message.player_not_member", targetPlayer.name(), region.name));
        }

        region.removeMember(targetPlayer.uuid());
        save(server);
        syncRegionsToAll(server);

        return RegistrationResult.success(PrivateAreaText.component("message.player_removed_member", targetPlayer.name(), region.name));
    }

    /**
     * Removes a co-owner. The primary owner check comes first, so the primary owner gets the
     * dedicated cannot-remove message rather than the not-owner one.
     */
    public static RegistrationResult delOwner(ServerPlayer player, String rawPlayerName, String rawRegionName) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }

        ensureLoaded(server);
        RegionAccessResult access = editableRegion(player, rawRegionName, PrivateAreaText.component("message.del_owner_no_access"));
        if (!access.success()) {
            return access.result();
        }

        Optional<PlayerIdentity> target = findPlayerIdentity(server, rawPlayerName);
        if (target.isEmpty()) {
            return RegistrationResult.fail(PrivateAreaText.component("message.player_not_found", sanitizePlayerName(rawPlayerName)));
        }

        RegionData region = access.region();
        region.normalize();
        PlayerIdentity targetPlayer = target.get();
        if (region.isPrimaryOwner(targetPlayer.uuid())) {
            return RegistrationResult.fail(PrivateAreaText.component("message.cannot_remove_primary_owner"));
        }
        if (!region.isOwnedBy(targetPlayer.uuid())) {
            return RegistrationResult.fail(PrivateAreaText.component("message.player_not_owner", targetPlayer.name(), region.name));
        }

        region.removeOwner(targetPlayer.uuid());
        save(server);
        syncRegionsToAll(server);

        return RegistrationResult.success(PrivateAreaText.component("message.player_removed_owner", targetPlayer.name(), region.name));
    }

    /**
     * Sets one rule value. The name may also address the defaults template, since editableRegion
     * resolves it. Lifetime and restore rules additionally notify their trackers so the change
     * takes effect at once.
     */
    public static RegistrationResult editRegionRule(ServerPlayer player, String rawName, String rawRuleId, String rawValue) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }

        ensureLoaded(server);
        RegionAccessResult access = editableRegion(player, rawName, PrivateAreaText.component("message.edit_rules_no_access"));
        if (!access.success()) {
            return access.result();
        }

        RegionData region = access.region();
        // Maps the typed rule id to its canonical form; null means the registry does not know the
        // rule.
        String ruleId = RegionRuleRegistry.canonicalRuleId(rawRuleId);
        if (ruleId == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.flag_not_supported", rawRuleId));
        }
        // Rules that are not player-editable need admin rights.
        if (!player.m_20310_(2) && !RegionRuleRegistry.isPlayerEditable(ruleId)) {
            return RegistrationResult.fail(PrivateAreaText.component("message.rule_admin_only", ruleId));
        }

        // A null result means the value does not fit the rule's type; the raw value is never
        // stored.
        String normalizedValue = RegionRuleRegistry.normalizeValue(ruleId, rawValue);
        if (normalizedValue == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.invalid_rule_value", ruleId));
        }

        region.normalize();
        // Overwrites any previous value for this rule id in the region's rule map.
        region.gameRules.put(ruleId, normalizedValue);
        // Apply the lifetime change to this region right away.
        if (ruleId.equals("playerBlockLifetime")
                || ruleId.equals("adminBlockLifetime")) {
            // When the stored dimension cannot be parsed or its level is not loaded, the rule is
            // still saved but no tracker is notified.
            ResourceLocation dimLoc = ResourceLocation.m_135820_(region.dimension);
            if (dimLoc != null) {
                ServerLevel regionLevel =
                        server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimLoc));
                if (regionLevel != null) {
                    // The boolean tells the tracker which lifetime changed: true for
                    // adminBlockLifetime, false for playerBlockLifetime.
                    BlockLifetimeTracker.onLifetimeRuleChanged(regionLevel, region.name,
                            ruleId.equals("adminBlockLifetime"),
                            RegionRuleRegistry.parseLifetimeSeconds(normalizedValue));
                }
            }
        }
        // Apply the restore-rule change to this region right away.
        if (ruleId.equals("playerBlockRestore")
                || ruleId.equals("adminBlockRestore")
                || ruleId.equals("entityBlockRestore")) {
            ResourceLocation dimLoc = ResourceLocation.m_135820_(region.dimension);
            if (dimLoc != null) {
                ServerLevel regionLevel = server.m_129880_(
                        ResourceKey.m_135785_(Registries.f_256858_, dimLoc));
                if (regionLevel != null) {
                    // Maps the rule to its tracker category: adminBlockRestore to "admin",
                    // entityBlockRestore to "entity", playerBlockRestore to "player".
                    String restoreCategory = ruleId.equals("adminBlockRestore")
                            ? "admin"
                            : ruleId.equals("entityBlockRestore")
                                    ? "entity"
                                    : "player";
                    BlockRestoreTracker.onRestoreRuleChanged(regionLevel, region.name,
                            restoreCategory, RegionRuleRegistry.parseLifetimeSeconds(normalizedValue));
                }
            }
        }
        // Saving after the tracker calls bumps ruleRevision, so cached indexes see the new value
        // on their next read.
        save(server);
        syncRegionsToAll(server);

        return RegistrationResult.success(PrivateAreaText.component(
                "message.region_rule_changed", region.name, ruleId, normalizedValue));
    }

    /**
     * Sets a per-region spawn target for a mob: a negative {@code count} removes it, 0 bans the
     * mob in the region, a positive count is capped at {@link #MAX_SPAWN_TARGET}.
     */
    public static RegistrationResult setSpawnTarget(
            ServerPlayer player, String rawName, String rawMobId, int count) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }
        ensureLoaded(server);
        RegionAccessResult access = editableRegion(player, rawName, PrivateAreaText.component("message.edit_rules_no_access"));
        if (!access.success()) {
            return access.result();
        }
        RegionData region = access.region();
        region.normalize();

        // A null id is treated as an empty string and the rest is trimmed; an id that does not
        // parse or is not registered fails as an unknown mob.
        ResourceLocation mobId = ResourceLocation.m_135820_(rawMobId == null ? "" : rawMobId.trim());
        // The registry value is only read when the id is registered, so type is null exactly when
        // the id is unknown.
        EntityType<?> type = mobId == null || !ForgeRegistries.ENTITY_TYPES.containsKey(mobId) ? null : ForgeRegistries.ENTITY_TYPES.getValue(mobId);
        if (mobId == null || type == null) {
            return RegistrationResult.fail(
                    PrivateAreaText.component("message.spawn_target_unknown_mob", String.valueOf(rawMobId)));
        }
        // MISC entities (boats, items…) are not mobs.
        if (type.m_20674_() == MobCategory.MISC) {
            return RegistrationResult.fail(
                    PrivateAreaText.component("message.spawn_target_not_a_mob", mobId.toString()));
        }
        String mobKey = mobId.toString();
        // Any negative count clears this region's setting for the mob, so spawnTargetAt reports -1
        // for it again.
        if (count < 0) {
            region.spawnTargets.remove(mobKey);
            save(server);
            syncRegionsToAll(server);
            return RegistrationResult.success(PrivateAreaText.component("message.spawn_target_removed", region.name, mobKey));
        }
        if (count == 0) {
            // 0 = the mob is banned from spawning in the region.
            region.spawnTargets.put(mobKey, 0);
            save(server);
            syncRegionsToAll(server);
            return RegistrationResult.success(PrivateAreaText.component("message.spawn_target_blocked", region.name, mobKey));
        }
        // Positive counts above the ceiling are stored as the ceiling, for example 5000 becomes
        // 1000, and the message shows the stored value.
        int clamped = Math.min(count, MAX_SPAWN_TARGET);
        region.spawnTargets.put(mobKey, clamped);
        save(server);
        syncRegionsToAll(server);
        return RegistrationResult.success(
                PrivateAreaText.component("message.spawn_target_set", region.name, mobKey, Integer.toString(clamped)));
    }

    /**
     * With {@code respect} false, {@code mobId} is marked to ignore its spawn conditions in the
     * region; with {@code respect} true the mark is removed again.
     */
    public static RegistrationResult setSpawnCondition(
            ServerPlayer player, String rawName, String rawMobId, boolean respect) {
        // Unlike setSpawnTarget, this does not refuse MISC entity types; any registered entity id
        // is accepted.
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }
        ensureLoaded(server);
        RegionAccessResult access = editableRegion(player, rawName, PrivateAreaText.component("message.edit_rules_no_access"));
        if (!access.success()) {
            return access.result();
        }
        RegionData region = access.region();
        region.normalize();

        ResourceLocation mobId = ResourceLocation.m_135820_(rawMobId == null ? "" : rawMobId.trim());
        if (mobId == null || !ForgeRegistries.ENTITY_TYPES.containsKey(mobId)) {
            return RegistrationResult.fail(
                    PrivateAreaText.component("message.spawn_target_unknown_mob", String.valueOf(rawMobId)));
        }
        String mobKey = mobId.toString();
        // The list acts as a set: the contains check keeps an id from being added twice, and
        // remove drops it when respect is true.
        if (respect) {
            region.spawnIgnoreConditions.remove(mobKey);
        } else if (!region.spawnIgnoreConditions.contains(mobKey)) {
            region.spawnIgnoreConditions.add(mobKey);
        }
        save(server);
        syncRegionsToAll(server);
        return RegistrationResult.success(
                PrivateAreaText.component(respect ? "message.spawn_condition_respected" : "message.spawn_condition_ignored",
                        region.name, mobKey));
    }

    /** Deep copy of per-mob conditions, so network packets never share the live region maps. */
    private static Map<String, List<String>> copyConditions(Map<String, List<String>> source) {
        // A LinkedHashMap keeps the source order of mobs; each condition list is a fresh
        // ArrayList, and a null source yields an empty map.
        Map<String, List<String>> copy = new LinkedHashMap<>();
        if (source != null) {
            source.forEach((mob, conditions) -> copy.put(mob, new ArrayList<>(conditions)));
        }
        return copy;
    }

    /**
     * Attaches ({@code attach} true) or detaches a custom spawn condition to {@code mobId} in a
     * region.
     */
    public static RegistrationResult editSpawnCondition(
            ServerPlayer player, String rawName, String rawMobId, String rawConditionId, boolean attach) {
        // Adds or removes one named condition for a mob. An unknown mob id or an unknown condition
        // id fails before anything changes.
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }
        ensureLoaded(server);
        RegionAccessResult access = editableRegion(player, rawName, PrivateAreaText.component("message.edit_rules_no_access"));
        if (!access.success()) {
            return access.result();
        }
        RegionData region = access.region();
        region.normalize();

        ResourceLocation mobId = ResourceLocation.m_135820_(rawMobId == null ? "" : rawMobId.trim());
        if (mobId == null || !ForgeRegistries.ENTITY_TYPES.containsKey(mobId)) {
            return RegistrationResult.fail(
                    PrivateAreaText.component("message.spawn_target_unknown_mob", String.valueOf(rawMobId)));
        }
        // Null is treated as an empty string and the id is trimmed before SpawnCondition.byId; a
        // null result means the condition is unknown.
        SpawnCondition condition = SpawnCondition.byId(rawConditionId == null ? "" : rawConditionId.trim());
        if (condition == null) {
            return RegistrationResult.fail(
                    PrivateAreaText.component("message.spawn_condition_unknown", String.valueOf(rawConditionId)));
        }
        String mobKey = mobId.toString();
        // computeIfAbsent creates a list even for a detach; the empty check further down removes
        // it again, so a detach on a mob without conditions leaves no empty entry behind.
        List<String> attached = region.spawnConditions.computeIfAbsent(mobKey, key -> new ArrayList<>());
        if (attach) {
            // Attaching an already attached condition is a no-op but still saves and reports
            // success.
            if (!attached.contains(condition.id())) {
                attached.add(condition.id());
            }
        } else {
            attached.remove(condition.id());
            if (attached.isEmpty()) {
                region.spawnConditions.remove(mobKey);
            }
        }
        save(server);
        syncRegionsToAll(server);
        return RegistrationResult.success(PrivateAreaText.component(
                attach ? "message.spawn_condition_added" : "message.spawn_condition_removed",
                region.name, mobKey));
    }

    /**
     * Pushes a mob that stands outside every confining region chunk back into an adjacent chunk
     * of a region that confines its type ({@code spawnNoLeave}).
     */
    public static void confineMob(ServerLevel level, Mob mob) {
        Map<ChunkPosKey, RegionData> index = confineIndex().get(level.m_46472_().m_135782_().toString());
        if (index == null || index.isEmpty()) {
            return;
        }
        ChunkPosKey mobChunk = ChunkPosKey.of(mob.m_146902_());
        // Any confining region chunk counts as inside, even if that region does not confine this
        // mob's type.
        if (index.containsKey(mobChunk)) {
            return; // already inside a confining region
        }
        String mobId = RegionSpawnController.idOf(mob.m_6095_());
        if (mobId == null) {
            return;
        }
        // Only the four side neighbours are checked, so only a mob that has just crossed a region
        // edge is pulled back; one further away is left alone.
        ChunkPosKey[] neighbours = {
                new ChunkPosKey(mobChunk.x() - 1, mobChunk.z()),
                new ChunkPosKey(mobChunk.x() + 1, mobChunk.z()),
                new ChunkPosKey(mobChunk.x(), mobChunk.z() - 1),
                new ChunkPosKey(mobChunk.x(), mobChunk.z() + 1),
        };
        // The first neighbour whose region confines this mob id wins, checked in the order x-1,
        // x+1, z-1, z+1.
        for (ChunkPosKey neighbour : neighbours) {
            RegionData region = index.get(neighbour);
            if (region != null && region.spawnNoLeave.contains(mobId)) {
                // Clamp the position into the neighbouring region chunk.
                double minX = neighbour.x() << 4;
                double minZ = neighbour.z() << 4;
                double insideX = Mth.m_14008_(mob.m_20185_(), minX + 0.5D, minX + 15.5D);
                double insideZ = Mth.m_14008_(mob.m_20189_(), minZ + 0.5D, minZ + 15.5D);
                mob.m_6034_(insideX, mob.m_20186_(), insideZ);
                // The first and third motion components are set to zero while the second is read
                // back unchanged from m_20184_, so the mob does not drift straight back out.
                mob.m_20334_(0.0D, mob.m_20184_().f_82480_, 0.0D);
                return;
            }
        }
    }

    /**
     * Rebuilds only when ruleRevision has moved. Only regions with a non-empty spawnNoLeave list
     * are indexed, and when two regions share a chunk the one iterated later overwrites the
     * earlier entry.
     */
    private static Map<String, Map<ChunkPosKey, RegionData>> confineIndex() {
        if (confineIndexRevision == ruleRevision) {
            return confineIndex;
        }
        Map<String, Map<ChunkPosKey, RegionData>> built = new LinkedHashMap<>();
        for (RegionData region : REGIONS_BY_NAME.values()) {
            region.normalize();
            if (region.spawnNoLeave.isEmpty()) {
                continue;
            }
            Map<ChunkPosKey, RegionData> byChunk =
                    built.computeIfAbsent(region.dimension, dim -> new HashMap<>());
            for (ChunkPosKey chunk : region.chunks) {
                byChunk.put(chunk, region);
            }
        }
        confineIndex = built;
        confineIndexRevision = ruleRevision;
        return built;
    }

    /** Mob ids any region restricts to its own ground ({@code spawnOnlyHere}). */
    private static Set<String> spawnOnlyHereIndex() {
        if (spawnOnlyHereIndexRevision == ruleRevision) {
            return spawnOnlyHereIndex;
        }
        Set<String> built = new HashSet<>();
        for (RegionData region : REGIONS_BY_NAME.values()) {
            region.normalize();
            built.addAll(region.spawnOnlyHere);
        }
        spawnOnlyHereIndex = built;
        spawnOnlyHereIndexRevision = ruleRevision;
        return built;
    }

    /** True if any region bans at least one mob from spawning (target 0). */
    private static boolean anyRegionBansSpawn() {
        if (anyRegionBansSpawnRevision == ruleRevision) {
            return anyRegionBansSpawn;
        }
        boolean found = false;
        for (RegionData region : REGIONS_BY_NAME.values()) {
            region.normalize();
            if (region.spawnTargets.containsValue(0)) {
                found = true;
                break;
            }
        }
        anyRegionBansSpawn = found;
        anyRegionBansSpawnRevision = ruleRevision;
        return found;
    }

    /**
     * Whether any region restricts spawning at all (a ground-only mob or a regional block).
     */
    public static boolean hasSpawnRestrictions() {
        // Gives callers a cheap gate: when both cached checks are negative, no per-region spawn
        // block can apply anywhere.
        return !spawnOnlyHereIndex().isEmpty() || anyRegionBansSpawn();
    }

    /**
     * Per-region spawn block, position-aware. With {@code spawnOnlyHere}, a mob spawns only on
     * its own ground — blocked wherever the position is not in a region that lists it.
     */
    public static boolean isSpawnBlockedHere(ServerLevel level, Mob mob) {
        Set<String> restricted = spawnOnlyHereIndex();
        if (restricted.isEmpty()) {
            return false;
        }
        String mobId = RegionSpawnController.idOf(mob.m_6095_());
        if (mobId == null || !restricted.contains(mobId)) {
            return false;
        }
        Optional<RegionData> here = regionAt(level, ChunkPosKey.of(mob.m_146902_()));
        return here.isEmpty() || !here.get().spawnOnlyHere.contains(mobId);
    }

    /**
     * Confines {@code mobId} to the region ({@code mayLeave} false) or lets it leave again.
     */
    public static RegistrationResult setSpawnConfinement(
            ServerPlayer player, String rawName, String rawMobId, boolean mayLeave) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }
        ensureLoaded(server);
        RegionAccessResult access = editableRegion(player, rawName, PrivateAreaText.component("message.edit_rules_no_access"));
        if (!access.success()) {
            return access.result();
        }
        RegionData region = access.region();
        region.normalize();

        ResourceLocation mobId = ResourceLocation.m_135820_(rawMobId == null ? "" : rawMobId.trim());
        if (mobId == null || !ForgeRegistries.ENTITY_TYPES.containsKey(mobId)) {
            return RegistrationResult.fail(
                    PrivateAreaText.component("message.spawn_target_unknown_mob", String.valueOf(rawMobId)));
        }
        String mobKey = mobId.toString();
        if (mayLeave) {
            region.spawnNoLeave.remove(mobKey);
        } else if (!region.spawnNoLeave.contains(mobKey)) {
            region.spawnNoLeave.add(mobKey);
        }
        save(server);
        syncRegionsToAll(server);
        return RegistrationResult.success(PrivateAreaText.component(
                mayLeave ? "message.spawn_may_leave" : "message.spawn_confined", region.name, mobKey));
    }

    /**
     * Adds or removes the mob in this region's spawnOnlyHere list. Since the index unites all
     * regions, turning it on here blocks the mob everywhere outside regions that list it.
     */
    public static RegistrationResult setSpawnOnlyHere(
            ServerPlayer player, String rawName, String rawMobId, boolean onlyHere) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }
        ensureLoaded(server);
        RegionAccessResult access = editableRegion(player, rawName, PrivateAreaText.component("message.edit_rules_no_access"));
        if (!access.success()) {
            return access.result();
        }
        RegionData region = access.region();
        region.normalize();

        ResourceLocation mobId = ResourceLocation.m_135820_(rawMobId == null ? "" : rawMobId.trim());
        if (mobId == null || !ForgeRegistries.ENTITY_TYPES.containsKey(mobId)) {
            return RegistrationResult.fail(
                    PrivateAreaText.component("message.spawn_target_unknown_mob", String.valueOf(rawMobId)));
        }
        String mobKey = mobId.toString();
        if (onlyHere) {
            if (!region.spawnOnlyHere.contains(mobKey)) {
                region.spawnOnlyHere.add(mobKey);
            }
        } else {
            region.spawnOnlyHere.remove(mobKey);
        }
        save(server);
        syncRegionsToAll(server);
        return RegistrationResult.success(PrivateAreaText.component(
                onlyHere ? "message.spawn_only_here_on" : "message.spawn_only_here_off", region.name, mobKey));
    }

    /**
     * Sets per-{@code mobId} spawn behaviour in a region: {@code allow} lifts a region ban,
     * {@code deny} bans the mob here, {@code inherit} clears both.
     */
    public static RegistrationResult setSpawnAllowance(
            ServerPlayer player, String rawName, String rawMobId, String mode) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }
        ensureLoaded(server);
        RegionAccessResult access = editableRegion(player, rawName, PrivateAreaText.component("message.edit_rules_no_access"));
        if (!access.success()) {
            return access.result();
        }
        RegionData region = access.region();
        region.normalize();

        ResourceLocation mobId = ResourceLocation.m_135820_(rawMobId == null ? "" : rawMobId.trim());
        if (mobId == null || !ForgeRegistries.ENTITY_TYPES.containsKey(mobId)) {
            return RegistrationResult.fail(
                    PrivateAreaText.component("message.spawn_target_unknown_mob", String.valueOf(rawMobId)));
        }
        String mobKey = mobId.toString();
        String messageKey;
        // A null mode becomes an empty string, which falls to the default branch and fails without
        // saving.
        switch (mode == null ? "" : mode) {
            case "allow" -> {
                if (!region.spawnAllowHere.contains(mobKey)) {
                    region.spawnAllowHere.add(mobKey);
                }
                // Map.remove with a value only removes an entry equal to 0, so a positive spawn
                // cap for the mob survives "allow" and "inherit", while "deny" overwrites any cap
                // with 0.
                region.spawnTargets.remove(mobKey, 0);
                messageKey = "message.spawn_allow_allow";
            }
            case "deny" -> {
                region.spawnAllowHere.remove(mobKey);
                region.spawnTargets.put(mobKey, 0);
                messageKey = "message.spawn_allow_deny";
            }
            case "inherit" -> {
                region.spawnAllowHere.remove(mobKey);
                region.spawnTargets.remove(mobKey, 0);
                messageKey = "message.spawn_allow_inherit";
            }
            default -> {
                return RegistrationResult.fail(PrivateAreaText.component("message.spawn_allow_unknown_mode", String.valueOf(mode)));
            }
        }
        save(server);
        syncRegionsToAll(server);
        return RegistrationResult.success(PrivateAreaText.component(messageKey, region.name, mobKey));
    }

    /**
     * Drops every per-region spawn setting, then sets the world-ignore flag:
     * {@code useWorld} false = plain vanilla spawns, true = inherit from the world.
     */
    public static RegistrationResult resetRegionSpawns(
            ServerPlayer player, String rawName, boolean useWorld) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }
        ensureLoaded(server);
        RegionAccessResult access = editableRegion(player, rawName, PrivateAreaText.component("message.edit_rules_no_access"));
        if (!access.success()) {
            return access.result();
        }
        RegionData region = access.region();
        region.normalize();
        region.spawnTargets.clear();
        region.spawnConditions.clear();
        region.spawnIgnoreConditions.clear();
        region.spawnNoLeave.clear();
        region.spawnOnlyHere.clear();
        region.spawnAllowHere.clear();
        region.spawnIgnoreWorld = !useWorld;
        save(server);
        syncRegionsToAll(server);
        return RegistrationResult.success(PrivateAreaText.component(
                useWorld ? "message.spawn_reset_world" : "message.spawn_reset_vanilla", region.name));
    }

    /** The region covering a chunk of {@code level}, if any. */
    public static Optional<RegionData> regionAtChunk(ServerLevel level, ChunkPos chunkPos) {
        // Same lookup as regionAt, taking a vanilla ChunkPos instead of the key type.
        return regionAt(level, ChunkPosKey.of(chunkPos));
    }

    /**
     * Per-region spawn target for {@code mobId} at a chunk of {@code level}: {@code >= 0} caps it
     * (0 = banned here), negative = no region setting / no covering region.
     */
    public static int spawnTargetAt(ServerLevel level, ChunkPos chunkPos, String mobId) {
        // -1 covers three cases alike: no mob id, no region at the chunk, or no setting for that
        // mob in the region.
        if (mobId == null) {
            return -1;
        }
        Optional<RegionData> region = regionAt(level, ChunkPosKey.of(chunkPos));
        if (region.isEmpty()) {
            return -1;
        }
        Integer target = region.get().spawnTargets.get(mobId);
        return target == null ? -1 : target;
    }

    /** Copy of the spawn targets of the named region; empty if there is no such region. */
    public static Map<String, Integer> spawnTargetsOf(String rawName) {
        // Looks the name up by its normalized key; the returned map is a copy, so callers' edits
        // never reach the region.
        RegionData region = REGIONS_BY_NAME.get(normalizeName(rawName));
        if (region == null) {
            return Map.of();
        }
        region.normalize();
        return new LinkedHashMap<>(region.spawnTargets);
    }

    /** Resets the region's rules to its world's current game rules or to vanilla defaults. */
    public static RegistrationResult resetRegionRules(ServerPlayer player, String rawName, boolean useWorld) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }
        ensureLoaded(server);
        RegionAccessResult access = editableRegion(player, rawName, PrivateAreaText.component("message.edit_rules_no_access"));
        if (!access.success()) {
            return access.result();
        }
        // A player without admin rights only resets the rules they may edit.
        boolean scopedToPlayerRules = !player.m_20310_(2);
        RegionData region = access.region();
        // Uses the region's own level when its dimension parses and is loaded, otherwise the
        // player's current level, for example for the defaults template.
        ServerLevel regionLevel = null;
        ResourceLocation dimLoc = ResourceLocation.m_135820_(region.dimension);
        if (dimLoc != null) {
            regionLevel = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimLoc));
        }
        if (regionLevel == null) {
            regionLevel = player.m_284548_();
        }
        // useWorld: game rules of the region's own world; otherwise: vanilla defaults.
        Map<String, String> newRules = new TreeMap<>();
        if (regionLevel != null) {
            // new GameRules() supplies default values; both sources pass through collectGameRules,
            // which keeps only ids and values the registry accepts.
            newRules.putAll(collectGameRules(useWorld ? regionLevel.m_46469_() : new GameRules()));
        }
        // Rules that are neither lifetime, string nor color rules are only present if
        // collectGameRules supplied them; in a full reset any other stored rule is dropped.
        for (String ruleId : RegionRuleRegistry.allowedRuleIds()) {
            if (RegionRuleRegistry.isLifetimeRule(ruleId)) {
                newRules.put(ruleId, "-1");
            } else if (RegionRuleRegistry.isStringRule(ruleId)) {
                newRules.put(ruleId, "");
            } else if (RegionRuleRegistry.isColorRule(ruleId)) {
                newRules.put(ruleId, RegionRuleRegistry.DEFAULT_MESSAGE_COLOR.m_126666_());
            }
        }
        region.normalize();
        if (scopedToPlayerRules) {
            // Keep the rules the player could not have set; the others end as the full reset leaves them.
            newRules.keySet().removeIf(id -> !RegionRuleRegistry.isPlayerEditable(id));
            // Removes the editable rules first, then putAll adds back the filtered reset values,
            // so an editable rule absent from newRules ends up unset.
            region.gameRules.keySet().removeIf(RegionRuleRegistry::isPlayerEditable);
            region.gameRules.putAll(newRules);
        } else {
            region.gameRules.clear();
            region.gameRules.putAll(newRules);
        }
        // Lifetime and restore rules were reset, so notify the trackers.
        if (regionLevel != null && !scopedToPlayerRules) {
            BlockLifetimeTracker.onLifetimeRuleChanged(regionLevel, region.name, false, RegionRuleRegistry.LIFETIME_INFINITE);
            BlockLifetimeTracker.onLifetimeRuleChanged(regionLevel, region.name, true, RegionRuleRegistry.LIFETIME_INFINITE);
            BlockRestoreTracker.onRestoreRuleChanged(regionLevel, region.name, "player", RegionRuleRegistry.LIFETIME_INFINITE);
            BlockRestoreTracker.onRestoreRuleChanged(regionLevel, region.name, "admin", RegionRuleRegistry.LIFETIME_INFINITE);
            BlockRestoreTracker.onRestoreRuleChanged(regionLevel, region.name, "entity", RegionRuleRegistry.LIFETIME_INFINITE);
        }
        save(server);
        syncRegionsToAll(server);
        return RegistrationResult.success(PrivateAreaText.component(
                useWorld ? "message.region_rules_reset_world" : "message.region_rules_reset_vanilla", region.name));
    }

    /** Boolean rule ("true"/"false") of the region covering a chunk; empty if the value is not a boolean. */
    public static Optional<Boolean> getBooleanRuleAt(ServerLevel level, ChunkPos chunkPos, String rawRuleId) {
        // Returns empty when no server is reachable, the rule id is unknown, no region covers the
        // chunk, or the stored value is not a boolean string.
        MinecraftServer server = level.m_7654_();
        if (server == null) {
            return Optional.empty();
        }
        ensureLoaded(server);
        String ruleId = RegionRuleRegistry.canonicalRuleId(rawRuleId);
        if (ruleId == null) {
            return Optional.empty();
        }
        Optional<RegionData> region = regionAt(level, ChunkPosKey.of(chunkPos));
        if (region.isEmpty()) {
            return Optional.empty();
        }
        String value = region.get().gameRules.get(ruleId);
        return RegionRuleRegistry.isBooleanValue(value)
                ? Optional.of(Boolean.parseBoolean(value))
                : Optional.empty();
    }

    /** Non-negative integer rule of the region covering a chunk; empty if unset or not a number. */
    public static Optional<Integer> getIntRuleAt(ServerLevel level, ChunkPos chunkPos, String rawRuleId) {
        MinecraftServer server = level.m_7654_();
        if (server == null) {
            return Optional.empty();
        }
        ensureLoaded(server);
        String ruleId = RegionRuleRegistry.canonicalRuleId(rawRuleId);
        // Non-integer rules are refused before the lookup, so a boolean rule never reaches
        // parseNonNegativeInt.
        if (ruleId == null || !RegionRuleRegistry.isIntegerRule(ruleId)) {
            return Optional.empty();
        }
        Optional<RegionData> region = regionAt(level, ChunkPosKey.of(chunkPos));
        if (region.isEmpty()) {
            return Optional.empty();
        }
        return RegionRuleRegistry.parseNonNegativeInt(region.get().gameRules.get(ruleId));
    }

    /**
     * {@code randomTickSpeed} override of the region covering a chunk of {@code level}, or -1 if
     * none is set (level default applies). Capped at {@link #MAX_RANDOM_TICK_SPEED}.
     */
    public static int randomTickSpeedAt(ServerLevel level, ChunkPos chunkPos) {
        // Returns -1 when no server is reachable, no region in the dimension sets the rule, or the
        // chunk lies outside all such regions; stored speeds are already capped by the index.
        MinecraftServer server = level.m_7654_();
        if (server == null) {
            return -1;
        }
        ensureLoaded(server);
        Map<ChunkPosKey, Integer> byChunk = randomTickIndex().get(level.m_46472_().m_135782_().toString());
        if (byChunk == null || byChunk.isEmpty()) {
            return -1;
        }
        Integer speed = byChunk.get(ChunkPosKey.of(chunkPos));
        return speed == null ? -1 : speed;
    }

    /** Per-dimension chunk → speed index, rebuilt only when rule revision changes. */
    private static Map<String, Map<ChunkPosKey, Integer>> randomTickIndex() {
        // Rebuilt only when ruleRevision has moved. Regions whose randomTickSpeed is missing or
        // not a non-negative number are skipped, while the spawn preset's "0" is indexed and so
        // yields 0 for those chunks.
        if (randomTickIndexRevision == ruleRevision) {
            return randomTickIndex;
        }
        Map<String, Map<ChunkPosKey, Integer>> built = new LinkedHashMap<>();
        for (RegionData region : REGIONS_BY_NAME.values()) {
            region.normalize();
            Optional<Integer> raw = RegionRuleRegistry.parseNonNegativeInt(region.gameRules.get("randomTickSpeed"));
            if (raw.isEmpty()) {
                continue;
            }
            int speed = Math.min(raw.get(), MAX_RANDOM_TICK_SPEED);
            Map<ChunkPosKey, Integer> byChunk =
                    built.computeIfAbsent(region.dimension, dim -> new HashMap<>());
            for (ChunkPosKey chunk : region.chunks) {
                byChunk.put(chunk, speed);
            }
        }
        randomTickIndex = built;
        randomTickIndexRevision = ruleRevision;
        return built;
    }

    /** Region data covering a chunk, without player context. */
    public static Optional<RegionData> regionDataAt(ServerLevel level, ChunkPos chunkPos) {
        // Same as regionAtChunk, but checks for a server and loads the file first.
        MinecraftServer server = level.m_7654_();
        if (server == null) {
            return Optional.empty();
        }
        ensureLoaded(server);
        return regionAt(level, ChunkPosKey.of(chunkPos));
    }

    /** All regions registered in {@code level}'s dimension (normalized). */
    public static List<RegionData> regionsForLevel(ServerLevel level) {
        // The list itself is new, but its elements are the live RegionData objects, so changes to
        // them affect the stored regions.
        MinecraftServer server = level.m_7654_();
        if (server == null) {
            return List.of();
        }
        ensureLoaded(server);
        String dimension = level.m_46472_().m_135782_().toString();
        ArrayList<RegionData> result = new ArrayList<>();
        for (RegionData region : REGIONS_BY_NAME.values()) {
            region.normalize();
            if (dimension.equals(region.dimension)) {
                result.add(region);
            }
        }
        return result;
    }

    public static boolean isInteractionAllowed(ServerPlayer player, BlockPos pos) {
        // An arithmetic shift by 4 floors toward negative infinity, so block x -1 maps to chunk -1
        // and block 17 to chunk 1; positions outside every region are always allowed.
        Optional<RegionData> region = regionAt(player.m_284548_(), new ChunkPosKey(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        return region.isEmpty() || canInteractWithRegion(player, region.get());
    }

    public static Optional<RegionData> foreignRegionAt(ServerPlayer player, BlockPos pos) {
        Optional<RegionData> region = regionAt(player.m_284548_(), new ChunkPosKey(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        // Returns the region only when the player may not interact with it; an empty result means
        // either no region or allowed access.
        return region.isEmpty() || canInteractWithRegion(player, region.get()) ? Optional.empty() : region;
    }

    public static void notifyDeniedInteraction(ServerPlayer player, RegionData region) {
        // Sends the red denial text, then a HighlightRegionPacket carrying the region name, its
        // owner UUID and the 3000 ms duration.
        player.m_5661_(PrivateAreaText.component("message.interaction_denied").m_6881_().m_130940_(ChatFormatting.RED), true);
        NetworkHandler.sendToPlayer(player, new HighlightRegionPacket(region.name, region.ownerUuidObject(), DENIED_HIGHLIGHT_DURATION_MILLIS));
    }

    public static List<String> editableRegionNames(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return List.of();
        }

        ensureLoaded(server);
        boolean admin = player.m_20310_(2);
        // Players passing m_20310_(2) see every region; others see those where isOwnedBy holds.
        // Display names are sorted case-insensitively.
        return REGIONS_BY_NAME.values().stream()
                .filter(region -> admin || region.isOwnedBy(player.m_20148_()))
                .map(region -> region.name)
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .toList();
    }

    public static List<String> editableRegionNameSuggestions(ServerPlayer player) {
        // Each name is quoted only when needed, so the suggestion can be pasted back into a
        // command and sanitizeName undoes the quoting.
        List<String> names = editableRegionNames(player).stream()
                .map(RegionManager::quoteForCommand)
                .collect(Collectors.toCollection(ArrayList::new));
        // The defaults template name is suggested only to players passing m_20310_(2), matching
        // the check in editableRegion.
        if (player.m_20310_(2)) {
            names.add(quoteForCommand("@defaults"));
        }
        return names;
    }

    public static List<String> onlinePlayerNameSuggestions(MinecraftServer server) {
        return server.m_6846_().m_11314_().stream()
                .map(player -> player.m_36316_().getName())
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .toList();
    }

    public static void syncRegionsToPlayer(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }

        ensureLoaded(server);
        // Each call builds a full snapshot of every region, normalizing each one before it is
        // copied into client form.
        List<ClientRegionData> regions = REGIONS_BY_NAME.values().stream()
                .map(region -> {
                    region.normalize();
                    return toClientRegionData(region);
                })
                .toList();
        Map<String, List<String>> naturalSpawns = new LinkedHashMap<>();
        // Natural spawn ids are copied into new lists so that observed ids can be appended per
        // dimension without touching either source index; an id present in both appears twice.
        NaturalSpawnIndex.byDimension(server).forEach((dimension, ids) -> naturalSpawns.put(dimension, new ArrayList<>(ids)));
        ObservedSpawnIndex.byDimension(server).forEach((dimension, ids) -> naturalSpawns.computeIfAbsent(dimension, key -> new ArrayList<>()).addAll(ids));
        // The world's vanilla rules come from the receiving player's current level, and the
        // defaults template travels in the same packet as the regions.
        NetworkHandler.sendToPlayer(player, new SyncRegionsPacket(
                regions,
                naturalSpawns,
                WorldSpawnSettings.targets(server),
                WorldSpawnSettings.ignoredConditions(server),
                WorldSpawnSettings.conditions(server),
                WorldRuleSettings.pvpAllowed(server),
                WorldRuleSettings.chatAllowed(server),
                worldVanillaRules(player.m_284548_()),
                toClientRegionData(RegionDefaults.template(server))
        ));
    }

    /** Vanilla world rules of the player's current dimension. */
    private static Map<String, String> worldVanillaRules(ServerLevel level) {
        // Starts from all registry-accepted rules of the level and keeps only those the registry
        // marks as vanilla.
        Map<String, String> all = collectGameRules(level);
        all.keySet().removeIf(id -> !RegionRuleRegistry.isVanillaRule(id));
        return all;
    }

    private static ClientRegionData toClientRegionData(RegionData region) {
        // Every collection is copied, so later edits to the live region cannot change a packet
        // already built; a null type is sent as "normal".
        return new ClientRegionData(
                region.name,
                region.ownerUuidObject(),
                region.ownerName,
                region.dimension,
                clientUsers(region.owners),
                clientUsers(region.members),
                new ArrayList<>(region.chunks),
                new TreeMap<>(region.gameRules),
                region.type == null ? "normal" : region.type,
                new TreeMap<>(region.spawnTargets),
                new ArrayList<>(region.spawnIgnoreConditions),
                copyConditions(region.spawnConditions),
                new ArrayList<>(region.spawnNoLeave),
                new ArrayList<>(region.spawnOnlyHere),
                new ArrayList<>(region.spawnAllowHere),
                region.spawnIgnoreWorld
        );
    }

    public static void syncRegionsToAll(MinecraftServer server) {
        ensureLoaded(server);
        // Each online player gets a separately built snapshot, because syncRegionsToPlayer also
        // reads that player's own level for the world rules.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            syncRegionsToPlayer(player);
        }
    }

    /** Sends the current online player list to one player. */
    public static void syncOnlinePlayersToPlayer(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        // Unlike the region sync, this does not load the region file; it only lists the players
        // currently online.
        NetworkHandler.sendToPlayer(player, new SyncOnlinePlayersPacket(clientOnlinePlayers(server)));
    }

    /** Broadcasts the current online player list to every client. */
    public static void syncOnlinePlayersToAll(MinecraftServer server) {
        // The player list is built once and the same list is sent to every online player.
        List<ClientPlayerData> players = clientOnlinePlayers(server);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            NetworkHandler.sendToPlayer(player, new SyncOnlinePlayersPacket(players));
        }
    }

    private static List<ClientPlayerData> clientOnlinePlayers(MinecraftServer server) {
        // Each entry carries UUID, name, the m_20310_(2) result and a fixed true; the list is
        // sorted by name ignoring case.
        return server.m_6846_().m_11314_().stream()
                .map(player -> new ClientPlayerData(
                        player.m_20148_(),
                        player.m_36316_().getName(),
                        player.m_20310_(2),
                        true
                ))
                .sorted(Comparator.comparing(ClientPlayerData::name, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    private static List<ClientRegionUserData> clientUsers(List<RegionUserData> users) {
        // Null lists and null entries are skipped; each user is normalized first, and entries
        // whose UUID equals new UUID(0L, 0L) are left out of the client list.
        ArrayList<ClientRegionUserData> result = new ArrayList<>();
        if (users == null) {
            return result;
        }
        for (RegionUserData user : users) {
            if (user == null) {
                continue;
            }
            user.normalize();
            UUID uuid = user.uuidObject();
            if (!uuid.equals(new UUID(0L, 0L))) {
                result.add(new ClientRegionUserData(uuid, user.name));
            }
        }
        return result;
    }

    public static String availableChunksForSelectionText(ServerPlayer player, int selectedChunks) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return "0";
        }

        ensureLoaded(server);
        // Long.MAX_VALUE marks no limit yet; each configured limit can only lower it.
        long availableMax = Long.MAX_VALUE;
        int maxTotalChunks = maxTotalChunksFor(player);
        if (!PrivateAreaConfig.isUnlimited(maxTotalChunks)) {
            int ownedChunks = countOwnedChunks(player.m_20148_());
            // Example: total limit 100, 70 chunks owned and a per-region limit of 50 give min(30,
            // 50) = 30, so 10 selected chunks show "20".
            availableMax = Math.min(availableMax, Math.max(0L, (long) maxTotalChunks - ownedChunks));
        }
        int hardLimit = maxChunksPerRegionFor(player);
        if (!PrivateAreaConfig.isUnlimited(hardLimit)) {
            availableMax = Math.min(availableMax, hardLimit);
        }

        if (availableMax == Long.MAX_VALUE) {
            return "∞";
        }
        // Returns "0" rather than a negative number when the selection already exceeds what is
        // available.
        return Long.toString(Math.max(0L, availableMax - selectedChunks));
    }

    private static RegistrationResult validateNoOverlap(ServerPlayer player, Iterable<ChunkPosKey> chunks, RegionData ignoredRegion) {
        // Overlap is only checked within the player's current dimension; regions in other
        // dimensions may use the same chunk coordinates.
        String dimension = player.m_284548_().m_46472_().m_135782_().toString();
        Set<ChunkPosKey> occupied = new HashSet<>();
        for (RegionData existing : REGIONS_BY_NAME.values()) {
            // Compared by identity, so only the exact region object being expanded is skipped.
            if (existing == ignoredRegion) {
                continue;
            }
            existing.normalize();
            if (existing.chunks == null || !dimension.equals(existing.dimension)) {
                continue;
            }
            occupied.addAll(existing.chunks);
        }

        for (ChunkPosKey chunk : chunks) {
            if (occupied.contains(chunk)) {
                return RegistrationResult.fail(PrivateAreaText.component("message.region_overlap"));
            }
        }

        // The empty text is never shown; callers only read success().
        return RegistrationResult.success("");
    }

    private static RegistrationResult validateConnectedRegion(ServerPlayer player, Iterable<ChunkPosKey> chunks) {
        boolean admin = player.m_20310_(2);
        // When the config allows disconnected regions for this permission class, the connectivity
        // search is skipped.
        if (PrivateAreaConfig.allowDisconnectedRegionsFor(admin)) {
            return RegistrationResult.success("");
        }
        if (isConnectedBySharedSides(chunks)) {
            return RegistrationResult.success("");
        }
        return RegistrationResult.fail(PrivateAreaText.component("message.region_must_be_connected"));
    }

    /**
     * Side-neighbour connectivity test using simple iteration.
     */
    private static boolean isConnectedBySharedSides(Iterable<ChunkPosKey> chunks) {
        // Depth-first flood fill from the first chunk over the four side neighbours; the set is
        // connected when nothing is left unreached. Diagonal contact does not connect:
        // {(0,0),(1,1)} fails, {(0,0),(1,0),(1,1)} passes. Zero or one chunk counts as connected.
        LinkedHashSet<ChunkPosKey> remaining = new LinkedHashSet<>();
        for (ChunkPosKey chunk : chunks) {
            remaining.add(chunk);
        }
        if (remaining.size() <= 1) {
            return true;
        }

        ArrayList<ChunkPosKey> stack = new ArrayList<>();
        ChunkPosKey first = remaining.iterator().next();
        stack.add(first);
        remaining.remove(first);

        while (!stack.isEmpty()) {
            ChunkPosKey current = stack.remove(stack.size() - 1);
            ChunkPosKey[] sideNeighbours = {
                new ChunkPosKey(current.x(), current.z() - 1),
                new ChunkPosKey(current.x(), current.z() + 1),
                new ChunkPosKey(current.x() - 1, current.z()),
                new ChunkPosKey(current.x() + 1, current.z()),
            };
            for (ChunkPosKey neighbour : sideNeighbours) {
                // remove returns true only the first time, so each chunk is pushed once and the
                // loop ends after visiting every reachable chunk.
                if (remaining.remove(neighbour)) {
                    stack.add(neighbour);
                }
            }
        }

        return remaining.isEmpty();
    }

    private static RegistrationResult validateNewRegionLimits(ServerPlayer player, int newRegionChunks) {
        // Checks run in order: region count, per-region size, then the total owned chunk budget,
        // and the first failure is returned.
        int maxRegions = maxRegionsFor(player);
        if (!PrivateAreaConfig.isUnlimited(maxRegions)) {
            int ownedRegions = countOwnedRegions(player.m_20148_());
            if (ownedRegions >= maxRegions) {
                return RegistrationResult.fail(PrivateAreaText.component("message.region_limit_reached_value", maxRegions));
            }
        }

        int hardLimit = maxChunksPerRegionFor(player);
        if (!PrivateAreaConfig.isUnlimited(hardLimit) && newRegionChunks > hardLimit) {
            return RegistrationResult.fail(PrivateAreaText.component(
                    "message.region_size_limit_selected", hardLimit, newRegionChunks));
        }

        int maxTotalChunks = maxTotalChunksFor(player);
        if (!PrivateAreaConfig.isUnlimited(maxTotalChunks)) {
            int ownedChunks = countOwnedChunks(player.m_20148_());
            // Example: total limit 100 with 90 chunks owned leaves 10, so a 15-chunk region fails
            // with 10 available and 15 requested.
            int available = Math.max(0, maxTotalChunks - ownedChunks);
            if (newRegionChunks > available) {
                return RegistrationResult.fail(PrivateAreaText.component(
                        "message.not_enough_chunks", available, newRegionChunks));
            }
        }

        return RegistrationResult.success("");
    }

    private static RegistrationResult validateExistingRegionLimits(ServerPlayer player, RegionData region, int resultingRegionChunks) {
        // Only growth is checked; equal or smaller results pass at once, so a shrink is never
        // refused here.
        int oldRegionChunks = region.chunks == null ? 0 : region.chunks.size();
        int addedChunks = Math.max(0, resultingRegionChunks - oldRegionChunks);
        if (addedChunks <= 0) {
            return RegistrationResult.success("");
        }

        int hardLimit = maxChunksPerRegionFor(player);
        if (!PrivateAreaConfig.isUnlimited(hardLimit) && resultingRegionChunks > hardLimit) {
            return RegistrationResult.fail(PrivateAreaText.component(
                    "message.region_size_limit_result", hardLimit, resultingRegionChunks));
        }

        int maxTotalChunks = maxTotalChunksFor(player);
        if (!PrivateAreaConfig.isUnlimited(maxTotalChunks)) {
            // The budget is charged to the region's primary owner, while the limit values come
            // from the acting player. Example: limit 100, the owner's other regions hold 60 and
            // the region grows from 20 to 50; 50 exceeds 40, and the message offers 20 against 30
            // requested.
            UUID ownerUuid = region.ownerUuidObject();
            int ownedChunksWithoutThisRegion = countOwnedChunksExcluding(ownerUuid, region);
            int available = Math.max(0, maxTotalChunks - ownedChunksWithoutThisRegion);
            if (resultingRegionChunks > available) {
                int availableToAdd = Math.max(0, available - oldRegionChunks);
                return RegistrationResult.fail(PrivateAreaText.component(
                        "message.not_enough_chunks_expand", availableToAdd, addedChunks));
            }
        }

        return RegistrationResult.success("");
    }

    // Operators (permission level 2+) get the admin limits, everyone else the player limits.

    private static int maxTotalChunksFor(ServerPlayer player) {
        // Each limit helper picks the admin or player value from the config based on the same
        // m_20310_(2) check.
        return player.m_20310_(2)
            ? PrivateAreaConfig.adminMaxTotalChunks()
            : PrivateAreaConfig.playerMaxTotalChunks();
    }

    private static int maxRegionsFor(ServerPlayer player) {
        return player.m_20310_(2)
            ? PrivateAreaConfig.adminMaxRegions()
            : PrivateAreaConfig.playerMaxRegions();
    }

    private static int maxChunksPerRegionFor(ServerPlayer player) {
        return player.m_20310_(2)
            ? PrivateAreaConfig.adminMaxChunksPerRegion()
            : PrivateAreaConfig.playerMaxChunksPerRegion();
    }

    private static int countOwnedRegions(UUID ownerUuid) {
        // Only regions where the player is primary owner count; co-owned regions do not use up the
        // player's region limit.
        int count = 0;
        for (RegionData region : REGIONS_BY_NAME.values()) {
            region.normalize();
            if (region.isPrimaryOwner(ownerUuid)) {
                count++;
            }
        }
        return count;
    }

    private static int countOwnedChunks(UUID ownerUuid) {
        return countOwnedChunksExcluding(ownerUuid, null);
    }

    private static int countOwnedChunksExcluding(UUID ownerUuid, RegionData ignoredRegion) {
        // Adds sizeChunks of each region with the given primary owner, skipping ignoredRegion by
        // identity; passing null skips nothing.
        int total = 0;
        for (RegionData region : REGIONS_BY_NAME.values()) {
            if (region == ignoredRegion) {
                continue;
            }
            region.normalize();
            if (region.isPrimaryOwner(ownerUuid)) {
                total += region.sizeChunks;
            }
        }
        return total;
    }

    private static RegionAccessResult editableRegion(ServerPlayer player, String rawName, Component noAccessMessage) {
        // Only an operator may address the defaults template.
        if (RegionDefaults.isTarget(rawName)) {
            MinecraftServer server = player.m_20194_();
            if (server == null) {
                return RegionAccessResult.fail(PrivateAreaText.component("message.server_unavailable"));
            }
            if (!player.m_20310_(2)) {
                return RegionAccessResult.fail(noAccessMessage);
            }
            return RegionAccessResult.success(RegionDefaults.template(server));
        }

        String regionName = sanitizeName(rawName);
        String normalizedName = normalizeName(regionName);
        RegionData region = REGIONS_BY_NAME.get(normalizedName);
        if (region == null) {
            return RegionAccessResult.fail(PrivateAreaText.component("message.region_not_found", regionName));
        }
        if (!canModifyRegion(player, region)) {
            // A member without ownership rights gets a precise, distinct reason.
            if (region.canInteract(player.m_20148_()) && !player.m_20310_(2)) {
                return RegionAccessResult.fail(PrivateAreaText.component("message.modify_requires_owner"));
            }
            return RegionAccessResult.fail(noAccessMessage);
        }
        return RegionAccessResult.success(region);
    }

    private static boolean canModifyRegion(ServerPlayer player, RegionData region) {
        // isOwnedBy holders or players passing m_20310_(2) may change a region.
        return region.isOwnedBy(player.m_20148_()) || player.m_20310_(2);
    }

    private static boolean canInteractWithRegion(ServerPlayer player, RegionData region) {
        // canInteract holders, or players passing m_20310_(2), may act inside a region.
        return region.canInteract(player.m_20148_()) || player.m_20310_(2);
    }

    private static boolean isPlayerInRegionDimension(ServerPlayer player, RegionData region) {
        // Compares dimension ids as strings, the same form stored in RegionData.dimension.
        return player.m_284548_().m_46472_().m_135782_().toString().equals(region.dimension);
    }

    private static Optional<RegionData> regionAt(ServerLevel level, ChunkPosKey chunk) {
        MinecraftServer server = level.m_7654_();
        if (server == null) {
            return Optional.empty();
        }

        ensureLoaded(server);
        String dimension = level.m_46472_().m_135782_().toString();
        // Scans a copy of the values from last to first, so if two regions cover one chunk, the
        // one inserted later is returned.
        ArrayList<RegionData> regions = new ArrayList<>(REGIONS_BY_NAME.values());
        for (int i = regions.size() - 1; i >= 0; i--) {
            RegionData region = regions.get(i);
            region.normalize();
            if (dimension.equals(region.dimension) && region.chunks.contains(chunk)) {
                return Optional.of(region);
            }
        }
        return Optional.empty();
    }

    private static void ensureLoaded(MinecraftServer server) {
        // Reloads only when the world path differs from the last one; calls for the same world
        // return at once.
        Path file = regionsPath(server);
        if (file.equals(loadedPath)) {
            return;
        }
        loadedPath = file;
        // The map is cleared and the revision bumped before the file is read, so a missing file
        // leaves an empty map and fresh caches.
        REGIONS_BY_NAME.clear();
        ruleRevision++;

        if (!Files.exists(file)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(file)) {
            RegionFileData data = GSON.fromJson(reader, RegionFileData.class);
            if (data == null || data.regions == null) {
                return;
            }
            for (RegionData region : data.regions) {
                if (region == null) {
                    continue;
                }
                // Regions are normalized before their names are read; blank names are skipped, and
                // a later region with the same normalized name replaces an earlier one.
                region.normalize();
                if (!region.name.isBlank()) {
                    REGIONS_BY_NAME.put(normalizeName(region.name), region);
                }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("[Private Area] Failed to load regions file: " + file);
            e.printStackTrace();
            // The unreadable file is moved aside, so the next save cannot overwrite the regions it holds.
            file.toFile().renameTo(file.resolveSibling(FILE_NAME + ".broken").toFile());
        }
    }

    private static void save(MinecraftServer server) {
        // Persist the defaults template together with the regions.
        RegionDefaults.save(server);
        ruleRevision++;
        Path file = regionsPath(server);
        try {
            Files.createDirectories(file.getParent());
            RegionFileData data = new RegionFileData();
            // Written in map insertion order, so the next load rebuilds the map in the same order.
            data.regions.addAll(REGIONS_BY_NAME.values());
            try (Writer writer = Files.newBufferedWriter(file)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException e) {
            System.err.println("[Private Area] Failed to save regions file: " + file);
            e.printStackTrace();
        }
    }

    private static Path regionsPath(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve(FILE_NAME);
    }

    private static String sanitizeName(String rawName) {
        // Null becomes an empty string. Example: input  "My \"Base\""  becomes My "Base"; \" is
        // unescaped before \\, and the 64-character cap is applied after unquoting.
        String name = Optional.ofNullable(rawName).orElse("").trim();
        // One pair of surrounding quotes is taken off (unescaping \" and \\), as the main screen quotes names.
        if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
            name = name.substring(1, name.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\").trim();
        }
        if (name.length() > MAX_REGION_NAME_LENGTH) {
            return name.substring(0, MAX_REGION_NAME_LENGTH);
        }
        return name;
    }

    private static String sanitizePlayerName(String rawName) {
        String name = Optional.ofNullable(rawName).orElse("").trim();
        if (name.length() > MAX_PLAYER_NAME_LENGTH) {
            return name.substring(0, MAX_PLAYER_NAME_LENGTH);
        }
        return name;
    }

    private static String normalizeName(String name) {
        // Uses ROOT lowercasing so keys do not depend on the server's locale.
        return sanitizeName(name).toLowerCase(Locale.ROOT);
    }

    private static List<ChunkPosKey> sortedChunks(Set<ChunkPosKey> chunks) {
        // Same x-then-z order as registerRegion uses, so stored chunk lists are sorted alike.
        return chunks.stream()
                .sorted(Comparator.comparingInt(ChunkPosKey::x).thenComparingInt(ChunkPosKey::z))
                .toList();
    }

    private static boolean isBareCommandChar(int codePoint) {
        // Only ASCII digits, letters and _ - . + may appear unquoted in a command argument.
        return (codePoint >= '0' && codePoint <= '9')
            || (codePoint >= 'A' && codePoint <= 'Z')
            || (codePoint >= 'a' && codePoint <= 'z')
            || codePoint == '_'
            || codePoint == '-'
            || codePoint == '.'
            || codePoint == '+';
    }

    private static String quoteForCommand(String value) {
        String safeValue = Optional.ofNullable(value).orElse("");
        if (safeValue.isEmpty()) {
            return "\"\"";
        }

        // Example: Base_1 stays bare, My Base becomes "My Base", and a"b becomes "a\"b";
        // sanitizeName reverses this quoting.
        boolean needsQuotes = !safeValue.chars().allMatch(RegionManager::isBareCommandChar);
        if (!needsQuotes) {
            return safeValue;
        }

        return "\"" + safeValue.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Resolves a player id + canonical nickname: an online player first, then the server's
     * profile cache.
     */
    public static Optional<PlayerIdentity> findPlayerIdentity(MinecraftServer server, String rawName) {
        // Resolution tries the online player list first, then the profile cache; an empty or
        // unknown name yields empty.
        String name = sanitizePlayerName(rawName);
        if (name.isEmpty()) {
            return Optional.empty();
        }

        ServerPlayer online = server.m_6846_().m_11255_(name);
        if (online != null) {
            return Optional.of(new PlayerIdentity(online.m_20148_(), online.m_36316_().getName()));
        }

        Optional<GameProfile> cachedProfile = server.m_129927_().m_10996_(name);
        return cachedProfile.map(profile -> new PlayerIdentity(profile.getId(), profile.getName()));
    }

    /** Whether a region name asks for a spawn region (English or Russian wording). */
    private static boolean isSpawnName(String name) {
        if (name == null) {
            return false;
        }
        // A substring test, so any name merely containing either word is treated as a spawn
        // region.
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.contains("spawn") || lower.contains("спавн");
    }

    /** Preset for a spawn region: world rules with fire, griefing, damage, raids and hostile spawns switched off. */
    private static Map<String, String> spawnPresetRules(ServerLevel level) {
        // Starts from the level's current rules, then overrides fire, griefing, raids, damage,
        // hostile spawning, vine spread and random ticks, and sets fixed English enter and exit
        // messages.
        Map<String, String> rules = new TreeMap<>(collectGameRules(level));
        rules.put("doFireTick", "false");
        rules.put("mobGriefing", "false");
        rules.put("disableRaids", "true");
        rules.put("doInsomnia", "false");
        rules.put("drowningDamage", "false");
        rules.put("fireDamage", "false");
        rules.put("fallDamage", "false");
        rules.put("freezeDamage", "false");
        rules.put("playerDamage", "false");
        rules.put("allowHostileSpawning", "false");
        rules.put("killHostileMobs", "true");
        rules.put("doVinesSpread", "false");
        // No random ticks inside the region.
        rules.put("randomTickSpeed", "0");
        rules.put("enterMessage", "You are in the spawn safe zone");
        rules.put("exitMessage", "Good luck in this cruel world!");
        return rules;
    }

    private static Map<String, String> collectGameRules(ServerLevel level) {
        return collectGameRules(level.m_46469_());
    }

    private static Map<String, String> collectGameRules(GameRules gameRules) {
        // Visits every game rule key; a rule is kept only when both its canonical id and its
        // normalized value are non-null. The TreeMap sorts the result by id.
        Map<String, String> rules = new TreeMap<>();
        GameRules.m_46164_(new GameRules.GameRuleTypeVisitor() {
            @Override
            public <T extends GameRules.Value<T>> void m_6889_(GameRules.Key<T> key, GameRules.Type<T> type) {
                String ruleId = key.m_46328_();
                String value = gameRules.m_46170_(key).m_5831_();
                String canonicalRuleId = RegionRuleRegistry.canonicalRuleId(ruleId);
                String normalizedValue = RegionRuleRegistry.normalizeValue(canonicalRuleId, value);
                if (canonicalRuleId != null && normalizedValue != null) {
                    rules.put(canonicalRuleId, normalizedValue);
                }
            }
        });
        return rules;
    }

    /**
     * A resolved player identity: UUID and canonical name.
     */
    public record PlayerIdentity(UUID uuid, String name) {
    }

    /**
     * Exactly one of region and result is non-null: region on success, the prepared failure result
     * otherwise.
     */
    private record RegionAccessResult(boolean success, RegionData region, RegistrationResult result) {
        static RegionAccessResult success(RegionData region) {
            return new RegionAccessResult(true, region, null);
        }

        static RegionAccessResult fail(Component message) {
            return new RegionAccessResult(false, null, RegistrationResult.fail(message));
        }
    }

    /**
     * The validators return success("") as a neutral pass, and callers read only success() from
     * it.
     */
    public record RegistrationResult(boolean success, Component message) {
        public static RegistrationResult success(Component message) {
            return new RegistrationResult(true, message);
        }

        public static RegistrationResult fail(Component message) {
            return new RegistrationResult(false, message);
        }

        /**
         * The String overloads wrap the text as a literal component rather than a translation key.
         */
        public static RegistrationResult success(String message) {
            return new RegistrationResult(true, Component.m_237113_(message));
        }

        public static RegistrationResult fail(String message) {
            return new RegistrationResult(false, Component.m_237113_(message));
        }
    }
}

/*
 * Keeps the server's registry of named vehicles. Each vehicle is a group of selected trains with
 * owners, members, public rules and, once taken apart, the packed block positions it left behind.
 * ensureLoaded fills the shared static map from the world's JSON file the first time it sees a
 * world path. Mutators then change the in-memory VehicleData, rewrite the whole map with save, and
 * push a full snapshot to every player through syncVehiclesToAll. Permission checks find the
 * vehicle by train id or block and admit owners, members, level-2 players or matching public
 * rules, while deny notices are throttled per player.
 */
package ru.torderel.privatearea.vehicle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

import ru.torderel.privatearea.integration.create.CreateTrainSupport;
import ru.torderel.privatearea.network.NetworkHandler;
import ru.torderel.privatearea.network.SelectionHudMessagePacket;
import ru.torderel.privatearea.network.SyncVehiclesPacket;
import ru.torderel.privatearea.region.ClientRegionUserData;
import ru.torderel.privatearea.region.RegionManager;
import ru.torderel.privatearea.region.RegionUserData;
import ru.torderel.privatearea.selection.TrainSelectionManager;
import ru.torderel.privatearea.util.PrivateAreaText;

public final class VehicleManager {
    /**
     * Pretty printing keeps the saved file readable by hand; the same instance both reads and
     * writes the VehicleFileData wrapper.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String VEHICLES_FILE_NAME = "private_area_vehicles.txt";
    /**
     * sanitizeName cuts longer names to this many characters rather than refusing them, so two
     * long names that share their first 64 characters count as the same vehicle.
     */
    private static final int MAX_VEHICLE_NAME_LENGTH = 64;

    /**
     * The file the map currently mirrors, null before the first load; ensureLoaded compares
     * against it so the file is read once per world path and read again when the path changes.
     */
    private static Path loadedPath;
    /**
     * Keyed by normalizeName of the vehicle name, so lookups ignore case and surrounding quotes.
     * Insertion order decides the order of saving, syncing and name lists, and which vehicle
     * first-match searches such as vehicleByTrainId return.
     */
    private static final Map<String, VehicleData> VEHICLES_BY_NAME = new LinkedHashMap<>();

    private VehicleManager() {
    }

    /**
     * Clears and refills the map only when the world path differs from loadedPath. The path is
     * recorded before reading, so a missing or broken file still counts as loaded and is not read
     * again until the path changes. Entries with a null or blank name are skipped, and a later
     * entry whose normalized name matches an earlier one replaces it.
     */
    private static void ensureLoaded(MinecraftServer server) {
        Path path = vehiclesPath(server);
        if (path.equals(loadedPath)) {
            return;
        }

        loadedPath = path;
        VEHICLES_BY_NAME.clear();
        if (!Files.exists(path)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            VehicleFileData fileData = GSON.fromJson(reader, VehicleFileData.class);
            if (fileData == null || fileData.vehicles == null) {
                return;
            }

            for (VehicleData vehicle : fileData.vehicles) {
                if (vehicle == null || vehicle.name == null || vehicle.name.isBlank()) {
                    continue;
                }
                vehicle.normalize();
                VEHICLES_BY_NAME.put(normalizeName(vehicle.name), vehicle);
            }
        } catch (IOException | RuntimeException exception) {
            // Any read or parse failure leaves an empty map rather than a partly filled one. The
            // unreadable file is moved aside, so the next save cannot overwrite the vehicles it holds.
            VEHICLES_BY_NAME.clear();
            path.toFile().renameTo(path.resolveSibling(VEHICLES_FILE_NAME + ".broken").toFile());
        }
    }

    /**
     * Replaces the file with the whole map on every call, not just the changed vehicle; parent
     * directories are created first so the first save in a fresh world can succeed.
     */
    private static void save(MinecraftServer server) {
        Path path = vehiclesPath(server);
        try {
            Files.createDirectories(path.getParent());
            VehicleFileData fileData = new VehicleFileData();
            fileData.vehicles.addAll(VEHICLES_BY_NAME.values());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(fileData, writer);
            }
        } catch (IOException ignored) {
            // Don't crash the game because of a vehicles file error.
        }
    }

    /**
     * Resolved against the directory the server returns for that LevelResource, so the result
     * follows the current world and also serves as ensureLoaded's cache key.
     */
    private static Path vehiclesPath(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve(VEHICLES_FILE_NAME);
    }

    /**
     * Checks run in a fixed order, and the first failure returns without touching the map or the
     * file: missing server, empty name, name already used (case-insensitively), empty train
     * selection, a selected train already in another vehicle, a selected train currently
     * controlled. Example: with "Cargo" registered, "cargo" fails at the name check before the
     * selection is read.
     */
    public static RegionManager.RegistrationResult registerVehicle(ServerPlayer player, String rawName) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegionManager.RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }

        ensureLoaded(server);
        String name = sanitizeName(rawName);
        if (name.isEmpty()) {
            return RegionManager.RegistrationResult.fail(PrivateAreaText.component("message.transport_name_empty"));
        }

        String key = normalizeName(name);
        if (VEHICLES_BY_NAME.containsKey(key)) {
            return RegionManager.RegistrationResult.fail(PrivateAreaText.component("message.transport_already_exists", name));
        }

        List<UUID> selectedTrains = TrainSelectionManager.getSelectedTrains(player);
        if (selectedTrains.isEmpty()) {
            return RegionManager.RegistrationResult.fail(PrivateAreaText.component("message.transport_create_empty_selection"));
        }

        for (UUID trainId : selectedTrains) {
            Optional<VehicleData> owner = vehicleByTrainId(trainId);
            if (owner.isPresent()) {
                return RegionManager.RegistrationResult.fail(PrivateAreaText.component("message.transport_train_taken", owner.get().name));
            }
        }

        if (CreateTrainSupport.isAnyTrainControlled(player.m_284548_(), new HashSet<>(selectedTrains))) {
            return RegionManager.RegistrationResult.fail(PrivateAreaText.component("message.transport_train_controlled"));
        }

        // The creator becomes the owner of record, stored with their UUID, profile name and the id
        // of the dimension they stand in.
        VehicleData vehicle = new VehicleData(
                name,
                player.m_20148_(),
                player.m_36316_().getName(),
                player.m_284548_().m_46472_().m_135782_().toString(),
                selectedTrains
        );

        // The selection is cleared only after the vehicle is stored and saved, so any failed check
        // above leaves it intact for another try.
        VEHICLES_BY_NAME.put(key, vehicle);
        save(server);
        TrainSelectionManager.clearAndSync(player);
        syncVehiclesToAll(server);
        return RegionManager.RegistrationResult.success(PrivateAreaText.component("message.transport_created", name, selectedTrains.size()));
    }

    public static RegionManager.RegistrationResult deleteVehicle(ServerPlayer player, String rawName) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegionManager.RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }

        ensureLoaded(server);
        VehicleAccessResult access = editableVehicle(player, rawName);
        if (!access.success()) {
            return access.result();
        }

        // Removes by the normalized form of the stored name, which is the key the vehicle was
        // inserted under, so the entry editableVehicle found is the one removed.
        VEHICLES_BY_NAME.remove(normalizeName(access.vehicle().name));
        save(server);
        syncVehiclesToAll(server);
        return RegionManager.RegistrationResult.success(PrivateAreaText.component("message.transport_deleted", access.vehicle().name));
    }

    /**
     * The four public membership commands differ only in the Change value they hand to
     * changeMembership.
     */
    public static RegionManager.RegistrationResult addMember(ServerPlayer player, String rawPlayerName, String rawVehicleName) {
        return changeMembership(player, rawPlayerName, rawVehicleName, Change.ADD_MEMBER);
    }

    public static RegionManager.RegistrationResult addOwner(ServerPlayer player, String rawPlayerName, String rawVehicleName) {
        return changeMembership(player, rawPlayerName, rawVehicleName, Change.ADD_OWNER);
    }

    public static RegionManager.RegistrationResult delMember(ServerPlayer player, String rawPlayerName, String rawVehicleName) {
        return changeMembership(player, rawPlayerName, rawVehicleName, Change.REMOVE_MEMBER);
    }

    public static RegionManager.RegistrationResult delOwner(ServerPlayer player, String rawPlayerName, String rawVehicleName) {
        return changeMembership(player, rawPlayerName, rawVehicleName, Change.REMOVE_OWNER);
    }

    private enum Change {
        ADD_MEMBER, ADD_OWNER, REMOVE_MEMBER, REMOVE_OWNER
    }

    /**
     * Uses the same gate as editableVehicle: only an owner of the vehicle or a level-2 player may
     * change its membership. The target must resolve through RegionManager.findPlayerIdentity.
     * Nothing is saved or synced on any failing branch.
     */
    private static RegionManager.RegistrationResult changeMembership(ServerPlayer player, String rawPlayerName, String rawVehicleName, Change change) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return RegionManager.RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        }

        ensureLoaded(server);
        VehicleAccessResult access = editableVehicle(player, rawVehicleName);
        if (!access.success()) {
            return access.result();
        }

        Optional<RegionManager.PlayerIdentity> target = RegionManager.findPlayerIdentity(server, rawPlayerName);
        if (target.isEmpty()) {
            return RegionManager.RegistrationResult.fail(PrivateAreaText.component("message.player_not_found", rawPlayerName));
        }

        VehicleData vehicle = access.vehicle();
        vehicle.normalize();
        RegionManager.PlayerIdentity identity = target.get();
        UUID targetId = identity.uuid();
        // The owner of record can't be taken out by either remove command, even by a level-2
        // player; adding them again is not blocked here.
        if (targetId.equals(vehicle.ownerUuidObject()) && (change == Change.REMOVE_MEMBER || change == Change.REMOVE_OWNER)) {
            return RegionManager.RegistrationResult.fail(PrivateAreaText.component(
                    "message.transport_cannot_remove_owner",
                    identity.name()
            ));
        }

        switch (change) {
            case ADD_MEMBER -> {
                // Adding a current owner as a member is refused, while ADD_OWNER is not checked
                // against existing membership here.
                if (vehicle.isOwnedBy(targetId)) {
                    return RegionManager.RegistrationResult.fail(PrivateAreaText.component("message.transport_player_already_owner", identity.name()));
                }
                vehicle.addMember(targetId, identity.name());
            }
            case ADD_OWNER -> vehicle.addOwner(targetId, identity.name());
            case REMOVE_MEMBER -> {
                // removeMember and removeOwner return false when the player was not in that list,
                // which becomes a "not in" failure naming the player and the vehicle.
                if (!vehicle.removeMember(targetId)) {
                    return RegionManager.RegistrationResult.fail(PrivateAreaText.component("message.transport_player_not_in", identity.name(), vehicle.name));
                }
            }
            case REMOVE_OWNER -> {
                if (!vehicle.removeOwner(targetId)) {
                    return RegionManager.RegistrationResult.fail(PrivateAreaText.component("message.transport_player_not_in", identity.name(), vehicle.name));
                }
            }
        }

        save(server);
        syncVehiclesToAll(server);
        // Both removals share one success message.
        String messageKey = switch (change) {
            case ADD_MEMBER -> "message.transport_player_added_member";
            case ADD_OWNER -> "message.transport_player_added_owner";
            case REMOVE_MEMBER, REMOVE_OWNER -> "message.transport_player_removed";
        };
        return RegionManager.RegistrationResult.success(PrivateAreaText.component(messageKey, identity.name(), vehicle.name));
    }

    /**
     * Linear scan in map order that returns the first vehicle whose trains include the id.
     * Registration refuses trains already held, so a train normally belongs to one vehicle. This
     * method does not load the file, so it sees only what an earlier ensureLoaded put in the map.
     */
    public static Optional<VehicleData> vehicleByTrainId(UUID trainId) {
        if (trainId == null) {
            return Optional.empty();
        }

        for (VehicleData vehicle : VEHICLES_BY_NAME.values()) {
            if (vehicle.holdsTrain(trainId)) {
                return Optional.of(vehicle);
            }
        }
        return Optional.empty();
    }

    public static boolean isRegisteredTrain(UUID trainId) {
        return vehicleByTrainId(trainId).isPresent();
    }

    /**
     * Records the packed block positions of a registered train that was taken apart; unregistered
     * trains and null or empty input change nothing.
     */
    public static void captureDisassembledTrain(MinecraftServer server, UUID trainId, Collection<Long> packedPositions) {
        if (server == null || trainId == null || packedPositions == null || packedPositions.isEmpty()) {
            return;
        }
        ensureLoaded(server);
        Optional<VehicleData> vehicleOpt = vehicleByTrainId(trainId);
        if (vehicleOpt.isEmpty()) {
            return;
        }
        VehicleData vehicle = vehicleOpt.get();
        // Add to existing set if previously disassembled, else fresh.
        LinkedHashSet<Long> merged = new LinkedHashSet<>();
        if (vehicle.disassembled && vehicle.blockPositions != null) {
            merged.addAll(vehicle.blockPositions);
        }
        // Example: stored positions {A, B} plus new {B, C} give {A, B, C}, keeping first-seen
        // order and dropping duplicates.
        merged.addAll(packedPositions);
        vehicle.markDisassembled(merged);
        save(server);
        syncVehiclesToAll(server);
    }

    public static void clearDisassembledOnReassembly(MinecraftServer server, UUID trainId) {
        if (server == null || trainId == null) return;
        ensureLoaded(server);
        Optional<VehicleData> vehicleOpt = vehicleByTrainId(trainId);
        // Returns before saving when the vehicle is not marked disassembled, so reassembling a
        // train that was never captured causes no write or sync.
        if (vehicleOpt.isEmpty() || !vehicleOpt.get().disassembled) return;
        vehicleOpt.get().clearDisassembled();
        save(server);
        syncVehiclesToAll(server);
    }

    /**
     * Returns the first disassembled vehicle, in map order, that has any stored block within
     * radius of nearPos. The radius is squared in long arithmetic, so radius 5 compares against 25
     * and a radius like 50000 does not overflow int. The cost grows with the total number of
     * stored blocks.
     */
    public static Optional<VehicleData> disassembledVehicleNear(MinecraftServer server, BlockPos nearPos, int radius) {
        if (server == null || nearPos == null) return Optional.empty();
        ensureLoaded(server);
        long radiusSq = (long) radius * radius;
        for (VehicleData vehicle : VEHICLES_BY_NAME.values()) {
            if (!vehicle.disassembled || vehicle.blockPositions == null) continue;
            for (long packed : vehicle.blockPositions) {
                BlockPos pos = BlockPos.m_122022_(packed);
                if (pos.m_123331_(nearPos) <= radiusSq) {
                    return Optional.of(vehicle);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Replaces every train id the vehicle held with the single new id and clears its disassembled
     * state, so its name, owners, members and rules carry over to the new train. No ownership
     * check is made here.
     */
    public static void rebindDisassembledVehicleTo(MinecraftServer server, VehicleData vehicle, UUID newTrainId) {
        if (server == null || vehicle == null || newTrainId == null) return;
        ensureLoaded(server);
        vehicle.trainIds.clear();
        vehicle.trainIds.add(newTrainId.toString());
        vehicle.clearDisassembled();
        save(server);
        syncVehiclesToAll(server);
    }

    public static void rebindDisassembledVehicleByName(MinecraftServer server, String vehicleName, UUID newTrainId) {
        if (server == null || vehicleName == null || newTrainId == null) return;
        ensureLoaded(server);
        // The name goes through normalizeName, so any casing or quoting finds the vehicle; an
        // unknown name does nothing.
        VehicleData vehicle = VEHICLES_BY_NAME.get(normalizeName(vehicleName));
        if (vehicle != null) rebindDisassembledVehicleTo(server, vehicle, newTrainId);
    }

    /**
     * Reads the in-memory map without loading it and leaves the per-block test to
     * VehicleData.holdsBlock.
     */
    public static Optional<VehicleData> disassembledVehicleAt(long packedPos) {
        for (VehicleData vehicle : VEHICLES_BY_NAME.values()) {
            if (vehicle.holdsBlock(packedPos)) {
                return Optional.of(vehicle);
            }
        }
        return Optional.empty();
    }

    /**
     * Uses the same filter as disassembledVehicles but stops at the first match instead of
     * building a list.
     */
    public static boolean hasAnyDisassembledVehicle() {
        for (VehicleData vehicle : VEHICLES_BY_NAME.values()) {
            if (vehicle.disassembled && vehicle.blockPositions != null && !vehicle.blockPositions.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The list is new, but its elements are the live VehicleData objects from the map, so changing
     * them changes the registry.
     */
    public static List<VehicleData> disassembledVehicles() {
        List<VehicleData> result = new ArrayList<>();
        for (VehicleData vehicle : VEHICLES_BY_NAME.values()) {
            if (vehicle.disassembled && vehicle.blockPositions != null && !vehicle.blockPositions.isEmpty()) {
                result.add(vehicle);
            }
        }
        return result;
    }

    /**
     * Each call rewrites the whole file and syncs every player, so adding many blocks one at a
     * time costs one save and one sync per block. The map is not reloaded here.
     */
    public static void addBlockToDisassembledVehicle(MinecraftServer server, VehicleData vehicle, long packedPos) {
        if (server == null || vehicle == null) return;
        vehicle.addBlock(packedPos);
        save(server);
        syncVehiclesToAll(server);
    }

    /**
     * Stricter than canPlayerActOnDisassembledBlock: only owners and level-2 players pass, and
     * neither membership nor public rules count.
     */
    public static boolean canPlayerModifyDisassembledBlock(ServerPlayer player, VehicleData vehicle) {
        if (player == null || vehicle == null) return true; // no enforcement on missing context
        if (player.m_20310_(2)) return true;
        return vehicle.isOwnedBy(player.m_20148_());
    }

    /**
     * Passes a player that canInteract accepts, or anyone when the vehicle has the given rule
     * switched on.
     */
    public static boolean canPlayerActOnDisassembledBlock(ServerPlayer player, VehicleData vehicle, VehicleRule rule) {
        if (player == null || vehicle == null) return true;
        if (player.m_20310_(2)) return true;
        return vehicle.canInteract(player.m_20148_()) || vehicle.ruleValue(rule);
    }

    /** Per-player cooldown so repeated deny messages don't spam chat. */
    private static final Map<UUID, Long> LAST_DENY_MESSAGE_AT = new HashMap<>();
    /**
     * Shared by both notify methods, so a denied interaction also holds back a disassembly banner
     * for the next three seconds, and the other way round.
     */
    private static final long DENY_MESSAGE_COOLDOWN_MILLIS = 3000L;

    /**
     * Generic interaction check.
     * Owner/member or the given public rule grants access; admins always pass.
     */
    public static boolean canPlayerDoOnTrain(ServerPlayer player, UUID trainId, VehicleRule rule) {
        // A missing player or train is allowed, and so is a train in no vehicle; only registered
        // trains are restricted.
        if (player == null || trainId == null) return true;
        if (player.m_20310_(2)) return true;

        MinecraftServer server = player.m_20194_();
        // Without a server the map is used as already loaded.
        if (server != null) {
            ensureLoaded(server);
        }

        Optional<VehicleData> vehicle = vehicleByTrainId(trainId);
        if (vehicle.isEmpty()) return true;
        VehicleData data = vehicle.get();
        return data.canInteract(player.m_20148_()) || data.ruleValue(rule);
    }

    /**
     * Destructive disassembly check. Unlike other train rules, there is no public
     * rule here: a train may only be disassembled by one of its owners, not by
     * members or via the public flags.
     */
    public static boolean canPlayerDisassembleTrain(UUID playerId, UUID trainId) {
        // Reads the map as already loaded; while nothing is loaded, every train counts as
        // unregistered and the check passes.
        if (playerId == null || trainId == null) return true;
        Optional<VehicleData> vehicle = vehicleByTrainId(trainId);
        return vehicle.isEmpty() || vehicle.get().isOwnedBy(playerId);
    }

    /**
     * Applies the same rule as the ServerPlayer overload, but without the level-2 bypass and
     * without loading the file.
     */
    public static boolean canPlayerDoOnTrain(UUID playerId, UUID trainId, VehicleRule rule) {
        if (playerId == null || trainId == null) return true;
        Optional<VehicleData> vehicle = vehicleByTrainId(trainId);
        if (vehicle.isEmpty()) return true;
        VehicleData data = vehicle.get();
        return data.canInteract(playerId) || data.ruleValue(rule);
    }

    /**
     * Ownership is checked before the rule id, so a non-owner gets the no-access failure even for
     * an unknown rule. A null id fails byId and is shown as "null" by String.valueOf.
     */
    public static RegionManager.RegistrationResult editVehicleRule(ServerPlayer player, String rawName, String rawRuleId, boolean value) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return RegionManager.RegistrationResult.fail(PrivateAreaText.component("message.server_unavailable"));
        ensureLoaded(server);
        VehicleAccessResult access = editableVehicle(player, rawName);
        if (!access.success()) return access.result();
        VehicleRule rule = VehicleRule.byId(rawRuleId);
        if (rule == null) {
            return RegionManager.RegistrationResult.fail(PrivateAreaText.component("message.transport_rule_unknown", String.valueOf(rawRuleId)));
        }
        VehicleData vehicle = access.vehicle();
        vehicle.setRule(rule, value);
        save(server);
        syncVehiclesToAll(server);
        return RegionManager.RegistrationResult.success(PrivateAreaText.component("message.transport_rule_updated", vehicle.name));
    }

    /** Sends a (cooldown-throttled) action bar message when a player's interaction with a train is denied. */
    public static void notifyTrainInteractionDenied(ServerPlayer player, UUID trainId) {
        if (player == null) return;
        // Example: a denial at 10 000 ms sends, one at 12 500 ms is dropped (2 500 < 3 000), and
        // one at 13 000 ms sends again. The timestamp is stored only when a message goes out.
        long now = System.currentTimeMillis();
        long lastAt = LAST_DENY_MESSAGE_AT.getOrDefault(player.m_20148_(), 0L);
        if (now - lastAt < DENY_MESSAGE_COOLDOWN_MILLIS) return;
        LAST_DENY_MESSAGE_AT.put(player.m_20148_(), now);

        // A null or unregistered train gives an empty vehicle name in the message.
        String vehicleName = vehicleByTrainId(trainId).map(vehicle -> vehicle.name).orElse("");
        player.m_5661_(PrivateAreaText.component("message.transport_interaction_denied", vehicleName).m_6881_().m_130940_(ChatFormatting.RED), true);
    }

    /**
     * Sends a (cooldown-throttled) on-screen HUD banner via the selection HUD overlay
     * when a player is denied disassembling a train.
     */
    public static void notifyTrainDisassemblyDenied(ServerPlayer player, UUID trainId) {
        if (player == null) return;
        long now = System.currentTimeMillis();
        long lastAt = LAST_DENY_MESSAGE_AT.getOrDefault(player.m_20148_(), 0L);
        if (now - lastAt < DENY_MESSAGE_COOLDOWN_MILLIS) return;
        LAST_DENY_MESSAGE_AT.put(player.m_20148_(), now);

        String vehicleName = vehicleByTrainId(trainId).map(vehicle -> vehicle.name).orElse("");
        net.minecraft.network.chat.MutableComponent message = PrivateAreaText.component("message.transport_disassembly_denied", vehicleName)
                .m_6881_().m_130940_(ChatFormatting.RED);
        // The HUD packet carries the red message together with its display time in milliseconds.
        NetworkHandler.sendToPlayer(player, new SelectionHudMessagePacket(message, DISASSEMBLY_DENY_HUD_MILLIS));
    }

    /**
     * Banner display time, half a second longer than the shared cooldown.
     */
    private static final int DISASSEMBLY_DENY_HUD_MILLIS = 3500;

    /**
     * Lists names in map order: every vehicle for a level-2 player, otherwise only the ones the
     * player owns. This is the same set editableVehicle would accept for that player.
     */
    public static List<String> editableVehicleNames(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return List.of();
        ensureLoaded(server);
        boolean admin = player.m_20310_(2);
        List<String> names = new ArrayList<>();
        for (VehicleData vehicle : VEHICLES_BY_NAME.values()) {
            if (!admin && !vehicle.isOwnedBy(player.m_20148_())) continue;
            names.add(vehicle.name);
        }
        return names;
    }

    /**
     * Sanitizes the raw name and looks it up by its lowercased key. vehicle is null whenever
     * success is false. Callers return result on failure and use vehicle on success, leaving the
     * success result's message unused.
     */
    private static VehicleAccessResult editableVehicle(ServerPlayer player, String rawName) {
        String name = sanitizeName(rawName);
        VehicleData vehicle = VEHICLES_BY_NAME.get(normalizeName(name));
        if (vehicle == null) {
            return new VehicleAccessResult(false, null, RegionManager.RegistrationResult.fail(PrivateAreaText.component("message.transport_not_found", name)));
        }

        if (!vehicle.isOwnedBy(player.m_20148_()) && !player.m_20310_(2)) {
            return new VehicleAccessResult(false, null, RegionManager.RegistrationResult.fail(PrivateAreaText.component("message.transport_no_access")));
        }

        return new VehicleAccessResult(true, vehicle, RegionManager.RegistrationResult.success(PrivateAreaText.component("message.transport_no_access")));
    }

    /**
     * Builds a client snapshot of every vehicle and sends it in one packet. Rules and block
     * positions are copied into new collections. Only vehicles marked disassembled send their
     * blocks; every other vehicle sends an empty list.
     */
    public static void syncVehiclesToPlayer(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        ensureLoaded(server);

        List<ClientVehicleData> vehicles = VEHICLES_BY_NAME.values().stream()
                .map(vehicle -> {
                    vehicle.normalize();
                    return new ClientVehicleData(
                            vehicle.name,
                            vehicle.ownerUuidObject(),
                            vehicle.ownerName,
                            vehicle.dimension,
                            clientUsers(vehicle.owners),
                            clientUsers(vehicle.members),
                            vehicle.trainIdObjects(),
                            new LinkedHashMap<>(vehicle.rules),
                            vehicle.disassembled && vehicle.blockPositions != null
                                    ? new ArrayList<>(vehicle.blockPositions)
                                    : List.of()
                    );
                })
                .toList();
        NetworkHandler.sendToPlayer(player, new SyncVehiclesPacket(vehicles));
    }

    /**
     * Loads the file if needed, then resends the full list to every player on the server's player
     * list.
     */
    public static void syncVehiclesToAll(MinecraftServer server) {
        ensureLoaded(server);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            syncVehiclesToPlayer(player);
        }
    }

    /**
     * Passes on only each user's UUID and name to the client.
     */
    private static List<ClientRegionUserData> clientUsers(List<RegionUserData> users) {
        return users.stream()
                .map(user -> new ClientRegionUserData(user.uuidObject(), user.name))
                .toList();
    }

    /**
     * Trims the name, strips one pair of surrounding double quotes, unescapes \" and \\ between
     * them, trims again and cuts the result to 64 characters; null becomes "". Example: "My
     * \"Red\" Train" typed with its quotes becomes My "Red" Train.
     */
    private static String sanitizeName(String rawName) {
        String name = Optional.ofNullable(rawName).orElse("").trim();
        if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
            name = name.substring(1, name.length() - 1)
                    .replace("\\\"", "\"")
                    .replace("\\\\", "\\")
                    .trim();
        }
        return name.length() > MAX_VEHICLE_NAME_LENGTH ? name.substring(0, MAX_VEHICLE_NAME_LENGTH) : name;
    }

    /**
     * Builds the map key: the sanitized name lowercased with Locale.ROOT, so the key does not
     * depend on the server's default locale. Because it sanitizes again, a stored name and raw
     * command text reduce to the same key.
     */
    private static String normalizeName(String name) {
        return sanitizeName(name).toLowerCase(Locale.ROOT);
    }

    /**
     * Lets editableVehicle return either the vehicle to edit or the failure to report in a single
     * value.
     */
    private record VehicleAccessResult(boolean success, VehicleData vehicle, RegionManager.RegistrationResult result) {
    }
}

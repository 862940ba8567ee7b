/*
 * Sends the client a full snapshot of regions and world settings. encode writes the region list
 * first, then the world-level spawn data, the PvP and chat flags, the world game rules, and
 * finally a template of region defaults. decode reads the same sequence into lists and TreeMaps,
 * and handle pushes each part into the client selection store on the main thread. Every collection
 * goes as a count followed by its entries, and most counts are capped by the constants below on
 * both sides. Each write helper and its read helper must change together.
 */
package ru.torderel.privatearea.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.region.ClientRegionUserData;
import ru.torderel.privatearea.selection.ChunkPosKey;

public record SyncRegionsPacket(
        List<ClientRegionData> regions,
        Map<String, List<String>> naturalSpawns,
        Map<String, Integer> worldTargets,
        List<String> worldIgnoreConditions,
        Map<String, List<String>> worldConditions,
        boolean worldPvpAllowed,
        boolean worldChatAllowed,
        Map<String, String> worldGameRules,
        ClientRegionData regionDefaults
) {

    /**
     * Length caps passed to string writes and the matching reads. Each write and read pair must
     * use the same value.
     */
    private static final int MAX_REGION_NAME_LENGTH = 64;
    private static final int MAX_OWNER_NAME_LENGTH = 64;
    private static final int MAX_DIMENSION_LENGTH = 128;
    /**
     * Count caps. MAX_SPAWN_TARGETS is also the cap for id lists and condition maps.
     */
    private static final int MAX_REGIONS = 1024;
    private static final int MAX_SPAWN_TARGETS = 512;
    private static final int MAX_REGION_USERS = 256;
    private static final int MAX_REGION_RULES = 64;
    private static final int MAX_RULE_ID_LENGTH = 64;
    private static final int MAX_RULE_VALUE_LENGTH = 256;

    public static void encode(SyncRegionsPacket message, FriendlyByteBuf buffer) {
        // With 1500 regions, only the first 1024 are sent.
        int count = Math.min(message.regions.size(), MAX_REGIONS);
        buffer.m_130130_(count);
        for (int i = 0; i < count; i++) {
            ClientRegionData region = message.regions.get(i);
            // Each region goes as: name, owner UUID, owner name, dimension, type, owners, members,
            // rules, spawn targets, ignore conditions, condition map, no-leave, only-here,
            // allow-here, the ignore-world flag, then chunks. decode reads in exactly this
            // sequence.
            buffer.m_130072_(region.name(), MAX_REGION_NAME_LENGTH);
            buffer.m_130077_(region.ownerUuid());
            buffer.m_130072_(region.ownerName(), MAX_OWNER_NAME_LENGTH);
            buffer.m_130072_(region.dimension(), MAX_DIMENSION_LENGTH);
            // A null type is sent as "normal". The cap is a literal 32, and decode uses the same
            // literal.
            buffer.m_130072_(region.type() == null ? "normal" : region.type(), 32);
            writeUserList(buffer, region.owners());
            writeUserList(buffer, region.members());
            writeRules(buffer, region.rules());
            writeSpawnTargets(buffer, region.spawnTargets());
            writeIdList(buffer, region.spawnIgnoreConditions());
            writeConditionMap(buffer, region.spawnConditions());
            writeIdList(buffer, region.spawnNoLeave());
            writeIdList(buffer, region.spawnOnlyHere());
            writeIdList(buffer, region.spawnAllowHere());
            buffer.writeBoolean(region.spawnIgnoreWorld());
            // Chunks are capped at a literal 10_000 here and in decode. Each chunk is two ints, x
            // then z.
            int chunkCount = Math.min(region.chunks().size(), 10_000);
            buffer.m_130130_(chunkCount);
            for (int chunkIndex = 0; chunkIndex < chunkCount; chunkIndex++) {
                ChunkPosKey chunk = region.chunks().get(chunkIndex);
                buffer.writeInt(chunk.x());
                buffer.writeInt(chunk.z());
            }
        }
        // The world section starts right after the last region, in the same order decode reads it.
        writeNaturalSpawns(buffer, message.naturalSpawns);
        writeSpawnTargets(buffer, message.worldTargets);
        writeIdList(buffer, message.worldIgnoreConditions);
        writeConditionMap(buffer, message.worldConditions);
        buffer.writeBoolean(message.worldPvpAllowed);
        buffer.writeBoolean(message.worldChatAllowed);
        writeRules(buffer, message.worldGameRules);

        // For the defaults, only the settings fields go on the wire; name, owner, dimension, type,
        // user lists and chunks are not written. The read side fills those itself.
        ClientRegionData defaults = message.regionDefaults;
        writeRules(buffer, defaults.rules());
        writeSpawnTargets(buffer, defaults.spawnTargets());
        writeIdList(buffer, defaults.spawnIgnoreConditions());
        writeConditionMap(buffer, defaults.spawnConditions());
        writeIdList(buffer, defaults.spawnNoLeave());
        writeIdList(buffer, defaults.spawnOnlyHere());
        writeIdList(buffer, defaults.spawnAllowHere());
        buffer.writeBoolean(defaults.spawnIgnoreWorld());
    }

    public static SyncRegionsPacket decode(FriendlyByteBuf buffer) {
        // decode mirrors encode step by step. Any added or reordered field must appear at the same
        // point in both.
        int count = Math.min(buffer.m_130242_(), MAX_REGIONS);
        List<ClientRegionData> regions = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            String name = buffer.m_130136_(MAX_REGION_NAME_LENGTH);
            UUID ownerUuid = buffer.m_130259_();
            String ownerName = buffer.m_130136_(MAX_OWNER_NAME_LENGTH);
            String dimension = buffer.m_130136_(MAX_DIMENSION_LENGTH);
            // The type is read with the same cap of 32 that encode uses.
            String type = buffer.m_130136_(32);
            List<ClientRegionUserData> owners = readUserList(buffer);
            List<ClientRegionUserData> members = readUserList(buffer);
            Map<String, String> rules = readRules(buffer);
            Map<String, Integer> spawnTargets = readSpawnTargets(buffer);
            List<String> spawnIgnoreConditions = readIdList(buffer);
            Map<String, List<String>> spawnConditions = readConditionMap(buffer);
            List<String> spawnNoLeave = readIdList(buffer);
            List<String> spawnOnlyHere = readIdList(buffer);
            List<String> spawnAllowHere = readIdList(buffer);
            boolean spawnIgnoreWorld = buffer.readBoolean();
            int chunkCount = Math.min(buffer.m_130242_(), 10_000);
            List<ChunkPosKey> chunks = new ArrayList<>(chunkCount);
            for (int chunkIndex = 0; chunkIndex < chunkCount; chunkIndex++) {
                // Java evaluates constructor arguments left to right, so the first readInt becomes
                // x and the second z, matching encode.
                chunks.add(new ChunkPosKey(buffer.readInt(), buffer.readInt()));
            }
            // The constructor's argument order differs from the wire order: chunks come before
            // rules and type here. That is why each value is read into a local first.
            regions.add(new ClientRegionData(
                    name,
                    ownerUuid,
                    ownerName,
                    dimension,
                    owners,
                    members,
                    chunks,
                    rules,
                    type,
                    spawnTargets,
                    spawnIgnoreConditions,
                    spawnConditions,
                    spawnNoLeave,
                    spawnOnlyHere,
                    spawnAllowHere,
                    spawnIgnoreWorld
            ));
        }
        Map<String, List<String>> naturalSpawns = readNaturalSpawns(buffer);
        Map<String, Integer> worldTargets = readSpawnTargets(buffer);
        List<String> worldIgnoreConditions = readIdList(buffer);
        Map<String, List<String>> worldConditions = readConditionMap(buffer);
        boolean worldPvpAllowed = buffer.readBoolean();
        boolean worldChatAllowed = buffer.readBoolean();
        Map<String, String> worldGameRules = readRules(buffer);
        // The identity fields are fixed placeholders and the three lists are empty. The reads
        // inside the argument list run left to right, giving rules, spawn targets, ignore
        // conditions, condition map, no-leave, only-here, allow-here and the ignore-world flag,
        // which matches encode.
        ClientRegionData regionDefaults = new ClientRegionData(
                "@defaults",
                new UUID(0L, 0L),
                "",
                "",
                List.of(),
                List.of(),
                List.of(),
                readRules(buffer),
                "normal",
                readSpawnTargets(buffer),
                readIdList(buffer),
                readConditionMap(buffer),
                readIdList(buffer),
                readIdList(buffer),
                readIdList(buffer),
                buffer.readBoolean()
        );
        return new SyncRegionsPacket(
                regions,
                naturalSpawns,
                worldTargets,
                worldIgnoreConditions,
                worldConditions,
                worldPvpAllowed,
                worldChatAllowed,
                worldGameRules,
                regionDefaults
        );
    }

    public static void handle(SyncRegionsPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // All setters run in one queued task on the client main thread, so no other main-thread
        // work runs between the region update and the world-setting updates.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> {
                    ClientSelectionStore.setRegions(message.regions);
                    ClientSelectionStore.setNaturalSpawns(message.naturalSpawns);
                    ClientSelectionStore.setWorldSpawnSettings(
                            message.worldTargets,
                            message.worldIgnoreConditions,
                            message.worldConditions
                    );
                    ClientSelectionStore.setWorldConduct(message.worldPvpAllowed, message.worldChatAllowed);
                    ClientSelectionStore.setWorldGameRules(message.worldGameRules);
                    ClientSelectionStore.setRegionDefaults(message.regionDefaults);
                }
        ));
        context.setPacketHandled(true);
    }

    /**
     * Writes a count, then each dimension key followed by its own id count and ids. A null map
     * sends 0, and a null id list sends 0 ids. Unlike the other helpers, neither count is capped.
     */
    private static void writeNaturalSpawns(FriendlyByteBuf buffer, Map<String, List<String>> naturalSpawns) {
        int count = naturalSpawns == null ? 0 : naturalSpawns.size();
        buffer.m_130130_(count);
        if (naturalSpawns == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : naturalSpawns.entrySet()) {
            buffer.m_130072_(entry.getKey(), MAX_RULE_ID_LENGTH);
            List<String> ids = entry.getValue();
            int idCount = ids == null ? 0 : ids.size();
            buffer.m_130130_(idCount);
            if (ids != null) {
                for (String id : ids) {
                    buffer.m_130072_(id, MAX_RULE_ID_LENGTH);
                }
            }
        }
    }

    /**
     * Entries go into a TreeMap, so the client sees keys in sorted order whatever order the sender
     * used. A repeated key keeps its last list.
     */
    private static Map<String, List<String>> readNaturalSpawns(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        Map<String, List<String>> result = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            String dimension = buffer.m_130136_(MAX_RULE_ID_LENGTH);
            int idCount = buffer.m_130242_();
            // Math.max keeps the initial capacity non-negative. With a negative count, the loop
            // below reads no ids.
            List<String> ids = new ArrayList<>(Math.max(0, idCount));
            for (int idIndex = 0; idIndex < idCount; idIndex++) {
                ids.add(buffer.m_130136_(MAX_RULE_ID_LENGTH));
            }
            result.put(dimension, ids);
        }
        return result;
    }

    /**
     * A null list sends 0 users, the count is capped at 256, and a null name is sent as an empty
     * string. Each user is a UUID followed by a name.
     */
    private static void writeUserList(FriendlyByteBuf buffer, List<ClientRegionUserData> users) {
        int count = Math.min(users == null ? 0 : users.size(), MAX_REGION_USERS);
        buffer.m_130130_(count);
        for (int i = 0; i < count; i++) {
            ClientRegionUserData user = users.get(i);
            buffer.m_130077_(user.uuid());
            buffer.m_130072_(user.name() == null ? "" : user.name(), MAX_OWNER_NAME_LENGTH);
        }
    }

    /**
     * The count is capped at 64, and the loop stops after that many entries. A map of 70 rules
     * sends only the first 64 in the map's iteration order. Null keys and values are sent as empty
     * strings.
     */
    private static void writeRules(FriendlyByteBuf buffer, Map<String, String> rules) {
        int count = Math.min(rules == null ? 0 : rules.size(), MAX_REGION_RULES);
        buffer.m_130130_(count);
        if (rules == null) {
            return;
        }
        int written = 0;
        for (Map.Entry<String, String> entry : rules.entrySet()) {
            // The check uses the value before the increment. With a count of 64, iterations 0 to
            // 63 write an entry and the 65th entry breaks.
            if (written++ >= count) {
                break;
            }
            buffer.m_130072_(entry.getKey() == null ? "" : entry.getKey(), MAX_RULE_ID_LENGTH);
            buffer.m_130072_(entry.getValue() == null ? "" : entry.getValue(), MAX_RULE_VALUE_LENGTH);
        }
    }

    /**
     * Into a TreeMap, keys that repeat collapse, so the result can hold fewer than count entries.
     */
    private static Map<String, String> readRules(FriendlyByteBuf buffer) {
        int count = Math.min(buffer.m_130242_(), MAX_REGION_RULES);
        Map<String, String> rules = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            rules.put(buffer.m_130136_(MAX_RULE_ID_LENGTH), buffer.m_130136_(MAX_RULE_VALUE_LENGTH));
        }
        return rules;
    }

    /**
     * Each user is read as UUID then name. Argument evaluation runs left to right, which matches
     * the order writeUserList uses.
     */
    private static List<ClientRegionUserData> readUserList(FriendlyByteBuf buffer) {
        int count = Math.min(buffer.m_130242_(), MAX_REGION_USERS);
        List<ClientRegionUserData> users = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            users.add(new ClientRegionUserData(
                    buffer.m_130259_(),
                    buffer.m_130136_(MAX_OWNER_NAME_LENGTH)
            ));
        }
        return users;
    }

    /**
     * A null map sends 0 entries and a null value is sent as 0. At most 512 entries go out, in the
     * map's iteration order.
     */
    private static void writeSpawnTargets(FriendlyByteBuf buffer, Map<String, Integer> targets) {
        int count = targets == null ? 0 : Math.min(targets.size(), MAX_SPAWN_TARGETS);
        buffer.m_130130_(count);
        if (targets == null) {
            return;
        }
        int written = 0;
        for (Map.Entry<String, Integer> entry : targets.entrySet()) {
            if (written++ >= count) {
                break;
            }
            buffer.m_130072_(entry.getKey(), MAX_RULE_ID_LENGTH);
            buffer.m_130130_(entry.getValue() == null ? 0 : entry.getValue());
        }
    }

    /**
     * Each entry is a key followed by a full id list through writeIdList. That list is capped at
     * 512 on its own, separately from the map's count.
     */
    private static void writeConditionMap(FriendlyByteBuf buffer, Map<String, List<String>> conditions) {
        int count = conditions == null ? 0 : Math.min(conditions.size(), MAX_SPAWN_TARGETS);
        buffer.m_130130_(count);
        if (conditions == null) {
            return;
        }
        int written = 0;
        for (Map.Entry<String, List<String>> entry : conditions.entrySet()) {
            if (written++ >= count) {
                break;
            }
            buffer.m_130072_(entry.getKey(), MAX_RULE_ID_LENGTH);
            writeIdList(buffer, entry.getValue());
        }
    }

    private static Map<String, List<String>> readConditionMap(FriendlyByteBuf buffer) {
        int count = Math.min(buffer.m_130242_(), MAX_SPAWN_TARGETS);
        Map<String, List<String>> conditions = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            String key = buffer.m_130136_(MAX_RULE_ID_LENGTH);
            conditions.put(key, readIdList(buffer));
        }
        return conditions;
    }

    /**
     * A null list sends a count of 0. Longer lists send only their first 512 ids.
     */
    private static void writeIdList(FriendlyByteBuf buffer, List<String> ids) {
        int count = ids == null ? 0 : Math.min(ids.size(), MAX_SPAWN_TARGETS);
        buffer.m_130130_(count);
        for (int i = 0; i < count; i++) {
            buffer.m_130072_(ids.get(i), MAX_RULE_ID_LENGTH);
        }
    }

    private static List<String> readIdList(FriendlyByteBuf buffer) {
        int count = Math.min(buffer.m_130242_(), MAX_SPAWN_TARGETS);
        // A negative count gives an empty list, because the capacity is clamped to 0 and the loop
        // never runs.
        List<String> ids = new ArrayList<>(Math.max(0, count));
        for (int i = 0; i < count; i++) {
            ids.add(buffer.m_130136_(MAX_RULE_ID_LENGTH));
        }
        return ids;
    }

    /**
     * Each entry is read as an id and then its value. Repeated ids keep the last value read.
     */
    private static Map<String, Integer> readSpawnTargets(FriendlyByteBuf buffer) {
        int count = Math.min(buffer.m_130242_(), MAX_SPAWN_TARGETS);
        Map<String, Integer> targets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            String id = buffer.m_130136_(MAX_RULE_ID_LENGTH);
            targets.put(id, buffer.m_130242_());
        }
        return targets;
    }
}

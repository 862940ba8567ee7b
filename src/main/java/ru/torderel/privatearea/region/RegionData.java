/*
 * Mutable record of one protected region, read from JSON by Gson and kept consistent by its own
 * methods. The primary owner is stored as a UUID string, and additional owners and members are
 * kept as separate user lists. Every method that adds or removes a user ends by calling
 * normalizeUsers, which drops invalid and duplicate entries and removes from the member list
 * anyone who is an owner. normalize() should run after deserialization, before the object is used.
 * It replaces null fields, forwards the legacy interaction rule, filters the rules map and
 * recomputes sizeChunks.
 */
package ru.torderel.privatearea.region;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import ru.torderel.privatearea.selection.ChunkPosKey;

public final class RegionData {
    public String name = "";
    public String ownerUuid = "";
    public String ownerName = "";
    public String dimension = "";
    /**
     * Derived value: the constructor and normalize set it to chunks.size(), but it does not follow
     * later direct edits to chunks until normalize runs again.
     */
    public int sizeChunks = 0;
    public List<ChunkPosKey> chunks = new ArrayList<>();
    /**
     * A TreeMap keeps rule keys in sorted order. normalize replaces this map with whatever
     * RegionRuleRegistry.filterRules returns.
     */
    public Map<String, String> gameRules = new TreeMap<>();
    /**
     * If this is null or empty, normalize resets it to "normal".
     */
    public String type = "normal";
    public List<RegionUserData> owners = new ArrayList<>();
    public List<RegionUserData> members = new ArrayList<>();
    /**
     * Insertion order is kept. normalize drops entries with a null or blank key, or a null or
     * negative value.
     */
    public Map<String, Integer> spawnTargets = new LinkedHashMap<>();
    public List<String> spawnIgnoreConditions = new ArrayList<>();
    public Map<String, List<String>> spawnConditions = new LinkedHashMap<>();
    public List<String> spawnNoLeave = new ArrayList<>();
    public List<String> spawnOnlyHere = new ArrayList<>();
    public List<String> spawnAllowHere = new ArrayList<>();
    public boolean spawnIgnoreWorld = false;

    public RegionData() {
    }

    /**
     * The chunk list is copied, so later changes to the caller's list don't reach the region. A
     * null ownerUuid throws NullPointerException from toString.
     */
    public RegionData(String name, UUID ownerUuid, String ownerName, String dimension, List<ChunkPosKey> chunks, Map<String, String> gameRules) {
        this.name = name;
        this.ownerUuid = ownerUuid.toString();
        this.ownerName = ownerName;
        this.dimension = dimension;
        this.chunks = new ArrayList<>(chunks);
        this.sizeChunks = chunks.size();
        this.gameRules = RegionRuleRegistry.filterRules(gameRules);
        this.owners = new ArrayList<>();
        this.members = new ArrayList<>();
    }

    /**
     * A string that UUID.fromString rejects gives the UUID built from two zero longs. The list
     * helpers below treat that UUID as an invalid entry and skip it.
     */
    public UUID ownerUuidObject() {
        try {
            return UUID.fromString(this.ownerUuid);
        } catch (IllegalArgumentException exception) {
            return new UUID(0L, 0L);
        }
    }

    /**
     * True for the primary owner or for anyone in the additional owners list.
     */
    public boolean isOwnedBy(UUID playerId) {
        return this.ownerUuidObject().equals(playerId) || containsUser(this.owners, playerId);
    }

    public boolean isPrimaryOwner(UUID playerId) {
        return this.ownerUuidObject().equals(playerId);
    }

    public boolean isMember(UUID playerId) {
        return containsUser(this.members, playerId);
    }

    public boolean canInteract(UUID playerId) {
        return this.isOwnedBy(playerId) || this.isMember(playerId);
    }

    /**
     * Any existing member entry is removed first, so adding again refreshes the stored name. An
     * owner is never added as a member, though an old member entry for them is still removed.
     */
    public void addMember(UUID playerId, String playerName) {
        removeUser(this.members, playerId);
        if (this.isOwnedBy(playerId)) {
            return;
        }
        this.members.add(new RegionUserData(playerId, playerName));
        this.normalizeUsers();
    }

    /**
     * Adding an owner takes them out of the members list. The primary owner is never copied into
     * owners. The upsert replaces an existing entry, which moves it to the end of the list.
     */
    public void addOwner(UUID playerId, String playerName) {
        removeUser(this.members, playerId);
        if (!this.isPrimaryOwner(playerId)) {
            upsertUser(this.owners, playerId, playerName);
        }
        this.normalizeUsers();
    }

    /**
     * Compares list sizes before and after, treating a null list as size 0. Entries that
     * normalizeUsers drops also count as a change.
     */
    public boolean removeMember(UUID playerId) {
        int oldSize = this.members == null ? 0 : this.members.size();
        removeUser(this.members, playerId);
        this.normalizeUsers();
        return oldSize != (this.members == null ? 0 : this.members.size());
    }

    public boolean removeOwner(UUID playerId) {
        // The primary owner can't be removed through this method, so the call reports false.
        if (this.isPrimaryOwner(playerId)) {
            return false;
        }
        int oldSize = this.owners == null ? 0 : this.owners.size();
        removeUser(this.owners, playerId);
        this.normalizeUsers();
        return oldSize != (this.owners == null ? 0 : this.owners.size());
    }

    /**
     * Each entry is normalized before its UUID is read, and entries whose UUID is all zero are
     * left out of the result.
     */
    public List<UUID> additionalOwnerUuids() {
        ArrayList<UUID> result = new ArrayList<>();
        for (RegionUserData owner : this.owners) {
            owner.normalize();
            UUID uuid = owner.uuidObject();
            if (!uuid.equals(new UUID(0L, 0L))) {
                result.add(uuid);
            }
        }
        return result;
    }

    public List<UUID> memberUuids() {
        ArrayList<UUID> result = new ArrayList<>();
        for (RegionUserData member : this.members) {
            member.normalize();
            UUID uuid = member.uuidObject();
            if (!uuid.equals(new UUID(0L, 0L))) {
                result.add(uuid);
            }
        }
        return result;
    }

    /**
     * Only spawnTargets keys, spawnConditions keys and spawnIgnoreConditions entries are checked.
     * The other spawn lists don't count as an entry.
     */
    public boolean hasSpawnEntryFor(String entityId) {
        if (entityId == null) {
            return false;
        }
        return spawnTargets != null && spawnTargets.containsKey(entityId)
                || spawnConditions != null && spawnConditions.containsKey(entityId)
                || spawnIgnoreConditions != null && spawnIgnoreConditions.contains(entityId);
    }

    /**
     * Makes a loaded or hand-edited object consistent. After it runs, every collection is
     * non-null, every text field is non-null, blank ids and empty entries are gone, and the user
     * lists are deduplicated.
     */
    public void normalize() {
        if (this.name == null) {
            this.name = "";
        }
        if (this.ownerUuid == null) {
            this.ownerUuid = "";
        }
        if (this.ownerName == null) {
            this.ownerName = "";
        }
        if (this.dimension == null) {
            this.dimension = "";
        }
        if (this.chunks == null) {
            this.chunks = new ArrayList<>();
        }
        if (this.owners == null) {
            this.owners = new ArrayList<>();
        }
        if (this.members == null) {
            this.members = new ArrayList<>();
        }
        if (this.spawnNoLeave == null) {
            this.spawnNoLeave = new ArrayList<>();
        }
        // Drop null/blank entity ids.
        if (this.spawnOnlyHere == null) {
            this.spawnOnlyHere = new ArrayList<>();
        } else {
            this.spawnOnlyHere.removeIf(id -> id == null || id.isBlank());
        }
        if (this.gameRules == null) {
            this.gameRules = new TreeMap<>();
        }
        // allowPublicInteraction was split into mechanisms/containers rules.
        // Keep old configs working by forwarding their value to both new rules.
        String legacyInteraction = this.gameRules.remove("allowPublicInteraction");
        if (legacyInteraction != null) {
            // putIfAbsent lets an explicit new rule win over the legacy value. Example: with
            // allowPublicInteraction=true and allowPublicContainerInteraction=false, the result is
            // mechanisms=true and containers=false, and the legacy key is gone.
            this.gameRules.putIfAbsent("allowPublicMechanismInteraction", legacyInteraction);
            this.gameRules.putIfAbsent("allowPublicContainerInteraction", legacyInteraction);
        }
        if (this.spawnAllowHere == null) {
            this.spawnAllowHere = new ArrayList<>();
        } else {
            this.spawnAllowHere.removeIf(id -> id == null || id.isBlank());
        }
        if (this.spawnConditions == null) {
            this.spawnConditions = new LinkedHashMap<>();
        } else {
            // A mob whose condition list is null or empty is removed entirely.
            this.spawnConditions.values().removeIf(list -> list == null || list.isEmpty());
        }
        if (this.spawnIgnoreConditions == null) {
            this.spawnIgnoreConditions = new ArrayList<>();
        } else {
            this.spawnIgnoreConditions.removeIf(id -> id == null || id.isBlank());
        }
        if (this.spawnTargets == null) {
            this.spawnTargets = new LinkedHashMap<>();
        } else {
            this.spawnTargets.entrySet().removeIf(entry -> entry.getKey() == null || entry.getKey().isBlank()
                    || entry.getValue() == null || entry.getValue() < 0);
        }
        if (this.type == null || this.type.isEmpty()) {
            this.type = "normal";
        }
        // Filtering runs after the legacy forwarding, so the forwarded rules go through the same
        // filter.
        this.gameRules = RegionRuleRegistry.filterRules(this.gameRules);
        this.sizeChunks = this.chunks.size();
        // Runs last, after the owner UUID string has been made non-null.
        this.normalizeUsers();
    }

    /**
     * Owners are deduplicated first, then members, then anyone listed as an owner is removed from
     * members, so owner status wins. Example: with primary P, owners [A, P] and members [A, B, B],
     * the result is owners [A] and members [B].
     */
    private void normalizeUsers() {
        UUID primaryOwner = this.ownerUuidObject();
        this.owners = deduplicateUsers(this.owners, primaryOwner);
        this.members = deduplicateUsers(this.members, primaryOwner);
        for (RegionUserData owner : this.owners) {
            removeUser(this.members, owner.uuidObject());
        }
    }

    /**
     * Returns a new list, or an empty one for null input. Null entries, all-zero UUIDs and the
     * excluded UUID are skipped. A later duplicate replaces the earlier value but keeps its first
     * position: [A "old", B, A "new"] becomes [A "new", B].
     */
    private static ArrayList<RegionUserData> deduplicateUsers(List<RegionUserData> users, UUID excludedUuid) {
        LinkedHashMap<UUID, RegionUserData> uniqueUsers = new LinkedHashMap<>();
        if (users == null) {
            return new ArrayList<>();
        }
        for (RegionUserData user : users) {
            if (user == null) {
                continue;
            }
            user.normalize();
            UUID uuid = user.uuidObject();
            if (uuid.equals(new UUID(0L, 0L)) || uuid.equals(excludedUuid)) {
                continue;
            }
            uniqueUsers.put(uuid, user);
        }
        return new ArrayList<>(uniqueUsers.values());
    }

    private static boolean containsUser(List<RegionUserData> users, UUID playerId) {
        if (users == null) {
            return false;
        }
        for (RegionUserData user : users) {
            if (user != null && user.uuidObject().equals(playerId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The old entry is removed before the new one is appended, so the user ends up last.
     */
    private static void upsertUser(List<RegionUserData> users, UUID playerId, String playerName) {
        removeUser(users, playerId);
        users.add(new RegionUserData(playerId, playerName));
    }

    /**
     * A null list is ignored, and null entries stay in the list.
     */
    private static void removeUser(List<RegionUserData> users, UUID playerId) {
        if (users == null) {
            return;
        }
        users.removeIf(user -> user != null && user.uuidObject().equals(playerId));
    }
}

/*
 * Mutable record of one protected vehicle. It holds the owner, extra owners, members, train ids
 * and rule flags as text, plus the packed block positions it covers while disassembled. Helper
 * methods parse the stored text back into UUIDs, skipping or replacing text that does not parse.
 * normalize swaps any null collection for an empty one so later calls can iterate safely.
 */
package ru.torderel.privatearea.vehicle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import ru.torderel.privatearea.region.RegionUserData;

public final class VehicleData {
    public String name = "";
    /**
     * Kept as text. ownerUuidObject parses it when needed.
     */
    public String ownerUuid = "";
    public String ownerName = "";
    public String dimension = "";
    public List<String> trainIds = new ArrayList<>();
    public List<RegionUserData> owners = new ArrayList<>();
    public List<RegionUserData> members = new ArrayList<>();
    public Map<String, Boolean> rules = new LinkedHashMap<>();

    /**
     * Read by holdsBlock only while disassembled is true.
     */
    public List<Long> blockPositions = new ArrayList<>();
    public boolean disassembled = false;

    public VehicleData() {
    }

    /**
     * Converts train UUIDs to their string form. ownerUuid must not be null here.
     */
    public VehicleData(String name, UUID ownerUuid, String ownerName, String dimension, List<UUID> trainIds) {
        this.name = name;
        this.ownerUuid = ownerUuid.toString();
        this.ownerName = ownerName;
        this.dimension = dimension;
        this.trainIds = new ArrayList<>(trainIds.stream().map(UUID::toString).toList());
    }

    public UUID ownerUuidObject() {
        try {
            return UUID.fromString(ownerUuid);
        } catch (IllegalArgumentException | NullPointerException e) {
            // Text that is bad or null gives UUID(0, 0) instead of an exception.
            return new UUID(0L, 0L);
        }
    }

    public List<UUID> trainIdObjects() {
        List<UUID> ids = new ArrayList<>();
        // Ids that fail to parse are skipped, so the result can be shorter than trainIds.
        for (String trainId : trainIds) {
            try {
                ids.add(UUID.fromString(trainId));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return ids;
    }

    public boolean holdsTrain(UUID trainId) {
        // Compares by string, so a stored id matches only if it is in exactly UUID.toString's
        // form.
        return trainId != null && trainIds.contains(trainId.toString());
    }

    public boolean isOwnedBy(UUID playerUuid) {
        if (playerUuid == null) {
            return false;
        }
        if (playerUuid.equals(ownerUuidObject())) {
            return true;
        }
        // Anyone in the owners list counts as an owner, just like the main owner.
        return owners.stream().anyMatch(user -> playerUuid.equals(user.uuidObject()));
    }

    public boolean isMember(UUID playerUuid) {
        return playerUuid != null
                && members.stream().anyMatch(user -> playerUuid.equals(user.uuidObject()));
    }

    public boolean canInteract(UUID playerUuid) {
        return isOwnedBy(playerUuid) || isMember(playerUuid);
    }

    public boolean ruleValue(VehicleRule rule) {
        if (rule == null) {
            return false;
        }
        // Falls back to the rule's default when the map is missing or has no entry for this rule.
        Boolean value = rules == null ? null : rules.get(rule.id());
        return value == null ? rule.defaultValue() : value;
    }

    public void setRule(VehicleRule rule, boolean value) {
        if (rule == null) {
            return;
        }
        // Recreates the map if loading left it null, so the put cannot fail.
        if (rules == null) {
            rules = new LinkedHashMap<>();
        }
        rules.put(rule.id(), value);
    }

    /**
     * Stores a copy of the positions, so later changes to the caller's collection are not seen
     * here.
     */
    public void markDisassembled(Collection<Long> packedPositions) {
        this.blockPositions = new ArrayList<>(packedPositions);
        this.disassembled = true;
    }

    public void clearDisassembled() {
        this.blockPositions = new ArrayList<>();
        this.disassembled = false;
    }

    public boolean holdsBlock(long packedPos) {
        // Returns false once the vehicle is reassembled, even if positions are still stored.
        return disassembled && blockPositions != null && blockPositions.contains(packedPos);
    }

    /**
     * Returns a copy. The empty case is immutable.
     */
    public Set<Long> blockPositionsSet() {
        return blockPositions == null ? Set.of() : new HashSet<>(blockPositions);
    }

    public void addBlock(long packedPos) {
        if (blockPositions == null) {
            blockPositions = new ArrayList<>();
        }
        // The linear contains keeps the list free of duplicates.
        if (!blockPositions.contains(packedPos)) {
            blockPositions.add(packedPos);
        }
    }

    public boolean removeBlock(long packedPos) {
        // Long.valueOf selects remove(Object), so the packed position is treated as a value, not
        // as a list index.
        return blockPositions != null && blockPositions.remove(Long.valueOf(packedPos));
    }

    public void addMember(UUID playerUuid, String playerName) {
        // Removing first keeps a single entry per player and updates the stored name.
        this.removeMember(playerUuid);
        this.members.add(new RegionUserData(playerUuid, playerName));
    }

    public void addOwner(UUID playerUuid, String playerName) {
        // Promoting a player clears any member entry and any older owner entry, leaving exactly
        // one owner entry.
        this.removeMember(playerUuid);
        this.removeOwner(playerUuid);
        this.owners.add(new RegionUserData(playerUuid, playerName));
    }

    public boolean removeMember(UUID playerUuid) {
        return members.removeIf(user -> playerUuid.equals(user.uuidObject()));
    }

    public boolean removeOwner(UUID playerUuid) {
        return owners.removeIf(user -> playerUuid.equals(user.uuidObject()));
    }

    /**
     * Call after loading, before other methods: many of them iterate these collections without
     * null checks.
     */
    public void normalize() {
        if (trainIds == null) {
            trainIds = new ArrayList<>();
        }
        if (owners == null) {
            owners = new ArrayList<>();
        }
        if (members == null) {
            members = new ArrayList<>();
        }
        if (rules == null) {
            rules = new LinkedHashMap<>();
        }
        if (blockPositions == null) {
            blockPositions = new ArrayList<>();
        }
        owners.forEach(RegionUserData::normalize);
        members.forEach(RegionUserData::normalize);
    }
}

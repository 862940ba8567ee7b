/*
 * Client-side snapshot of a vehicle's ownership, train ids, rule flags and disassembled block
 * positions. It answers whether a player may edit the vehicle, interact with it, or take an action
 * that a rule opens to everyone.
 */
package ru.torderel.privatearea.vehicle;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import ru.torderel.privatearea.region.ClientRegionUserData;

public record ClientVehicleData(
        String name,
        UUID ownerUuid,
        String ownerName,
        String dimension,
        List<ClientRegionUserData> owners,
        List<ClientRegionUserData> members,
        List<UUID> trainIds,
        Map<String, Boolean> rules,
        List<Long> disassembledBlocks
) {

    /**
     * Edit rights belong to the main owner and to anyone in owners. A null id is always refused.
     */
    public boolean canEdit(UUID playerId) {
        return playerId != null
                && (this.ownerUuid.equals(playerId)
                || this.owners.stream().anyMatch(user -> playerId.equals(user.uuid())));
    }

    /**
     * Members may interact but not edit. Anyone who can edit can also interact.
     */
    public boolean canInteract(UUID playerId) {
        return this.canEdit(playerId)
                || this.members.stream().anyMatch(user -> playerId.equals(user.uuid()));
    }

    public boolean ruleValue(VehicleRule rule) {
        if (rule == null) {
            return false;
        }
        // Falls back to the rule's default when the map is missing or has no entry for this rule.
        Boolean value = this.rules == null ? null : this.rules.get(rule.id());
        return value == null ? rule.defaultValue() : value;
    }

    /**
     * A rule set to true allows the action for any player, even one with no role on the vehicle.
     */
    public boolean allows(UUID playerId, VehicleRule rule) {
        return this.canInteract(playerId) || this.ruleValue(rule);
    }
}

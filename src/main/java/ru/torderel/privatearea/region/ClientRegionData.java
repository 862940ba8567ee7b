/*
 * Immutable client-side copy of a region: its name, owner, owners and members, chunks, rule values
 * and spawn settings. The helpers answer access checks and rule lookups from these fields alone,
 * and supply defaults when rules are absent.
 */
package ru.torderel.privatearea.region;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import ru.torderel.privatearea.selection.ChunkPosKey;

public record ClientRegionData(
        String name,
        UUID ownerUuid,
        String ownerName,
        String dimension,
        List<ClientRegionUserData> owners,
        List<ClientRegionUserData> members,
        List<ChunkPosKey> chunks,
        Map<String, String> rules,
        String type,
        Map<String, Integer> spawnTargets,
        List<String> spawnIgnoreConditions,
        Map<String, List<String>> spawnConditions,
        List<String> spawnNoLeave,
        List<String> spawnOnlyHere,
        List<String> spawnAllowHere,
        boolean spawnIgnoreWorld) {
    public boolean isSpawn() {
        return "spawn".equalsIgnoreCase(type);
    }

    /**
     * The main owner, any listed owner or any member may interact; canEdit leaves out members.
     */
    public boolean canInteract(UUID playerId) {
        return ownerUuid.equals(playerId) || ownerUuids().contains(playerId) || memberUuids().contains(playerId);
    }

    public boolean canEdit(UUID playerId) {
        return ownerUuid.equals(playerId) || ownerUuids().contains(playerId);
    }

    /**
     * The id is first turned into its canonical form; an unknown id, a missing map or a missing
     * key all fall through to ruleDefault.
     */
    public String ruleValue(String ruleId) {
        if (rules == null) {
            return ruleDefault(ruleId);
        }
        String canonical = RegionRuleRegistry.canonicalRuleId(ruleId);
        String value = canonical == null ? null : rules.get(canonical);
        if (value == null) {
            return ruleDefault(ruleId);
        }
        return value;
    }

    /**
     * The order of the checks decides overlaps: the six named rules give "true", then lifetime
     * rules "-1", integer rules "0", string rules "" and colour rules the default message colour,
     * and anything else "false". A rule that is both a lifetime rule and an integer rule gets
     * "-1".
     */
    private static String ruleDefault(String ruleId) {
        String canonical = RegionRuleRegistry.canonicalRuleId(ruleId);
        if ("allowHostileSpawning".equals(canonical) || "playerDamage".equals(canonical)
                || "foodExhaustion".equals(canonical)
                || "allowMobTargeting".equals(canonical)
                || "allowPvp".equals(canonical)
                || "allowChat".equals(canonical)) {
            return "true";
        }
        if (RegionRuleRegistry.isLifetimeRule(ruleId)) {
            return "-1";
        }
        if (RegionRuleRegistry.isIntegerRule(ruleId)) {
            return "0";
        }
        if (RegionRuleRegistry.isStringRule(ruleId)) {
            return "";
        }
        if (RegionRuleRegistry.isColorRule(ruleId)) {
            return RegionRuleRegistry.DEFAULT_MESSAGE_COLOR.m_126666_();
        }
        return "false";
    }

    /**
     * Returns the record's own map when present, so edits to it are seen by ruleValue; without a
     * map a new empty TreeMap is built on each call.
     */
    public Map<String, String> safeRules() {
        return rules == null ? new TreeMap<>() : rules;
    }

    public List<UUID> ownerUuids() {
        return usersToUuids(owners);
    }

    public List<UUID> memberUuids() {
        return usersToUuids(members);
    }

    /**
     * A null list gives an empty result, and null users or null UUIDs are skipped, so the result
     * has no nulls.
     */
    private static List<UUID> usersToUuids(List<ClientRegionUserData> users) {
        ArrayList<UUID> result = new ArrayList<>();
        if (users == null) {
            return result;
        }
        for (ClientRegionUserData user : users) {
            if (user != null && user.uuid() != null) {
                result.add(user.uuid());
            }
        }
        return result;
    }
}

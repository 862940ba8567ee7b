/*
 * Lists the public-access switches a vehicle can carry, each with a string id that byId resolves
 * and a translation key for its GUI label; every rule defaults to off.
 */
package ru.torderel.privatearea.vehicle;

import java.util.Arrays;
import java.util.List;

public enum VehicleRule {
    ALLOW_FURNITURE("allowPublicFurniture", "gui.transport_rules.allow_public_furniture"),
    ALLOW_STORAGE("allowPublicStorage", "gui.transport_rules.allow_public_storage"),
    ALLOW_MECHANISMS("allowPublicMechanisms", "gui.transport_rules.allow_public_mechanisms"),
    ALLOW_CONTROLS("allowPublicControls", "gui.transport_rules.allow_public_controls"),
    ALLOW_RELOCATION("allowPublicRelocation", "gui.transport_rules.allow_public_relocation");

    private final String id;
    private final String langKey;

    VehicleRule(String id, String langKey) {
        this.id = id;
        this.langKey = langKey;
    }

    public String id() { return id; }
    public String langKey() { return langKey; }
    public boolean defaultValue() { return false; }

    /**
     * Matches the id exactly and case-sensitively; an unknown or null id returns null, which
     * editVehicleRule reports as an unknown rule.
     */
    public static VehicleRule byId(String id) {
        for (VehicleRule rule : values()) {
            if (rule.id.equals(id)) return rule;
        }
        return null;
    }

    /**
     * Returns the ids in declaration order.
     */
    public static List<String> allIds() {
        return Arrays.stream(values()).map(VehicleRule::id).toList();
    }
}

/*
 * Holds a player's UUID as text and a name, in public fields that start as empty strings.
 * uuidObject parses the text back and falls back to a UUID built from two zero longs when parsing
 * fails. normalize replaces null fields with empty strings.
 */
package ru.torderel.privatearea.region;

import java.util.UUID;

/**
 * Сохраненные данные игрока: UUID и имя.
 */
public final class RegionUserData {
    public String uuid = "";
    public String name = "";

    public RegionUserData() {
    }

    public RegionUserData(UUID uuid, String name) {
        this.uuid = uuid.toString();
        this.name = name;
    }

    public UUID uuidObject() {
        try {
            return UUID.fromString(uuid);
        } catch (IllegalArgumentException exception) {
            return new UUID(0L, 0L);
        }
    }

    public void normalize() {
        if (uuid == null) {
            uuid = "";
        }
        if (name == null) {
            name = "";
        }
    }
}

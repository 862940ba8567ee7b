/*
 * Immutable player snapshot: UUID, name, admin flag and online flag.
 */
package ru.torderel.privatearea.region;

import java.util.UUID;

public record ClientPlayerData(UUID uuid, String name, boolean admin, boolean online) {
}

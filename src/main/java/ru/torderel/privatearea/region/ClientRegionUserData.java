/*
 * Immutable pairing of a user's UUID with a display name.
 */
package ru.torderel.privatearea.region;

import java.util.UUID;

public record ClientRegionUserData(UUID uuid, String name) {
}

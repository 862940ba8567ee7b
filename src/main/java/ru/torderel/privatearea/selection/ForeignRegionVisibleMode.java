/*
 * Gives each of the two foreign-region visibility modes a fixed string id. It can turn a stored or
 * typed id back into a mode, and it can list every id, for example as choices to offer.
 */
package ru.torderel.privatearea.selection;

import java.util.Arrays;
import java.util.Optional;

public enum ForeignRegionVisibleMode {
    WHEN_APPROACHING("when_approaching"),
    ALWAYS("always");

    private final String id;

    ForeignRegionVisibleMode(String id) {
        this.id = id;
    }

    public String id() {
        return this.id;
    }

    /**
     * Scans the constants in declaration order. An unknown id gives an empty Optional, and so does
     * null, because equals is called on each constant's id and never on the argument.
     */
    public static Optional<ForeignRegionVisibleMode> byId(String id) {
        return Arrays.stream(values())
                .filter(mode -> mode.id.equals(id))
                .findFirst();
    }

    public static ForeignRegionVisibleMode byIdOrDefault(String id, ForeignRegionVisibleMode fallback) {
        return byId(id).orElse(fallback);
    }

    /**
     * Ids come back in declaration order, so "when_approaching" comes before "always".
     */
    public static String[] ids() {
        return Arrays.stream(values())
                .map(ForeignRegionVisibleMode::id)
                .toArray(String[]::new);
    }
}

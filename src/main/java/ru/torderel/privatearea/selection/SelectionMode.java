/*
 * Names the four selection shapes by string id and turns an id back into a shape. When the id
 * matches nothing, it returns the default the caller passes in.
 */
package ru.torderel.privatearea.selection;

public enum SelectionMode {
    SIMPLE("simple"),
    BY_TWO_POINTS_RECTANGLE("by_two_points_rectangle"),
    BY_TWO_POINTS_LINE("by_two_points_line"),
    BY_RADIUS_CIRCLE("by_radius_circle");

    private final String id;

    SelectionMode(String id) {
        this.id = id;
    }

    public String id() {
        return this.id;
    }

    /**
     * A null or unknown id returns fallback and never throws, because equals is called on each
     * constant's id.
     */
    public static SelectionMode byIdOrDefault(String id, SelectionMode fallback) {
        for (SelectionMode mode : values()) {
            if (mode.id.equals(id)) {
                return mode;
            }
        }
        return fallback;
    }
}

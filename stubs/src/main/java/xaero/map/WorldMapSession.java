// Stand-in for Xaero's Minimap / World Map, not the real mods: only what the mod calls.
package xaero.map;

/** The world map's session while a world is open. */
public class WorldMapSession {
    private static WorldMapSession current;
    private final MapProcessor processor = new MapProcessor();

    /** The running session, or null when the world map is not running. */
    public static WorldMapSession getCurrentSession() {
        return current;
    }

    public static void setCurrentSession(WorldMapSession session) {
        current = session;
    }

    public MapProcessor getMapProcessor() {
        return processor;
    }
}

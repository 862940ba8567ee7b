// Stand-in for Xaero's Minimap / World Map, not the real mods: only what the mod calls.
package xaero.map;

import xaero.map.world.MapWorld;

public class MapProcessor {
    private final MapWorld world = new MapWorld();

    public MapWorld getMapWorld() {
        return world;
    }
}

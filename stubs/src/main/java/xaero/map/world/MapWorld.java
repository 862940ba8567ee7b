// Stand-in for Xaero's Minimap / World Map, not the real mods: only what the mod calls.
package xaero.map.world;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The world map's dimensions. */
public class MapWorld {
    private final Map<ResourceKey<Level>, MapDimension> dimensions = new HashMap<>();

    public MapDimension getDimension(ResourceKey<Level> dimension) {
        return dimensions.computeIfAbsent(dimension, key -> new MapDimension());
    }
}

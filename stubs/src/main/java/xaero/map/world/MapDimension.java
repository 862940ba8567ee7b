// Stand-in for Xaero's Minimap / World Map, not the real mods: only what the mod calls.
package xaero.map.world;

import xaero.map.highlight.DimensionHighlighterHandler;

public class MapDimension {
    private final DimensionHighlighterHandler handler = new DimensionHighlighterHandler();

    public DimensionHighlighterHandler getHighlightHandler() {
        return handler;
    }
}

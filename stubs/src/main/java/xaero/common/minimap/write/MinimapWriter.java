// Stand-in for Xaero's Minimap / World Map, not the real mods: only what the mod calls.
package xaero.common.minimap.write;

import xaero.common.minimap.highlight.DimensionHighlighterHandler;

public class MinimapWriter {
    private final DimensionHighlighterHandler handler = new DimensionHighlighterHandler();

    public DimensionHighlighterHandler getDimensionHighlightHandler() {
        return handler;
    }
}

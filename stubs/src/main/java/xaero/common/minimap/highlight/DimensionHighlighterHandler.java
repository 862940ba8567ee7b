// Stand-in for Xaero's Minimap / World Map, not the real mods: only what the mod calls.
package xaero.common.minimap.highlight;

/** Redraws the minimap's highlights when asked. */
public class DimensionHighlighterHandler {
    private int refreshRequests;

    public void requestRefresh() {
        refreshRequests++;
    }

    public int refreshRequests() {
        return refreshRequests;
    }
}

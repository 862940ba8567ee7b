// Stand-in for Xaero's Minimap / World Map, not the real mods: only what the mod calls.
package xaero.map.highlight;

/** Keeps the world map's region hashes; clearing them redraws the highlights. */
public class DimensionHighlighterHandler {
    private int clears;

    public void clearCachedHashes() {
        clears++;
    }

    public int clears() {
        return clears;
    }
}

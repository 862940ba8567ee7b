// Stand-in for Xaero's Minimap / World Map, not the real mods: only what the mod calls.
package xaero.common.minimap.highlight;

import java.util.ArrayList;
import java.util.List;

/** The minimap's chunk highlighters. */
public class HighlighterRegistry {
    private final List<ChunkHighlighter> highlighters = new ArrayList<>();

    public void register(ChunkHighlighter highlighter) {
        highlighters.add(highlighter);
    }

    public List<ChunkHighlighter> getHighlighters() {
        return highlighters;
    }
}

// Stand-in for Xaero's Minimap / World Map, not the real mods: only what the mod calls.
package xaero.common.minimap;

import xaero.common.minimap.write.MinimapWriter;

public class MinimapProcessor {
    private final MinimapWriter writer = new MinimapWriter();

    public MinimapWriter getMinimapWriter() {
        return writer;
    }
}

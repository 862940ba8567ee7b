// Stand-in for Xaero's Minimap / World Map, not the real mods: only what the mod calls.
package xaero.common.minimap.highlight;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.hud.minimap.info.render.compile.InfoDisplayCompiler;

/** Colours chunks on the minimap: a fill and four edge colours per highlit chunk. */
public abstract class ChunkHighlighter {
    protected final int[] resultStore = new int[5];
    protected ChunkHighlighter(boolean coversWholeChunks) {
    }

    public abstract boolean chunkIsHighlit(ResourceKey<Level> dimension, int chunkX, int chunkZ);

    protected abstract int[] getColors(ResourceKey<Level> dimension, int chunkX, int chunkZ);

    public abstract boolean regionHasHighlights(ResourceKey<Level> dimension, int regionX, int regionZ);

    public abstract void addChunkHighlightTooltips(InfoDisplayCompiler compiler, ResourceKey<Level> dimension,
            int chunkX, int chunkZ, int highlightColor);

    /** The colours the minimap draws for a chunk, or null when it is not highlit. */
    public int[] getChunkHighlitColor(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        return chunkIsHighlit(dimension, chunkX, chunkZ) ? getColors(dimension, chunkX, chunkZ) : null;
    }
}

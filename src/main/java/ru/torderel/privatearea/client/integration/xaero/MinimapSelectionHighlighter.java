/*
 * Adapts the shared RegionHighlightModel to the Xaero's Minimap highlighter API. Each override
 * forwards to the model, which decides visibility and colours, so the minimap and the world map
 * show identical highlighting.
 */
package ru.torderel.privatearea.client.integration.xaero;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.common.minimap.highlight.ChunkHighlighter;
import xaero.hud.minimap.info.render.compile.InfoDisplayCompiler;

/** Подсветка выбранных чанков и регионов в миникарте (Xaero's Minimap). */
public class MinimapSelectionHighlighter extends ChunkHighlighter {

    public MinimapSelectionHighlighter() {
        super(true);
    }

    @Override
    public boolean chunkIsHighlit(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        return RegionHighlightModel.isHighlit(dimension, chunkX, chunkZ);
    }

    @Override
    protected int[] getColors(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        // The model writes a fill colour plus four edge colours into the inherited resultStore
        // array. Returning null tells the caller that this chunk has nothing to draw.
        return RegionHighlightModel.fillColors(dimension, chunkX, chunkZ, resultStore) ? resultStore : null;
    }

    @Override
    public boolean regionHasHighlights(ResourceKey<Level> dimension, int regionX, int regionZ) {
        // Region coordinates are ignored, so every region of a shown dimension reports highlights
        // while any selection or indexed region exists.
        return RegionHighlightModel.regionHasHighlights(dimension);
    }

    @Override
    public void addChunkHighlightTooltips(InfoDisplayCompiler compiler, ResourceKey<Level> dimension,
            int chunkX, int chunkZ, int highlightColor) {
        // В миникарте выделение отмечается цветом чанков; отдельные тултипы опускаются.
    }
}

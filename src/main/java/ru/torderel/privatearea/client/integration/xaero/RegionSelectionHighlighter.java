/*
 * Connects the shared RegionHighlightModel to Xaero's World Map. Every override delegates to the
 * model, so visibility, per-chunk colours, the region hash and tooltips all come from the same
 * selection and region data the minimap uses.
 */
package ru.torderel.privatearea.client.integration.xaero;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.map.highlight.ChunkHighlighter;

/**
 * Подсветка выбранных чанков и регионов на карте мира (Xaero's World Map);
 * вся логика находится в {@link RegionHighlightModel}.
 */
public class RegionSelectionHighlighter extends ChunkHighlighter {

    public RegionSelectionHighlighter() {
        super(true);
    }

    @Override
    public boolean chunkIsHighlit(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        return RegionHighlightModel.isHighlit(dimension, chunkX, chunkZ);
    }

    @Override
    protected int[] getColors(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        return RegionHighlightModel.fillColors(dimension, chunkX, chunkZ, resultStore) ? resultStore : null;
    }

    @Override
    public boolean regionHasHighlights(ResourceKey<Level> dimension, int regionX, int regionZ) {
        return RegionHighlightModel.regionHasHighlights(dimension);
    }

    @Override
    public int calculateRegionHash(ResourceKey<Level> dimension, int regionX, int regionZ) {
        // Gives zero while the wand is not held. Otherwise it mixes the selection and region
        // revision counters into an odd number, so in most cases a change to either counter yields
        // a different value. Region coordinates are not used, so all regions share one hash.
        return RegionHighlightModel.hash(dimension);
    }

    @Override
    public Component getChunkHighlightSubtleTooltip(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        return RegionHighlightModel.tooltip(dimension, chunkX, chunkZ);
    }

    @Override
    public Component getChunkHighlightBluntTooltip(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        // Both tooltip kinds give the same text: the selection label for a selected chunk, the
        // region name for a region chunk, and an empty component otherwise.
        return RegionHighlightModel.tooltip(dimension, chunkX, chunkZ);
    }

    @Override
    public void addMinimapBlockHighlightTooltips(List<Component> list, ResourceKey<Level> dimension,
                                                 int blockX, int blockZ, int highlightColor) {
        // В режиме миникарты детальные тултипы не добавляются.
    }
}

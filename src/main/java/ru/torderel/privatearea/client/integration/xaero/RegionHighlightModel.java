package ru.torderel.privatearea.client.integration.xaero;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.item.RegionWandClientInteractionHandler;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.selection.ChunkPosKey;

/**
 * Модель подсветки регионов, общая для обёрток Xaero's Minimap и
 * Xaero's World Map. Всё, что зависит от локальных данных (текущий выбор,
 * загруженные регионы), вычисляется здесь, а обёртки лишь делегируют вызовы.
 */
public final class RegionHighlightModel {

    // Цвета в формате BGRA (альфа в младшем байте).
    // Выделение.
    private static final int SELECTION_FILL = bgra(0x29, 0xC7, 0xFF, 0x55);
    /**
     * Each color packs blue in the top byte and alpha in the low byte; for example bgra(0x29,
     * 0xC7, 0xFF, 0xFF) gives 0xFFC729FF.
     */
    private static final int SELECTION_BORDER = bgra(0x29, 0xC7, 0xFF, 0xFF);

    // Регионы: свои, чужие, спавн.
    private static final int OWNED_FILL = bgra(0x1A, 0xFF, 0x40, 0x3F);
    private static final int OWNED_BORDER = bgra(0x1A, 0xFF, 0x40, 0xF0);
    private static final int FOREIGN_FILL = bgra(0xFF, 0x1F, 0x14, 0x3F);
    private static final int FOREIGN_BORDER = bgra(0xFF, 0x1F, 0x14, 0xF0);
    private static final int SPAWN_FILL = bgra(0xFF, 0xF2, 0x26, 0x3F);
    private static final int SPAWN_BORDER = bgra(0xFF, 0xF2, 0x26, 0xF0);

    /**
     * Индекс регионов текущего измерения с ключом по {@code ChunkPosKey} чанка.
     * Перестраивается при изменении {@link ClientSelectionStore#regionsRevision()}
     * или смене {@link #indexDimension}, а не при каждом запросе.
     */
    private static volatile Map<ChunkPosKey, ClientRegionData> regionIndex = Map.of();
    /**
     * -1 never matches a real revision, so the first lookup always builds the index.
     */
    private static volatile int indexRegionsRevision = -1;
    private static volatile String indexDimension = null;

    private RegionHighlightModel() {
    }

    /** Собирает упакованный целочисленный цвет BGRA. */
    private static int bgra(int r, int g, int b, int a) {
        return (b & 0xFF) << 24 | (g & 0xFF) << 16 | (r & 0xFF) << 8 | (a & 0xFF);
    }

    private static String dimensionId(ResourceKey<Level> dimension) {
        return dimension.m_135782_().toString();
    }

    /**
     * Раскрашиваем только когда зонная палочка в руке, а игрок находится в этом измерении.
     */
    static boolean shouldShow(ResourceKey<Level> dimension) {
        if (!RegionWandClientInteractionHandler.isLocalPlayerHoldingRegionWand()) {
            return false;
        }
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null && mc.f_91073_.m_46472_().equals(dimension);
    }

    /** Индекс регионов для измерения, с учётом актуальности (см. поля), ключ — позиция чанка. */
    private static Map<ChunkPosKey, ClientRegionData> regionIndex(String dimensionId) {
        int rev = ClientSelectionStore.regionsRevision();
        // Rebuilds when either the region revision or the requested dimension differs, so
        // alternating dimensions causes a rebuild each time.
        if (rev != indexRegionsRevision || !dimensionId.equals(indexDimension)) {
            Map<ChunkPosKey, ClientRegionData> built = new HashMap<>();
            for (ClientRegionData r : ClientSelectionStore.getRegions()) {
                if (!dimensionId.equals(r.dimension())) continue;
                for (ChunkPosKey ck : r.chunks()) {
                    // If two regions list the same chunk, the later one in getRegions() wins.
                    built.put(ck, r);
                }
            }
            // The finished map is published in one volatile write, so readers see either the old
            // index or the complete new one, never a half-built map.
            regionIndex = built;
            indexRegionsRevision = rev;
            indexDimension = dimensionId;
        }
        return regionIndex;
    }

    static boolean isHighlit(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        if (!shouldShow(dimension)) return false;
        ChunkPosKey key = new ChunkPosKey(chunkX, chunkZ);
        // The selection is checked first, so a selected chunk counts as highlit even when it also
        // belongs to a region.
        if (ClientSelectionStore.getSelectedChunks().contains(key)) return true;
        return regionIndex(dimensionId(dimension)).containsKey(key);
    }

    static boolean regionHasHighlights(ResourceKey<Level> dimension) {
        if (!shouldShow(dimension)) return false;
        if (!ClientSelectionStore.getSelectedChunks().isEmpty()) return true;
        return !regionIndex(dimensionId(dimension)).isEmpty();
    }

    /**
     * Хеш для DimensionHighlighterHandler.
     * При показе подсветки значение всегда ненулевое (младший бит установлен).
     */
    static int hash(ResourceKey<Level> dimension) {
        if (!shouldShow(dimension)) return 0;
        // Mixes both revisions so a change to either alters the hash; OR with 1 keeps the result
        // nonzero, keeping it distinct from the 0 returned when the highlight is hidden.
        return (ClientSelectionStore.selectionRevision() * 92821 + ClientSelectionStore.regionsRevision()) | 1;
    }

    /**
     * Заполняет {@code out} 5 цветами BGRA, индекс 0 — заливка чанка, 1-4 — сегменты рамки
     * (N, E, S, W). Сегмент рисуется цветом рамки, когда соседний чанк относится к другой
     * группе, поэтому регион и выделение полностью обрамлены. Возвращает {@code true},
     * если {@code out} заполнен; {@code false}, если подсветки нет.
     */
    static boolean fillColors(ResourceKey<Level> dimension, int chunkX, int chunkZ, int[] out) {
        if (!shouldShow(dimension)) return false;
        Map<ChunkPosKey, ClientRegionData> index = regionIndex(dimensionId(dimension));
        Set<ChunkPosKey> selection = ClientSelectionStore.getSelectedChunks();

        ChunkPosKey self = new ChunkPosKey(chunkX, chunkZ);
        boolean selected = selection.contains(self);
        // A selected chunk skips the region lookup, so the selection color always overrides the
        // region color.
        ClientRegionData region = selected ? null : index.get(self);

        int fill;
        int border;
        if (selected) {
            fill = SELECTION_FILL;
            border = SELECTION_BORDER;
        } else if (region != null) {
            // Spawn is checked before ownership, so a spawn region shows spawn colors even for an
            // admin or a member.
            if (region.isSpawn()) {
                fill = SPAWN_FILL;
                border = SPAWN_BORDER;
            } else if (isOwned(region)) {
                fill = OWNED_FILL;
                border = OWNED_BORDER;
            } else {
                fill = FOREIGN_FILL;
                border = FOREIGN_BORDER;
            }
        } else {
            // A chunk that is neither selected nor in a region gets no colors and out is left
            // untouched.
            return false;
        }

        out[0] = fill;
        // Порядок рёбер: N (z-1), E (x+1), S (z+1), W (x-1).
        out[1] = sameGroup(selected, region, selection, index, chunkX, chunkZ - 1) ? fill : border;
        out[2] = sameGroup(selected, region, selection, index, chunkX + 1, chunkZ) ? fill : border;
        out[3] = sameGroup(selected, region, selection, index, chunkX, chunkZ + 1) ? fill : border;
        out[4] = sameGroup(selected, region, selection, index, chunkX - 1, chunkZ) ? fill : border;
        return true;
    }

    /** Принадлежит ли {@code (nx,nz)} той же группе (выделение или регион), что и текущий чанк. */
    private static boolean sameGroup(boolean selected, ClientRegionData region,
                                     Set<ChunkPosKey> selection,
                                     Map<ChunkPosKey, ClientRegionData> index,
                                     int nx, int nz) {
        ChunkPosKey n = new ChunkPosKey(nx, nz);
        if (selected) {
            return selection.contains(n);
        }
        // Compares by reference, so an edge toward another region, or toward an unclaimed chunk
        // where the lookup gives null, is drawn as border.
        return index.get(n) == region;
    }

    static Component tooltip(ResourceKey<Level> dimension, int chunkX, int chunkZ) {
        if (!shouldShow(dimension)) return Component.m_237119_();
        ChunkPosKey key = new ChunkPosKey(chunkX, chunkZ);
        if (ClientSelectionStore.getSelectedChunks().contains(key)) {
            return Component.m_237115_("private_area.map.selection");
        }
        ClientRegionData region = regionIndex(dimensionId(dimension)).get(key);
        // The region name is shown literally rather than as a translation key.
        return region != null ? Component.m_237113_(region.name()) : Component.m_237119_();
    }

    private static boolean isOwned(ClientRegionData region) {
        // Admins see every non-spawn region in the owned color.
        if (ClientSelectionStore.isAdmin()) return true;
        Player player = Minecraft.m_91087_().f_91074_;
        // Without a local player, regions are shown as foreign.
        return player != null && region.canInteract(player.m_20148_());
    }
}

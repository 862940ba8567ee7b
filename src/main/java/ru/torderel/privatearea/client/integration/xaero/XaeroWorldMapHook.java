/*
 * Plugs the selection highlighter into Xaero's World Map. registerHighlighters registers one
 * reused RegionSelectionHighlighter and subscribes a refresh listener to ClientSelectionStore. On
 * a selection change the listener finds the map dimension that matches the client's current
 * dimension key. It then clears that dimension's cached region hashes, which are the values
 * RegionSelectionHighlighter supplies through RegionHighlightModel.hash.
 */
package ru.torderel.privatearea.client.integration.xaero;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;

import ru.torderel.privatearea.client.ClientSelectionStore;

import xaero.map.MapProcessor;
import xaero.map.WorldMapSession;
import xaero.map.highlight.DimensionHighlighterHandler;
import xaero.map.highlight.HighlighterRegistry;
import xaero.map.world.MapDimension;
import xaero.map.world.MapWorld;

/** Регистрирует подсветку в Xaero's World Map и обновляет её при изменениях выбора. */
public final class XaeroWorldMapHook {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final Runnable REFRESH = XaeroWorldMapHook::onSelectionChanged;

    private static RegionSelectionHighlighter highlighter; // создаётся один раз и переиспользуется

    private XaeroWorldMapHook() {
    }

    /** Регистрирует подсветку в реестре Xaero's World Map. */
    public static void registerHighlighters(HighlighterRegistry registry) {
        if (highlighter == null) {
            highlighter = new RegionSelectionHighlighter();
        }
        registry.register(highlighter);
        // Unlike the minimap hook, the listener is added after registration. Only the highlighter
        // creation is guarded, so REFRESH is passed to the store on every call.
        ClientSelectionStore.addSelectionChangeListener(REFRESH);
        LOGGER.info("[PrivateArea] Selection highlighter registered into Xaero World Map");
    }

    /**
     * Any exception from the map API is caught, so a failed refresh never reaches the code that
     * changed the selection.
     */
    private static void onSelectionChanged() {
        try {
            WorldMapSession session = WorldMapSession.getCurrentSession();
            if (session == null) return;

            MapProcessor processor = session.getMapProcessor();
            if (processor == null) return;

            MapWorld world = processor.getMapWorld();
            Minecraft mc = Minecraft.m_91087_();
            if (world == null || mc.f_91073_ == null) return;

            // Only the dimension of the client's current dimension key is cleared. A missing map
            // world or level ends the refresh before this lookup.
            MapDimension dim = world.getDimension(mc.f_91073_.m_46472_());
            if (dim == null) return;

            DimensionHighlighterHandler handler = dim.getHighlightHandler();
            if (handler != null) {
                handler.clearCachedHashes(); // сбрасывает кэш хешей регионов
            }
        } catch (Throwable ignored) {
            // Ошибки обновления подсветки игнорируются.
        }
    }
}

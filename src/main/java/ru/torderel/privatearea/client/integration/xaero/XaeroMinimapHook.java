/*
 * Plugs the selection highlighter into Xaero's Minimap and keeps it current. registerHighlighters
 * subscribes a listener to ClientSelectionStore and registers one reused
 * MinimapSelectionHighlighter. On each selection change the listener walks from session to
 * processor to writer to the dimension highlight handler, and asks that handler to refresh.
 */
package ru.torderel.privatearea.client.integration.xaero;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

import ru.torderel.privatearea.client.ClientSelectionStore;

import xaero.common.XaeroMinimapSession;
import xaero.common.minimap.MinimapProcessor;
import xaero.common.minimap.highlight.DimensionHighlighterHandler;
import xaero.common.minimap.highlight.HighlighterRegistry;
import xaero.common.minimap.write.MinimapWriter;

/** Регистрирует подсветку в Xaero's Minimap и обновляет её при изменениях выбора. */
public final class XaeroMinimapHook {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * One Runnable instance is kept, so the same listener object is passed to the store on every
     * registration.
     */
    private static final Runnable REFRESH = XaeroMinimapHook::onSelectionChanged;

    private static MinimapSelectionHighlighter highlighter; // создаётся один раз и переиспользуется

    private XaeroMinimapHook() {
    }

    /** Регистрирует подсветку в реестре Xaero's Minimap. */
    public static void registerHighlighters(HighlighterRegistry registry) {
        ClientSelectionStore.addSelectionChangeListener(REFRESH);

        if (highlighter == null) {
            highlighter = new MinimapSelectionHighlighter();
        }
        registry.register(highlighter);
        LOGGER.info("[PrivateArea] Selection highlighter registered into Xaero Minimap");
    }

    /**
     * Any link of the chain may be null, and then the refresh is skipped quietly. Every exception
     * is caught, so a failed refresh never propagates to the code that changed the selection.
     */
    private static void onSelectionChanged() {
        try {
            XaeroMinimapSession session = XaeroMinimapSession.getCurrentSession();
            if (session == null) return;

            MinimapProcessor processor = session.getMinimapProcessor();
            if (processor == null) return;

            MinimapWriter writer = processor.getMinimapWriter();
            if (writer == null) return;

            DimensionHighlighterHandler handler = writer.getDimensionHighlightHandler();
            if (handler != null) {
                handler.requestRefresh(); // запрашивает обновление подсветки
            }
        } catch (Throwable ignored) {
            // Ошибки обновления подсветки игнорируются.
        }
    }
}

// Stand-in for Xaero's Minimap / World Map, not the real mods: only what the mod calls.
package xaero.common;

import xaero.common.minimap.MinimapProcessor;

/** The minimap's session while a world is open. */
public class XaeroMinimapSession {
    private static XaeroMinimapSession current;
    private final MinimapProcessor processor = new MinimapProcessor();

    /** The running session, or null when the minimap is not running. */
    public static XaeroMinimapSession getCurrentSession() {
        return current;
    }

    public static void setCurrentSession(XaeroMinimapSession session) {
        current = session;
    }

    public MinimapProcessor getMinimapProcessor() {
        return processor;
    }
}

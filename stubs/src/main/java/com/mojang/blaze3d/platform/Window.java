// Stand-in for Minecraft 1.20.1 (blaze3d), not the real game: only what the mod calls.
package com.mojang.blaze3d.platform;

/** The game window; there is no real one, so the handle is 0. */
public final class Window {
    private final int guiWidth;
    private final int guiHeight;

    public Window(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return guiWidth;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return guiHeight;
    }

    /** getWindow: the GLFW handle, 0 (no window) */
    public long m_85439_() {
        return 0L;
    }
}

// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.client.renderer;

/** Only the shader getters; with no shaders loaded they return null. */
public final class GameRenderer {
    private GameRenderer() {
    }

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() {
        return null;
    }

    /** getPositionTexColorShader */
    public static ShaderInstance m_172820_() {
        return null;
    }
}

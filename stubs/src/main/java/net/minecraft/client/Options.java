// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.client;

/** The client's options; only the render distance (default 12 chunks). */
public class Options {
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);

    /** renderDistance */
    public OptionInstance<Integer> m_231984_() {
        return renderDistance;
    }
}

// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.network.chat;

/** A chat text: literal or translatable, with appended siblings and a colour. */
public interface Component extends com.mojang.brigadier.Message {
    /** The plain text, translations resolved. */
    String getString();

    /** copy */
    MutableComponent m_6881_();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return m_237113_("");
    }
}

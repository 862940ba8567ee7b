// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.core;

/** A reference to a registry entry. */
public interface Holder<T> {
    /** value */
    T m_203334_();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}

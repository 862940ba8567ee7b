// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.client;

/** One option's value. */
public class OptionInstance<T> {
    private final T value;

    OptionInstance(T value) {
        this.value = value;
    }

    /** get */
    public T m_231551_() {
        return value;
    }
}

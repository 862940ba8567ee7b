// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.util.random;

import java.util.List;

/** A list of weighted entries. */
public class WeightedRandomList<E> {
    private final List<E> items;

    public WeightedRandomList(List<E> items) {
        this.items = List.copyOf(items);
    }

    /** unwrap */
    public List<E> m_146338_() {
        return items;
    }
}

// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** A list of compounds. */
public class ListTag implements Tag {
    private final List<CompoundTag> items = new ArrayList<>();

    public boolean add(CompoundTag tag) {
        return items.add(tag);
    }

    public int size() {
        return items.size();
    }

    /** getCompound */
    public CompoundTag m_128728_(int index) {
        // An index out of range throws here; the game gives an empty compound.
        return items.get(index);
    }
}

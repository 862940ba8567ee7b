// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.tags;

import java.util.Set;

/** A named set of entries. */
public record TagKey<T>(String name, Set<T> members) {
    /**
     * The game's TagKey holds no members; tag contents come from data.
     */
    public boolean contains(T value) {
        return members.contains(value);
    }
}

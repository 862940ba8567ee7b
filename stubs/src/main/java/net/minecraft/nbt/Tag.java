// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.nbt;

/** A value of a compound or list: here a compound or a list; other values are kept as Java objects. */
public interface Tag {
}

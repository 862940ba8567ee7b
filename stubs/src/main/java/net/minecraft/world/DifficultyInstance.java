// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world;

/** How hard the game is at a position; the stand-in keeps normal difficulty everywhere. */
public class DifficultyInstance {
    public static final DifficultyInstance NORMAL = new DifficultyInstance();
}

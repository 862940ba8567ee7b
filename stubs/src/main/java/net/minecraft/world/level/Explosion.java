// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.level;

/** An explosion; the stand-in only names it (the mod's mixins target it in the real game). */
public class Explosion {
    public enum BlockInteraction {
        KEEP,
        DESTROY,
        DESTROY_WITH_DECAY
    }
}

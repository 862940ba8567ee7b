// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.level.material;

/** A fluid kind: only water here. */
public final class Fluid {
    public static final Fluid WATER = new Fluid();

    private Fluid() {
    }
}

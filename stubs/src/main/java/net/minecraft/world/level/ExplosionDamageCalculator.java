// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.level;

/** How an explosion hurts; only named by the mod's mixins. */
public class ExplosionDamageCalculator {
}

// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.damagesource;

/** A kind of damage; only its key is used. */
public record DamageType(String msgId) {
}

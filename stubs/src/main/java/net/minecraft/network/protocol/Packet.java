// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.network.protocol;

/** A game packet sent to a player's client. */
public interface Packet {
}

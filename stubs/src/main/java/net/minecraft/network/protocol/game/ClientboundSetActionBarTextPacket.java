// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** Shows a text above the player's hotbar. */
public record ClientboundSetActionBarTextPacket(Component text) implements Packet {
}

// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;

/**
 * A player's connection: keeps what the player was sent (chat and action bar texts, the mod's
 * channel messages) so the host can read it back. It outlives a respawn, as the real one does.
 */
public class ServerGamePacketListenerImpl {
    private final List<Component> messages = new ArrayList<>();
    private final List<Object> packets = new ArrayList<>();

    /** send */
    public void m_9829_(Packet packet) {
        // Here nothing goes over a network; each packet is only recorded.
        if (packet instanceof ClientboundSetActionBarTextPacket actionBar) {
            messages.add(actionBar.text());
        }
        packets.add(packet);
    }

    /** The chat, system and action bar texts received, in order. */
    public List<Component> messages() {
        return messages;
    }

    /** Every packet and channel message received, in order. */
    public List<Object> packets() {
        return packets;
    }
}

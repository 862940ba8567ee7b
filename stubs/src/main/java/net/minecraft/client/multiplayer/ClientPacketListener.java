// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** The client's connection to the integrated server, as its player. */
public class ClientPacketListener {
    private final ServerPlayer player;

    public ClientPacketListener(ServerPlayer player) {
        this.player = player;
    }

    /** sendCommand: the server runs the line as this player */
    public void m_246623_(String command) {
        player.m_20194_().m_129892_().m_230957_(player.createCommandSourceStack(), command);
    }

    /** getPlayerInfo of an online player, or null */
    public PlayerInfo m_104949_(UUID id) {
        return player.m_20194_().m_6846_().m_11314_().stream().filter(online -> online.m_20148_().equals(id))
                .findFirst().map(online -> new PlayerInfo(online.m_36316_())).orElse(null);
    }
}

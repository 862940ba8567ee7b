// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * The client's player. In the integrated game it mirrors its server player: position, look, hands,
 * sneaking and permissions are the server player's.
 */
public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    private final ServerPlayer serverPlayer;
    /** connection */
    public final ClientPacketListener f_108617_;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.m_36316_());
        this.serverPlayer = serverPlayer;
        this.f_108617_ = new ClientPacketListener(serverPlayer);
    }

    /** The server player this client plays. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    @Override
    public Vec3 m_20182_() {
        return serverPlayer.m_20182_();
    }

    @Override
    public Vec3 m_20252_(float partialTicks) {
        return serverPlayer.m_20252_(partialTicks);
    }

    @Override
    public Inventory m_150109_() {
        return serverPlayer.m_150109_();
    }

    @Override
    public ItemStack m_21205_() {
        return serverPlayer.m_21205_();
    }

    @Override
    public ItemStack m_21206_() {
        return serverPlayer.m_21206_();
    }

    @Override
    public boolean m_6144_() {
        return serverPlayer.m_6144_();
    }

    @Override
    public boolean m_20310_(int level) {
        return serverPlayer.m_20310_(level);
    }

    /** Shown to the player on its screen, so it joins what the player received. */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        serverPlayer.messagesReceived().add(message);
    }
}

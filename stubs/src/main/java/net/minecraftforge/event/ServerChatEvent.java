// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.event;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Cancelable;

/** A player sent a chat message; cancelling keeps it from the others. */
@Cancelable
public class ServerChatEvent extends net.minecraftforge.eventbus.api.Event {
    private final ServerPlayer player;

    /** The text is not kept: the mod does not read it. */
    public ServerChatEvent(ServerPlayer player, String rawText, Component message) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}

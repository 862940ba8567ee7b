/*
 * Sends the server's player list to the client. Each entry carries a UUID, a name, an admin flag
 * and an online flag, and the client replaces its stored list with the decoded one. Both encode
 * and decode cap the player count at 512. Per-player fields are written and read in the same fixed
 * order.
 */
package ru.torderel.privatearea.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.region.ClientPlayerData;

public record SyncOnlinePlayersPacket(List<ClientPlayerData> players) {
    /**
     * Used on both sides: encode sends at most this many entries, and decode reads at most this
     * many.
     */
    private static final int MAX_PLAYERS = 512;
    private static final int MAX_PLAYER_NAME_LENGTH = 64;

    public static void encode(SyncOnlinePlayersPacket message, FriendlyByteBuf buffer) {
        // Only the first count entries are written. A list of 600 players sends a count of 512 and
        // drops entries 512 to 599.
        int count = Math.min(message.players.size(), MAX_PLAYERS);
        buffer.m_130130_(count);
        for (int i = 0; i < count; i++) {
            ClientPlayerData player = message.players.get(i);
            // Each player is written as UUID, name (at most 64 characters), admin and then online,
            // and decode mirrors this exactly.
            buffer.m_130077_(player.uuid());
            buffer.m_130072_(player.name(), MAX_PLAYER_NAME_LENGTH);
            buffer.writeBoolean(player.admin());
            buffer.writeBoolean(player.online());
        }
    }

    public static SyncOnlinePlayersPacket decode(FriendlyByteBuf buffer) {
        // The count read is capped again, so the list's initial capacity can never exceed 512.
        int count = Math.min(buffer.m_130242_(), MAX_PLAYERS);
        List<ClientPlayerData> players = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            UUID id = buffer.m_130259_();
            String name = buffer.m_130136_(MAX_PLAYER_NAME_LENGTH);
            boolean admin = buffer.readBoolean();
            boolean online = buffer.readBoolean();
            players.add(new ClientPlayerData(id, name, admin, online));
        }
        return new SyncOnlinePlayersPacket(players);
    }

    public static void handle(SyncOnlinePlayersPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The client store receives the whole decoded list in one call.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ClientSelectionStore.setOnlinePlayers(message.players)
        ));
        context.setPacketHandled(true);
    }
}

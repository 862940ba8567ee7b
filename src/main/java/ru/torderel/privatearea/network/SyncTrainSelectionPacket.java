/*
 * Carries the ids of the player's selected trains from the server to the client. encode writes the
 * count and then each id. decode reads them back in the same order into a new list. handle queues
 * the client store update as work on the game thread and marks the packet handled.
 */
package ru.torderel.privatearea.network;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import ru.torderel.privatearea.client.ClientSelectionStore;

/**
 * The server sends the ids of the player's selected trains to the client.
 */
public record SyncTrainSelectionPacket(List<UUID> trainIds) {
    /**
     * The count goes first so decode knows how many ids follow; encode and decode must write and
     * read in the same order or every id after the count is misread.
     */
    public static void encode(SyncTrainSelectionPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.trainIds().size());
        for (UUID trainId : packet.trainIds()) {
            buf.m_130077_(trainId);
        }
    }

    public static SyncTrainSelectionPacket decode(FriendlyByteBuf buf) {
        int trainCount = buf.m_130242_();
        List<UUID> trainIds = new java.util.ArrayList<>(trainCount);
        for (int trainIndex = 0; trainIndex < trainCount; trainIndex++) {
            trainIds.add(buf.m_130259_());
        }
        return new SyncTrainSelectionPacket(trainIds);
    }

    public static void handle(SyncTrainSelectionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // unsafeRunWhenOn with Dist.CLIENT runs the store update only on a client, and enqueueWork
        // defers it from the network thread to the game thread.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSelectionStore.setSelectedTrains(packet.trainIds())));
        // The packet is marked handled at once; the store change itself happens later, when the
        // queued work runs.
        context.setPacketHandled(true);
    }
}

/*
 * Sends the selected chunk coordinates to the client, which replaces its stored selection with the
 * received list. The wire form is a count followed by one x, z int pair per chunk. decode keeps at
 * most ChunkSelectionManager.MAX_SELECTED_CHUNKS entries.
 */
package ru.torderel.privatearea.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.selection.ChunkPosKey;
import ru.torderel.privatearea.selection.ChunkSelectionManager;

public record SyncSelectionPacket(List<ChunkPosKey> chunks) {
    public static void encode(SyncSelectionPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.chunks.size());
        for (ChunkPosKey key : packet.chunks) {
            buf.writeInt(key.x());
            buf.writeInt(key.z());
        }
    }

    public static SyncSelectionPacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        // Every entry is read, but only the first 10000 are kept.
        List<ChunkPosKey> chunks = new ArrayList<>(Math.min(size, ChunkSelectionManager.MAX_SELECTED_CHUNKS));
        // The loop runs for the full declared size so the buffer is consumed to the end. With a
        // size above the cap, every pair is still read and the extras are discarded.
        for (int i = 0; i < size; i++) {
            ChunkPosKey chunkPosKey = new ChunkPosKey(buf.readInt(), buf.readInt());
            if (i < ChunkSelectionManager.MAX_SELECTED_CHUNKS) {
                chunks.add(chunkPosKey);
            }
        }
        return new SyncSelectionPacket(chunks);
    }

    public static void handle(SyncSelectionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Runs on the main thread and only on the client, through DistExecutor.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSelectionStore.setSelectedChunks(packet.chunks())));
        context.setPacketHandled(true);
    }
}

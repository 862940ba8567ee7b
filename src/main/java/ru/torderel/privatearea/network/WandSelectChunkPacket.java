/*
 * A client-to-server request to add or remove one chunk from the sender's selection. The client
 * sends the chunk's x, z and a removeMode flag. On the server the request is dropped unless there
 * is a sending player and isHoldingRegionWand accepts them. Otherwise the chunk is passed to
 * ChunkSelectionManager.handleWandClickAndSync, which applies it.
 */
package ru.torderel.privatearea.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.network.NetworkEvent;

import ru.torderel.privatearea.item.ModItems;
import ru.torderel.privatearea.selection.ChunkSelectionManager;

public record WandSelectChunkPacket(int chunkX, int chunkZ, boolean removeMode) {
    public static void encode(WandSelectChunkPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.chunkX());
        buf.writeInt(packet.chunkZ());
        buf.writeBoolean(packet.removeMode());
    }

    public static WandSelectChunkPacket decode(FriendlyByteBuf buf) {
        return new WandSelectChunkPacket(buf.readInt(), buf.readInt(), buf.readBoolean());
    }

    public static void handle(WandSelectChunkPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The check and the selection update both run inside the queued work on the server thread.
        // A null sender, meaning the packet did not come from a player, is ignored.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !isHoldingRegionWand(player)) {
                return;
            }

            ChunkSelectionManager.handleWandClickAndSync(
                    player,
                    new ChunkPos(packet.chunkX(), packet.chunkZ()),
                    packet.removeMode()
            );
        });
        // The packet is marked handled whether or not the request was applied.
        context.setPacketHandled(true);
    }

    /**
     * Either of the two checked stacks being the region wand is enough.
     */
    private static boolean isHoldingRegionWand(ServerPlayer player) {
        return isRegionWand(player.m_21205_()) || isRegionWand(player.m_21206_());
    }

    private static boolean isRegionWand(ItemStack stack) {
        return stack.m_150930_(ModItems.REGION_WAND.get());
    }
}

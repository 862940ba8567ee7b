/*
 * A client-to-server request to select or deselect a train through the entity id of a clicked
 * carriage. The server ignores it unless all of these hold: the sender holds the region wand,
 * Create train support is available, the id resolves to an entity that isCarriage accepts, and
 * that entity is within MAX_CLICK_DISTANCE_SQR. Only then does
 * TrainSelectionManager.handleWandTrainClickAndSync apply the add or remove.
 */
package ru.torderel.privatearea.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

import ru.torderel.privatearea.integration.create.CreateTrainSupport;
import ru.torderel.privatearea.item.ModItems;
import ru.torderel.privatearea.selection.TrainSelectionManager;

public record WandSelectTrainPacket(int carriageEntityId, boolean removeMode) {
    /**
     * Holds 64.0 * 64.0 = 4096.0. handle drops a click whose m_20280_ value against the player is
     * larger than this.
     */
    private static final double MAX_CLICK_DISTANCE_SQR = 64.0 * 64.0;

    public static void encode(WandSelectTrainPacket packet, FriendlyByteBuf buf) {
        // The entity id is written with m_130130_ and read with m_130242_, the same pair the other
        // packets use for counts.
        buf.m_130130_(packet.carriageEntityId());
        buf.writeBoolean(packet.removeMode());
    }

    public static WandSelectTrainPacket decode(FriendlyByteBuf buf) {
        return new WandSelectTrainPacket(buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(WandSelectTrainPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // isAvailable is checked before any entity lookup, so nothing train-related runs
            // without the integration.
            if (player == null || !isHoldingRegionWand(player) || !CreateTrainSupport.isAvailable()) {
                return;
            }

            Entity entity = player.m_284548_().m_6815_(packet.carriageEntityId());
            // The || short-circuits, so m_20280_ is only called on an entity that isCarriage has
            // accepted.
            if (!CreateTrainSupport.isCarriage(entity) || entity.m_20280_(player) > MAX_CLICK_DISTANCE_SQR) {
                return;
            }

            TrainSelectionManager.handleWandTrainClickAndSync(player, entity, packet.removeMode());
        });
        context.setPacketHandled(true);
    }

    private static boolean isHoldingRegionWand(ServerPlayer player) {
        return isRegionWand(player.m_21205_()) || isRegionWand(player.m_21206_());
    }

    private static boolean isRegionWand(ItemStack stack) {
        return stack.m_150930_(ModItems.REGION_WAND.get());
    }
}

/*
 * Asks the client to briefly highlight one named region. encode writes the region name (capped at
 * 64 characters), the owner UUID and the duration in that order, and decode reads them back in the
 * same order. handle then queues the highlight request into the client's selection store on the
 * main thread.
 */
package ru.torderel.privatearea.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import ru.torderel.privatearea.client.ClientSelectionStore;

public record HighlightRegionPacket(String regionName, UUID ownerUuid, int durationMillis) {
    /**
     * The same cap is passed to the name write and the name read, so both sides must keep one
     * value.
     */
    private static final int MAX_REGION_NAME_LENGTH = 64;

    public static void encode(HighlightRegionPacket message, FriendlyByteBuf buffer) {
        buffer.m_130072_(message.regionName, MAX_REGION_NAME_LENGTH);
        buffer.m_130077_(message.ownerUuid);
        buffer.m_130130_(message.durationMillis);
    }

    public static HighlightRegionPacket decode(FriendlyByteBuf buffer) {
        return new HighlightRegionPacket(
                buffer.m_130136_(MAX_REGION_NAME_LENGTH),
                buffer.m_130259_(),
                buffer.m_130242_()
        );
    }

    public static void handle(HighlightRegionPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The queued task calls the client-only store only when running on the client. The outer
        // supplier returns the runnable, so the store class is reached only inside that guarded
        // lambda.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ClientSelectionStore.highlightRegion(message.regionName, message.ownerUuid, message.durationMillis)
        ));
        // The packet is marked handled at once, even though the queued highlight runs later.
        context.setPacketHandled(true);
    }
}

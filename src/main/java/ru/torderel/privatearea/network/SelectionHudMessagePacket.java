/*
 * Sends a chat component and a display duration from the server to the client, where the selection
 * HUD overlay shows the message. handle hands both fields to the overlay on the client main
 * thread.
 */
package ru.torderel.privatearea.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import ru.torderel.privatearea.client.SelectionHudOverlay;

public record SelectionHudMessagePacket(Component message, int durationMillis) {
    /**
     * The message goes first and the duration second, and decode reads them in this order.
     * Reordering one side without the other breaks decoding.
     */
    public static void encode(SelectionHudMessagePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130083_(packet.message);
        buffer.m_130130_(packet.durationMillis);
    }

    public static SelectionHudMessagePacket decode(FriendlyByteBuf buffer) {
        return new SelectionHudMessagePacket(
                buffer.m_130238_(),
                buffer.m_130242_()
        );
    }

    public static void handle(SelectionHudMessagePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The overlay is called only on the client. The nested supplier keeps the client-only
        // overlay class out of reach on other sides.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> SelectionHudOverlay.show(packet.message, packet.durationMillis)
        ));
        context.setPacketHandled(true);
    }
}

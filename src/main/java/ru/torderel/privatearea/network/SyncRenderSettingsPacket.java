/*
 * Carries the server's render settings and claim limits to the client as one flat record of
 * eighteen components. encode writes them in declaration order and decode reads them back in
 * exactly that order. handle copies them into ClientSelectionStore on the client's main thread.
 * The three enum components travel as their id() values and are rebuilt through byIdOrDefault, so
 * an id the client does not recognise becomes a fixed default instead of failing. The values fall
 * into three groups: the limits passed to setClaimLimits, the default render settings, and the
 * configured player and admin limits.
 */
package ru.torderel.privatearea.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.selection.ForeignRegionVisibleMode;
import ru.torderel.privatearea.selection.SelectionMode;

public record SyncRenderSettingsPacket(
        boolean showInnerBorders,
        ForeignRegionVisibleMode foreignRegionVisibleMode,
        SelectionMode selectionMode,
        int maxTotalChunks,
        int maxRegions,
        int maxChunksPerRegion,
        boolean admin,
        boolean defaultShowInnerBorders,
        ForeignRegionVisibleMode defaultForeignRegionVisibleMode,
        int playerMaxTotalChunks,
        int playerMaxRegions,
        int playerMaxChunksPerRegion,
        boolean playerAllowDisconnectedRegions,
        int adminMaxTotalChunks,
        int adminMaxRegions,
        int adminMaxChunksPerRegion,
        boolean adminAllowDisconnectedRegions,
        int selectionRadius
) {
    /**
     * The write order is the whole wire format, because fields carry no tags. Any change here must
     * be mirrored in decode, since one misplaced write shifts every later read.
     */
    public static void encode(SyncRenderSettingsPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.showInnerBorders());
        // Only the mode's id() is written; decode turns it back into a constant with
        // byIdOrDefault.
        buf.m_130070_(packet.foreignRegionVisibleMode().id());
        buf.m_130070_(packet.selectionMode().id());
        buf.writeInt(packet.maxTotalChunks());
        buf.writeInt(packet.maxRegions());
        buf.writeInt(packet.maxChunksPerRegion());
        buf.writeBoolean(packet.admin());
        buf.writeBoolean(packet.defaultShowInnerBorders());
        buf.m_130070_(packet.defaultForeignRegionVisibleMode().id());
        buf.writeInt(packet.playerMaxTotalChunks());
        buf.writeInt(packet.playerMaxRegions());
        buf.writeInt(packet.playerMaxChunksPerRegion());
        buf.writeBoolean(packet.playerAllowDisconnectedRegions());
        buf.writeInt(packet.adminMaxTotalChunks());
        buf.writeInt(packet.adminMaxRegions());
        buf.writeInt(packet.adminMaxChunksPerRegion());
        buf.writeBoolean(packet.adminAllowDisconnectedRegions());
        // selectionRadius goes last, after the admin limits, and decode reads the final int into
        // it.
        buf.writeInt(packet.selectionRadius());
    }

    /**
     * Java evaluates constructor arguments left to right, so the buffer is read in component
     * order, which must match encode. An unrecognised foreign-visibility id decodes as
     * WHEN_APPROACHING, in both the current and the default slot. An unrecognised selection-mode
     * id decodes as SIMPLE.
     */
    public static SyncRenderSettingsPacket decode(FriendlyByteBuf buf) {
        return new SyncRenderSettingsPacket(
                buf.readBoolean(),
                ForeignRegionVisibleMode.byIdOrDefault(buf.m_130277_(), ForeignRegionVisibleMode.WHEN_APPROACHING),
                SelectionMode.byIdOrDefault(buf.m_130277_(), SelectionMode.SIMPLE),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readBoolean(),
                buf.readBoolean(),
                ForeignRegionVisibleMode.byIdOrDefault(buf.m_130277_(), ForeignRegionVisibleMode.WHEN_APPROACHING),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readBoolean(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readBoolean(),
                buf.readInt()
        );
    }

    /**
     * enqueueWork moves the updates onto the main thread. DistExecutor.unsafeRunWhenOn with
     * Dist.CLIENT limits the ClientSelectionStore calls to the client, so on a server the queued
     * work does nothing.
     */
    public static void handle(SyncRenderSettingsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> {
                    ClientSelectionStore.setShowInnerBorders(packet.showInnerBorders());
                    ClientSelectionStore.setForeignRegionVisibleMode(packet.foreignRegionVisibleMode());
                    ClientSelectionStore.setSelectionMode(packet.selectionMode());
                    ClientSelectionStore.setSelectionRadius(packet.selectionRadius());
                    ClientSelectionStore.setClaimLimits(
                            packet.maxTotalChunks(),
                            packet.maxRegions(),
                            packet.maxChunksPerRegion()
                    );
                    ClientSelectionStore.setAdmin(packet.admin());
                    ClientSelectionStore.setDefaultRenderSettings(
                            packet.defaultShowInnerBorders(),
                            packet.defaultForeignRegionVisibleMode()
                    );
                    // The player and admin limit groups are passed together in one call, each as
                    // total chunks, regions, chunks per region and the disconnected-regions flag.
                    ClientSelectionStore.setConfigLimits(
                            packet.playerMaxTotalChunks(),
                            packet.playerMaxRegions(),
                            packet.playerMaxChunksPerRegion(),
                            packet.playerAllowDisconnectedRegions(),
                            packet.adminMaxTotalChunks(),
                            packet.adminMaxRegions(),
                            packet.adminMaxChunksPerRegion(),
                            packet.adminAllowDisconnectedRegions()
                    );
                }
        ));
        // The packet is marked handled as soon as the work is queued, not after it runs.
        context.setPacketHandled(true);
    }
}

/*
 * Builds the mod's one network channel, registers every packet type on it, and offers helpers to
 * send a message to one player or to the server. register hands out numeric ids from a shared
 * counter in call order. Both sides must therefore register the same packets in the same order, or
 * an id will decode as a different class. A peer is accepted only when its protocol string equals
 * this side's.
 */
package ru.torderel.privatearea.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {
    /**
     * Both acceptance checks compare peers against this string by equality. Changing it makes a
     * client and a server with different values reject each other.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * This counter is shared by every registration. It starts at 0, so the first packet in
     * register gets id 0, the next gets 1, and so on.
     */
    private static int packetId = 0;

    /**
     * The channel is created when the class loads. The two predicates accept the client and server
     * versions only if they equal PROTOCOL_VERSION exactly.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("private_area", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Holds only static members and is never instantiated.
     */
    private NetworkHandler() {
    }

    /**
     * Ids follow call order, so SyncSelectionPacket gets 0 and SyncVehiclesPacket gets 9.
     * Inserting or moving a registration shifts every id after it, and both sides need the same
     * change.
     */
    public static void register() {
        CHANNEL.messageBuilder(SyncSelectionPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncSelectionPacket::encode)
                .decoder(SyncSelectionPacket::decode)
                .consumerMainThread(SyncSelectionPacket::handle)
                .add();

        CHANNEL.messageBuilder(SelectionHudMessagePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SelectionHudMessagePacket::encode)
                .decoder(SelectionHudMessagePacket::decode)
                .consumerMainThread(SelectionHudMessagePacket::handle)
                .add();

        CHANNEL.messageBuilder(SyncRenderSettingsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncRenderSettingsPacket::encode)
                .decoder(SyncRenderSettingsPacket::decode)
                .consumerMainThread(SyncRenderSettingsPacket::handle)
                .add();

        CHANNEL.messageBuilder(SyncRegionsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncRegionsPacket::encode)
                .decoder(SyncRegionsPacket::decode)
                .consumerMainThread(SyncRegionsPacket::handle)
                .add();

        // HighlightRegionPacket is registered fifth and so gets id 4.
        CHANNEL.messageBuilder(HighlightRegionPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(HighlightRegionPacket::encode)
                .decoder(HighlightRegionPacket::decode)
                .consumerMainThread(HighlightRegionPacket::handle)
                .add();

        CHANNEL.messageBuilder(SyncOnlinePlayersPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncOnlinePlayersPacket::encode)
                .decoder(SyncOnlinePlayersPacket::decode)
                .consumerMainThread(SyncOnlinePlayersPacket::handle)
                .add();

        // This is the first of the two server-bound packets. It is registered with PLAY_TO_SERVER,
        // unlike the client-bound ones around it.
        CHANNEL.messageBuilder(WandSelectChunkPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(WandSelectChunkPacket::encode)
                .decoder(WandSelectChunkPacket::decode)
                .consumerMainThread(WandSelectChunkPacket::handle)
                .add();

        CHANNEL.messageBuilder(SyncTrainSelectionPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncTrainSelectionPacket::encode)
                .decoder(SyncTrainSelectionPacket::decode)
                .consumerMainThread(SyncTrainSelectionPacket::handle)
                .add();

        CHANNEL.messageBuilder(WandSelectTrainPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(WandSelectTrainPacket::encode)
                .decoder(WandSelectTrainPacket::decode)
                .consumerMainThread(WandSelectTrainPacket::handle)
                .add();

        CHANNEL.messageBuilder(SyncVehiclesPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncVehiclesPacket::encode)
                .decoder(SyncVehiclesPacket::decode)
                .consumerMainThread(SyncVehiclesPacket::handle)
                .add();
    }

    /**
     * The distributor targets only this player's connection, not every connected player.
     */
    public static void sendToPlayer(ServerPlayer player, Object message) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    /**
     * Sends from the client over its connection to the server.
     */
    public static void sendToServer(Object message) {
        CHANNEL.sendToServer(message);
    }

    /**
     * Post-increment returns the current value and then advances it. The first call returns 0 and
     * leaves the counter at 1.
     */
    private static int nextId() {
        return packetId++;
    }
}

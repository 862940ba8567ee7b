// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A message channel. A message goes through its encoder into a fresh buffer and comes out of its
 * decoder; the copy is handled on the other side: added to the target player's
 * {@code packetsReceived()} and handled when that player is the local client's, or handled on the
 * server as the local client's player.
 */
public class SimpleChannel {
    private static final List<SimpleChannel> CHANNELS = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();

    /** Host-internal: made by {@code NetworkRegistry.newSimpleChannel}. */
    public SimpleChannel() {
        CHANNELS.add(this);
    }

    /**
     * Host-internal: the local client handles a message its player was sent before the client
     * became that player's; messages of no channel (game packets) are passed over.
     */
    public static void receiveOnClient(Object message) {
        for (SimpleChannel channel : CHANNELS) {
            if (channel.codecs.containsKey(message.getClass())) {
                channel.handle(message, new NetworkEvent.Context(null));
                return;
            }
        }
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        // The id and direction are ignored. Forge sends the id to tell messages apart and checks
        // the direction on arrival.
        return new MessageBuilder<>(this, type);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            Object copy = transfer(message);
            player.packetsReceived().add(copy);
            Minecraft client = Minecraft.m_91087_();
            LocalPlayer local = client == null ? null : client.f_91074_;
            if (local != null && local.serverPlayer() == player) {
                // Handled at once on this thread; Forge handles it when the packet arrives.
                handle(copy, new NetworkEvent.Context(null));
            }
        }
    }

    public <M> void sendToServer(M message) {
        Minecraft client = Minecraft.m_91087_();
        if (client == null || client.f_91074_ == null) {
            throw new IllegalStateException("No client player is connected to send " + message);
        }
        handle(transfer(message), new NetworkEvent.Context(client.f_91074_.serverPlayer()));
    }

    private Object transfer(Object message) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        codec(message).encode(message, buf);
        return codec(message).decoder.apply(buf);
    }

    private void handle(Object message, NetworkEvent.Context context) {
        codec(message).handle(message, context);
    }

    private Codec<?> codec(Object message) {
        Codec<?> codec = codecs.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Message of unregistered type " + message.getClass().getName());
        }
        return codec;
    }

    private record Codec<M>(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        void encode(Object message, FriendlyByteBuf buf) {
            encoder.accept(type.cast(message), buf);
        }

        void handle(Object message, NetworkEvent.Context context) {
            handler.accept(type.cast(message), () -> context);
        }
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        private MessageBuilder(SimpleChannel channel, Class<M> type) {
            this.channel = channel;
            this.type = type;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler; here it runs on the one thread there is. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = handler;
            return this;
        }

        public void add() {
            channel.codecs.put(type, new Codec<>(type, encoder, decoder, handler));
        }
    }
}

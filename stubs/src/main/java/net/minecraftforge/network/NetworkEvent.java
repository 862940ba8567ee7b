// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {
    /** What a message handler knows of the message's arrival. */
    public static class Context {
        private final ServerPlayer sender;

        /** Host: {@code sender} is the sending player on the server side, null on the client. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** Runs the work at once: the stand-in has one thread. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /** Nothing waits on it here. */
        public void setPacketHandled(boolean handled) {
        }
    }
}

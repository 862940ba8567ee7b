// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/** Asks whether to open a link; the answer goes to the callback. */
public class ConfirmLinkScreen extends Screen {
    /** callback: the host answers the question through it (true = open the link) */
    public final Consumer<Boolean> callback;

    public ConfirmLinkScreen(Consumer<Boolean> callback, String url, boolean trusted) {
        super(Component.m_237115_(trusted ? "chat.link.confirmTrusted" : "chat.link.confirm"));
        this.callback = callback;
    }
}

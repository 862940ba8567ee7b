package ru.torderel.privatearea.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The mod's texts: every key is looked up under the {@code private_area.} prefix of the lang files.
 */
public final class PrivateAreaText {
    private static final String PREFIX = "private_area.";

    private PrivateAreaText() {
    }

    public static MutableComponent component(String key, Object... args) {
        // For example, component("x") looks up the key "private_area.x".
        return Component.m_237110_(PREFIX + key, args);
    }

    public static String string(String key, Object... args) {
        // The text is resolved when this is called, not when it is shown.
        return component(key, args).getString();
    }
}

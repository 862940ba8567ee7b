/*
 * Opens the mod's main screen on the client. The call is skipped when the client has no player,
 * when the previous call was under 180 ms ago, or when a PrivateAreaMainScreen is already showing.
 */
package ru.torderel.privatearea.client.gui;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;

public final class PrivateAreaClientGui {
    private static final long OPEN_DEBOUNCE_MILLIS = 180L;
    private static long lastOpenAtMillis = 0L;

    private PrivateAreaClientGui() {
    }

    public static void openMainScreen() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }

        long now = Util.m_137550_();
        if (now - lastOpenAtMillis < OPEN_DEBOUNCE_MILLIS) {
            return;
        }

        // The time is stored even if the screen turns out to be open already, so rapid repeated
        // calls keep pushing the window forward.
        lastOpenAtMillis = now;

        if (!(minecraft.f_91080_ instanceof PrivateAreaMainScreen)) {
            minecraft.m_91152_(new PrivateAreaMainScreen());
        }
    }
}

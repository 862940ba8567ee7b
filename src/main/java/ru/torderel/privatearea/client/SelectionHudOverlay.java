/*
 * Draws one short-lived, scaled status line on the in-game HUD and also on top of any open screen.
 * show stores the text and an absolute hide time; each render pass calls drawMessage, which does
 * nothing once that time has passed and otherwise centres the scaled text and fades it out. A new
 * show call replaces any message still on screen.
 */
package ru.torderel.privatearea.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import ru.torderel.privatearea.PrivateAreaMod;

/**
 * Клиентское наложение небольших статусных сообщений над хотбаром.
 */
@Mod.EventBusSubscriber(modid = PrivateAreaMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SelectionHudOverlay {

    private static final float TEXT_SCALE = 1.3F;

    private static Component message = Component.m_237119_();
    /**
     * Starts at 0, so nothing is drawn until show is first called.
     */
    private static long hideAtMillis = 0L;

    private SelectionHudOverlay() {
    }

    public static void show(Component text, int durationMillis) {
        message = text == null ? Component.m_237119_() : text;
        // The duration is clamped to at least 1 ms, so a zero or negative duration still sets a
        // hide time in the future, though only just.
        hideAtMillis = Util.m_137550_() + Math.max(1, durationMillis);
    }

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiEvent.Post event) {
        drawMessage(event.getGuiGraphics());
    }

    /** Рисуем сообщение и поверх открытых экранов. */
    @SubscribeEvent
    public static void onRenderScreen(ScreenEvent.Render.Post event) {
        drawMessage(event.getGuiGraphics());
    }

    private static void drawMessage(GuiGraphics graphics) {
        long now = Util.m_137550_();
        if (now >= hideAtMillis) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing is drawn while either of these two fields is null.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }
        Font font = minecraft.f_91062_;
        int screenWidth = minecraft.m_91268_().m_85445_();
        int screenHeight = minecraft.m_91268_().m_85446_();
        // Full opacity until the last 500 ms, then linear fade: 250 ms left gives factor 0.5,
        // alpha 127. Alpha stays at least 4: the font draws a colour with less alpha fully opaque.
        float alphaFactor = Math.min(1.0F, (hideAtMillis - now) / 500.0F); // короткое затухание в последние 500 мс
        int alpha = Math.max(4, Math.min(255, (int) (255.0F * alphaFactor)));
        // Alpha goes in the top byte, with the fixed RGB E6FBFF below it.
        int color = (alpha << 24) | 0x00E6FBFF;
        int textWidth = font.m_92852_(message);
        // Coordinates are divided by TEXT_SCALE because the pose is scaled before drawing: on a
        // 400-wide screen with text 100 wide, (200 - 65) / 1.3 rounds to 104, which lands at about
        // x 135 after scaling and centres the 130-pixel scaled text.
        int scaledX = Math.round((screenWidth / 2.0F - textWidth * TEXT_SCALE / 2.0F) / TEXT_SCALE);
        // Before scaling, the baseline sits 64 pixels above the bottom of the screen.
        int scaledY = Math.round((screenHeight - 64.0F) / TEXT_SCALE);
        PoseStack poseStack = graphics.m_280168_();
        // The push and pop around the draw limit the scale to this text, so later rendering keeps
        // its own transform.
        poseStack.m_85836_();
        poseStack.m_85841_(TEXT_SCALE, TEXT_SCALE, 1.0F);
        graphics.m_280614_(font, message, scaledX, scaledY, color, true);
        poseStack.m_85849_();
    }
}

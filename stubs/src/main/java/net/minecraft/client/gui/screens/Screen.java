// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** A screen with no widgets of its own: input handlers answer "not handled", except Escape, which closes it. */
public abstract class Screen {
    /** title */
    protected final Component f_96539_;
    /** minecraft; set by init */
    protected Minecraft f_96541_;
    /** font; set by init */
    protected Font f_96547_;
    /** width (GUI pixels); set by init */
    public int f_96543_;
    /** height (GUI pixels); set by init */
    public int f_96544_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init: takes the client and size, then runs the {@link #m_7856_()} hook */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7856_();
    }

    /** init hook */
    protected void m_7856_() {
    }

    /** render */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** mouseClicked */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseReleased */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseDragged */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    /** mouseScrolled */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** keyPressed: Escape closes the screen */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Minecraft also checks shouldCloseOnEsc and moves focus on Tab and arrows; this stub does
        // neither.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return false;
    }

    /** charTyped */
    public boolean m_5534_(char codePoint, int modifiers) {
        return false;
    }

    /** onClose: leaves the screen */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** removed: called when another screen replaces this one */
    public void m_7861_() {
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }
}

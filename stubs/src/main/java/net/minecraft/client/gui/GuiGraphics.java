// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The GUI drawing surface: nothing is drawn; the pose stack is kept, and so are the texts,
 * tooltips and textures put on it, so the host can tell what a frame showed.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> texts = new ArrayList<>();
    private final List<String> tooltips = new ArrayList<>();
    private final List<ResourceLocation> textures = new ArrayList<>();

    /** The texts drawn, in order. */
    public List<String> texts() {
        return texts;
    }

    /** The tooltips drawn, each with its lines joined by spaces. */
    public List<String> tooltips() {
        return tooltips;
    }

    /** The textures drawn from, in order. */
    public List<ResourceLocation> textures() {
        return textures;
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /** fillGradient */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    /** renderOutline */
    public void m_280637_(int x, int y, int width, int height, int color) {
    }

    /** enableScissor */
    public void m_280588_(int x1, int y1, int x2, int y2) {
    }

    /** disableScissor */
    public void m_280618_() {
    }

    /** blit */
    public void m_280398_(ResourceLocation texture, int x, int y, int blitOffset, float u, float v,
                          int width, int height, int textureWidth, int textureHeight) {
        textures.add(texture);
    }

    /** blit (stretched region) */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        textures.add(texture);
    }

    /** drawString: returns the x after the text */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        return x + font.m_92895_(text);
    }

    /** drawString: returns the x after the text */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        texts.add(text.getString());
        return x + font.m_92852_(text);
    }

    /** renderComponentTooltip */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        tooltips.add(String.join(" ", lines.stream().map(Component::getString).toList()));
    }
}

// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;

/** Events about the open screen. */
public abstract class ScreenEvent extends net.minecraftforge.eventbus.api.Event {
    /** Around drawing the screen. */
    public abstract static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;

        /**
         * No screen or mouse position, unlike Forge.
         */
        protected Render(GuiGraphics guiGraphics) {
            this.guiGraphics = guiGraphics;
        }

        public GuiGraphics getGuiGraphics() {
            return guiGraphics;
        }

        /** After the screen was drawn. */
        public static class Post extends Render {
            public Post(GuiGraphics guiGraphics) {
                super(guiGraphics);
            }
        }
    }
}

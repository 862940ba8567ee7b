// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;

/** Posted at each stage of drawing the level; nothing is drawn here. */
public class RenderLevelStageEvent extends net.minecraftforge.eventbus.api.Event {
    private final Stage stage;
    private final Camera camera;
    private final float partialTick;

    public RenderLevelStageEvent(Stage stage, Camera camera, float partialTick) {
        this.stage = stage;
        this.camera = camera;
        this.partialTick = partialTick;
    }

    public Stage getStage() {
        return stage;
    }

    public Camera getCamera() {
        return camera;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public static final class Stage {
        /** After everything in the level has been drawn. */
        public static final Stage AFTER_LEVEL = new Stage();

        private Stage() {
        }
    }
}

// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;

/** A dead living entity is about to drop experience; the host drops {@link #getDroppedExperience()}. */
@Cancelable
public class LivingExperienceDropEvent extends LivingEvent {
    private int droppedExperience;

    /** {@code attackingPlayer} (may be null) is not kept: the mod does not read it. */
    public LivingExperienceDropEvent(LivingEntity entity, Player attackingPlayer, int originalExperience) {
        super(entity);
        this.droppedExperience = originalExperience;
    }

    /** Host: the experience to drop. */
    public int getDroppedExperience() {
        return droppedExperience;
    }

    public void setDroppedExperience(int droppedExperience) {
        this.droppedExperience = droppedExperience;
    }
}

// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

/** A living entity is about to die; cancelling keeps it alive. */
@Cancelable
public class LivingDeathEvent extends LivingEvent {
    /** {@code source} is not kept: the mod does not read it. */
    public LivingDeathEvent(LivingEntity entity, DamageSource source) {
        super(entity);
    }
}

// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

/** A dead living entity is about to drop its items; cancelling drops nothing. */
@Cancelable
public class LivingDropsEvent extends LivingEvent {
    /** The drops themselves stay with the host; {@code source} is not kept: the mod does not read it. */
    public LivingDropsEvent(LivingEntity entity, DamageSource source) {
        super(entity);
    }
}

// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

/** A living entity is about to be hurt; cancelling prevents the damage. */
@Cancelable
public class LivingAttackEvent extends LivingEvent {
    private final DamageSource source;

    /** {@code amount} is not kept: the mod does not read it. */
    public LivingAttackEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
        this.source = source;
    }

    public DamageSource getSource() {
        return source;
    }
}

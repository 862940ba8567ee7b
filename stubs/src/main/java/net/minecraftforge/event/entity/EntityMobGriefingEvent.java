// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

/** Asks whether a mob may change the world: ALLOW or DENY override the mobGriefing game rule, DEFAULT keeps it. */
public class EntityMobGriefingEvent extends EntityEvent {
    public EntityMobGriefingEvent(Entity entity) {
        super(entity);
    }
}

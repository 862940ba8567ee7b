// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

/** Why an entity is hurt: the damage type and the entity that caused it, if any. */
public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, Entity causingEntity) {
        this.type = type;
        this.causingEntity = causingEntity;
    }

    /** is(ResourceKey) */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type == key;
    }

    /** getEntity */
    public Entity m_7639_() {
        return causingEntity;
    }
}

// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.event.entity;

import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.Entity;

/** An event about an entity. */
public abstract class EntityEvent extends net.minecraftforge.eventbus.api.Event {
    private final Entity entity;

    protected EntityEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    /** The entity moved into another chunk section (positions packed as by SectionPos). */
    public static class EnteringSection extends EntityEvent {
        private final long packedOldPos;
        private final long packedNewPos;

        public EnteringSection(Entity entity, long packedOldPos, long packedNewPos) {
            super(entity);
            this.packedOldPos = packedOldPos;
            this.packedNewPos = packedNewPos;
        }

        public SectionPos getNewPos() {
            return SectionPos.of(packedNewPos);
        }

        /** Whether the x or z of the section changed, not only its y. */
        public boolean didChunkChange() {
            SectionPos oldPos = SectionPos.of(packedOldPos);
            SectionPos newPos = getNewPos();
            return oldPos.m_123170_() != newPos.m_123170_() || oldPos.m_123222_() != newPos.m_123222_();
        }
    }
}

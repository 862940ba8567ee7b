// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.eventbus.api.Cancelable;

/** An event about a mob being spawned. */
public abstract class MobSpawnEvent extends net.minecraftforge.event.entity.EntityEvent {
    protected MobSpawnEvent(Mob mob) {
        super(mob);
    }

    @Override
    public Mob getEntity() {
        return (Mob) super.getEntity();
    }

    /**
     * Before a spawned mob is finalized: cancelling skips its finalizeSpawn; a cancelled spawn
     * ({@link #setSpawnCancelled}) means the mob is not added.
     */
    @Cancelable
    public static class FinalizeSpawn extends MobSpawnEvent {
        /**
         * No difficulty, spawn data or tag to change, unlike Forge.
         */
        private final MobSpawnType spawnType;

        public FinalizeSpawn(Mob mob, MobSpawnType spawnType) {
            super(mob);
            this.spawnType = spawnType;
        }

        public MobSpawnType getSpawnType() {
            return spawnType;
        }

        /** Host: whether a listener cancelled the spawn. */
        public boolean isSpawnCancelled() {
            return getEntity().isSpawnCancelled();
        }

        public void setSpawnCancelled(boolean cancel) {
            getEntity().setSpawnCancelled(cancel);
        }
    }
}

// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

public final class ForgeEventFactory {
    private ForgeEventFactory() {
    }

    /**
     * Posts {@link MobSpawnEvent.FinalizeSpawn} and, unless a listener cancelled it, finalizes the
     * mob; returns the spawn data, or null when cancelled.
     */
    public static Object onFinalizeSpawn(Mob mob, ServerLevel level, DifficultyInstance difficulty,
            MobSpawnType spawnType, Object spawnData, CompoundTag spawnTag) {
        if (MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(mob, spawnType))) {
            return null;
        }
        return mob.m_6518_(level, difficulty, spawnType, spawnData, spawnTag);
    }
}

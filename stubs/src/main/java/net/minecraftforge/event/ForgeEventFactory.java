// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;

public final class ForgeEventFactory {
    private ForgeEventFactory() {
    }

    /**
     * getMobGriefingEvent: posts {@link EntityMobGriefingEvent}; ALLOW or DENY answer, DEFAULT
     * leaves it to the mobGriefing game rule (as does a null entity).
     */
    public static boolean getMobGriefingEvent(Level level, Entity entity) {
        if (entity == null) {
            return level.m_46469_().m_46207_(GameRules.f_46132_);
        }
        EntityMobGriefingEvent event = new EntityMobGriefingEvent(entity);
        MinecraftForge.EVENT_BUS.post(event);
        Event.Result result = event.getResult();
        return result == Event.Result.DEFAULT ? level.m_46469_().m_46207_(GameRules.f_46132_) : result == Event.Result.ALLOW;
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
        // Listeners cannot change the difficulty, spawn data or tag, unlike Forge, which passes
        // theirs on.
        return mob.m_6518_(level, difficulty, spawnType, spawnData, spawnTag);
    }
}

// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;

/** A mob: spawn rules, a spawn type and persistence. */
public class Mob extends LivingEntity {
    private MobSpawnType spawnType;
    private boolean persistenceRequired;
    private boolean spawnCancelled;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /**
     * checkSpawnRules, as the game's spawn placements: an animal (a creature) needs grass below it,
     * a monster darkness (night, or a roof over it); other mobs may spawn anywhere.
     */
    public boolean m_5545_(LevelAccessor level, MobSpawnType spawnType) {
        Level at = (Level) level;
        return switch (m_6095_().m_20674_()) {
            // finalizeSpawn here only records the spawn type; Minecraft's also rolls a
            // follow-range bonus and left-handedness.
            case CREATURE -> at.m_8055_(m_20183_().m_7495_()).m_60734_() == Blocks.GRASS_BLOCK;
            case MONSTER -> !at.m_46461_() || !at.m_45527_(m_20183_());
            default -> true;
        };
    }

    /** checkSpawnObstruction: the mob's box must be free of solid blocks. */
    public boolean m_6914_(LevelAccessor level) {
        return ((Level) level).isFree(m_20191_());
    }

    /** setPersistenceRequired */
    public void m_21530_() {
        persistenceRequired = true;
    }

    /** finalizeSpawn */
    public Object m_6518_(ServerLevel level, DifficultyInstance difficulty, MobSpawnType spawnType, Object spawnData, CompoundTag tag) {
        this.spawnType = spawnType;
        return spawnData;
    }

    /** A mob's stand-in loot: one stone, unless doMobLoot is off. */
    @Override
    protected List<ItemStack> takeDeathLoot() {
        return m_9236_().m_46469_().isTrue("doMobLoot") ? List.of(new ItemStack(Items.STONE)) : List.of();
    }

    /** Forge: whether a FinalizeSpawn listener cancelled the spawn; the level then refuses the mob. */
    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }

    public void setSpawnCancelled(boolean cancel) {
        spawnCancelled = cancel;
    }

    /** Forge: how the mob came into the world, or null. */
    public MobSpawnType getSpawnType() {
        return spawnType;
    }
}

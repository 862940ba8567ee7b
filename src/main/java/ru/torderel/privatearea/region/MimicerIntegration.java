/*
 * Looks up the entity type of an optional mod by its registry id and spawns a mob of a given type
 * at a block position. The mob runs through Forge's finalize-spawn hook before it is added, and
 * anything that fails to end up in the level is discarded.
 */
package ru.torderel.privatearea.region;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.registries.ForgeRegistries;

public final class MimicerIntegration {
    public static final String MOD_ID = "mimicer";
    public static final String MIMIC_ID = "mimicer:mimicer";
    public static final int SPAWN_XZ_RANGE = 35;
    public static final int SPAWN_Y_RANGE = 6;

    private MimicerIntegration() {
    }

    /**
     * Empty when the id is not registered; containsKey is checked first, so an unknown id never
     * maps to some other type.
     */
    public static Optional<EntityType<?>> mimicType() {
        return Optional.of(new ResourceLocation(MOD_ID, "mimicer")).filter(ForgeRegistries.ENTITY_TYPES::containsKey)
                .map(ForgeRegistries.ENTITY_TYPES::getValue);
    }

    public static boolean isModPresent() {
        return mimicType().isPresent();
    }

    /**
     * The mob stands at the block's centre in x and z, with a random yaw from 0 to 360 and pitch
     * 0. Entities that are not mobs are discarded, and the result is then empty.
     */
    public static Optional<Mob> spawnAsMod(ServerLevel level, EntityType<?> type, BlockPos pos, MobSpawnType spawnType, boolean invisible) {
        Entity created = type.m_20615_(level);
        if (created instanceof Mob mob) {
            mob.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, level.f_46441_.m_188501_() * 360.0F, 0.0F);
            if (invisible) {
                mob.m_6842_(true);
            }
            ForgeEventFactory.onFinalizeSpawn(mob, level, level.m_6436_(mob.m_20183_()), spawnType, null, null);
            level.m_47205_(mob);
            // If adding did not put the mob in the world, it is discarded so no stray entity is
            // left, and the caller gets empty.
            if (!mob.isAddedToWorld()) {
                mob.m_146870_();
                return Optional.empty();
            }
            return Optional.of(mob);
        }
        if (created != null) {
            created.m_146870_();
        }
        return Optional.empty();
    }
}

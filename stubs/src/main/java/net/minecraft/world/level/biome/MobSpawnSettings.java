// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.level.biome;

import java.util.List;
import java.util.Map;

import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** What spawns naturally, per mob category. */
public class MobSpawnSettings {
    private final Map<MobCategory, List<SpawnerData>> spawners;

    public MobSpawnSettings(Map<MobCategory, List<SpawnerData>> spawners) {
        this.spawners = spawners;
    }

    /** getMobs */
    public WeightedRandomList<SpawnerData> m_151798_(MobCategory category) {
        return new WeightedRandomList<>(spawners.getOrDefault(category, List.of()));
    }

    public static class SpawnerData {
        /** type */
        public final EntityType<?> f_48404_;

        /**
         * This stub has no weight or group counts, unlike Minecraft's SpawnerData.
         */
        public SpawnerData(EntityType<?> type) {
            this.f_48404_ = type;
        }
    }
}

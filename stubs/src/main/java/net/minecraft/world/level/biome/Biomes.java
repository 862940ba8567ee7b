// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.level.biome;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** The biomes of the stand-in's two dimensions, with their spawn lists. */
public final class Biomes {
    /**
     * Here PLAINS is a holder with fixed spawns; Minecraft's Biomes holds ResourceKeys, not
     * holders.
     */
    public static final Holder<Biome> PLAINS = Holder.direct(new Biome(new MobSpawnSettings(Map.of(
            MobCategory.MONSTER, spawns(EntityType.ZOMBIE, EntityType.SKELETON, EntityType.CREEPER),
            MobCategory.CREATURE, spawns(EntityType.COW, EntityType.PIG, EntityType.SHEEP)))));
    public static final Holder<Biome> NETHER_WASTES = Holder.direct(new Biome(new MobSpawnSettings(Map.of(
            MobCategory.MONSTER, spawns(EntityType.SKELETON)))));

    private Biomes() {
    }

    private static List<MobSpawnSettings.SpawnerData> spawns(EntityType<?>... types) {
        return java.util.Arrays.stream(types).map(MobSpawnSettings.SpawnerData::new).toList();
    }
}

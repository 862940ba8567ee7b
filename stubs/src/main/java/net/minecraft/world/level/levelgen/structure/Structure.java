// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MobSpawnSettings;

/** A generated structure: the biomes it stands in and its spawn overrides. */
public class Structure {
    /** The pillager outpost of the plains. */
    public static final Structure PILLAGER_OUTPOST = new Structure(List.of(Biomes.PLAINS), Map.of(MobCategory.MONSTER,
            new StructureSpawnOverride(new WeightedRandomList<>(List.of(new MobSpawnSettings.SpawnerData(EntityType.PILLAGER))))));

    private final List<Holder<Biome>> biomes;
    private final Map<MobCategory, StructureSpawnOverride> spawnOverrides;

    public Structure(List<Holder<Biome>> biomes, Map<MobCategory, StructureSpawnOverride> spawnOverrides) {
        this.biomes = biomes;
        this.spawnOverrides = spawnOverrides;
    }

    /** biomes */
    public List<Holder<Biome>> m_226559_() {
        // This is a list here; Minecraft's Structure gives a HolderSet.
        return biomes;
    }

    /** spawnOverrides */
    public Map<MobCategory, StructureSpawnOverride> m_226612_() {
        return spawnOverrides;
    }
}

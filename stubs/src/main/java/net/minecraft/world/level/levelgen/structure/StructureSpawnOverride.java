// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.util.random.WeightedRandomList;
import net.minecraft.world.level.biome.MobSpawnSettings;

/** What spawns inside a structure instead of the biome's list; f_210044_ is spawns(). */
public record StructureSpawnOverride(WeightedRandomList<MobSpawnSettings.SpawnerData> f_210044_) {
}

// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

/** A level's chunks, through which its generator and biomes are reached. */
public class ChunkSource {
    private final Set<Holder<Biome>> biomes;

    public ChunkSource(Set<Holder<Biome>> biomes) {
        this.biomes = biomes;
    }

    /** getGenerator */
    public ChunkSource m_8481_() {
        // Returns itself; Minecraft returns a separate ChunkGenerator and BiomeSource.
        return this;
    }

    /** getBiomeSource */
    public ChunkSource m_62218_() {
        return this;
    }

    /** possibleBiomes */
    public Set<Holder<Biome>> m_207840_() {
        return biomes;
    }
}

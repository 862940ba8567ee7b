// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    /** WATER */
    public static final TagKey<Fluid> f_13131_ = new TagKey<>("minecraft:water", Set.of(Fluid.WATER));

    private FluidTags() {
    }
}

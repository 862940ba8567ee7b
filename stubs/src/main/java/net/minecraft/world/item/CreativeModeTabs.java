// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The keys of the creative tabs; the loader posts the contents event for each key here. */
public final class CreativeModeTabs {
    /** TOOLS_AND_UTILITIES */
    public static final ResourceKey<CreativeModeTab> f_256869_ = ResourceKey.m_135785_(
            ResourceKey.m_135788_(new ResourceLocation("creative_mode_tab")), new ResourceLocation("tools_and_utilities"));

    private CreativeModeTabs() {
    }
}

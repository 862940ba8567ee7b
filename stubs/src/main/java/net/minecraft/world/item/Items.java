// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla items the host hands out. */
public final class Items {
    public static final Item STONE = register("stone");
    public static final Item DIAMOND = register("diamond");

    private Items() {
    }

    private static Item register(String id) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation(id), new Item(new Item.Properties()));
    }
}

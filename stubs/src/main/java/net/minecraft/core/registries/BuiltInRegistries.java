// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** The game's static registries. */
public final class BuiltInRegistries {
    /** BLOCK */
    public static final MappedRegistry<Block> f_256975_ = new MappedRegistry<>();
    /** ITEM */
    public static final MappedRegistry<Item> f_257033_ = new MappedRegistry<>();
    /** ENTITY_TYPE */
    public static final MappedRegistry<EntityType<?>> f_256780_ = new MappedRegistry<>();

    private BuiltInRegistries() {
    }
}

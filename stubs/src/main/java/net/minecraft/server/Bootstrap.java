// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.server;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/** Fills the game's registries with the vanilla entries, once. */
public final class Bootstrap {
    private Bootstrap() {
    }

    public static void bootStrap() {
        Blocks.AIR.getClass();
        Items.STONE.getClass();
        EntityType.ZOMBIE.getClass();
    }
}

// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla blocks the host places. */
public final class Blocks {
    /**
     * Each block here gets a single state, with an id taken from construction order (air 0 and
     * stone 1 when Blocks loads first), unlike the game, where most blocks have several states, so
     * later ids differ.
     */
    public static final Block AIR = register("air", new Block(SoundType.STONE, false, false));
    public static final Block STONE = register("stone", new Block());
    public static final Block DIRT = register("dirt", new Block());
    public static final Block GRASS_BLOCK = register("grass_block", new Block());
    public static final Block OAK_PLANKS = register("oak_planks", new Block(SoundType.WOOD, true, false));
    public static final Block WATER = register("water", new Block(SoundType.STONE, false, false));
    public static final Block CHEST = register("chest", new ChestBlock(SoundType.WOOD, true, true));
    public static final Block BARREL = register("barrel", new BarrelBlock(SoundType.WOOD, true, true));
    public static final Block LEVER = register("lever", new LeverBlock(SoundType.STONE, false, false));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(SoundType.WOOD, true, false));
    public static final Block FIRE = register("fire", new FireBlock(SoundType.STONE, false, false));
    public static final Block VINE = register("vine", new VineBlock(SoundType.STONE, false, false));

    private Blocks() {
    }

    private static Block register(String id, Block block) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation(id), block);
    }
}

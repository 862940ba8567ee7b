// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The level, pos and direction arguments are ignored: a solid state is sturdy on every face and
 * collides as a full block, else neither, unlike the game, which takes these from each block's
 * shapes.
 */
public class BlockState {
    private final Block block;
    private final int id;
    private final boolean solid;
    private final boolean container;

    public BlockState(Block block, int id, boolean solid, boolean container) {
        this.block = block;
        this.id = id;
        this.solid = solid;
        this.container = container;
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** isAir */
    public boolean m_60795_() {
        return block == Blocks.AIR;
    }

    /** getSoundType */
    public SoundType m_60827_() {
        return block.soundType();
    }

    /** isFaceSturdy */
    public boolean m_60783_(LevelAccessor level, BlockPos pos, Direction direction) {
        return solid;
    }

    /** getCollisionShape */
    public VoxelShape m_60812_(LevelAccessor level, BlockPos pos) {
        return solid ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isContainer() {
        return container;
    }

    public int id() {
        return id;
    }
}

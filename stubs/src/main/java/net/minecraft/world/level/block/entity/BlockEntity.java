// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The block entity of a container block (a chest, a barrel). */
public class BlockEntity implements Container {
    private final BlockPos pos;
    private Level level;

    /**
     * The stub drops the state, which Minecraft's BlockEntity keeps.
     */
    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos;
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return pos;
    }

    /** getLevel */
    public Level m_58904_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }
}

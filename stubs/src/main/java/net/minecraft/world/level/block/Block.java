// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of block with one state; a block's state id is its registration order. */
public class Block {
    private static final List<BlockState> STATES = new ArrayList<>();

    private final BlockState defaultState;
    private final SoundType soundType;

    public Block(SoundType soundType, boolean solid, boolean container) {
        this.soundType = soundType;
        // Each block has one state here; Minecraft blocks can have many states, each with its own
        // id.
        this.defaultState = new BlockState(this, STATES.size(), solid, container);
        STATES.add(defaultState);
    }

    public Block() {
        this(SoundType.STONE, true, false);
    }

    /** stateById: air for an unknown id */
    public static BlockState m_49803_(int id) {
        return id >= 0 && id < STATES.size() ? STATES.get(id) : Blocks.AIR.m_49966_();
    }

    /** getId */
    public static int m_49956_(BlockState state) {
        return state == null ? 0 : state.id();
    }

    /** defaultBlockState */
    public BlockState m_49966_() {
        return defaultState;
    }

    public SoundType soundType() {
        return soundType;
    }

    /** The block entity of a container block, else null. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return state.isContainer() ? new BlockEntity(pos, state) : null;
    }
}

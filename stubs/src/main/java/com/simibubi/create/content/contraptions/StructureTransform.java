// Stand-in for the Create mod, not the real mod: only what the mod calls.
package com.simibubi.create.content.contraptions;

import net.minecraft.core.BlockPos;

/** Moves a contraption's local block positions into the world (the stand-in never rotates). */
public class StructureTransform {
    private final BlockPos offset;

    public StructureTransform(BlockPos offset) {
        this.offset = offset;
    }

    public BlockPos apply(BlockPos localPos) {
        return localPos.m_7918_(offset.m_123341_(), offset.m_123342_(), offset.m_123343_());
    }
}

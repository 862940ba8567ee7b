// Stand-in for the Create mod, not the real mod: only what the mod calls.
package com.simibubi.create.content.contraptions.actors.seat;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;

/** A seat. */
public class SeatBlock extends Block {
    public SeatBlock() {
        super(SoundType.WOOD, true, false);
    }
}

// Stand-in for the Create mod, not the real mod: only what the mod calls.
package com.simibubi.create.content.contraptions.actors.trainControls;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;

/** Train controls: the block a driver takes. */
public class ControlsBlock extends Block {
    public ControlsBlock() {
        super(SoundType.STONE, false, false);
    }
}

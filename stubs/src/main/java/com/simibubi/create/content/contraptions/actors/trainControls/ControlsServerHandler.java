// Stand-in for the Create mod, not the real mod: only what the mod calls.
package com.simibubi.create.content.contraptions.actors.trainControls;

import java.util.Collection;
import java.util.UUID;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;

public class ControlsServerHandler {
    /** The keys a driver holds at the controls; the stand-in's trains do not move. */
    public static void receivePressed(LevelAccessor world, AbstractContraptionEntity entity, BlockPos controlsPos, UUID playerId,
            Collection<Integer> heldControls, boolean pressed) {
    }
}

// Stand-in for the Create mod, not the real mod: only what the mod calls.
package com.simibubi.create;

import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.trainControls.ControlsBlock;

/** The Create blocks the host puts on its trains. */
public final class AllBlocks {
    /**
     * Plain block instances here; Create holds registry entries in these fields.
     */
    public static final ControlsBlock TRAIN_CONTROLS = new ControlsBlock();
    public static final SeatBlock SEAT = new SeatBlock();

    private AllBlocks() {
    }
}

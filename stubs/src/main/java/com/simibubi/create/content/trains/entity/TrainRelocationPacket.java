// Stand-in for the Create mod, not the real mod: only what the mod calls.
package com.simibubi.create.content.trains.entity;

import java.util.UUID;

import net.minecraftforge.network.NetworkEvent;

/** A client asks to move a train elsewhere on the tracks; the stand-in has no tracks. */
public class TrainRelocationPacket {
    private UUID trainId;

    public boolean handle(NetworkEvent.Context context) {
        return true;
    }
}

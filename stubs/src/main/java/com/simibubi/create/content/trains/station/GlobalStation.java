// Stand-in for the Create mod, not the real mod: only what the mod calls.
package com.simibubi.create.content.trains.station;

import com.simibubi.create.content.trains.entity.Train;

/** A station on the track graph and the nearest train bound for it. */
public class GlobalStation {
    public Train nearestTrain;
    public boolean nearestIsTrainPresent;

    /** The train standing at the station, else null. */
    public Train getPresentTrain() {
        return nearestIsTrainPresent ? nearestTrain : null;
    }

    /** The train standing at or coming to the station, else null. */
    public Train getImminentTrain() {
        return nearestTrain;
    }
}

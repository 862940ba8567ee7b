// Stand-in for the Create mod, not the real mod: only what the mod calls.
package com.simibubi.create.content.trains.station;

import java.util.UUID;

import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;
import com.simibubi.create.content.trains.entity.Train;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A train station. */
public class StationBlockEntity extends BlockEntity {
    private final GlobalStation station = new GlobalStation();

    public StationBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public GlobalStation getStation() {
        return station;
    }

    /** Turns the train standing here back into blocks: each of its carriages disassembles. */
    public boolean tryDisassembleTrain(ServerPlayer sender) {
        Train train = station.getPresentTrain();
        if (train == null) {
            return false;
        }
        for (Entity entity : m_58904_().entities().toArray(Entity[]::new)) {
            if (entity instanceof CarriageContraptionEntity carriage && train.id.equals(carriage.trainId)) {
                carriage.disassemble();
            }
        }
        station.nearestTrain = null;
        station.nearestIsTrainPresent = false;
        return true;
    }

    /** Builds a train from the blocks on the track here; the stand-in has no tracks. */
    public void assemble(UUID playerId) {
    }
}

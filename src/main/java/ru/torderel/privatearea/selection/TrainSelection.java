package ru.torderel.privatearea.selection;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/**
 * Block-space bounds of a selected train.
 *
 * @param trainId id of the selected train
 * @param min lowest block corner of the train bounds
 * @param max highest block corner of the train bounds (inclusive)
 */
public record TrainSelection(UUID trainId, BlockPos min, BlockPos max) {

    /**
     * Converts continuous bounds to inclusive block corners: min floors, max takes ceil minus one,
     * so 1.2..3.0 becomes blocks 1..2.
     */
    public static TrainSelection of(UUID trainId, AABB bounds) {
        BlockPos min = new BlockPos(
                (int) Math.floor(bounds.f_82288_),
                (int) Math.floor(bounds.f_82289_),
                (int) Math.floor(bounds.f_82290_)
        );
        // Subtracting one makes max inclusive; a bound ending exactly on 3.0 does not claim block
        // 3.
        BlockPos max = new BlockPos(
                (int) Math.ceil(bounds.f_82291_) - 1,
                (int) Math.ceil(bounds.f_82292_) - 1,
                (int) Math.ceil(bounds.f_82293_) - 1
        );
        return new TrainSelection(trainId, min, max);
    }
}

/*
 * Plain (x, z) chunk coordinate record, used as an equality-based set key.
 */
package ru.torderel.privatearea.selection;

import net.minecraft.world.level.ChunkPos;

public record ChunkPosKey(int x, int z) {

    public static ChunkPosKey of(ChunkPos chunkPos) {
        return new ChunkPosKey(chunkPos.f_45578_, chunkPos.f_45579_);
    }
}

/*
 * Injects at the head of Explosion.finalizeExplosion. For explosions in a ServerLevel only, it
 * passes each position from m_46081_() and the block state it holds at that moment to
 * BlockRestoreTracker.onEntityChanged.
 */
package ru.torderel.privatearea.mixin;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.torderel.privatearea.region.BlockRestoreTracker;

/**
 * Before an explosion removes its blocks, hands each affected position and its current state to the restore tracker.
 */
@Mixin(Explosion.class)
public abstract class ExplosionRestoreCaptureMixin {
    /**
     * This shadows the explosion's level. Explosions whose level is not a ServerLevel report
     * nothing.
     */
    @Shadow @Final private Level f_46012_;

    @Shadow public abstract List<BlockPos> m_46081_();

    @Inject(method = "finalizeExplosion", at = @At("HEAD"))
    private void privatearea$captureExplosionRestore(boolean spawnParticles, CallbackInfo ci) {
        if (f_46012_ instanceof ServerLevel level) {
            for (BlockPos pos : m_46081_()) {
                // The state is read at HEAD, before finalizeExplosion's own body runs, so the
                // tracker receives each block as it was beforehand.
                BlockRestoreTracker.onEntityChanged(level, pos, level.m_8055_(pos));
            }
        }
    }
}

/*
 * Records the block positions of a train contraption as it disassembles, and hands them to
 * VehicleManager. This only happens while CreateTrainSupport reports an open disassembly capture
 * for that train, as opened by the station disassembly mixin.
 */
package ru.torderel.privatearea.mixin.create;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.torderel.privatearea.integration.create.CreateTrainSupport;
import ru.torderel.privatearea.vehicle.VehicleManager;

@Mixin(AbstractContraptionEntity.class)
public abstract class TrainDisassemblyCaptureMixin {
    @Inject(
        method = "disassemble",
        at = @At("HEAD"),
        remap = false
    )
    private void privatearea$captureDisassembledBlocks(CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        UUID trainId = CreateTrainSupport.trainIdOf(self);
        // A disassembly of a non-train contraption, or one with no open capture, is ignored.
        if (trainId == null || !CreateTrainSupport.isCapturingDisassembly(trainId)) return;
        if (!(self.m_9236_() instanceof ServerLevel level)) return;
        Set<Long> positions = CreateTrainSupport.worldBlockPositionsOf(self);
        // An empty position set is not reported, so nothing is recorded for it.
        if (!positions.isEmpty()) {
            VehicleManager.captureDisassembledTrain(level.m_7654_(), trainId, positions);
        }
    }
}

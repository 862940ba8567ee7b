/*
 * Guards Create station train disassembly and tracks train reassembly. Before tryDisassembleTrain
 * runs, a player without disassembly permission is refused and notified. Otherwise, a registered
 * train gets a disassembly capture opened in CreateTrainSupport, which the RETURN injection
 * closes. Around assemble, the HEAD injection remembers a candidate keyed on the station. The
 * RETURN injection then rebinds it to whatever train id the station reports afterwards.
 */
package ru.torderel.privatearea.mixin.create;

import com.simibubi.create.content.trains.station.StationBlockEntity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.torderel.privatearea.integration.create.CreateTrainSupport;
import ru.torderel.privatearea.vehicle.VehicleManager;

@Mixin(StationBlockEntity.class)
public abstract class StationDisassemblyProtectionMixin {
    @Inject(
        method = "tryDisassembleTrain",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void privatearea$protectStationDisassembly(ServerPlayer player, CallbackInfoReturnable<Boolean> cir) {
        if (player == null) return;
        UUID trainId = CreateTrainSupport.trainIdOfStation(this);
        // A station with no train id is left entirely to Create.
        if (trainId == null) return;
        if (!VehicleManager.canPlayerDisassembleTrain(player.m_20148_(), trainId)) {
            VehicleManager.notifyTrainDisassemblyDenied(player, trainId);
            // Setting false ends tryDisassembleTrain before Create's logic runs. The early return
            // also skips opening a capture.
            cir.setReturnValue(false);
            return;
        }
        // Capture is opened only for registered trains that passed the permission check. This lets
        // TrainDisassemblyCaptureMixin record block positions while this call disassembles the
        // train.
        if (VehicleManager.isRegisteredTrain(trainId)) {
            CreateTrainSupport.beginDisassemblyCapture(trainId);
        }
    }

    @Inject(
        method = "tryDisassembleTrain",
        at = @At("RETURN"),
        remap = false
    )
    private void privatearea$endDisassemblyCapture(ServerPlayer player, CallbackInfoReturnable<Boolean> cir) {
        // No state is carried between the two injections, so the train id is looked up again to
        // close the capture window.
        UUID trainId = CreateTrainSupport.trainIdOfStation(this);
        if (trainId != null) {
            CreateTrainSupport.endDisassemblyCapture(trainId);
        }
    }

    @Inject(
        method = "assemble",
        at = @At("HEAD"),
        remap = false
    )
    private void privatearea$markReassembly(UUID playerId, CallbackInfo ci) {
        StationBlockEntity self = (StationBlockEntity) (Object) this;
        // Only a ServerLevel is handled, because the reassembly bookkeeping takes a value obtained
        // from that level.
        if (!(self.m_58904_() instanceof ServerLevel level)) return;
        CreateTrainSupport.rememberReassemblyCandidate(self.m_58899_(), level.m_7654_());
    }

    @Inject(
        method = "assemble",
        at = @At("RETURN"),
        remap = false
    )
    private void privatearea$applyReassembly(UUID playerId, CallbackInfo ci) {
        StationBlockEntity self = (StationBlockEntity) (Object) this;
        if (!(self.m_58904_() instanceof ServerLevel level)) return;
        // newTrainId may be null and is passed on unchanged. applyReassemblyRebind pairs it with
        // the candidate remembered at HEAD for the same station.
        UUID newTrainId = CreateTrainSupport.trainIdOfStation(this);
        CreateTrainSupport.applyReassemblyRebind(self.m_58899_(), newTrainId, level.m_7654_());
    }
}

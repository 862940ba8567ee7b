/*
 * Stops Create train relocation packets whose sender lacks the ALLOW_RELOCATION rule on the target
 * train, and tells that sender the interaction was denied.
 */
package ru.torderel.privatearea.mixin.create;

import com.simibubi.create.content.trains.entity.TrainRelocationPacket;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.torderel.privatearea.vehicle.VehicleManager;
import ru.torderel.privatearea.vehicle.VehicleRule;

@Mixin(TrainRelocationPacket.class)
public abstract class TrainRelocationProtectionMixin {
    /**
     * Shadows the packet's own trainId field, which is read when handle runs. A null value skips
     * the check.
     */
    @Shadow(remap = false)
    private UUID trainId;

    @Inject(
        method = "handle",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void privatearea$protectRelocation(NetworkEvent.Context context, CallbackInfoReturnable<Boolean> cir) {
        if (context == null || trainId == null) return;
        ServerPlayer player = context.getSender();
        // A packet with no sending player passes unchecked.
        if (player == null) return;
        if (!VehicleManager.canPlayerDoOnTrain(player, trainId, VehicleRule.ALLOW_RELOCATION)) {
            VehicleManager.notifyTrainInteractionDenied(player, trainId);
            // Setting a return value at HEAD ends handle before Create's relocation logic runs.
            // True is what handle then returns in its place.
            cir.setReturnValue(true);
        }
    }
}

/*
 * Cancels Create contraption disassembly of a train when the player controlling it lacks
 * disassembly permission for that train. Because the HEAD injection is cancellable, cancelling
 * skips the whole disassemble call.
 */
package ru.torderel.privatearea.mixin.create;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.torderel.privatearea.integration.create.CreateTrainSupport;
import ru.torderel.privatearea.vehicle.VehicleManager;

@Mixin(AbstractContraptionEntity.class)
public abstract class TrainDisassemblyProtectionMixin {
    @Inject(
        method = "disassemble",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void privatearea$protectDisassembly(CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        UUID trainId = CreateTrainSupport.trainIdOf(self);
        // Contraptions that belong to no train are not guarded.
        if (trainId == null) return;
        Optional<UUID> driver = CreateTrainSupport.controllingPlayerOf(self);
        // Without a controlling player there is no actor to check, so
        // disassembly is left to proceed.
        if (driver.isEmpty()) return;
        // The driver is checked by UUID only. Unlike the station path, no denial message is sent
        // here, so a blocked disassembly is silent.
        if (!VehicleManager.canPlayerDisassembleTrain(driver.get(), trainId)) {
            ci.cancel();
        }
    }
}

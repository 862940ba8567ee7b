package ru.torderel.privatearea.mixin.create;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.actors.trainControls.ControlsServerHandler;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.torderel.privatearea.integration.create.CreateTrainSupport;
import ru.torderel.privatearea.vehicle.VehicleManager;
import ru.torderel.privatearea.vehicle.VehicleRule;

/**
 * Intercepts Create's
 * {@code ControlsServerHandler.receivePressed(LevelAccessor, AbstractContraptionEntity,
 * BlockPos, UUID, Collection, boolean)} entry point. All key presses on a
 * train's controls are filtered via {@link VehicleManager#canPlayerDoOnTrain(UUID,
 * UUID, VehicleRule)} keyed on {@link VehicleRule#ALLOW_CONTROLS}; a player
 * without that rule has every key press ignored.
 */
@Mixin(ControlsServerHandler.class)
public abstract class TrainControlsProtectionMixin {

    @Inject(
        method = "receivePressed",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private static void privatearea$blockForeignTrainControls(
        LevelAccessor world,
        AbstractContraptionEntity contraptionEntity,
        BlockPos controlsLocalPos,
        UUID playerId,
        Collection<?> pressedKeys,
        boolean pressed,
        CallbackInfo ci
    ) {
        // Only contraptions belonging to a train are filtered; other controls and a null entity
        // pass through.
        if (contraptionEntity == null) return;
        UUID trainId = CreateTrainSupport.trainIdOf(contraptionEntity);
        if (trainId == null) return;
        if (!VehicleManager.canPlayerDoOnTrain(playerId, trainId, VehicleRule.ALLOW_CONTROLS)) {
            // Cancelling drops the whole batch of keys, both presses and releases.
            ci.cancel();
        }
    }
}

package ru.torderel.privatearea.mixin.create;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.torderel.privatearea.integration.create.CreateTrainSupport;
import ru.torderel.privatearea.vehicle.VehicleManager;
import ru.torderel.privatearea.vehicle.VehicleRule;

/**
 * Intercepts player interaction with a Create contraption entity
 * ({@code AbstractContraptionEntity#handlePlayerInteraction}) that belongs
 * to a train. The interaction is classified into a {@link VehicleRule};
 * if the player is not allowed that rule on the train, the interaction is
 * consumed. On the server the player is also notified of the denial.
 */
@Mixin(AbstractContraptionEntity.class)
public abstract class ContraptionInteractionProtectionMixin {

    @Inject(
        method = "handlePlayerInteraction",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void privatearea$protectRegisteredTrain(
        Player player,
        BlockPos localPos,
        Direction side,
        InteractionHand hand,
        CallbackInfoReturnable<Boolean> cir
    ) {
        // A null player cannot be checked, so Create's normal handling runs.
        if (player == null) return;
        Entity self = (Entity) (Object) this;
        UUID trainId = CreateTrainSupport.trainIdOf(self);
        if (trainId == null) return;
        VehicleRule rule = CreateTrainSupport.classifyInteraction(self, localPos);
        // A null rule means the interaction is not one the plugin governs, so it is allowed.
        if (rule == null) return;
        // The client has no server-side vehicle state, so it asks a client-side check and never
        // sends a denial message.
        if (player.m_9236_().m_5776_()) {
            if (!CreateTrainSupport.clientSideAllows(player.m_20148_(), trainId, rule)) {
                // Client-side predictive cancel. Returns
                // true (= consume) so the local prediction matches
                // the server's swallow.
                cir.setReturnValue(true);
            }
            // Client side stops here whether allowed or not; the server branch must not run on a
            // client level.
            return;
        }
        // Non-server players are left alone, since VehicleManager checks and notifications take a
        // ServerPlayer.
        if (!(player instanceof ServerPlayer sp)) return;
        if (!VehicleManager.canPlayerDoOnTrain(sp, trainId, rule)) {
            VehicleManager.notifyTrainInteractionDenied(sp, trainId);
            // Returning true marks the interaction handled, so Create does nothing further with
            // it.
            cir.setReturnValue(true);
        }
    }
}

/*
 * Cancels block breaks, placements and right-clicks by server players on blocks of a disassembled
 * vehicle when VehicleManager refuses the player. It then sends a denial naming the vehicle's
 * first train. Breaks and right-clicks first look up the exact position, then check whether the
 * block is glued to any disassembled vehicle's blocks; a glued block is added to that vehicle.
 * Placement checks the exact position only. A right-clicked block that CreateTrainSupport
 * classifies under a rule is judged by that rule instead of by the general modify right.
 */
package ru.torderel.privatearea.vehicle;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import ru.torderel.privatearea.integration.create.CreateTrainSupport;

@Mod.EventBusSubscriber(modid = "private_area", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VehicleBlockProtectionEventHandler {

    private VehicleBlockProtectionEventHandler() {
    }

    /**
     * HIGH priority runs before NORMAL and LOW listeners. Those that do not receive cancelled
     * events never see a refused break.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only server-side players are checked. Breaks by anything else pass untouched.
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        // getLevel returns an accessor, and accessors that are not a full Level are skipped.
        if (!(event.getLevel() instanceof Level level)) {
            return;
        }

        // The lookup can claim a glued block for a vehicle as a side effect, even when the break
        // is then allowed.
        Optional<VehicleData> vehicle = vehicleForBlock(player, level, event.getPos());
        if (vehicle.isEmpty()) {
            return;
        }

        if (!VehicleManager.canPlayerModifyDisassembledBlock(player, vehicle.get())) {
            VehicleManager.notifyTrainInteractionDenied(player, firstTrainId(vehicle.get()));
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getLevel() instanceof Level level)) {
            return;
        }

        // Uses only the exact-position lookup, so placing a block next to a vehicle never adds
        // that position to it.
        Optional<VehicleData> vehicle = vehicleOwningExactPosition(level, event.getPos());
        if (vehicle.isEmpty()) {
            return;
        }

        if (!VehicleManager.canPlayerModifyDisassembledBlock(player, vehicle.get())) {
            VehicleManager.notifyTrainInteractionDenied(player, firstTrainId(vehicle.get()));
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        Level level = event.getLevel();
        Optional<VehicleData> vehicleOpt = vehicleForBlock(player, level, event.getPos());
        if (vehicleOpt.isEmpty()) {
            return;
        }

        VehicleData vehicle = vehicleOpt.get();
        // The block at the clicked position decides which rule, if any, governs the click.
        BlockState state = level.m_8055_(event.getPos());
        VehicleRule rule = ruleForBlock(state.m_60734_());

        // Blocks with no rule fall back to the stricter modify check.
        if (rule == null) {
            if (!VehicleManager.canPlayerModifyDisassembledBlock(player, vehicle)) {
                VehicleManager.notifyTrainInteractionDenied(player, firstTrainId(vehicle));
                event.setCanceled(true);
            }
            return;
        }

        if (!VehicleManager.canPlayerActOnDisassembledBlock(player, vehicle, rule)) {
            VehicleManager.notifyTrainInteractionDenied(player, firstTrainId(vehicle));
            event.setCanceled(true);
        }
    }

    private static Optional<VehicleData> vehicleForBlock(ServerPlayer player, Level level, BlockPos pos) {
        // When nothing is disassembled, this returns before any lookup or scan, so most events
        // cost almost nothing.
        if (level == null || pos == null || !VehicleManager.hasAnyDisassembledVehicle()) {
            return Optional.empty();
        }

        long packed = pos.m_121878_();
        // The cheap exact lookup runs before the scan over every vehicle.
        Optional<VehicleData> direct = VehicleManager.disassembledVehicleAt(packed);
        if (direct.isPresent()) {
            return direct;
        }

        // The first vehicle, in iteration order, that the block is glued to wins. Adding the
        // position means later events find it through the direct lookup.
        for (VehicleData vehicle : VehicleManager.disassembledVehicles()) {
            // Builds a fresh set from each vehicle's position list on every call.
            Set<Long> positions = vehicle.blockPositionsSet();
            if (CreateTrainSupport.isGluedToProtectedBlock(level, pos, positions)) {
                VehicleManager.addBlockToDisassembledVehicle(player.m_20194_(), vehicle, packed);
                return Optional.of(vehicle);
            }
        }
        return Optional.empty();
    }

    private static Optional<VehicleData> vehicleOwningExactPosition(Level level, BlockPos pos) {
        if (level == null || pos == null || !VehicleManager.hasAnyDisassembledVehicle()) {
            return Optional.empty();
        }
        return VehicleManager.disassembledVehicleAt(pos.m_121878_());
    }

    private static VehicleRule ruleForBlock(Block block) {
        return CreateTrainSupport.classifyBlockForRule(block);
    }

    /**
     * Returns null when the vehicle has no train id that parses as a UUID.
     */
    private static UUID firstTrainId(VehicleData vehicle) {
        List<UUID> ids = vehicle.trainIdObjects();
        return ids.isEmpty() ? null : ids.get(0);
    }
}

/*
 * Forge listeners that cancel block breaking, placement, block clicks and mob attacks by server
 * players inside a region that RegionManager.foreignRegionAt reports as foreign to them. Each
 * check is skipped when one of the given public-access rules is true in that region. The HIGH
 * listeners decide on cancellation. Separate LOWEST listeners pass breaks and placements that
 * stand to the block trackers. Denial messages are rate-limited per player through a shared
 * timestamp map.
 */
package ru.torderel.privatearea.region;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import ru.torderel.privatearea.item.ModItems;

@Mod.EventBusSubscriber(modid = "private_area", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RegionProtectionEventHandler {
    /**
     * Example: a denial shown at t=1000 ms suppresses messages at 1500. A denial at 1700 is shown,
     * since 1700 - 1000 = 700 is not below the limit.
     */
    private static final long MESSAGE_COOLDOWN_MILLIS = 700L;
    /**
     * A concurrent map is used so that player-keyed timestamps can be read and written without
     * extra locking.
     */
    private static final Map<UUID, Long> LAST_DENIED_MESSAGE_AT = new ConcurrentHashMap<>();

    private RegionProtectionEventHandler() {
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        if (denyForeign(player, event.getPos(), "allowPublicBlockBreaking")) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Placement uses the same block-breaking rule as breaking.
        if (denyForeign(player, event.getPos(), "allowPublicBlockBreaking")) {
            event.setCanceled(true);
        }
    }

    // LOWEST, and no cancelled events: only a break or a placement that stands is tracked.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        // Both trackers get the position, and the restore tracker also gets the player and the
        // block state before the break.
        if (event.getPlayer() instanceof ServerPlayer player && event.getLevel() instanceof ServerLevel level) {
            BlockLifetimeTracker.onBroken(level, event.getPos());
            BlockRestoreTracker.onBroken(level, player, event.getPos(), event.getState());
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && event.getLevel() instanceof ServerLevel level) {
            BlockLifetimeTracker.onPlaced(level, event.getPos(), player);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // As on the client, the block-breaking rule lets the click through too: every placement
        // starts with this click.
        if (denyForeign(player, event.getPos(), interactionRuleFor(player.m_9236_(), event.getPos()), "allowPublicBlockBreaking")) {
            event.setCanceled(true);
            // Along with cancelling the event, the interaction result is set to FAIL.
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /**
     * Blocks whose block entity is a container are governed by the containers
     * rule; everything else uses the mechanisms rule.
     */
    public static String interactionRuleFor(Level level, BlockPos pos) {
        // A null level falls back to the mechanisms rule.
        if (level != null && level.m_46749_(pos) && level.m_7702_(pos) instanceof Container) {
            return "allowPublicContainerInteraction";
        }
        return "allowPublicMechanismInteraction";
    }

    // Left clicks with the region wand are left to the wand's own handling.
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Either hand holding the wand skips the check.
        if (isHoldingRegionWand(player)) {
            return;
        }

        if (denyForeign(player, event.getPos(), "allowPublicBlockBreaking")) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingAttack(LivingAttackEvent event) {
        // Only attacks whose damage source resolves to a server player are checked.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) {
            return;
        }

        // Entities that aren't Mob instances are not checked here.
        if (event.getEntity() instanceof Mob mob) {
            String allowRuleId = mob instanceof Enemy
                    ? "allowPublicAttackHostileMobs"
                    : "allowPublicAttackPassiveMobs";

            // The region is looked up at the mob's position, not at the attacker's.
            if (denyForeign(player, mob.m_20183_(), allowRuleId)) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * Returns true when the action should be cancelled. Without a foreign region nothing is
     * blocked; any of the rules being true allows the action, and a null rule never does.
     */
    private static boolean denyForeign(ServerPlayer player, BlockPos pos, String... allowRuleIds) {
        Optional<RegionData> region = RegionManager.foreignRegionAt(player, pos);
        if (region.isEmpty()) {
            return false;
        }

        for (String allowRuleId : allowRuleIds) {
            // Null rule ids are skipped, and the first rule found true allows the action.
            if (allowRuleId != null && regionAllows(region.get(), allowRuleId)) {
                return false;
            }
        }

        // The denial message is sent only when the action is actually denied.
        notifyWithCooldown(player, region.get());
        return true;
    }

    private static boolean regionAllows(RegionData region, String ruleId) {
        String value = region.gameRules.get(ruleId);
        // A rule allows the action only if RegionRuleRegistry.isBooleanValue accepts the value and
        // it parses as true. An unset or malformed value denies.
        return RegionRuleRegistry.isBooleanValue(value) && Boolean.parseBoolean(value);
    }

    private static void notifyWithCooldown(ServerPlayer player, RegionData region) {
        long now = System.currentTimeMillis();
        long lastMessageAt = LAST_DENIED_MESSAGE_AT.getOrDefault(player.m_20148_(), 0L);
        if (now - lastMessageAt < MESSAGE_COOLDOWN_MILLIS) {
            return;
        }

        // The timestamp is updated only when a message is shown, so the cooldown is counted from
        // the last message shown, not from the last denial.
        LAST_DENIED_MESSAGE_AT.put(player.m_20148_(), now);
        RegionManager.notifyDeniedInteraction(player, region);
    }

    private static boolean isHoldingRegionWand(Player player) {
        return isRegionWand(player.m_21205_()) || isRegionWand(player.m_21206_());
    }

    private static boolean isRegionWand(ItemStack stack) {
        return stack.m_150930_(ModItems.REGION_WAND.get());
    }
}

/*
 * Listens on the Forge game bus for block-break events and cancels any break whose player holds
 * the region wand in either of the two stacks read from m_21205_() and m_21206_().
 */
package ru.torderel.privatearea.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Cancels block breaking while the player holds the region wand, so the block stays intact.
 */
@Mod.EventBusSubscriber(modid = "private_area", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RegionWandBreakProtectionHandler {
    private RegionWandBreakProtectionHandler() {}

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        if (isHoldingRegionWand(player)) {
            event.setCanceled(true);
        }
    }

    private static boolean isHoldingRegionWand(Player player) {
        return isRegionWand(player.m_21205_()) || isRegionWand(player.m_21206_());
    }

    private static boolean isRegionWand(ItemStack stack) {
        // The stack is matched against the item registered in ModItems, so this check works only
        // after registration has run.
        return stack.m_150930_(ModItems.REGION_WAND.get());
    }
}

/*
 * Client-side pre-check that cancels block clicks inside regions the local player cannot interact
 * with, so the action is refused before it goes further. Both handlers run at highest priority and
 * return early on guard checks. They look up a foreign region through
 * ClientSelectionStore.foreignRegionAt and consult that region's boolean rules. On denial the
 * event is cancelled with FAIL, the region is highlighted for three seconds, and a red message is
 * shown, throttled by a shared timestamp.
 */
package ru.torderel.privatearea.client;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import ru.torderel.privatearea.PrivateAreaMod;
import ru.torderel.privatearea.item.ModItems;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.region.RegionProtectionEventHandler;
import ru.torderel.privatearea.region.RegionRuleRegistry;

@Mod.EventBusSubscriber(modid = PrivateAreaMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientRegionProtectionHandler {

    /**
     * Minimum gap between denial messages; clicks denied within 700 ms of the last shown message
     * stay silent but are still cancelled.
     */
    private static final long MESSAGE_COOLDOWN_MILLIS = 700L;
    private static final int DENIED_HIGHLIGHT_DURATION_MILLIS = 3000;
    /**
     * One timestamp is shared by both handlers, so left and right click denials throttle each
     * other.
     */
    private static long lastDeniedMessageAt = 0L;

    private ClientRegionProtectionHandler() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        if (!event.getLevel().m_5776_()) {
            return;
        }
        // Players for whom m_20310_(2) is true bypass every check here and are never cancelled by
        // this handler.
        if (player.m_20310_(2)) {
            return;
        }
        // A left click with the region wand in either hand is never blocked, so the wand stays
        // usable inside foreign regions.
        if (isHoldingRegionWand(player)) {
            return;
        }
        Optional<ClientRegionData> deniedRegion = ClientSelectionStore.foreignRegionAt(player.m_20148_(), event.getPos());
        if (deniedRegion.isEmpty()) {
            return;
        }
        // Breaking goes through only when the region's allowPublicBlockBreaking rule holds a
        // boolean value that parses to true; a missing or non-boolean value denies.
        if (regionAllows(deniedRegion.get(), "allowPublicBlockBreaking")) {
            return;
        }
        denyClientInteraction(event, deniedRegion.get());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        if (!event.getLevel().m_5776_()) {
            return;
        }
        if (player.m_20310_(2)) {
            return;
        }
        // The clicked block is checked first; if it lies in no foreign region, the neighbour on
        // the clicked face, where a placed block would land, is checked, so placing into a
        // protected chunk from outside is also caught.
        Optional<ClientRegionData> deniedRegion = ClientSelectionStore.foreignRegionAt(player.m_20148_(), event.getPos());
        if (deniedRegion.isEmpty()) {
            BlockPos placementPos = placementPos(event.getPos(), event.getFace());
            deniedRegion = ClientSelectionStore.foreignRegionAt(player.m_20148_(), placementPos);
        }
        if (deniedRegion.isEmpty()) {
            return;
        }
        ClientRegionData region = deniedRegion.get();
        // The rule is looked up at the clicked position even when the region was found through the
        // placement position; a region allowing either that rule or public breaking lets the click
        // through.
        String ruleId = RegionProtectionEventHandler.interactionRuleFor(event.getLevel(), event.getPos());
        if (regionAllows(region, ruleId) || regionAllows(region, "allowPublicBlockBreaking")) {
            return;
        }
        denyClientInteraction(event, deniedRegion.get());
    }

    private static BlockPos placementPos(BlockPos clickedPos, Direction face) {
        // A null face falls back to the clicked position, so the second lookup repeats the first.
        return face == null ? clickedPos : clickedPos.m_121945_(face);
    }

    private static void denyClientInteraction(PlayerInteractEvent event, ClientRegionData region) {
        // Setting FAIL as the cancellation result reports the interaction as failed, in addition
        // to stopping other handlers and vanilla handling.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
        // The highlight key is built from owner and name, the same pair that
        // ClientSelectionStore.isRegionHighlighted uses to read it back.
        ClientSelectionStore.highlightRegion(region.name(), region.ownerUuid(), DENIED_HIGHLIGHT_DURATION_MILLIS);
        showDeniedMessage(event.getEntity());
    }

    private static void showDeniedMessage(Player player) {
        long now = Util.m_137550_();
        // Example: a denial at t=1000 shows the message; one at t=1500 is within 700 ms and stays
        // silent; one at t=1700 shows it again and moves the timestamp to 1700.
        if (now - lastDeniedMessageAt < MESSAGE_COOLDOWN_MILLIS) {
            return;
        }
        lastDeniedMessageAt = now;
        player.m_5661_(
                Component.m_237115_("private_area.message.interaction_denied").m_130940_(ChatFormatting.RED),
                true
        );
    }

    private static boolean regionAllows(ClientRegionData region, String ruleId) {
        String value = region.ruleValue(ruleId);
        // isBooleanValue gates parseBoolean, so a value counts as granted only if the registry
        // accepts it as boolean and it parses to true; anything else denies.
        return RegionRuleRegistry.isBooleanValue(value) && Boolean.parseBoolean(value);
    }

    private static boolean isHoldingRegionWand(Player player) {
        // Either of the two stacks returned by m_21205_ and m_21206_ counts as holding the wand.
        return isRegionWand(player.m_21205_()) || isRegionWand(player.m_21206_());
    }

    private static boolean isRegionWand(ItemStack stack) {
        return stack.m_150930_(ModItems.REGION_WAND.get());
    }
}

/*
 * Forge listeners that pass each server player's move into a new chunk to
 * RegionMessages.handleChunk, and drop the player's remembered region when they log out.
 */
package ru.torderel.privatearea.region;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "private_area", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RegionMessageHandler {
    private RegionMessageHandler() {
    }

    @SubscribeEvent
    public static void onEnteringSection(EntityEvent.EnteringSection event) {
        // Section events also fire for vertical moves inside the same chunk column, and those are
        // ignored here.
        if (!event.didChunkChange()) {
            return;
        }

        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // The new section's two horizontal coordinates are used as the chunk coordinates.
        ChunkPos chunk = new ChunkPos(event.getNewPos().m_123170_(), event.getNewPos().m_123222_());
        RegionMessages.handleChunk(player, level, chunk);
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // With the entry gone, the first chunk change after the player logs back in counts as
        // entering the current region.
        RegionMessages.forget(event.getEntity().m_20148_());
    }
}

/*
 * Shows a region's exit and enter messages on the player's action bar when the player crosses from
 * one region to another. It remembers the last region per player in a static map, updated on every
 * change. The rules supply the message text and its colour name.
 */
package ru.torderel.privatearea.region;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

public final class RegionMessages {
    /**
     * Keyed by player UUID. An entry is removed when the player leaves all regions or when forget
     * is called.
     */
    private static final Map<UUID, RegionData> LAST_REGION = new HashMap<>();

    private RegionMessages() {
    }

    public static void handleChunk(ServerPlayer player, ServerLevel level, ChunkPos chunk) {
        RegionData newRegion = RegionManager.regionDataAt(level, chunk).orElse(null);
        UUID id = player.m_20148_();
        RegionData oldRegion = LAST_REGION.get(id);

        String oldName = oldRegion == null ? null : oldRegion.name;
        String newName = newRegion == null ? null : newRegion.name;
        // Regions are compared by name, not by instance. Moving between chunks of the same region,
        // or into a reloaded copy with the same name, shows nothing. Going from no region to
        // "farm" shows only farm's enter message.
        if (Objects.equals(oldName, newName)) {
            return;
        }

        // The exit message of the old region is sent before the enter message of the new one.
        if (oldRegion != null) {
            show(player, oldRegion.gameRules.get("exitMessage"), oldRegion.gameRules.get("exitMessageColor"));
        }
        if (newRegion != null) {
            show(player, newRegion.gameRules.get("enterMessage"), newRegion.gameRules.get("enterMessageColor"));
        }

        if (newRegion == null) {
            LAST_REGION.remove(id);
        } else {
            LAST_REGION.put(id, newRegion);
        }
    }

    public static void forget(UUID playerId) {
        LAST_REGION.remove(playerId);
    }

    private static void show(ServerPlayer player, String message, String colorName) {
        // An unset or empty message rule means nothing is sent.
        if (message == null || message.isEmpty()) {
            return;
        }

        // The colour name from the rules is turned into a ChatFormatting by
        // RegionRuleRegistry.colorOrDefault.
        ChatFormatting color = RegionRuleRegistry.colorOrDefault(colorName);
        player.f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(Component.m_237113_(message).m_130940_(color)));
    }
}

/*
 * Keeps each player's server-side set of selected train ids, which wand clicks on train entities
 * change. After each change the whole list is sent to that player's client, along with a HUD
 * message that lasts for a set time. clearAndSync drops the player's entry and tells the client
 * the list is empty. forget drops the entry and sends nothing.
 */
package ru.torderel.privatearea.selection;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import ru.torderel.privatearea.integration.create.CreateTrainSupport;
import ru.torderel.privatearea.network.NetworkHandler;
import ru.torderel.privatearea.network.SelectionHudMessagePacket;
import ru.torderel.privatearea.network.SyncTrainSelectionPacket;
import ru.torderel.privatearea.util.PrivateAreaText;

public final class TrainSelectionManager {
    /**
     * Keyed by player UUID. LinkedHashSet keeps trains in the order they were picked and drops
     * duplicates, so the synced list keeps that order.
     */
    private static final Map<UUID, LinkedHashSet<UUID>> SELECTED_TRAINS_BY_PLAYER = new ConcurrentHashMap<>();
    public static final int MAX_SELECTED_TRAINS = 32;
    private static final int HUD_MESSAGE_DURATION_MILLIS = 4500;

    private TrainSelectionManager() {
    }

    public static void handleWandTrainClickAndSync(ServerPlayer player, Entity clickedEntity, boolean erase) {
        // A clicked entity that yields no train id ends the click with no sync and no message.
        UUID trainId = CreateTrainSupport.trainIdOf(clickedEntity);
        if (trainId == null) {
            return;
        }

        // The entry is created even on an erase click, so a player who only erases still ends up
        // with an empty set stored.
        LinkedHashSet<UUID> selectedTrains =
                SELECTED_TRAINS_BY_PLAYER.computeIfAbsent(player.m_20148_(), ignored -> new LinkedHashSet<>());

        if (erase) {
            // Erasing a train that was not selected does nothing: no sync and no message.
            if (!selectedTrains.remove(trainId)) {
                return;
            }
            syncSelection(player);
            sendHudMessage(player, PrivateAreaText.component("hud.train_removed"));
            return;
        }

        // Re-adding a train that is already selected is silent, so the limit check below only ever
        // counts new trains.
        if (selectedTrains.contains(trainId)) {
            return;
        }
        // With 32 trains held, a 33rd new train only shows the limit message and the set stays
        // unchanged.
        if (selectedTrains.size() >= MAX_SELECTED_TRAINS) {
            sendHudMessage(player, PrivateAreaText.component("hud.train_limit", MAX_SELECTED_TRAINS));
            return;
        }

        selectedTrains.add(trainId);
        syncSelection(player);
        sendHudMessage(player, PrivateAreaText.component("hud.train_added"));
    }

    /**
     * Returns a fresh list in selection order, or an empty one when the player has no entry.
     * Callers can change it without touching the stored set.
     */
    public static List<UUID> getSelectedTrains(ServerPlayer player) {
        LinkedHashSet<UUID> selectedTrains = SELECTED_TRAINS_BY_PLAYER.get(player.m_20148_());
        return selectedTrains == null ? new ArrayList<>() : new ArrayList<>(selectedTrains);
    }

    public static void clearAndSync(ServerPlayer player) {
        SELECTED_TRAINS_BY_PLAYER.remove(player.m_20148_());
        // Sends an empty list directly. The entry is already gone, so syncSelection would have
        // sent the same thing.
        NetworkHandler.sendToPlayer(player, new SyncTrainSelectionPacket(new ArrayList<>()));
    }

    public static void syncSelection(ServerPlayer player) {
        NetworkHandler.sendToPlayer(player, new SyncTrainSelectionPacket(getSelectedTrains(player)));
    }

    /**
     * Takes only a UUID and sends nothing to the client, so it needs no ServerPlayer.
     */
    public static void forget(UUID playerId) {
        SELECTED_TRAINS_BY_PLAYER.remove(playerId);
    }

    private static void sendHudMessage(ServerPlayer player, Component message) {
        NetworkHandler.sendToPlayer(player, new SelectionHudMessagePacket(message, HUD_MESSAGE_DURATION_MILLIS));
    }
}

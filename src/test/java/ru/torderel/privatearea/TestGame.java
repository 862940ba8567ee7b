package ru.torderel.privatearea;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.IntegratedGame;
import net.minecraft.server.level.ServerPlayer;

/**
 * A game as the example console runs it: the integrated server in a test folder with the mod
 * loaded, and the players' clients. Player names are unique per test, since the mod keeps some
 * state per player for the whole run.
 */
public final class TestGame {
    public final IntegratedGame game;

    public TestGame(Path folder) {
        game = new IntegratedGame(folder, "private_area");
    }

    public ServerPlayer login(String name, boolean operator) {
        return game.login(name, operator);
    }

    /** Runs a command as that player and returns the texts the player was sent by it. */
    public List<String> run(String name, String command) {
        game.actAs(name);
        ServerPlayer player = game.player();
        // Messages sent before the command are counted and skipped. This relies on the list only
        // growing.
        int before = player.messagesReceived().size();
        game.command(command);
        return texts(player.messagesReceived().subList(before, player.messagesReceived().size()));
    }

    /** The last text a player was sent. */
    public static String last(ServerPlayer player) {
        List<Component> messages = player.messagesReceived();
        // Returns null rather than throwing when the player has had no message yet.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getString();
    }

    public static List<String> texts(List<Component> messages) {
        return messages.stream().map(Component::getString).toList();
    }

    /** The messages of a kind the player's client was sent, oldest first. */
    public static <T> List<T> packets(ServerPlayer player, Class<T> type) {
        // Filtering by class lets one kind be checked while other packets arrive in between. The
        // order is the order received.
        return player.packetsReceived().stream().filter(type::isInstance).map(type::cast).toList();
    }
}

// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: a player (with its permission level) or the server console. */
public class CommandSourceStack {
    /**
     * The game words this error through its translation key permissions.requires.player; this
     * fixed English text differs.
     */
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(Component.m_237113_("A player is required to run this command here"));

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel, boolean silent) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.silent = silent;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw NOT_PLAYER.create();
        }
        return player;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** withSuppressedOutput */
    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(server, player, permissionLevel, true);
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored here; in the game a true flag also sends the message to
        // operators who watch command feedback.
        if (!silent) {
            tell(message.get());
        }
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        if (!silent) {
            tell(message.m_6881_().m_130940_(net.minecraft.ChatFormatting.RED));
        }
    }

    private void tell(Component message) {
        if (player != null) {
            player.m_213846_(message);
        } else {
            server.logMessage(message);
        }
    }
}

// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;

/** A player on the server, with its connection. */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** connection */
    public final ServerGamePacketListenerImpl f_8906_;
    private int droppedExperience;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ServerGamePacketListenerImpl connection) {
        super(level, profile);
        this.server = server;
        this.f_8906_ = connection;
    }

    @Override
    public MinecraftServer m_20194_() {
        return server;
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** hasPermissions */
    @Override
    public boolean m_20310_(int level) {
        return permissionLevel() >= level;
    }

    public int permissionLevel() {
        return server.getProfilePermissions(m_36316_());
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        // Here the text is only stored, unlike the game, which sends a system chat packet, so
        // packets() never holds it.
        f_8906_.messages().add(message);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) {
            f_8906_.m_9829_(new ClientboundSetActionBarTextPacket(message));
        } else {
            m_213846_(message);
        }
    }

    /**
     * A player's death: the inventory is dropped unless the keepInventory game rule holds (the
     * LivingDropsEvent may cancel the drop: the items are lost), the experience drop is offered to
     * LivingExperienceDropEvent, and the server respawns the player.
     */
    @Override
    protected void die(DamageSource source) {
        super.die(source);
        if (isRemoved()) {
            int experience = keepsInventory() ? 0 : Math.min(f_36078_ * 7, 100);
            LivingExperienceDropEvent drop = new LivingExperienceDropEvent(this, source.m_7639_() instanceof Player attacker ? attacker : null, experience);
            if (!MinecraftForge.EVENT_BUS.post(drop)) {
                droppedExperience = drop.getDroppedExperience();
            }
            // The player respawns at once; in the game a dead player waits until the client asks
            // to respawn.
            server.respawn(this);
        }
    }

    /** The experience this player dropped when it last died. */
    public int droppedExperience() {
        return droppedExperience;
    }

    private boolean keepsInventory() {
        return m_9236_().m_46469_().isTrue("keepInventory");
    }

    @Override
    protected List<ItemStack> takeDeathLoot() {
        if (keepsInventory()) {
            return List.of();
        }
        List<ItemStack> loot = new ArrayList<>();
        Stream.of(m_150109_().f_35974_, m_150109_().f_35975_, m_150109_().f_35976_)
                .flatMap(List::stream).filter(stack -> !stack.m_41619_()).forEach(loot::add);
        m_150109_().clearContent();
        return loot;
    }

    /** The texts this player was sent. */
    public List<Component> messagesReceived() {
        return f_8906_.messages();
    }

    /** The mod's channel messages and the game packets this player was sent. */
    public List<Object> packetsReceived() {
        return f_8906_.packets();
    }

    /** The source of a command this player types. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel(), false);
    }
}

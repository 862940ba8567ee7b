// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * The integrated server: a world folder, an overworld and a nether, the game rules, the players
 * and the command manager (with the game's gamerule command).
 */
public class MinecraftServer {
    private final Path worldPath;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Set<UUID> operators = new HashSet<>();
    private final Commands commands = new Commands();
    private final RegistryAccess registryAccess;

    public MinecraftServer(Path worldPath) {
        Bootstrap.bootStrap();
        this.worldPath = worldPath;
        // A loaded world has its folder (the game keeps level.dat and session.lock there).
        try {
            Files.createDirectories(worldPath);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, Set.of(Biomes.PLAINS), worldPath.resolve("data")));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, Set.of(Biomes.NETHER_WASTES), worldPath.resolve("DIM-1/data")));
        MappedRegistry<Structure> structures = new MappedRegistry<>();
        structures.register(new ResourceLocation("pillager_outpost"), Structure.PILLAGER_OUTPOST);
        this.registryAccess = new RegistryAccess(Map.of(Registries.f_256944_, structures));
    }

    /** Registers the game's commands, then lets the mods add theirs (RegisterCommandsEvent). */
    public void start() {
        registerGameRuleCommand();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
    }

    private void registerGameRuleCommand() {
        LiteralArgumentBuilder<CommandSourceStack> gamerule = Commands.m_82127_("gamerule").requires(source -> source.m_6761_(2));
        GameRules.m_46164_(new GameRules.GameRuleTypeVisitor() {
            @Override
            public <T extends GameRules.Value<T>> void m_6889_(GameRules.Key<T> key, GameRules.Type<T> type) {
                LiteralArgumentBuilder<CommandSourceStack> rule = Commands.m_82127_(key.m_46328_())
                        .executes(context -> {
                            // The game sends translatable texts for the query and set replies;
                            // this stub sends their English wording as literal text.
                            context.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + key.m_46328_()
                                    + " is currently set to: " + gameRules.m_46170_(key).m_5831_()), false);
                            // The game's gamerule command returns the rule's command result (0 or
                            // 1 for a boolean, the number for an integer); here both this and
                            // setRule return 1.
                            return 1;
                        });
                rule.then(gameRules.m_46170_(key) instanceof GameRules.BooleanValue
                        ? Commands.m_82129_("value", BoolArgumentType.bool()).executes(context -> setRule(context, key))
                        : Commands.m_82129_("value", IntegerArgumentType.integer(Integer.MIN_VALUE, Integer.MAX_VALUE))
                                .executes(context -> setRule(context, key)));
                gamerule.then(rule);
            }
        });
        commands.m_82094_().register(gamerule);
    }

    private int setRule(CommandContext<CommandSourceStack> context, GameRules.Key<?> key) {
        gameRules.m_46170_(key).parse(String.valueOf(context.getArgument("value", Object.class)));
        context.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + key.m_46328_()
                + " is now set to: " + gameRules.m_46170_(key).m_5831_()), true);
        return 1;
    }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) {
        return worldPath.resolve(resource.id()).normalize();
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return levels.get(Level.OVERWORLD);
    }

    /** getLevel, or null */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getProfileCache */
    public GameProfileCache m_129927_() {
        return profileCache;
    }

    /** getGameRules */
    public GameRules m_129900_() {
        return gameRules;
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** createCommandSourceStack: the server console, with every permission */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, null, 4, false);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** The permission level of a profile: 4 for an operator, else 0. */
    public int getProfilePermissions(GameProfile profile) {
        // Operators always get 4 here; the game takes an operator's level from its op list entry
        // or the server's settings.
        return operators.contains(profile.getId()) ? 4 : 0;
    }

    /** What the server console is told goes to its log (standard output). */
    public void logMessage(Component message) {
        System.out.println("[Server] " + message.getString());
    }

    /**
     * A player joins (an offline-mode profile from the name): placed in the overworld at the
     * given position; then PlayerLoggedInEvent is posted.
     */
    public ServerPlayer login(String name, boolean operator) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        profileCache.add(profile);
        if (operator) {
            operators.add(id);
        }
        ServerPlayer player = new ServerPlayer(this, m_129783_(), profile, new ServerGamePacketListenerImpl());
        player.m_6034_(0.5, 64, 0.5);
        m_129783_().m_47205_(player);
        playerList.m_11314_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** A player leaves: PlayerLoggedOutEvent is posted first. */
    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.m_11314_().remove(player);
        player.m_146870_();
    }

    /**
     * A dead player comes back at the spawn as a new player on the same connection; with the
     * keepInventory game rule it keeps its inventory and experience. PlayerEvent.Clone is posted.
     */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer player = new ServerPlayer(this, m_129783_(), old.m_36316_(), old.f_8906_);
        if (gameRules.isTrue("keepInventory")) {
            // Only the main inventory list is kept here; the game's keepInventory also keeps
            // armour and offhand.
            for (int i = 0; i < old.m_150109_().f_35974_.size(); i++) {
                player.m_150109_().f_35974_.set(i, old.m_150109_().f_35974_.get(i));
            }
            player.f_36078_ = old.f_36078_;
            player.f_36079_ = old.f_36079_;
            player.f_36080_ = old.f_36080_;
        }
        player.m_6034_(0.5, 64, 0.5);
        m_129783_().m_47205_(player);
        playerList.m_11314_().set(playerList.m_11314_().indexOf(old), player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
        return player;
    }

    /** One server tick: every level ticks. */
    public void tick() {
        levels.values().forEach(ServerLevel::tick);
    }

    /** Writes every level's saved data. */
    public void save() {
        levels.values().forEach(level -> level.m_8895_().save());
    }
}

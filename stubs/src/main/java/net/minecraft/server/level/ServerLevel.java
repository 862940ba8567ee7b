// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** A dimension on the server. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ChunkSource chunkSource;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Set<Holder<Biome>> biomes, Path dataFolder) {
        super(dimension, false);
        this.server = server;
        this.chunkSource = new ChunkSource(biomes);
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public GameRules m_46469_() {
        return server.m_129900_();
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** getChunkSource */
    public ChunkSource m_7726_() {
        return chunkSource;
    }

    /** registryAccess */
    public RegistryAccess m_9598_() {
        return server.registryAccess();
    }

    /** getAllEntities */
    public Iterable<Entity> m_8583_() {
        return List.copyOf(entities);
    }

    /** players */
    public List<ServerPlayer> m_6907_() {
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    /** One game tick: the level tick events around the entities' ticks. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        // Only game time and the entities advance here. The game's ServerLevel.tick also runs
        // weather, block, fluid and chunk ticks, and this stub has none of these.
        gameTime++;
        for (Entity entity : m_8583_()) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }
}

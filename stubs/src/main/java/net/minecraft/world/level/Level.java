// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/** A dimension: block states in a map (air elsewhere), the entities in a list, the time and the weather. */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = dimension("overworld");
    public static final ResourceKey<Level> NETHER = dimension("the_nether");

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final Map<BlockPos, BlockState> blocks;
    protected final Map<BlockPos, BlockEntity> blockEntities;
    protected final List<Entity> entities;
    protected long gameTime;
    private final List<ItemStack> droppedItems = new ArrayList<>();
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this(dimension, clientSide, new HashMap<>(), new HashMap<>(), new ArrayList<>());
    }

    /** A client level: a view of the server level's blocks and entities. */
    protected Level(Level server) {
        this(server.dimension, true, server.blocks, server.blockEntities, server.entities);
    }

    private Level(ResourceKey<Level> dimension, boolean clientSide, Map<BlockPos, BlockState> blocks,
            Map<BlockPos, BlockEntity> blockEntities, List<Entity> entities) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.blocks = blocks;
        this.blockEntities = blockEntities;
        this.entities = entities;
    }

    private static ResourceKey<Level> dimension(String id) {
        return ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new net.minecraft.resources.ResourceLocation(id));
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return clientSide;
    }

    /** getServer */
    public MinecraftServer m_7654_() {
        // This is null unless a subclass overrides it; in Minecraft a server level returns its
        // server.
        return null;
    }

    /** getGameRules */
    public abstract GameRules m_46469_();

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** isDay: the first half of each 24000-tick day */
    public boolean m_46461_() {
        // This counts game time, not day time, and ignores the sky; Minecraft's isDay uses the sky
        // darken level.
        return gameTime % 24000L < 12000L;
    }

    /** isRaining: the stand-in has no weather */
    public boolean m_46471_() {
        return false;
    }

    /** isThundering */
    public boolean m_46470_() {
        return false;
    }

    /** getMinBuildHeight */
    public int m_141937_() {
        // The build range is fixed for every dimension; in Minecraft the nether's range is 0 to
        // 256.
        return -64;
    }

    /** getMaxBuildHeight */
    public int m_151558_() {
        return 320;
    }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.m_49966_());
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        blockEntities.remove(pos);
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
            BlockEntity blockEntity = state.m_60734_().newBlockEntity(pos, state);
            if (blockEntity != null) {
                blockEntity.setLevel(this);
                blockEntities.put(pos, blockEntity);
            }
        }
        return true;
    }

    /** destroyBlock */
    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        if (m_8055_(pos).m_60795_()) {
            return false;
        }
        // dropBlock is ignored, so no items drop, unlike Minecraft.
        return m_46597_(pos, Blocks.AIR.m_49966_());
    }

    /** getBlockEntity */
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** isLoaded: every chunk of the stand-in is loaded */
    public boolean m_46749_(BlockPos pos) {
        return true;
    }

    /** getFluidState */
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60734_() == Blocks.WATER ? FluidState.WATER : FluidState.EMPTY;
    }

    /** canSeeSky: no solid block above up to the build limit */
    public boolean m_45527_(BlockPos pos) {
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos other = entry.getKey();
            if (other.m_123341_() == pos.m_123341_() && other.m_123343_() == pos.m_123343_()
                    && other.m_123342_() > pos.m_123342_() && entry.getValue().isSolid()) {
                return false;
            }
        }
        return true;
    }

    /** Whether no solid block stands inside the box. */
    public boolean isFree(AABB box) {
        for (int x = (int) Math.floor(box.f_82288_); x < box.f_82291_; x++) {
            for (int y = (int) Math.floor(box.f_82289_); y < box.f_82292_; y++) {
                for (int z = (int) Math.floor(box.f_82290_); z < box.f_82293_; z++) {
                    if (m_8055_(new BlockPos(x, y, z)).isSolid()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** getCurrentDifficultyAt */
    public DifficultyInstance m_6436_(BlockPos pos) {
        // This is the same instance whatever the world's difficulty or the chunk's inhabited time.
        return DifficultyInstance.NORMAL;
    }

    /** scheduleTick: the stand-in has no block ticks */
    public void m_186460_(BlockPos pos, Block block, int delay) {
    }

    /** playSound: nothing is heard */
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /**
     * addFreshEntity: a mob whose spawn was cancelled (Forge) is refused; otherwise posts
     * EntityJoinLevelEvent, and a cancelled entity stays out of the level.
     */
    public boolean m_47205_(Entity entity) {
        entity.setLevel(this);
        if (entity instanceof Mob mob && mob.isSpawnCancelled()) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false))) {
            return false;
        }
        entities.add(entity);
        entity.onAddedToWorld();
        return true;
    }

    /** The items dropped in the level (the stand-in keeps them as a list). */
    public List<ItemStack> droppedItems() {
        return droppedItems;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** getEntity by its id */
    public Entity m_6815_(int id) {
        return entities.stream().filter(entity -> entity.m_19879_() == id).findFirst().orElse(null);
    }

    /** Every entity of the level. */
    public List<Entity> entities() {
        return entities;
    }

    /** clip: the first solid block along the segment, or a miss at its end */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from();
        Vec3 to = context.to();
        double length = Math.sqrt(from.m_82557_(to));
        // Samples 16 points per block of length (2 blocks gives 33 points), so a segment that only
        // clips a block's corner can miss it; Minecraft steps through every block crossed.
        int steps = Math.max(1, (int) Math.ceil(length * 16));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.m_82549_(to.m_82546_(from).m_82490_((double) i / steps));
            BlockPos pos = BlockPos.m_274561_(point.f_82479_, point.f_82480_, point.f_82481_);
            if (!m_8055_(pos).m_60795_()) {
                return new BlockHitResult(point, pos, false);
            }
        }
        return new BlockHitResult(to, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_), true);
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT
    }
}

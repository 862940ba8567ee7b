// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityEvent;

/** Anything in a level: a type, a position, a look direction and the level it is in. */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = new Vec3(0, 0, 0);
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;
    private boolean shiftKeyDown;
    private boolean invisible;
    private boolean addedToWorld;
    private boolean removed;
    private final CompoundTag persistentData = new CompoundTag();
    /** xOld */
    public double f_19790_;
    /** yOld */
    public double f_19791_;
    /** zOld */
    public double f_19792_;
    /** tickCount */
    public int f_19797_;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    /** getId */
    public int m_19879_() {
        return id;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** position */
    public Vec3 m_20182_() {
        return position;
    }

    /** getX */
    public double m_20185_() {
        return m_20182_().f_82479_;
    }

    /** getY */
    public double m_20186_() {
        return m_20182_().f_82480_;
    }

    /** getZ */
    public double m_20189_() {
        return m_20182_().f_82481_;
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_());
    }

    /** chunkPosition */
    public ChunkPos m_146902_() {
        return new ChunkPos(m_20183_());
    }

    /** setPos: moving into another section posts EntityEvent.EnteringSection, as the game does. */
    public void m_6034_(double x, double y, double z) {
        long oldSection = sectionOf(position);
        // This stub saves the previous position as the old position on every setPos, and so on
        // every moveTo. The game's setPos leaves the old position alone, and its moveTo sets it to
        // the new position.
        f_19790_ = position.f_82479_;
        f_19791_ = position.f_82480_;
        f_19792_ = position.f_82481_;
        position = new Vec3(x, y, z);
        long newSection = sectionOf(position);
        if (addedToWorld && oldSection != newSection) {
            MinecraftForge.EVENT_BUS.post(new EntityEvent.EnteringSection(this, oldSection, newSection));
        }
    }

    private static long sectionOf(Vec3 pos) {
        return net.minecraft.core.SectionPos.asLong(BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_));
    }

    /** moveTo */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        m_6034_(x, y, z);
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement */
    public void m_20334_(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    /** getBbHeight */
    public float m_20206_() {
        return type.height();
    }

    /** getEyeHeight */
    public float m_20192_() {
        return type.height() * 0.85F;
    }

    /** getBoundingBox */
    public AABB m_20191_() {
        double half = type.width() / 2.0;
        return new AABB(m_20185_() - half, m_20186_(), m_20189_() - half, m_20185_() + half, m_20186_() + m_20206_(), m_20189_() + half);
    }

    /** getEyePosition */
    public Vec3 m_20299_(float partialTicks) {
        // partialTicks is ignored, so this gives the eye at the current position. The game blends
        // from the last tick's position.
        return m_20182_().m_82520_(0, m_20192_(), 0);
    }

    /** getViewVector */
    public Vec3 m_20252_(float partialTicks) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Turns the entity to look along yaw and pitch, in degrees. */
    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** distanceToSqr */
    public double m_20280_(Entity other) {
        return m_20182_().m_82557_(other.m_20182_());
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** setInvisible */
    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    /** hasPermissions: only players have any. */
    public boolean m_20310_(int level) {
        return false;
    }

    /** discard */
    public void m_146870_() {
        removed = true;
        if (level != null) {
            level.removeEntity(this);
        }
    }

    /** kill */
    public void m_6074_() {
        // This only discards the entity, with no damage or death events. The game's LivingEntity
        // kills by hurting with maximum damage, so death events and drops follow there.
        m_146870_();
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Forge: data that stays with the entity. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** Forge: whether the level took the entity in. */
    public boolean isAddedToWorld() {
        return addedToWorld;
    }

    public void onAddedToWorld() {
        addedToWorld = true;
    }

    /** One game tick of the entity. */
    public void tick() {
        // Only tickCount rises. The game's tick also handles fire, air and more.
        f_19797_++;
    }
}

package ru.torderel.privatearea.region;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Дополнительный спавн мобов в областях и удержание мобов внутри области.
 */
@Mod.EventBusSubscriber(modid = "private_area", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RegionSpawnController {
    /**
     * NBT-метка мобов, созданных дополнительным спавном.
     */
    public static final String EXTRA_SPAWN_TAG = "PrivateAreaExtraSpawn";
    /**
     * Cleanup of distant extra mobs runs once every 40 game ticks, not every tick.
     */
    private static final int TICK_INTERVAL = 40;

    /** Сколько мест пробуется для одного дополнительного моба. */
    private static final int MAX_PLACEMENT_ATTEMPTS = 12;
    /** Наибольшее смещение по горизонтали от исходной точки. */
    private static final int EXTRA_SPREAD = 6;

    /**
     * Дополнительные монстры дальше этого расстояния от ближайшего игрока удаляются.
     */
    private static final double DESPAWN_DISTANCE = 128.0;

    private static final RandomSource SPAWN_RANDOM = RandomSource.m_216327_();

    /** Ожидающий спавн дополнительного моба: тип, точка, условия. */
    private record PendingExtra(ServerLevel level, EntityType<?> type, BlockPos pos, boolean respectConditions,
            List<String> conditions) {
    }

    /** Filled from outside the tick too; each level's tick spawns the mobs queued for it. */
    private static final List<PendingExtra> PENDING = new ArrayList<>();

    private RegionSpawnController() {
    }

    /** Каждый тик удерживает моба в пределах области. */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        RegionManager.confineMob(level, mob);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase is handled, so each level tick runs the queue once.
        if (event.phase != TickEvent.Phase.END
                || !(event.level instanceof ServerLevel level)) {
            return;
        }
        flushPending(level);
        BlockLifetimeTracker.tick(level);
        BlockRestoreTracker.tick(level);
        if (level.m_46467_() % TICK_INTERVAL == 0L) {
            cleanUpDistantExtras(level);
        }
    }

    /** Ставит в очередь спавн нескольких дополнительных мобов данного типа. */
    public static void queueExtras(ServerLevel level, EntityType<?> type, BlockPos pos, int count, boolean respectConditions,
            List<String> conditions) {
        if (type == null || pos == null || count <= 0) {
            return;
        }
        // Копия, чтобы последующие изменения исходного списка не влияли на очередь.
        List<String> copy = conditions == null ? List.of() : List.copyOf(conditions);
        for (int i = 0; i < count; i++) {
            PENDING.add(new PendingExtra(level, type, pos.m_7949_(), respectConditions, copy));
        }
    }

    /**
     * Дробная часть - вероятность еще одного моба: 2.5 дает 2 или 3 с шансом 50%.
     */
    public static int rollCount(double amount) {
        if (amount <= 0) {
            return 0;
        }
        int whole = Mth.m_14107_(amount);
        return whole + (SPAWN_RANDOM.m_188500_() < amount - whole ? 1 : 0);
    }

    public static RandomSource random() {
        return SPAWN_RANDOM;
    }

    /** Выполняет все ожидающие спавны. */
    private static void flushPending(ServerLevel level) {
        if (PENDING.isEmpty()) {
            return;
        }
        // This level's entries are taken out before spawning, so anything queued while spawning waits
        // for the next tick instead of changing the list during iteration.
        List<PendingExtra> batch = new ArrayList<>();
        PENDING.removeIf(pending -> pending.level() == level && batch.add(pending));
        for (PendingExtra pending : batch) {
            placeExtra(level, pending);
        }
    }

    /** Ищет случайное подходящее место рядом с исходной точкой. */
    private static void placeExtra(ServerLevel level, PendingExtra pending) {
        for (int attempt = 0; attempt < MAX_PLACEMENT_ATTEMPTS; attempt++) {
            // Offset range is -6..6 on X and Z and -1..1 on Y; after 12 failed tries the mob is
            // dropped without retrying.
            BlockPos candidate = pending.pos().m_7918_(
                    SPAWN_RANDOM.m_188503_(EXTRA_SPREAD * 2 + 1) - EXTRA_SPREAD,
                    SPAWN_RANDOM.m_188503_(3) - 1,
                    SPAWN_RANDOM.m_188503_(EXTRA_SPREAD * 2 + 1) - EXTRA_SPREAD);
            if (trySpawnAt(level, candidate, pending.type(), pending.respectConditions(),
                    pending.conditions())) {
                return;
            }
        }
    }

    /** Пытается создать моба в данной точке. */
    private static boolean trySpawnAt(ServerLevel level, BlockPos pos, EntityType<?> type,
            boolean respectConditions, List<String> conditions) {
        // An unloaded or cramped point is rejected before any entity is created.
        if (!level.m_46749_(pos) || !hasRoomToSpawn(level, pos, type)) {
            return false;
        }
        if (!SpawnCondition.allHold(conditions, level, pos)) {
            return false;
        }
        Entity created = type.m_20615_(level);
        // Types that are not Mob cannot be handled below, so a created non-mob is discarded right
        // away.
        if (!(created instanceof Mob mob)) {
            if (created != null) {
                created.m_146870_();
            }
            return false;
        }
        mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                SPAWN_RANDOM.m_188501_() * 360.0f, 0.0f);
        // Natural spawn rules are checked only when requested; the obstruction check below always
        // applies.
        if (respectConditions && !mob.m_5545_(level, MobSpawnType.NATURAL)) {
            mob.m_146870_();
            return false;
        }
        if (!mob.m_6914_(level)) {
            mob.m_146870_();
            return false;
        }
        // Метка нужна, чтобы потом удалять таких мобов вдали от игроков.
        mob.getPersistentData().m_128379_(EXTRA_SPAWN_TAG, true);
        // Set before finalizing so the mob is marked persistent; removal then rests on the
        // distance cleanup below.
        mob.m_21530_();
        mob.m_6518_(level, level.m_6436_(mob.m_20183_()), MobSpawnType.NATURAL, null, null);
        level.m_47205_(mob);
        return true;
    }

    /**
     * Удаляет дополнительных монстров, которые дальше {@code DESPAWN_DISTANCE} от ближайшего игрока.
     */
    private static void cleanUpDistantExtras(ServerLevel level) {
        // With no players every distance would be MAX_VALUE, so skipping here keeps extra mobs
        // from being wiped in empty levels.
        if (level.m_6907_().isEmpty()) {
            return;
        }
        // Mobs are gathered first and removed afterwards so the entity list is not changed during
        // iteration.
        List<Mob> doomed = null;
        for (Entity entity : level.m_8583_()) {
            if (!(entity instanceof Mob mob)
                    || mob.m_6095_().m_20674_() != MobCategory.MONSTER
                    || !mob.getPersistentData().m_128471_(EXTRA_SPAWN_TAG)) {
                continue;
            }
            // Compared as squares to avoid a square root: 128 blocks means 16384.
            if (nearestPlayerDistanceSqr(level, mob) > DESPAWN_DISTANCE * DESPAWN_DISTANCE) {
                if (doomed == null) {
                    doomed = new ArrayList<>();
                }
                doomed.add(mob);
            }
        }
        if (doomed != null) {
            doomed.forEach(Entity::m_146870_);
        }
    }

    /** Квадрат расстояния от моба до ближайшего игрока. */
    private static double nearestPlayerDistanceSqr(ServerLevel level, Mob mob) {
        double nearest = Double.MAX_VALUE;
        for (ServerPlayer player : level.m_6907_()) {
            nearest = Math.min(nearest, player.m_20280_(mob));
        }
        return nearest;
    }

    /**
     * Водным мобам нужна вода в двух блоках, остальным - твердая опора снизу и два свободных блока.
     */
    private static boolean hasRoomToSpawn(ServerLevel level, BlockPos pos, EntityType<?> type) {
        MobCategory category = type.m_20674_();
        // These categories are checked for water instead of a floor.
        boolean aquatic = category == MobCategory.WATER_CREATURE
                || category == MobCategory.WATER_AMBIENT
                || category == MobCategory.UNDERGROUND_WATER_CREATURE
                || category == MobCategory.AXOLOTLS;
        if (aquatic) {
            return level.m_6425_(pos).m_205070_(FluidTags.f_13131_)
                    && level.m_6425_(pos.m_7494_()).m_205070_(FluidTags.f_13131_);
        }
        BlockPos below = pos.m_7495_();
        if (!level.m_8055_(below).m_60783_(level, below, Direction.UP)) {
            return false;
        }
        return isClearForSpawn(level, pos) && isClearForSpawn(level, pos.m_7494_());
    }

    /** Блок без коллизии и без жидкости. */
    private static boolean isClearForSpawn(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60812_(level, pos).m_83281_() && level.m_6425_(pos).m_76178_();
    }

    /** Тип сущности по ID или null, если ID пустой или неверный. */
    public static EntityType<?> resolveType(String entityId) {
        if (entityId == null || entityId.isBlank()) {
            return null;
        }
        ResourceLocation location = ResourceLocation.m_135820_(entityId.trim());
        return location == null || !ForgeRegistries.ENTITY_TYPES.containsKey(location) ? null : ForgeRegistries.ENTITY_TYPES.getValue(location);
    }

    /** ID типа сущности в реестре или null. */
    public static String idOf(EntityType<?> type) {
        ResourceLocation location = type == null ? null : ForgeRegistries.ENTITY_TYPES.getKey(type);
        return location == null ? null : location.toString();
    }
}

package ru.torderel.privatearea.region;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

/**
 * Подключение трекера таймера жизни блоков (правила
 * {@code playerBlockLifetime}/{@code adminBlockLifetime}): проверка просроченных
 * записей в тике уровня (раз в секунду) с {@code destroyBlock}, если на позиции
 * всё ещё тот же блок, регистрация поставленных блоков ({@link #onPlaced}) и
 * пере-прицел существующих записей, если соответствующее gamerule-значение
 * изменилось.
 */
public final class BlockLifetimeTracker {
    private BlockLifetimeTracker() {}

    private static final int TICKS_PER_SECOND = 20;
    private static final int SCAN_INTERVAL_TICKS = 20;

    public static void onPlaced(ServerLevel level, BlockPos pos, ServerPlayer player) {
        // Permission level 2 or higher counts as admin and selects the admin rule.
        boolean admin = player.m_20310_(2);
        Optional<RegionData> region = RegionManager.regionDataAt(level, new ChunkPos(pos));
        if (region.isEmpty()) {
            return;
        }

        String ruleId = admin ? "adminBlockLifetime" : "playerBlockLifetime";
        int seconds = RegionRuleRegistry.parseLifetimeSeconds(region.get().gameRules.get(ruleId));
        // A negative value means the rule is off and nothing is tracked.
        if (seconds < 0) {
            return;
        }

        // The multiplication is done in long; for example 60 seconds becomes 1200 ticks after the
        // current game time.
        long expiry = level.m_46467_() + seconds * (long) TICKS_PER_SECOND;
        String blockId = BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(pos).m_60734_()).toString();
        // Stored as an immutable copy so a mutable position passed in cannot change the key later.
        BlockLifetimeData.get(level).track(pos.m_7949_(), expiry, admin, region.get().name, blockId);
    }

    public static void onBroken(ServerLevel level, BlockPos pos) {
        BlockLifetimeData.get(level).untrack(pos);
    }

    public static void tick(ServerLevel level) {
        // Scans once every 20 ticks, so removal can lag the expiry by up to a second.
        if (level.m_46467_() % SCAN_INTERVAL_TICKS != 0) {
            return;
        }

        long now = level.m_46467_();
        BlockLifetimeData data = BlockLifetimeData.get(level);
        for (BlockLifetimeData.Due due : data.collectExpired(now)) {
            BlockPos pos = BlockPos.m_122022_(due.posLong);
            String currentId = BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(pos).m_60734_()).toString();
            if (currentId.equals(due.blockId)) {
                // Passing false means no drops.
                level.m_46961_(pos, false);
            }
            // Запись снимается независимо от того, сломан ли блок: если на позиции уже
            // другой блок, ломать там нечего.
            data.untrackByLong(due.posLong);
        }
    }

    /**
     * A negative newSeconds drops the category's entries; any other value restarts all their
     * timers from now.
     */
    public static void onLifetimeRuleChanged(ServerLevel level, String regionName, boolean admin, int newSeconds) {
        BlockLifetimeData data = BlockLifetimeData.get(level);
        if (newSeconds < 0) {
            data.untrackRegionCategory(regionName, admin);
        } else {
            long expiry = level.m_46467_() + newSeconds * (long) TICKS_PER_SECOND;
            data.resetRegionCategory(regionName, admin, expiry);
        }
    }
}

package ru.torderel.privatearea.region;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Правила {@code playerBlockRestore}/{@code adminBlockRestore}/{@code entityBlockRestore}:
 * блок в регионе ломается или меняется — и через N секунд возвращается на ту же
 * позицию автоматически, если она к тому моменту пуста.
 *
 * Слом игроком регистрируется через {@link #onBroken} (категория зависит от прав
 * игрока), прочие изменения — через {@link #onEntityChanged}.
 */
public final class BlockRestoreTracker {
    private BlockRestoreTracker() {}

    private static final int TICKS_PER_SECOND = 20;
    private static final int SCAN_INTERVAL_TICKS = 20;

    public static void onBroken(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState brokenState) {
        boolean admin = player.m_20310_(2);
        schedule(level, pos, brokenState, admin ? "admin" : "player",
                admin ? "adminBlockRestore" : "playerBlockRestore");
    }

    /**
     * Изменение блока не игроком; запись ставится по правилу {@code entityBlockRestore}
     * в категории "entity". Воздух, позиции вне региона и выключенное правило
     * тихо игнорируются.
     */
    public static void onEntityChanged(ServerLevel level, BlockPos pos, BlockState changedState) {
        schedule(level, pos, changedState, "entity", "entityBlockRestore");
    }

    private static void schedule(ServerLevel level, BlockPos pos, BlockState state, String category, String ruleId) {
        // Air is never scheduled, since there would be nothing to put back.
        if (state == null || state.m_60795_()) return;

        Optional<RegionData> region = RegionManager.regionDataAt(level, new ChunkPos(pos));
        if (region.isEmpty()) return;
        int seconds = RegionRuleRegistry.parseLifetimeSeconds(region.get().gameRules.get(ruleId));
        if (seconds < 0) return;

        BlockRestoreData data = BlockRestoreData.get(level);
        // Первая запись на позиции сохраняет исходное состояние блока
        if (data.isTracked(pos)) return;

        // Done in long; for example 30 seconds becomes 600 ticks from now.
        long restoreTick = level.m_46467_() + seconds * (long) TICKS_PER_SECOND;
        data.track(pos.m_7949_(), restoreTick, category, region.get().name, Block.m_49956_(state));
    }

    public static void tick(ServerLevel level) {
        if (level.m_46467_() % SCAN_INTERVAL_TICKS != 0) {
            return;
        }

        long now = level.m_46467_();
        BlockRestoreData data = BlockRestoreData.get(level);
        for (BlockRestoreData.Due due : data.collectDue(now)) {
            BlockPos pos = BlockPos.m_122022_(due.posLong);
            BlockState state = Block.m_49803_(due.stateId);
            // Restores only into air, so anything placed there since is kept; the entry is dropped
            // either way.
            if (!state.m_60795_() && level.m_8055_(pos).m_60795_()) {
                level.m_46597_(pos, state);
                SoundType soundType = state.m_60827_();
                // Plays the block's own place sound, with volume (v+1)/2 and pitch times 0.8, for
                // example volume 1.0 stays 1.0.
                level.m_5594_(null, pos, soundType.m_56777_(), SoundSource.BLOCKS,
                        (soundType.m_56773_() + 1.0F) / 2.0F, soundType.m_56774_() * 0.8F);
            }
            data.untrackByLong(due.posLong);
        }
    }

    /**
     * A negative newSeconds drops the category's entries; any other value restarts all their
     * timers from now.
     */
    public static void onRestoreRuleChanged(ServerLevel level, String regionName, String category, int newSeconds) {
        BlockRestoreData data = BlockRestoreData.get(level);
        if (newSeconds < 0) {
            data.untrackRegionCategory(regionName, category);
        } else {
            long restoreTick = level.m_46467_() + newSeconds * (long) TICKS_PER_SECOND;
            data.resetRegionCategory(regionName, category, restoreTick);
        }
    }
}

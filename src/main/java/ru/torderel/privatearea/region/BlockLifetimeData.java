package ru.torderel.privatearea.region;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Трекер «самоудаления» блоков. Каждая запись — позиция поставленного блока,
 * абсолютный игровой тик удаления, флаг admin/player (от кого поставлен —
 * чтобы изменение правила затрагивало ровно записи своей категории) и id блока
 * на момент установки (чтобы не снести блок, который уже заменён другим).
 *
 * Хранится как SavedData уровня и переживает рестарт сервера.
 */
public final class BlockLifetimeData extends SavedData {

    /**
     * Storage key for this level's saved data; renaming it orphans entries already saved under the
     * old name.
     */
    public static final String ID = "private_area_block_lifetimes";

    /**
     * Mutable so the rule-change paths can move expiryTick in place without rebuilding the map.
     */
    public static final class Entry {
        public long expiryTick;
        public boolean admin;
        /** Имя региона, охватившего позицию на момент {@link BlockLifetimeTracker#onPlaced}. */
        public String regionName;
        /**
         * Registry id of the block placed here, compared at expiry so a block that was replaced is
         * left alone.
         */
        public String blockId;

        public Entry(long expiryTick, boolean admin, String regionName, String blockId) {
            this.expiryTick = expiryTick;
            this.admin = admin;
            this.regionName = regionName;
            this.blockId = blockId;
        }
    }

    /** Просроченная запись, возвращаемая {@link #collectExpired} — позиция + ожидаемый id блока. */
    public static final class Due {
        /**
         * Position packed with BlockPos.asLong; unpack with BlockPos.of.
         */
        public final long posLong;
        public final String blockId;

        public Due(long posLong, String blockId) {
            this.posLong = posLong;
            this.blockId = blockId;
        }
    }

    /** posLong (BlockPos.asLong) -> entry. */
    private final Map<Long, Entry> entries = new HashMap<>();

    /**
     * Loads or creates the one instance stored for this level under ID.
     */
    public static BlockLifetimeData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                BlockLifetimeData::load, BlockLifetimeData::new, ID);
    }

    public int size() {
        return entries.size();
    }

    /**
     * One entry per position: placing again at the same spot replaces the old entry and its timer.
     */
    public void track(BlockPos pos, long expiryTick, boolean admin, String regionName, String blockId) {
        entries.put(pos.m_121878_(), new Entry(expiryTick, admin, regionName, blockId));
        m_77762_();
    }

    public void untrack(BlockPos pos) {
        if (entries.remove(pos.m_121878_()) != null) m_77762_();
    }

    /**
     * Takes the packed form directly so the tick loop can remove entries without rebuilding a
     * BlockPos.
     */
    public void untrackByLong(long posLong) {
        if (entries.remove(posLong) != null) m_77762_();
    }

    /** Записи, чей expiryTick уже наступил; отдельный список, чтобы можно было снимать записи при обходе. */
    public List<Due> collectExpired(long now) {
        // The result is a copy, so callers may untrack while iterating it without a concurrent
        // modification error.
        List<Due> due = new ArrayList<>();
        for (Map.Entry<Long, Entry> e : entries.entrySet()) {
            // Uses <= so an entry whose tick was skipped between scans is still picked up on the
            // next scan.
            if (e.getValue().expiryTick <= now) {
                due.add(new Due(e.getKey(), e.getValue().blockId));
            }
        }
        return due;
    }

    /** Убрать все записи, принадлежащие одному региону и одному уровню (admin/player). */
    public void untrackRegionCategory(String regionName, boolean admin) {
        // Entries with a null region never match, so they are only removed by expiry or breaking.
        boolean changed = entries.entrySet().removeIf(e ->
                e.getValue().admin == admin
                        && e.getValue().regionName != null
                        && e.getValue().regionName.equals(regionName));
        if (changed) m_77762_();
    }

    /** Перенести таймер для всех записей региона/уровня следом за изменением gamerule-значения. */
    public void resetRegionCategory(String regionName, boolean admin, long newExpiryTick) {
        boolean changed = false;
        // Every matching entry gets the same new tick, counted from the moment of the change
        // rather than from placement.
        for (Entry e : entries.values()) {
            if (e.admin == admin && e.regionName != null && e.regionName.equals(regionName)) {
                e.expiryTick = newExpiryTick;
                changed = true;
            }
        }
        if (changed) m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<Long, Entry> e : entries.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.m_128356_("pos", e.getKey());
            t.m_128356_("expiry", e.getValue().expiryTick);
            t.m_128379_("admin", e.getValue().admin);
            // Null is written as an empty string, so it loads back as empty rather than null.
            t.m_128359_("region", e.getValue().regionName == null ? "" : e.getValue().regionName);
            t.m_128359_("block", e.getValue().blockId == null ? "" : e.getValue().blockId);
            list.add(t);
        }
        tag.m_128365_("entries", list);
        return tag;
    }

    public static BlockLifetimeData load(CompoundTag tag) {
        BlockLifetimeData data = new BlockLifetimeData();
        // 10 — тип CompoundTag
        ListTag list = tag.m_128437_("entries", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            // A missing key reads back as zero, false or an empty string rather than failing the
            // load.
            data.entries.put(t.m_128454_("pos"),
                    new Entry(t.m_128454_("expiry"), t.m_128471_("admin"),
                            t.m_128461_("region"), t.m_128461_("block")));
        }
        return data;
    }
}

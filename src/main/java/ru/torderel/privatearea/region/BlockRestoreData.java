/*
 * Keeps one pending block restore per position for a level, keyed by the packed position, with the
 * tick it falls due, the rule category, the region name and a numeric block-state id. Trackers add
 * entries with track, poll them with collectDue on each scan and remove each one with
 * untrackByLong. A rule change for a region either drops that region's entries for one category or
 * moves them to a new tick. A change to the map marks the data dirty so the level saves it, and
 * save/load carry it through an NBT list.
 */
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
 * Трекер «восстановления блоков». В отличие от {@link BlockLifetimeData}
 * (который удаляет поставленные блоки) здесь фиксируется сломанный или
 * изменённый блок: по наступлении {@code restore}-тика его состояние снова
 * ставится на позицию, если она к тому моменту пуста. Запись снимается в
 * любом случае, чтобы не перезаписывать то, что успели поставить на это место.
 *
 * Одна запись на позицию.
 */
public final class BlockRestoreData extends SavedData {

    /**
     * Key under which the level's data storage saves and finds this data; a different key would
     * not see entries saved under this one.
     */
    public static final String ID = "private_area_block_restores";

    public static final class Entry {
        /**
         * Absolute level game time rather than a delay; the entry is due once restoreTick <= now.
         */
        public long restoreTick;
        /** "player"/"admin"/"entity" — какое правило набора породило запись (см. {@link BlockRestoreTracker}). */
        public String category;
        /**
         * May be null in memory; the region filters skip null names, and saving writes null as an
         * empty string.
         */
        public String regionName;
        /**
         * Numeric block-state id, turned back into a state when the restore runs.
         */
        public int stateId;

        public Entry(long restoreTick, String category, String regionName, int stateId) {
            this.restoreTick = restoreTick;
            this.category = category;
            this.regionName = regionName;
            this.stateId = stateId;
        }
    }

    /**
     * Copy of a due entry taken out of the map, so the caller can untrack positions while it walks
     * the returned list.
     */
    public static final class Due {
        public final long posLong;
        public final int stateId;

        public Due(long posLong, int stateId) {
            this.posLong = posLong;
            this.stateId = stateId;
        }
    }

    /** posLong (BlockPos.asLong) -> entry. */
    private final Map<Long, Entry> entries = new HashMap<>();

    /**
     * Returns the level's existing instance, or reads it from disk through load, or creates an
     * empty one on first use; callers for the same level share it.
     */
    public static BlockRestoreData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                BlockRestoreData::load, BlockRestoreData::new, ID);
    }

    public int size() {
        return entries.size();
    }

    /**
     * A second put for the same position replaces the old entry, and the data is marked dirty even
     * when nothing differs.
     */
    public void track(BlockPos pos, long restoreTick, String category, String regionName, int stateId) {
        entries.put(pos.m_121878_(), new Entry(restoreTick, category, regionName, stateId));
        m_77762_();
    }

    /**
     * BlockRestoreTracker.schedule checks this, so the first state recorded at a position is kept
     * and later changes there are ignored.
     */
    public boolean isTracked(BlockPos pos) {
        return entries.containsKey(pos.m_121878_());
    }

    /**
     * Marks dirty only when something was removed; a position that is not tracked is a no-op.
     */
    public void untrackByLong(long posLong) {
        if (entries.remove(posLong) != null) m_77762_();
    }

    /**
     * The check is inclusive: with now = 100, entries due at 80 and 100 are returned, one due at
     * 120 is not.
     */
    public List<Due> collectDue(long now) {
        List<Due> due = new ArrayList<>();
        for (Map.Entry<Long, Entry> e : entries.entrySet()) {
            if (e.getValue().restoreTick <= now) {
                due.add(new Due(e.getKey(), e.getValue().stateId));
            }
        }
        return due;
    }

    /**
     * Calls equals on the argument, so entries whose category is null never match.
     */
    public void untrackRegionCategory(String regionName, String category) {
        boolean changed = entries.entrySet().removeIf(e ->
                category.equals(e.getValue().category)
                        && e.getValue().regionName != null
                        && e.getValue().regionName.equals(regionName));
        if (changed) m_77762_();
    }

    /**
     * Every matching entry gets the same absolute tick, so restores that were due at different
     * times all fire together after the change.
     */
    public void resetRegionCategory(String regionName, String category, long newRestoreTick) {
        boolean changed = false;
        for (Entry e : entries.values()) {
            if (category.equals(e.category)
                    && e.regionName != null
                    && e.regionName.equals(regionName)) {
                e.restoreTick = newRestoreTick;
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
            t.m_128356_("restore", e.getValue().restoreTick);
            // A null category is written as "player", the same value load uses for entries that
            // have no "cat" key.
            t.m_128359_("cat", e.getValue().category == null ? "player" : e.getValue().category);
            // A null region is saved as "" and comes back as "", not null, so after a reload it
            // matches filter calls made with an empty name.
            t.m_128359_("region", e.getValue().regionName == null ? "" : e.getValue().regionName);
            t.m_128405_("state", e.getValue().stateId);
            list.add(t);
        }
        tag.m_128365_("entries", list);
        return tag;
    }

    public static BlockRestoreData load(CompoundTag tag) {
        BlockRestoreData data = new BlockRestoreData();
        // 10 — тип CompoundTag
        ListTag list = tag.m_128437_("entries", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            // Entries saved without a "cat" key load as "player".
            String cat = t.m_128441_("cat") ? t.m_128461_("cat") : "player";
            data.entries.put(t.m_128454_("pos"),
                    new Entry(t.m_128454_("restore"), cat, t.m_128461_("region"), t.m_128451_("state")));
        }
        return data;
    }
}

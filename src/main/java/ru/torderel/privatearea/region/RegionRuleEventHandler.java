/*
 * Applies per-region rules from RegionManager, plus world spawn settings, to Forge server-side
 * events: damage, drops, experience, death and respawn, mob spawning and mob griefing. Region
 * rules are read as Optional<Boolean>; an absent value mostly leaves vanilla behaviour alone,
 * though a few rules fall back to a fixed default through orElse. Keeping inventory takes several
 * events in order: a death captures a snapshot into the shared map, the drop and experience
 * handlers suppress loss, and the post-death clone restores the snapshot and removes it. Spawns
 * are filtered both at FinalizeSpawn and when a mob joins a level, and mobs tagged
 * PrivateAreaExtraSpawn skip the blocking and multiplier checks.
 */
package ru.torderel.privatearea.region;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.PatrollingMonster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "private_area", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RegionRuleEventHandler {
    /**
     * Snapshots keyed by player UUID. An entry is written by onLivingDeath, checked by the drop
     * and experience handlers, and removed only by onPlayerClone. A concurrent map is used because
     * it is static state shared by several handlers.
     */
    private static final Map<UUID, InventorySnapshot> KEEP_INVENTORY_SNAPSHOTS = new ConcurrentHashMap<>();

    private RegionRuleEventHandler() {
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // The playerDamage rule applies only to players, and a missing rule counts as true, so
        // damage is blocked only by an explicit false. Returning here means a blocked player never
        // reaches the per-cause damage rules below.
        if (event.getEntity() instanceof ServerPlayer && !RegionManager.getBooleanRuleAt(level, event.getEntity().m_146902_(), "playerDamage").orElse(true)) {
            event.setCanceled(true);
            return;
        }

        // For any living entity, including players who passed the check above, the damage source
        // is mapped to a per-cause rule; sources with no mapping are never filtered.
        String ruleId = damageRuleId(event.getSource());
        if (ruleId == null) {
            return;
        }

        Optional<Boolean> ruleValue = RegionManager.getBooleanRuleAt(level, event.getEntity().m_146902_(), ruleId);
        if (ruleValue.isPresent() && !ruleValue.get()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // The snapshot is taken at death, before drops are spawned, so the contents are recorded
        // while the inventory still holds them; a missing keepInventory rule means false.
        if (RegionManager.getBooleanRuleAt(level, player.m_146902_(), "keepInventory").orElse(false)) {
            KEEP_INVENTORY_SNAPSHOTS.put(player.m_20148_(), InventorySnapshot.capture(player));
        }
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) {
            return;
        }

        if (event.getEntity() instanceof ServerPlayer player) {
            // The snapshot check covers a death that already recorded one, and the rule lookup is
            // repeated as a fallback. Either way the player's drops are cancelled, so items are
            // only returned through the snapshot.
            if (KEEP_INVENTORY_SNAPSHOTS.containsKey(player.m_20148_())
                    || RegionManager.getBooleanRuleAt(level, player.m_146902_(), "keepInventory").orElse(false)) {
                event.setCanceled(true);
            }
            // Players always return here, so doEntityDrops and doMobLoot never affect player
            // drops.
            return;
        }

        Optional<Boolean> entityDrops = RegionManager.getBooleanRuleAt(level, event.getEntity().m_146902_(), "doEntityDrops");
        if (entityDrops.isPresent() && !entityDrops.get()) {
            event.setCanceled(true);
            return;
        }

        // doMobLoot is checked only for Mob instances and only after doEntityDrops did not already
        // cancel the drops.
        if (event.getEntity() instanceof Mob) {
            Optional<Boolean> mobLoot = RegionManager.getBooleanRuleAt(level, event.getEntity().m_146902_(), "doMobLoot");
            if (mobLoot.isPresent() && !mobLoot.get()) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingExperienceDrop(LivingExperienceDropEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Same test as in onLivingDrops; setting the dropped experience to 0 pairs with the
        // snapshot restoring the experience level, total and progress.
        if (KEEP_INVENTORY_SNAPSHOTS.containsKey(player.m_20148_())
                || RegionManager.getBooleanRuleAt(player.m_284548_(), player.m_146902_(), "keepInventory").orElse(false)) {
            event.setDroppedExperience(0);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only clones caused by death are handled; returning from the End and similar clones leave
        // any stored snapshot in the map.
        if (!event.isWasDeath() || !(event.getEntity() instanceof ServerPlayer newPlayer)) {
            return;
        }

        UUID playerId = event.getOriginal().m_20148_();
        // remove, not get, so each snapshot is restored at most once and a later death starts with
        // no stale entry.
        InventorySnapshot snapshot = KEEP_INVENTORY_SNAPSHOTS.remove(playerId);
        if (snapshot == null) {
            return;
        }

        snapshot.restore(newPlayer);
    }

    @SubscribeEvent
    public static void onMobFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // The same decision is written to both the spawn-cancel flag and, where the event allows
        // it, the general cancel flag.
        if (shouldCancelMobSpawn(level, event.getEntity(), event.getSpawnType())) {
            event.setSpawnCancelled(true);
            if (event.isCancelable()) {
                event.setCanceled(true);
            }
        }
    }

    // A natural spawn that stands (LOWEST, cancelled ones skipped) is noted for the spawn catalogue.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoinedLevel(EntityJoinLevelEvent event) {
        if (!event.loadedFromDisk() && event.getLevel() instanceof ServerLevel level
                && event.getEntity() instanceof Mob mob && mob.getSpawnType() == MobSpawnType.NATURAL) {
            ObservedSpawnIndex.record(level, RegionSpawnController.idOf(mob.m_6095_()));
        }
    }

    // На сервере: если моб появляется автоматически (не загружен из файла мира) там,
    // где его спавн заблокирован, отменяем его появление сразу.
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Chunk loads are skipped so saved mobs are never removed; only newly appearing mobs are
        // filtered.
        if (event.loadedFromDisk() || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        // Mobs tagged PrivateAreaExtraSpawn bypass this filter, so extras queued by the spawn
        // multiplier are not blocked again.
        if (mob.getPersistentData().m_128471_("PrivateAreaExtraSpawn")) {
            return;
        }
        // мобов из яйца/команды/разведения/ведра/раздатчика не блокируем
        if (!isAutomaticSpawn(mob.getSpawnType())) {
            return;
        }
        // быстрый путь: нет ни регион-блокировок, ни мировых "Не спавнить" — нечего фильтровать
        if (!RegionManager.hasSpawnRestrictions() && !worldBlocksAnything(level)) {
            return;
        }
        // Either a region-level block or the target-0 and world "do not spawn" logic in
        // isSpawnForbiddenHere cancels the join.
        if (RegionManager.isSpawnBlockedHere(level, mob) || isSpawnForbiddenHere(level, mob)) {
            event.setCanceled(true);
        }
    }

    // Есть ли в мировых настройках хоть один запрещённый к спавну моб.
    private static boolean worldBlocksAnything(ServerLevel level) {
        MinecraftServer server = level.m_7654_();
        return server != null && WorldSpawnSettings.hasBlockedMobs(server);
    }

    // Тумблер "Изменение мира" (mobGriefing) региона: явное значение правила региона
    // перекрывает ванильное правило mobGriefing — в обе стороны (запрет и принудительное разрешение).
    @SubscribeEvent
    public static void onMobGriefing(EntityMobGriefingEvent event) {
        Entity entity = event.getEntity();
        if (entity == null || !(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        Optional<Boolean> ruleValue = RegionManager.getBooleanRuleAt(level, entity.m_146902_(), "mobGriefing");
        // An absent rule leaves the event result untouched, so the vanilla rule decides.
        if (ruleValue.isPresent()) {
            event.setResult(ruleValue.get() ? Event.Result.ALLOW : Event.Result.DENY);
        }
    }

    /**
     * Returns true when the natural spawn should be cancelled. It may also queue extra spawns as a
     * side effect, in which case it returns false so the original mob stays.
     */
    private static boolean applySpawnMultiplier(ServerLevel level, Mob mob) {
        String entityId = RegionSpawnController.idOf(mob.m_6095_());
        if (entityId == null) {
            return false;
        }

        // правило: регион (с приоритетом) > мировые переключатели/условия > дефолт
        Integer configured = null;
        boolean respectConditions = true;
        List<String> conditions = List.of();

        // The spawn target, the respectConditions flag and the custom conditions all come from one
        // source: the region when it has an entry for this id, otherwise the world settings unless
        // the region has spawnIgnoreWorld set.
        Optional<RegionData> regionHere = RegionManager.regionAtChunk(level, mob.m_146902_());
        if (regionHere.isPresent() && regionHere.get().hasSpawnEntryFor(entityId)) {
            RegionData region = regionHere.get();
            configured = region.spawnTargets.get(entityId);
            respectConditions = !region.spawnIgnoreConditions.contains(entityId);
            List<String> attached = region.spawnConditions.get(entityId);
            conditions = attached == null ? List.of() : attached;
        } else if (regionHere.isEmpty() || !regionHere.get().spawnIgnoreWorld) {
            MinecraftServer server = level.m_7654_();
            if (server != null) {
                configured = WorldSpawnSettings.targetFor(server, entityId);
                respectConditions = WorldSpawnSettings.respectsVanillaConditions(server, entityId);
                conditions = WorldSpawnSettings.conditionsFor(server, entityId);
                // "Разрешить спавн в этом регионе" снимает мировой запрет (цель 0)
                if (configured != null && configured == 0
                        && regionHere.isPresent() && regionHere.get().spawnAllowHere.contains(entityId)) {
                    configured = null;
                }
            }
        }

        // пользовательские условия спавна не выполнились — спавн отменяется
        if (!SpawnCondition.allHold(conditions, level, mob.m_20183_())) {
            return true;
        }
        if (configured == null) {
            return false;
        }

        // The target is divided by this reference value read from the mob's entity type; a
        // non-positive reference disables scaling instead of dividing by zero or flipping the
        // sign.
        int reference = mob.m_6095_().m_20674_().m_21608_();
        if (reference <= 0) {
            return false;
        }

        // Example: a target of 2 with a reference of 8 gives 0.25; a target of 20 with a reference
        // of 8 gives 2.5.
        double multiplier = (double) configured / reference;
        if (multiplier <= 0.0D) {
            // A target of 0, or a negative one, gives a multiplier of at most 0 and always
            // cancels.
            return true;
        }

        if (multiplier < 1.0D) {
            // Example: at 0.25 the spawn is cancelled when the random draw is at least 0.25, so
            // about three in four spawns are dropped.
            return RegionSpawnController.random().m_188500_() >= multiplier;
        }

        // Example: at 2.5 the original mob is kept and rollCount receives the surplus 1.5 to
        // decide how many extras to queue with the same conditions.
        int extras = RegionSpawnController.rollCount(multiplier - 1.0D);
        RegionSpawnController.queueExtras(level, mob.m_6095_(), mob.m_20183_(), extras, respectConditions, conditions);
        return false;
    }

    /**
     * The checks run in order and the first match cancels. The first two apply only to automatic
     * spawns without the extra-spawn tag, the multiplier applies only to NATURAL spawns, and the
     * rule checks after it apply to every spawn type, including eggs, commands and extras.
     */
    private static boolean shouldCancelMobSpawn(ServerLevel level, Mob mob, MobSpawnType spawnType) {
        if (isAutomaticSpawn(spawnType) && !mob.getPersistentData().m_128471_("PrivateAreaExtraSpawn")
                && RegionManager.isSpawnBlockedHere(level, mob)) {
            return true;
        }

        if (isAutomaticSpawn(spawnType) && !mob.getPersistentData().m_128471_("PrivateAreaExtraSpawn")
                && isSpawnForbiddenHere(level, mob)) {
            return true;
        }

        if (spawnType == MobSpawnType.NATURAL && !mob.getPersistentData().m_128471_("PrivateAreaExtraSpawn")
                && applySpawnMultiplier(level, mob)) {
            return true;
        }

        Optional<Boolean> mobSpawning = RegionManager.getBooleanRuleAt(level, mob.m_146902_(), "doMobSpawning");
        if (mobSpawning.isPresent() && !mobSpawning.get()) {
            return true;
        }

        // Only hostile mobs (Enemy) are checked, and a missing allowHostileSpawning rule counts as
        // allowed.
        if (mob instanceof Enemy && !RegionManager.getBooleanRuleAt(level, mob.m_146902_(), "allowHostileSpawning").orElse(true)) {
            return true;
        }

        if (mob instanceof Phantom) {
            Optional<Boolean> insomnia = RegionManager.getBooleanRuleAt(level, mob.m_146902_(), "doInsomnia");
            if (insomnia.isPresent() && !insomnia.get()) {
                return true;
            }
        }

        if (mob instanceof WanderingTrader) {
            Optional<Boolean> traderSpawning = RegionManager.getBooleanRuleAt(level, mob.m_146902_(), "doTraderSpawning");
            if (traderSpawning.isPresent() && !traderSpawning.get()) {
                return true;
            }
        }

        if (mob instanceof PatrollingMonster) {
            Optional<Boolean> patrolSpawning = RegionManager.getBooleanRuleAt(level, mob.m_146902_(), "doPatrolSpawning");
            // This is the last check, so its result is returned directly.
            return patrolSpawning.isPresent() && !patrolSpawning.get();
        }

        return false;
    }

    // Моб запрещён к спавну здесь, если регион явно задал ему цель 0,
    // либо, когда регион сам не решает, он заблокирован мировыми настройками.
    private static boolean isSpawnForbiddenHere(ServerLevel level, Mob mob) {
        String entityId = RegionSpawnController.idOf(mob.m_6095_());
        if (entityId == null) {
            return false;
        }

        Optional<RegionData> regionHere = RegionManager.regionAtChunk(level, mob.m_146902_());

        // регион с приоритетом решает сам
        if (regionHere.isPresent()) {
            RegionData region = regionHere.get();
            // An explicit allow in the region wins over both its own target of 0 and any world
            // block.
            if (region.spawnAllowHere.contains(entityId)) {
                return false;
            }
            if (region.hasSpawnEntryFor(entityId)) {
                Integer configured = region.spawnTargets.get(entityId);
                // A region entry with no target value does not forbid; only an explicit 0 does.
                return configured != null && configured == 0;
            }
            // With spawnIgnoreWorld and no entry for the mob, the region allows it and world
            // settings are not consulted.
            if (region.spawnIgnoreWorld) {
                return false;
            }
        }

        // иначе мировые тумблеры ("Не спавнить" мира)
        MinecraftServer server = level.m_7654_();
        return server != null && WorldSpawnSettings.isBlocked(server, entityId);
    }

    private static boolean isManualSpawn(MobSpawnType spawnType) {
        return spawnType == MobSpawnType.SPAWN_EGG
                || spawnType == MobSpawnType.COMMAND
                || spawnType == MobSpawnType.BREEDING
                || spawnType == MobSpawnType.BUCKET
                || spawnType == MobSpawnType.DISPENSER;
    }

    private static boolean isAutomaticSpawn(MobSpawnType spawnType) {
        // A null spawn type counts as neither manual nor automatic, so those mobs are never
        // filtered by the block checks.
        return spawnType != null && !isManualSpawn(spawnType);
    }

    /**
     * The first matching damage type wins, so the order of checks decides the rule for a source
     * that matches more than one type; null means no per-cause rule applies.
     */
    private static String damageRuleId(DamageSource source) {
        if (source.m_276093_(DamageTypes.f_268671_)) {
            return "fallDamage";
        }

        if (source.m_276093_(DamageTypes.f_268722_)) {
            return "drowningDamage";
        }

        if (source.m_276093_(DamageTypes.f_268444_)) {
            return "freezeDamage";
        }

        if (isFireDamage(source)) {
            return "fireDamage";
        }

        return null;
    }

    /**
     * Any of these five damage types is treated as fire damage and governed by the single
     * fireDamage rule.
     */
    private static boolean isFireDamage(DamageSource source) {
        return source.m_276093_(DamageTypes.f_268631_)
                || source.m_276093_(DamageTypes.f_268468_)
                || source.m_276093_(DamageTypes.f_268546_)
                || source.m_276093_(DamageTypes.f_268434_)
                || source.m_276093_(DamageTypes.f_268450_);
    }

    /**
     * Holds the main, armor and offhand slot lists, the selected slot index and the three
     * experience values, captured at death and written back onto the respawned player.
     */
    private record InventorySnapshot(
            List<ItemStack> items,
            List<ItemStack> armor,
            List<ItemStack> offhand,
            int selected,
            int experienceLevel,
            int totalExperience,
            float experienceProgress
    ) {
        /**
         * Every stack is passed through m_41777_ into a new unmodifiable list (Stream.toList), so
         * the snapshot does not share list objects with the dying player's inventory.
         */
        private static InventorySnapshot capture(ServerPlayer player) {
            Inventory inventory = player.m_150109_();
            return new InventorySnapshot(
                    copyList(inventory.f_35974_),
                    copyList(inventory.f_35975_),
                    copyList(inventory.f_35976_),
                    inventory.f_35977_,
                    player.f_36078_,
                    player.f_36079_,
                    player.f_36080_
            );
        }

        private void restore(ServerPlayer player) {
            Inventory inventory = player.m_150109_();
            // Only the inventory lists and fields listed in the record are written back; any other
            // player state is left as the clone produced it.
            restoreList(items, inventory.f_35974_);
            restoreList(armor, inventory.f_35975_);
            restoreList(offhand, inventory.f_35976_);
            inventory.f_35977_ = selected;
            player.f_36078_ = experienceLevel;
            player.f_36079_ = totalExperience;
            player.f_36080_ = experienceProgress;
        }

        private static List<ItemStack> copyList(List<ItemStack> source) {
            return source.stream().map(ItemStack::m_41777_).toList();
        }

        /**
         * The loop runs over the target's size, not the source's, so every slot is overwritten.
         * Slots past the end of the snapshot are set to ItemStack.f_41583_, and the snapshot's
         * stacks are passed through m_41777_ again rather than inserted as they are.
         */
        private static void restoreList(List<ItemStack> source, List<ItemStack> target) {
            for (int i = 0; i < target.size(); i++) {
                ItemStack stack = i < source.size() ? source.get(i).m_41777_() : ItemStack.f_41583_;
                target.set(i, stack);
            }
        }
    }

}

/*
 * Builds, per dimension id, the set of entity ids found in the spawn tables of the level's
 * possible biomes and in the spawn overrides of structures that can generate in those biomes.
 * byDimension walks the server's ServerLevels once, feeding collectBiomeSpawns and
 * collectStructureSpawns into one set per level. It caches the whole map in a static field, and
 * later calls return that same map without looking at the server argument. Each stage swallows any
 * Throwable, so a failing level yields a partial or empty set instead of an exception.
 */
package ru.torderel.privatearea.region;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSpawnOverride;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Кэшируемый по измерениям набор существ из таблиц спавна возможных биомов
 * и из спавн-оверрайдов структур, которые могут появиться в этих биомах.
 */
public final class NaturalSpawnIndex {

    private static Map<String, Set<String>> byDimension;

    private NaturalSpawnIndex() {
    }

    public static Map<String, Set<String>> byDimension(final MinecraftServer server) {
        if (byDimension != null) {
            return byDimension;
        }
        final Map<String, Set<String>> result = new LinkedHashMap<>();
        for (final ServerLevel level : server.m_129785_()) {
            final Set<String> ids = new HashSet<>();
            // Starts empty so that, if the biome lookup throws, structure collection still runs
            // but generatesHere rejects every structure.
            Set<Holder<Biome>> possibleBiomes = Set.of();
            try {
                possibleBiomes = level.m_7726_().m_8481_().m_62218_().m_207840_();
                for (final Holder<Biome> holder : possibleBiomes) {
                    collectBiomeSpawns(holder.m_203334_(), ids);
                }
            } catch (final Throwable ignored) {
            }
            try {
                collectStructureSpawns(level, possibleBiomes, ids);
            } catch (final Throwable ignored) {
            }
            // Keyed by the dimension's location string, the same form ObservedSpawnIndex uses, and
            // the set is stored even when empty.
            result.put(level.m_46472_().m_135782_().toString(), ids);
        }
        byDimension = result;
        return result;
    }

    private static void collectBiomeSpawns(final Biome biome, final Set<String> ids) {
        final MobSpawnSettings settings = biome.m_47518_();
        // Every MobCategory value is read, so an entity's category has no effect on whether it is
        // included.
        for (final MobCategory category : MobCategory.values()) {
            for (final MobSpawnSettings.SpawnerData data : settings.m_151798_(category).m_146338_()) {
                addId(data.f_48404_, ids);
            }
        }
    }

    private static void collectStructureSpawns(final ServerLevel level,
                                                final Set<Holder<Biome>> possibleBiomes,
                                                final Set<String> ids) {
        // A structure contributes only if its biome list shares a holder with the level's possible
        // biomes, and then every one of its spawn overrides is read.
        for (final Structure structure : level.m_9598_().m_175515_(Registries.f_256944_)) {
            if (!generatesHere(structure, possibleBiomes)) {
                continue;
            }
            for (final StructureSpawnOverride override : structure.m_226612_().values()) {
                for (final MobSpawnSettings.SpawnerData data
                    : override.f_210044_().m_146338_()) {
                    addId(data.f_48404_, ids);
                }
            }
        }
    }

    private static boolean generatesHere(final Structure structure,
                                         final Set<Holder<Biome>> possibleBiomes) {
        // An empty biome set returns false at once, which is what happens after the biome lookup
        // failed.
        if (possibleBiomes.isEmpty()) {
            return false;
        }
        for (final Holder<Biome> holder : structure.m_226559_()) {
            if (possibleBiomes.contains(holder)) {
                return true;
            }
        }
        return false;
    }

    private static void addId(final EntityType<?> type, final Set<String> ids) {
        // Types without a registry key are skipped rather than added as null.
        final ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (id != null) {
            ids.add(id.toString());
        }
    }
}

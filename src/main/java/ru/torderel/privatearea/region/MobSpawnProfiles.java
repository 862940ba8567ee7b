/*
 * Holds a fixed table, built once in the static initializer, that maps full entity ids to their
 * spawn methods and to the dimensions those methods are tied to. The put helpers prefix vanilla
 * paths with "minecraft:" and default to the overworld. putModded stores a namespaced id as given.
 * methodsFor, isKnown, methodsIn and spawnsNaturally all read the same table. methodsIn is the
 * only lookup that filters by dimension, and spawnsNaturally builds on it. An empty dimension set
 * means the profile is not tied to any dimension.
 */
package ru.torderel.privatearea.region;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Справочник способов спавна известных мобов и измерений, где эти способы действуют.
 */
public final class MobSpawnProfiles {

    /**
     * Способ, которым существо появляется в мире.
     */
    public enum Method {
        /**
         * Only NATURAL, GENERATION, STRUCTURE and MOD_TRIGGER are in DIMENSION_BOUND, so CREATION
         * and COMMAND_ONLY survive the dimension filter in methodsIn.
         */
        NATURAL("natural"),
        GENERATION("generation"),
        STRUCTURE("structure"),
        CREATION("creation"),
        COMMAND_ONLY("command_only"),
        MOD_TRIGGER("mod_trigger");

        private final String key;

        Method(final String key) {
            this.key = key;
        }

        public String key() {
            return key;
        }
    }

    // Способы, привязанные к измерениям профиля; остальные действуют в любом измерении.
    private static final Set<Method> DIMENSION_BOUND =
        Set.of(Method.NATURAL, Method.GENERATION, Method.STRUCTURE, Method.MOD_TRIGGER);

    private static final String OVERWORLD = "minecraft:overworld";
    private static final String NETHER = "minecraft:the_nether";
    private static final String END = "minecraft:the_end";
    /**
     * Empty dimension set: methodsIn treats a profile holding it as unrestricted and returns all
     * its methods for any dimension, including null.
     */
    private static final Set<String> ANYWHERE = Set.of();

    /**
     * One entry per entity: methods is an unmodifiable EnumSet built in putModded, and dimensions
     * is the set passed to put, where an empty set means no restriction.
     */
    private record Profile(Set<Method> methods, Set<String> dimensions) {
    }

    /**
     * Keyed by the full id, such as "minecraft:cow", so callers must pass the namespaced id and a
     * bare "cow" finds nothing. Filled only in the static block, and a later put for the same id
     * replaces the earlier profile.
     */
    private static final Map<String, Profile> PROFILES = new HashMap<>();

    private MobSpawnProfiles() {
    }

    /** Все способы спавна существа; пусто для null и неизвестных id. */
    public static Set<Method> methodsFor(final String entityId) {
        if (entityId == null) {
            return Set.of();
        }
        final Profile profile = PROFILES.get(entityId);
        // Returns the stored unmodifiable set itself, or an empty immutable set for an unknown id.
        return profile == null ? Set.of() : profile.methods();
    }

    /**
     * Способы спавна существа в конкретном измерении. Если измерение не входит в профиль,
     * остаются только способы, не привязанные к измерению. При null-измерении или профиле
     * без ограничений возвращаются все способы; для неизвестного существа — пусто.
     */
    public static Set<Method> methodsIn(final String entityId, final String dimension) {
        final Profile profile = entityId == null ? null : PROFILES.get(entityId);
        if (profile == null) {
            return Set.of();
        }
        // Three cases keep every method: no dimension given, an unrestricted profile, or a listed
        // dimension. Example: "minecraft:enderman" in "minecraft:the_end" is listed, so {NATURAL}
        // comes back unchanged.
        if (dimension == null || profile.dimensions().isEmpty() || profile.dimensions().contains(dimension)) {
            return profile.methods();
        }
        // Outside the listed dimensions only methods not in DIMENSION_BOUND remain. Example:
        // "minecraft:zombified_piglin" in "minecraft:the_end" drops NATURAL and STRUCTURE and
        // keeps CREATION, while "minecraft:blaze" there ends up empty.
        final EnumSet<Method> here = EnumSet.noneOf(Method.class);
        for (final Method method : profile.methods()) {
            if (!DIMENSION_BOUND.contains(method)) {
                here.add(method);
            }
        }
        return here;
    }

    /** Есть ли у моба профиль в справочнике. */
    public static boolean isKnown(final String entityId) {
        return entityId != null && PROFILES.containsKey(entityId);
    }

    /** Спавнится ли существо естественным образом в данном измерении. */
    public static boolean spawnsNaturally(final String entityId, final String dimension) {
        // True only when NATURAL survives the dimension filter. For example, "minecraft:ghast"
        // gives true in "minecraft:the_nether", false in the overworld, and true for a null
        // dimension.
        return methodsIn(entityId, dimension).contains(Method.NATURAL);
    }

    static {
        // Entries without a dimension set go through the two-argument put and are therefore tied
        // to the overworld, while entries given ANYWHERE are unrestricted. The order of methods in
        // each call does not matter, since putModded stores them in an EnumSet.
        put("allay", Method.GENERATION, Method.CREATION);
        put("axolotl", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("bat", Set.of(OVERWORLD), Method.NATURAL);
        put("bee", Set.of(OVERWORLD), Method.GENERATION, Method.CREATION);
        put("blaze", Set.of(NETHER), Method.NATURAL, Method.STRUCTURE);
        put("camel", Set.of(OVERWORLD), Method.GENERATION, Method.CREATION);
        put("cat", Set.of(OVERWORLD), Method.STRUCTURE, Method.GENERATION, Method.CREATION);
        put("cave_spider", Method.STRUCTURE);
        put("chicken", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("cod", Set.of(OVERWORLD), Method.NATURAL);
        put("cow", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("creeper", Set.of(OVERWORLD), Method.NATURAL);
        put("dolphin", Method.NATURAL);
        put("donkey", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("drowned", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("elder_guardian", Method.GENERATION);
        put("ender_dragon", Set.of(END), Method.GENERATION, Method.CREATION);
        put("enderman", Set.of(OVERWORLD, NETHER, END), Method.NATURAL);
        put("endermite", ANYWHERE, Method.CREATION);
        put("evoker", Method.GENERATION, Method.STRUCTURE);
        put("fox", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("frog", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("ghast", Set.of(NETHER), Method.NATURAL);
        put("giant", ANYWHERE, Method.COMMAND_ONLY);
        put("glow_squid", Set.of(OVERWORLD), Method.NATURAL);
        put("goat", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("guardian", Method.STRUCTURE);
        put("hoglin", Set.of(NETHER), Method.NATURAL, Method.GENERATION, Method.CREATION);
        put("horse", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("husk", Set.of(OVERWORLD), Method.NATURAL);
        put("illusioner", ANYWHERE, Method.COMMAND_ONLY);
        put("iron_golem", Set.of(OVERWORLD), Method.STRUCTURE, Method.GENERATION, Method.CREATION);
        put("llama", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("magma_cube", Set.of(NETHER), Method.NATURAL);
        put("mooshroom", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("mule", ANYWHERE, Method.CREATION);
        put("ocelot", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("panda", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("parrot", Method.NATURAL);
        put("phantom", Method.STRUCTURE);
        put("pig", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("piglin", Set.of(NETHER), Method.NATURAL, Method.GENERATION);
        put("piglin_brute", Set.of(NETHER), Method.GENERATION);
        put("pillager", Method.STRUCTURE, Method.GENERATION);
        put("polar_bear", Set.of(OVERWORLD), Method.NATURAL);
        put("pufferfish", Set.of(OVERWORLD), Method.NATURAL);
        put("rabbit", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("ravager", Method.STRUCTURE);
        put("salmon", Set.of(OVERWORLD), Method.NATURAL);
        put("sheep", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("shulker", Set.of(END), Method.GENERATION, Method.CREATION);
        put("silverfish", Method.GENERATION, Method.STRUCTURE);
        put("skeleton", Set.of(OVERWORLD, NETHER), Method.NATURAL, Method.STRUCTURE);
        put("skeleton_horse", Method.STRUCTURE);
        put("slime", Set.of(OVERWORLD), Method.NATURAL);
        put("sniffer", ANYWHERE, Method.CREATION);
        put("snow_golem", ANYWHERE, Method.CREATION);
        put("spider", Set.of(OVERWORLD), Method.NATURAL, Method.STRUCTURE);
        put("squid", Set.of(OVERWORLD), Method.NATURAL);
        put("stray", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("strider", Set.of(NETHER), Method.NATURAL, Method.CREATION);
        put("tadpole", ANYWHERE, Method.CREATION);
        put("trader_llama", Method.STRUCTURE, Method.CREATION);
        put("tropical_fish", Set.of(OVERWORLD), Method.NATURAL);
        put("turtle", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("vex", Method.STRUCTURE);
        put("villager", Set.of(OVERWORLD), Method.GENERATION, Method.CREATION);
        put("vindicator", Method.GENERATION, Method.STRUCTURE);
        put("wandering_trader", Method.STRUCTURE);
        put("warden", Method.STRUCTURE);
        put("witch", Set.of(OVERWORLD), Method.NATURAL, Method.GENERATION, Method.STRUCTURE, Method.CREATION);
        put("wither", ANYWHERE, Method.CREATION);
        put("wither_skeleton", Set.of(NETHER), Method.NATURAL);
        put("wolf", Set.of(OVERWORLD), Method.NATURAL, Method.CREATION);
        put("zoglin", ANYWHERE, Method.CREATION);
        put("zombie", Set.of(OVERWORLD), Method.NATURAL, Method.STRUCTURE);
        put("zombie_horse", ANYWHERE, Method.COMMAND_ONLY);
        put("zombie_villager", Set.of(OVERWORLD), Method.NATURAL, Method.GENERATION, Method.CREATION);
        put("zombified_piglin", Set.of(NETHER, OVERWORLD), Method.NATURAL, Method.STRUCTURE, Method.CREATION);

        // Мобы из модов: полный id с пространством имён.
        putModded("mimicer:mimicer", Set.of(OVERWORLD), Method.MOD_TRIGGER);
    }

    /**
     * Vanilla shortcut with no dimensions: it binds the profile to the overworld only, so in any
     * other dimension methodsIn filters out its dimension-bound methods.
     */
    private static void put(final String path, final Method... methods) {
        put(path, Set.of(OVERWORLD), methods);
    }

    private static void put(final String path, final Set<String> dimensions, final Method... methods) {
        // Prefixes the path with the vanilla namespace, so every vanilla entry is stored under a
        // full id.
        putModded("minecraft:" + path, dimensions, methods);
    }

    private static void putModded(final String id, final Set<String> dimensions, final Method... methods) {
        // Copying into an EnumSet removes duplicate methods and orders them by declaration, and
        // the unmodifiable wrapper keeps callers of methodsFor and methodsIn from changing the
        // table. Passing no methods stores an empty set, so methodsFor returns the same result as
        // for an unknown id while isKnown still reports true.
        final EnumSet<Method> set = EnumSet.noneOf(Method.class);
        Collections.addAll(set, methods);
        PROFILES.put(id, new Profile(Collections.unmodifiableSet(set), dimensions));
    }
}

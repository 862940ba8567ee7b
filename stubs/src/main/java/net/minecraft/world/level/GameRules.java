// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;

/** The world's game rules: the vanilla rules the mod names, with their vanilla defaults. */
public class GameRules {
    /**
     * Insertion order here; the game sorts its rule types by id, so the visiting order differs.
     */
    private static final Map<Key<?>, Type<?>> TYPES = new LinkedHashMap<>();

    /** RULE_MOBGRIEFING */
    public static final Key<BooleanValue> f_46132_ = register("mobGriefing", Type.bool(true));
    /** RULE_BLOCK_EXPLOSION_DROP_DECAY */
    public static final Key<BooleanValue> f_254629_ = register("blockExplosionDropDecay", Type.bool(true));
    /** RULE_MOB_EXPLOSION_DROP_DECAY */
    public static final Key<BooleanValue> f_254692_ = register("mobExplosionDropDecay", Type.bool(true));
    /** RULE_TNT_EXPLOSION_DROP_DECAY */
    public static final Key<BooleanValue> f_254705_ = register("tntExplosionDropDecay", Type.bool(false));

    static {
        register("randomTickSpeed", Type.integer(3));
        register("doFireTick", Type.bool(true));
        register("keepInventory", Type.bool(false));
        register("doMobSpawning", Type.bool(true));
        register("doMobLoot", Type.bool(true));
        register("doTileDrops", Type.bool(true));
        register("doEntityDrops", Type.bool(true));
        register("naturalRegeneration", Type.bool(true));
        register("disableRaids", Type.bool(false));
        register("doInsomnia", Type.bool(true));
        register("drowningDamage", Type.bool(true));
        register("fallDamage", Type.bool(true));
        register("fireDamage", Type.bool(true));
        register("freezeDamage", Type.bool(true));
        register("doPatrolSpawning", Type.bool(true));
        register("doTraderSpawning", Type.bool(true));
        register("doVinesSpread", Type.bool(true));
        register("waterSourceConversion", Type.bool(true));
        register("lavaSourceConversion", Type.bool(false));
    }

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    /** A fresh set of rules, each at its vanilla default. */
    public GameRules() {
        TYPES.forEach((key, type) -> rules.put(key, type.createRule()));
    }

    private static <T extends Value<T>> Key<T> register(String id, Type<T> type) {
        Key<T> key = new Key<>(id);
        TYPES.put(key, type);
        return key;
    }

    /** visitGameRuleTypes */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void m_46164_(GameRuleTypeVisitor visitor) {
        // Only the generic visit is called; the game then also calls the typed visitBoolean or
        // visitInteger.
        TYPES.forEach((key, type) -> visitor.m_6889_((Key) key, (Type) type));
    }

    /** Whether the boolean rule of that id holds (the host's own rule checks). */
    public boolean isTrue(String id) {
        // Not a method of the game's GameRules; an unknown id or an integer rule gives false.
        return rules.entrySet().stream().anyMatch(rule -> rule.getKey().id.equals(id) && rule.getValue().m_5831_().equals("true"));
    }

    /** getRule */
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) rules.get(key);
    }

    /** getBoolean */
    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).get();
    }

    /**
     * Unlike the game's Key, this one has no equals or hashCode by id, so lookups match only the
     * registered instance.
     */
    public static final class Key<T extends Value<T>> {
        private final String id;

        private Key(String id) {
            this.id = id;
        }

        /** getId */
        public String m_46328_() {
            return id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static final class Type<T extends Value<T>> {
        private final java.util.function.Supplier<T> factory;

        private Type(java.util.function.Supplier<T> factory) {
            this.factory = factory;
        }

        static Type<BooleanValue> bool(boolean value) {
            return new Type<>(() -> new BooleanValue(value));
        }

        static Type<IntegerValue> integer(int value) {
            return new Type<>(() -> new IntegerValue(value));
        }

        T createRule() {
            return factory.get();
        }
    }

    public abstract static class Value<T extends Value<T>> {
        /** serialize */
        public abstract String m_5831_();

        /** Sets the value from its text; false where the text is not a value of this kind. */
        public abstract boolean parse(String text);

        @Override
        public String toString() {
            return m_5831_();
        }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }

        @Override
        public String m_5831_() {
            return Boolean.toString(value);
        }

        @Override
        public boolean parse(String text) {
            // The game reads any text as a boolean, but here text other than exactly true or false
            // is refused and the value is left unchanged.
            if (!text.equals("true") && !text.equals("false")) {
                return false;
            }
            value = Boolean.parseBoolean(text);
            return true;
        }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        IntegerValue(int value) {
            this.value = value;
        }

        @Override
        public String m_5831_() {
            return Integer.toString(value);
        }

        @Override
        public boolean parse(String text) {
            try {
                value = Integer.parseInt(text);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    public interface GameRuleTypeVisitor {
        /** visit */
        default <T extends Value<T>> void m_6889_(Key<T> key, Type<T> type) {
        }
    }
}

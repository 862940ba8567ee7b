/*
 * Keeps the fixed whitelist of region rule IDs and decides how each rule's value is checked and
 * stored. Incoming IDs are trimmed and matched without regard to case, then turned into their
 * canonical spelling, and every other method looks the ID up that way first. Set membership gives
 * each ID its type: integer (the lifetime and restore rules are a subset that also accepts -1),
 * message string, color name, or boolean for every other allowed ID. isValidValue says whether a
 * value is acceptable, normalizeValue rewrites it into the stored form, and filterRules applies
 * both to a whole map.
 */
package ru.torderel.privatearea.region;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;

/**
 * Список разрешенных правил области. Если ID не входит в этот список, он не сохраняется.
 */
public final class RegionRuleRegistry {
    /**
     * Самая длинная разрешенная строка в сообщении области (вход/выход).
     */
    public static final int MAX_MESSAGE_LENGTH = 128;

    /**
     * Значение срока жизни блока "бесконечно".
     */
    public static final int LIFETIME_INFINITE = -1;

    /**
     * allowedRuleIds and vanillaRuleIds return IDs in this order. If two IDs lower-case to the
     * same key, the earlier one keeps the canonical spelling. An ID that is not in this list is
     * unknown to every other method, even if it appears in one of the type sets below.
     */
    private static final List<String> ALLOWED_RULE_IDS = List.of(
            // Правила игрового мира.
            "randomTickSpeed", "doFireTick", "mobGriefing", "keepInventory", "doMobSpawning", "doMobLoot",
            "doTileDrops", "doEntityDrops", "naturalRegeneration", "disableRaids", "doInsomnia", "drowningDamage",
            "fallDamage", "fireDamage", "freezeDamage", "doPatrolSpawning", "doTraderSpawning", "doVinesSpread",
            "blockExplosionDropDecay", "mobExplosionDropDecay", "tntExplosionDropDecay",
            "waterSourceConversion", "lavaSourceConversion",

            // Общая база настроек области.
            "allowHostileSpawning", "killHostileMobs", "allowMobTargeting",
            "playerDamage", "allowPvp", "allowChat",

            "allowPublicBlockBreaking", "allowPublicMechanismInteraction",
            "allowPublicContainerInteraction", "allowPublicAttackPassiveMobs", "allowPublicAttackHostileMobs",
            "foodExhaustion",

            // Срок жизни блоков в секундах, -1 - без ограничения.
            "playerBlockLifetime", "adminBlockLifetime",

            // Через сколько секунд возвращаются сломанные и заменённые блоки.
            "playerBlockRestore", "adminBlockRestore", "entityBlockRestore",

            // Сообщения игрокам при входе и выходе.
            "enterMessage", "exitMessage", "enterMessageColor", "exitMessageColor"
    );

    /**
     * Правила с целочисленным значением.
     */
    private static final Set<String> INTEGER_RULE_IDS = Set.of(
            "randomTickSpeed",
            "playerBlockLifetime", "adminBlockLifetime",
            "playerBlockRestore", "adminBlockRestore", "entityBlockRestore");

    /**
     * Строковые правила: сообщения при входе и выходе.
     */
    private static final Set<String> STRING_RULE_IDS = Set.of(
            "enterMessage", "exitMessage");

    /**
     * Правила с цветом сообщения. Значение - название цвета Minecraft.
     */
    private static final Set<String> COLOR_RULE_IDS = Set.of(
            "enterMessageColor", "exitMessageColor");

    /**
     * Правила со сроком жизни и восстановления блоков.
     */
    private static final Set<String> LIFETIME_RULE_IDS = Set.of(
            "playerBlockLifetime", "adminBlockLifetime",
            "playerBlockRestore", "adminBlockRestore", "entityBlockRestore");

    /**
     * Правила, совпадающие с ванильными {@code /gamerule}.
     */
    private static final Set<String> VANILLA_RULE_IDS = Set.of(
            "randomTickSpeed", "doFireTick",
            "mobGriefing", "keepInventory",
            "doMobSpawning", "doMobLoot",
            "doTileDrops", "doEntityDrops",
            "naturalRegeneration", "disableRaids",
            "doInsomnia", "drowningDamage",
            "fallDamage", "fireDamage",
            "freezeDamage", "doPatrolSpawning",
            "doTraderSpawning", "doVinesSpread",
            "blockExplosionDropDecay", "mobExplosionDropDecay",
            "tntExplosionDropDecay", "waterSourceConversion",
            "lavaSourceConversion");

    /**
     * Accepts any casing, e.g. "DOFIRETICK" maps to "doFireTick" and gives true. Null or an
     * unlisted ID gives false.
     */
    public static boolean isVanillaRule(String rawRuleId) {
        String ruleId = canonicalRuleId(rawRuleId);
        return ruleId != null && VANILLA_RULE_IDS.contains(ruleId);
    }

    /**
     * ID ванильных правил в порядке списка разрешенных правил.
     */
    public static List<String> vanillaRuleIds() {
        // Walks the ordered list rather than the set, because Set.of has no stable iteration
        // order. Each call returns a new mutable list.
        List<String> out = new ArrayList<>();
        for (String id : ALLOWED_RULE_IDS) {
            if (VANILLA_RULE_IDS.contains(id)) out.add(id);
        }
        return out;
    }

    /**
     * Only these four public-access rules count as player-editable. allowPublicAttackHostileMobs
     * and foodExhaustion are not in the set, so isPlayerEditable returns false for them.
     */
    private static final Set<String> PLAYER_EDITABLE_RULE_IDS = Set.of(
            "allowPublicBlockBreaking",
            "allowPublicMechanismInteraction",
            "allowPublicContainerInteraction",
            "allowPublicAttackPassiveMobs");

    /**
     * Правила, которые может менять сам игрок.
     */
    public static boolean isPlayerEditable(String rawRuleId) {
        String ruleId = canonicalRuleId(rawRuleId);
        return ruleId != null && PLAYER_EDITABLE_RULE_IDS.contains(ruleId);
    }

    /**
     * Цвет сообщения по умолчанию.
     */
    public static final ChatFormatting DEFAULT_MESSAGE_COLOR =
            ChatFormatting.WHITE;

    /** Канонические ID правил по ключу в нижнем регистре. */
    private static final Map<String, String> CANONICAL_RULE_IDS_BY_LOWERCASE = ALLOWED_RULE_IDS.stream()
            .collect(Collectors.toMap(RegionRuleRegistry::normalize, rule -> rule, (left, right) -> left, LinkedHashMap::new));

    private RegionRuleRegistry() {
    }

    /**
     * Все разрешенные ID правил.
     */
    public static Iterable<String> allowedRuleIds() {
        // Returns the list itself, which List.of made unmodifiable, so callers cannot add rules
        // through it.
        return ALLOWED_RULE_IDS;
    }

    public static Set<String> allowedRuleIdSet() {
        // Copies the list into a set for lookups. Unlike allowedRuleIds it keeps no order, and it
        // matches only the exact canonical spelling.
        return Set.copyOf(ALLOWED_RULE_IDS);
    }

    /**
     * True for an allowed ID in any casing or with surrounding whitespace.
     */
    public static boolean isAllowed(String rawRuleId) {
        return canonicalRuleId(rawRuleId) != null;
    }

    /**
     * Trims and lower-cases the raw ID, then looks that key up in the canonical map, e.g. "
     * AllowPvp" becomes "allowPvp". Null and unknown IDs give null. The null check comes first
     * because normalize would throw on null.
     */
    public static String canonicalRuleId(String rawRuleId) {
        if (rawRuleId == null) {
            return null;
        }
        return CANONICAL_RULE_IDS_BY_LOWERCASE.get(normalize(rawRuleId));
    }

    /**
     * Also covers the lifetime and restore rules, so a true result does not mean the value must be
     * non-negative.
     */
    public static boolean isIntegerRule(String rawRuleId) {
        String ruleId = canonicalRuleId(rawRuleId);
        return ruleId != null && INTEGER_RULE_IDS.contains(ruleId);
    }

    public static boolean isStringRule(String rawRuleId) {
        String ruleId = canonicalRuleId(rawRuleId);
        return ruleId != null && STRING_RULE_IDS.contains(ruleId);
    }

    public static boolean isColorRule(String rawRuleId) {
        String ruleId = canonicalRuleId(rawRuleId);
        return ruleId != null && COLOR_RULE_IDS.contains(ruleId);
    }

    public static boolean isLifetimeRule(String rawRuleId) {
        String ruleId = canonicalRuleId(rawRuleId);
        return ruleId != null && LIFETIME_RULE_IDS.contains(ruleId);
    }

    /**
     * Правила со значением true/false.
     */
    public static boolean isBooleanRule(String rawRuleId) {
        // Any allowed ID that has no other type counts as boolean. Lifetime rules need no separate
        // exclusion because they are all integer rules too.
        String ruleId = canonicalRuleId(rawRuleId);
        return ruleId != null && !INTEGER_RULE_IDS.contains(ruleId) && !STRING_RULE_IDS.contains(ruleId)
                && !COLOR_RULE_IDS.contains(ruleId);
    }

    public static boolean isBooleanValue(String value) {
        // Case-insensitive but not trimmed: " true" is rejected, and null gives false.
        return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
    }

    /** Является ли строка названием цвета Minecraft. */
    public static boolean isValidColorName(String value) {
        return colorByName(value).isPresent();
    }

    /** Цвет по названию или цвет по умолчанию. */
    public static ChatFormatting colorOrDefault(String value) {
        // Null, unknown names and names that fail the formatting check all fall back to white.
        return colorByName(value).orElse(DEFAULT_MESSAGE_COLOR);
    }

    /**
     * Looks the trimmed name up in ChatFormatting and accepts the result only if it is non-null
     * and passes the second check. Anything else, including null input, gives empty.
     */
    private static Optional<ChatFormatting> colorByName(String value) {
        if (value == null) {
            return Optional.empty();
        }
        ChatFormatting formatting =
                ChatFormatting.m_126657_(value.trim());
        if (formatting != null && formatting.m_126664_()) {
            return Optional.of(formatting);
        }
        return Optional.empty();
    }

    /**
     * Branch order matters: lifetime rules are also integer rules, so they are tested first to let
     * -1 through. Examples: playerBlockLifetime "-1" is valid and "-2" is not, randomTickSpeed
     * "-1" is invalid, a 129-character message is invalid, and "TRUE" is valid for a boolean rule.
     * Numbers too large for an int fail parsing and count as invalid.
     */
    public static boolean isValidValue(String rawRuleId, String rawValue) {
        String ruleId = canonicalRuleId(rawRuleId);
        if (ruleId == null || rawValue == null) {
            return false;
        }
        if (isLifetimeRule(ruleId)) {
            try {
                return Integer.parseInt(rawValue.trim()) >= LIFETIME_INFINITE;
            } catch (NumberFormatException exception) {
                return false;
            }
        }
        if (isIntegerRule(ruleId)) {
            return parseNonNegativeInt(rawValue).isPresent();
        }
        if (isStringRule(ruleId)) {
            // Length is measured on the raw value, spaces included.
            return rawValue.length() <= MAX_MESSAGE_LENGTH;
        }
        if (isColorRule(ruleId)) {
            return isValidColorName(rawValue);
        }
        return isBooleanValue(rawValue);
    }

    /**
     * Returns the stored form, or null when the value cannot be used, with the same branch order
     * as isValidValue. It is looser than isValidValue in two cases: a lifetime below -1 is
     * clamped, e.g. "-30" becomes "-1", and an overlong message is cut to its first 128 characters
     * instead of being refused.
     */
    public static String normalizeValue(String rawRuleId, String rawValue) {
        String ruleId = canonicalRuleId(rawRuleId);
        if (ruleId == null || rawValue == null) {
            return null;
        }
        if (isLifetimeRule(ruleId)) {
            try {
                int parsed = Integer.parseInt(rawValue.trim());
                return parsed < LIFETIME_INFINITE
                        ? Integer.toString(LIFETIME_INFINITE)
                        : Integer.toString(parsed);
            } catch (NumberFormatException exception) {
                return null;
            }
        }
        if (isIntegerRule(ruleId)) {
            // Re-renders the parsed number, so " 007 " is stored as "7".
            return parseNonNegativeInt(rawValue).map(String::valueOf).orElse(null);
        }
        if (isStringRule(ruleId)) {
            return rawValue.length() <= MAX_MESSAGE_LENGTH
                    ? rawValue
                    : rawValue.substring(0, MAX_MESSAGE_LENGTH);
        }
        if (isColorRule(ruleId)) {
            // Stores the string the matched formatting gives rather than the text as typed, so
            // spellings that resolve to one color store the same value.
            return colorByName(rawValue).map(ChatFormatting::m_126666_)
                    .orElse(null);
        }
        if (isBooleanValue(rawValue)) {
            // Rewrites case, so "False" is stored as "false".
            return Boolean.toString(Boolean.parseBoolean(rawValue));
        }
        return null;
    }

    /**
     * Срок жизни блока в секундах. Пустое, неверное или отрицательное значение дает -1.
     */
    public static int parseLifetimeSeconds(String rawValue) {
        // Never fails: null, text that is not an int, and anything below -1 all become -1. For
        // example "abc" and "-7" give -1, while " 30 " gives 30.
        if (rawValue == null) {
            return LIFETIME_INFINITE;
        }
        try {
            int value = Integer.parseInt(rawValue.trim());
            return value < LIFETIME_INFINITE ? LIFETIME_INFINITE : value;
        } catch (NumberFormatException exception) {
            return LIFETIME_INFINITE;
        }
    }

    /**
     * Неотрицательное целое число или пустое значение.
     */
    public static Optional<Integer> parseNonNegativeInt(String rawValue) {
        // Zero is accepted. Null, negative, unparsable or out-of-range text gives empty.
        if (rawValue == null) {
            return Optional.empty();
        }
        try {
            int value = Integer.parseInt(rawValue.trim());
            if (value < 0) {
                return Optional.empty();
            }
            return Optional.of(value);
        } catch (NumberFormatException exception) {
            return Optional.empty();
        }
    }

    /**
     * Builds a new sorted map that holds only allowed IDs with usable values, each key in
     * canonical spelling and each value normalized. Keys that differ only in case collapse into
     * one entry, and the one met last in the input's iteration wins. For example
     * {"KEEPINVENTORY":"TRUE","bogus":"x"} becomes {"keepInventory":"true"}. Null input gives an
     * empty map.
     */
    public static Map<String, String> filterRules(Map<String, String> input) {
        Map<String, String> filtered = new TreeMap<>();
        if (input == null) {
            return filtered;
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String canonicalRuleId = canonicalRuleId(entry.getKey());
            // normalizeValue returns null for a null ID, so the check below drops unknown keys
            // without a separate test.
            String value = normalizeValue(canonicalRuleId, entry.getValue());
            if (canonicalRuleId == null || value == null) {
                continue;
            }
            filtered.put(canonicalRuleId, value);
        }
        return filtered;
    }

    private static String normalize(String value) {
        // Locale.ROOT keeps the lower-casing independent of the server's default locale.
        return value.trim().toLowerCase(Locale.ROOT);
    }
}

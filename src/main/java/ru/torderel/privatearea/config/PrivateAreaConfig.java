/*
 * Declares a Forge config spec with a render section and a limits section split into players and
 * admins, and exposes each value through a static getter. The spec is built once in the static
 * initializer, so every field is set before SPEC is handed out. updateSetting is the runtime write
 * path: it normalizes the group and setting names, routes limit settings through the admin/player
 * selectors, parses the value into the stored form, and saves the spec only when every step
 * succeeded. Parse errors travel as exceptions and are turned into a failed ConfigUpdateResult
 * instead of escaping to the caller.
 */
package ru.torderel.privatearea.config;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

import ru.torderel.privatearea.selection.ForeignRegionVisibleMode;
import ru.torderel.privatearea.util.PrivateAreaText;

public final class PrivateAreaConfig {
    public static final ForgeConfigSpec SPEC;
    /**
     * Sentinel for "no limit"; it is also the lower bound of every limit range below, so -1 passes
     * the spec's validation.
     */
    public static final int UNLIMITED = -1;
    /**
     * Upper bounds used both by defineInRange and by parseLimitedInt, so a value accepted by the
     * parser always fits the declared range.
     */
    private static final int MAX_CHUNKS = 1_000_000;
    private static final int MAX_REGIONS = 100_000;

    private static final ForgeConfigSpec.BooleanValue SHOW_INNER_BORDERS_BY_DEFAULT;
    private static final ForgeConfigSpec.ConfigValue<String> FOREIGN_REGION_VISIBLE_MODE_BY_DEFAULT;

    private static final ForgeConfigSpec.IntValue PLAYER_MAX_TOTAL_CHUNKS;
    private static final ForgeConfigSpec.IntValue PLAYER_MAX_REGIONS;
    private static final ForgeConfigSpec.IntValue PLAYER_MAX_CHUNKS_PER_REGION;
    private static final ForgeConfigSpec.BooleanValue PLAYER_ALLOW_DISCONNECTED_REGIONS;

    private static final ForgeConfigSpec.IntValue ADMIN_MAX_TOTAL_CHUNKS;
    private static final ForgeConfigSpec.IntValue ADMIN_MAX_REGIONS;
    private static final ForgeConfigSpec.IntValue ADMIN_MAX_CHUNKS_PER_REGION;
    private static final ForgeConfigSpec.BooleanValue ADMIN_ALLOW_DISCONNECTED_REGIONS;

    static {
        // Each push must be matched by a pop before build(); the nesting gives paths such as
        // limits.players.maxRegions, so the players and admins keys may share names.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.push("render");
        SHOW_INNER_BORDERS_BY_DEFAULT = builder
                .comment("Default visibility of inner borders between neighboring selected/region chunks. Players can still change it with /privatearea inner_borders on/off.")
                .define("showInnerBordersByDefault", false);
        FOREIGN_REGION_VISIBLE_MODE_BY_DEFAULT = builder
                .comment("Default visibility mode for foreign red regions. Allowed values: when_approaching, always. Players can still change it with /privatearea foreign_region_visible_mode.")
                .define("foreignRegionVisibleModeByDefault", ForeignRegionVisibleMode.WHEN_APPROACHING.id());
        builder.pop();

        builder.push("limits");
        // This comment is attached to the limits section as a whole, not to a single value.
        builder.comment("Use -1 for infinity/unlimited.");

        builder.push("players");
        PLAYER_MAX_TOTAL_CHUNKS = builder
                .comment("Total amount of chunks a regular player can own across all registered regions.")
                .defineInRange("maxTotalChunks", 150, UNLIMITED, MAX_CHUNKS);
        PLAYER_MAX_REGIONS = builder
                .comment("Maximum amount of regions a regular player can register.")
                .defineInRange("maxRegions", 1, UNLIMITED, MAX_REGIONS);
        PLAYER_MAX_CHUNKS_PER_REGION = builder
                .comment("Maximum size of one region for a regular player. -1 means it is limited only by maxTotalChunks.")
                .defineInRange("maxChunksPerRegion", UNLIMITED, UNLIMITED, MAX_CHUNKS);
        PLAYER_ALLOW_DISCONNECTED_REGIONS = builder
                .comment("If true, regular players can create regions whose chunks are not connected by shared sides.")
                .define("allowDisconnectedRegions", false);
        builder.pop();

        builder.push("admins");
        ADMIN_MAX_TOTAL_CHUNKS = builder
                .comment("Total amount of chunks an operator/admin can own across all registered regions. -1 means infinity.")
                .defineInRange("maxTotalChunks", UNLIMITED, UNLIMITED, MAX_CHUNKS);
        ADMIN_MAX_REGIONS = builder
                .comment("Maximum amount of regions an operator/admin can register. -1 means infinity.")
                .defineInRange("maxRegions", UNLIMITED, UNLIMITED, MAX_REGIONS);
        ADMIN_MAX_CHUNKS_PER_REGION = builder
                .comment("Maximum size of one region for an operator/admin. -1 means infinity.")
                .defineInRange("maxChunksPerRegion", UNLIMITED, UNLIMITED, MAX_CHUNKS);
        ADMIN_ALLOW_DISCONNECTED_REGIONS = builder
                .comment("If true, operators/admins can create regions whose chunks are not connected by shared sides.")
                .define("allowDisconnectedRegions", true);
        builder.pop();

        // Closes "limits"; the two inner pops above closed "players" and "admins".
        builder.pop();
        SPEC = builder.build();
    }

    private PrivateAreaConfig() {
    }

    public static boolean showInnerBordersByDefault() {
        return SHOW_INNER_BORDERS_BY_DEFAULT.get();
    }

    public static ForeignRegionVisibleMode foreignRegionVisibleModeByDefault() {
        // The stored string id is mapped back to a mode, with WHEN_APPROACHING passed as the
        // fallback.
        return ForeignRegionVisibleMode.byIdOrDefault(FOREIGN_REGION_VISIBLE_MODE_BY_DEFAULT.get(), ForeignRegionVisibleMode.WHEN_APPROACHING);
    }

    public static int playerMaxTotalChunks() {
        return PLAYER_MAX_TOTAL_CHUNKS.get();
    }

    public static int playerMaxRegions() {
        return PLAYER_MAX_REGIONS.get();
    }

    public static int playerMaxChunksPerRegion() {
        return PLAYER_MAX_CHUNKS_PER_REGION.get();
    }

    public static boolean playerAllowDisconnectedRegions() {
        return PLAYER_ALLOW_DISCONNECTED_REGIONS.get();
    }

    public static int adminMaxTotalChunks() {
        return ADMIN_MAX_TOTAL_CHUNKS.get();
    }

    public static int adminMaxRegions() {
        return ADMIN_MAX_REGIONS.get();
    }

    public static int adminMaxChunksPerRegion() {
        return ADMIN_MAX_CHUNKS_PER_REGION.get();
    }

    public static boolean adminAllowDisconnectedRegions() {
        return ADMIN_ALLOW_DISCONNECTED_REGIONS.get();
    }

    /**
     * Lets callers pick the connectivity rule from an admin flag without branching themselves.
     */
    public static boolean allowDisconnectedRegionsFor(boolean admin) {
        return admin ? adminAllowDisconnectedRegions() : playerAllowDisconnectedRegions();
    }

    /**
     * Any negative counts as unlimited, not just -1, so a caller compares with this rather than
     * with UNLIMITED.
     */
    public static boolean isUnlimited(int value) {
        return value < 0;
    }

    public static ConfigUpdateResult updateSetting(String rawGroup, String rawSetting, String rawValue) {
        // Null inputs become empty strings, so the switches below never see null; an empty setting
        // falls to the unknown-setting branches and an empty value fails parsing. Names are
        // lower-cased, but the value is only trimmed.
        String group = rawGroup == null ? "" : rawGroup.trim().toLowerCase(Locale.ROOT);
        String setting = rawSetting == null ? "" : rawSetting.trim().toLowerCase(Locale.ROOT);
        String value = rawValue == null ? "" : rawValue.trim();

        try {
            switch (group) {
                case "render" -> {
                    if ("show_inner_borders_by_default".equals(setting)) {
                        SHOW_INNER_BORDERS_BY_DEFAULT.set(parseBoolean(value));
                    } else if ("foreign_region_visible_mode_by_default".equals(setting)) {
                        // Null is passed as the fallback so an unrecognized id can be told apart
                        // from a valid one by the check below.
                        ForeignRegionVisibleMode mode = ForeignRegionVisibleMode.byIdOrDefault(value, null);
                        if (mode == null) {
                            return ConfigUpdateResult.fail(PrivateAreaText.component("config.allowed_foreign_modes"));
                        }
                        FOREIGN_REGION_VISIBLE_MODE_BY_DEFAULT.set(mode.id());
                    } else {
                        return ConfigUpdateResult.fail(PrivateAreaText.component("config.unknown_render_setting", rawSetting));
                    }
                }
                // The players and admins groups share one parser; the flag only selects which set
                // of values is written.
                case "players" -> updateLimitSetting(setting, value, false);
                case "admins" -> updateLimitSetting(setting, value, true);
                default -> {
                    return ConfigUpdateResult.fail(PrivateAreaText.component("config.unknown_settings_group", rawGroup));
                }
            }
        } catch (LocalizedConfigException exception) {
            // LocalizedConfigException already holds a translated Component, so it is reported as
            // is; this catch must stay before the broader IllegalArgumentException one.
            return ConfigUpdateResult.fail(exception.message);
        } catch (IllegalArgumentException exception) {
            // Other IllegalArgumentExceptions carry only a plain string, wrapped as a literal
            // component.
            return ConfigUpdateResult.fail(Component.m_237113_(exception.getMessage()));
        }

        // Reached only when no branch returned a failure, so a rejected value never triggers a
        // save.
        SPEC.save();
        // Echoes the trimmed input, not the parsed form: "players", "allow_disconnected_regions",
        // "on" reports "on" although true was stored.
        return ConfigUpdateResult.success(PrivateAreaText.component("config.setting_changed_value", group + "." + setting, value));
    }

    /**
     * Setting names here are snake_case while the config keys are camelCase; the mapping is only
     * this switch, so a new limit needs a case here and a target selector.
     */
    private static void updateLimitSetting(String setting, String value, boolean admin) {
        switch (setting) {
            case "max_total_chunks" -> targetMaxTotalChunks(admin).set(parseLimitedInt(value, MAX_CHUNKS));
            case "max_regions" -> targetMaxRegions(admin).set(parseLimitedInt(value, MAX_REGIONS));
            case "max_chunks_per_region" -> targetMaxChunksPerRegion(admin).set(parseLimitedInt(value, MAX_CHUNKS));
            case "allow_disconnected_regions" -> targetAllowDisconnectedRegions(admin).set(parseBoolean(value));
            default -> throw new LocalizedConfigException(PrivateAreaText.component("config.unknown_setting_value", admin ? "admins" : "players", setting));
        }
    }

    private static ForgeConfigSpec.IntValue targetMaxTotalChunks(boolean admin) {
        return admin ? ADMIN_MAX_TOTAL_CHUNKS : PLAYER_MAX_TOTAL_CHUNKS;
    }

    private static ForgeConfigSpec.IntValue targetMaxRegions(boolean admin) {
        return admin ? ADMIN_MAX_REGIONS : PLAYER_MAX_REGIONS;
    }

    private static ForgeConfigSpec.IntValue targetMaxChunksPerRegion(boolean admin) {
        return admin ? ADMIN_MAX_CHUNKS_PER_REGION : PLAYER_MAX_CHUNKS_PER_REGION;
    }

    private static ForgeConfigSpec.BooleanValue targetAllowDisconnectedRegions(boolean admin) {
        return admin ? ADMIN_ALLOW_DISCONNECTED_REGIONS : PLAYER_ALLOW_DISCONNECTED_REGIONS;
    }

    /**
     * Example with max 1_000_000: "unlimited" or "∞" gives -1, "-5" gives -1, "150" gives 150,
     * "2000000" is refused as above max, and "abc" asks for a number.
     */
    private static int parseLimitedInt(String value, int max) {
        if (value.equalsIgnoreCase("unlimited") || value.equals("∞") || value.equals("-1")) {
            return UNLIMITED;
        }
        try {
            int parsed = Integer.parseInt(value);
            // Any negative number is folded to -1, so the stored value stays within the spec's
            // lower bound; a value above the spec's max is refused.
            if (parsed > max) {
                // This exception is not a NumberFormatException, so the catch below lets it
                // through to updateSetting unchanged.
                throw new LocalizedConfigException(PrivateAreaText.component("config.value_above_max", max));
            }
            return parsed < 0 ? UNLIMITED : parsed;
        } catch (NumberFormatException exception) {
            throw new LocalizedConfigException(PrivateAreaText.component("config.need_number_or_unlimited"));
        }
    }

    /**
     * Matching ignores case and accepts English and Russian words; anything else, including an
     * empty string, throws.
     */
    private static boolean parseBoolean(String value) {
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("да")) {
            return true;
        }
        if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("off") || value.equalsIgnoreCase("no") || value.equalsIgnoreCase("нет")) {
            return false;
        }
        throw new LocalizedConfigException(PrivateAreaText.component("config.need_boolean"));
    }

    /**
     * Extends IllegalArgumentException so it leaves the switch like other argument errors, but it
     * carries a ready-made Component instead of a string message.
     */
    private static final class LocalizedConfigException extends IllegalArgumentException {
        private final Component message;

        private LocalizedConfigException(Component message) {
            this.message = message;
        }
    }

    /**
     * Pairs the outcome with the message to show; both factory methods only set the flag.
     */
    public record ConfigUpdateResult(boolean success, Component message) {
        public static ConfigUpdateResult success(Component message) {
            return new ConfigUpdateResult(true, message);
        }

        public static ConfigUpdateResult fail(Component message) {
            return new ConfigUpdateResult(false, message);
        }
    }
}

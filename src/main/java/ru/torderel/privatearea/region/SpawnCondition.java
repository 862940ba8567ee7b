/*
 * Lists the time, weather and sky checks a spawn can require, each with a short ID and a language
 * key. allHold turns stored ID strings into conditions through byId and requires every recognized
 * one to hold at the given position, so the conditions combine with AND.
 */
package ru.torderel.privatearea.region;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Условия для дополнительного спавна мобов.
 */
public enum SpawnCondition {
    DAY("day", "gui.spawn_condition.day"),
    NIGHT("night", "gui.spawn_condition.night"),
    RAINING("raining", "gui.spawn_condition.raining"),
    CLEAR("clear", "gui.spawn_condition.clear"),
    THUNDERING("thundering", "gui.spawn_condition.thundering"),
    OPEN_SKY("open_sky", "gui.spawn_condition.open_sky"),
    UNDERGROUND("underground", "gui.spawn_condition.underground");

    private final String id;
    private final String langKey;

    SpawnCondition(String id, String langKey) {
        this.id = id;
        this.langKey = langKey;
    }

    public String id() {
        return id;
    }

    public String langKey() {
        return langKey;
    }

    /** Выполняется ли условие в данной точке мира. */
    public boolean holds(ServerLevel level, BlockPos pos) {
        return switch (this) {
            case DAY -> level.m_46461_();
            case NIGHT -> !level.m_46461_();
            case RAINING -> level.m_46471_();
            case CLEAR -> !level.m_46471_();
            case THUNDERING -> level.m_46470_();
            // The sky cases use the given position, while the time and weather cases read only the
            // level.
            case OPEN_SKY -> level.m_45527_(pos);
            case UNDERGROUND -> !level.m_45527_(pos);
        };
    }

    /**
     * Exact, case-sensitive match on the short ID: "night" gives NIGHT, but "Night" gives null.
     */
    public static SpawnCondition byId(String id) {
        for (SpawnCondition condition : values()) {
            if (condition.id.equals(id)) {
                return condition;
            }
        }
        return null;
    }

    /**
     * Returns a new list in declaration order.
     */
    public static List<String> allIds() {
        List<String> ids = new ArrayList<>();
        for (SpawnCondition condition : values()) {
            ids.add(condition.id);
        }
        return ids;
    }

    /**
     * Все известные условия должны выполняться; неизвестные ID пропускаются, пустой список подходит всегда.
     */
    public static boolean allHold(List<String> conditionIds, ServerLevel level, BlockPos pos) {
        if (conditionIds == null || conditionIds.isEmpty()) {
            return true;
        }
        for (String id : conditionIds) {
            SpawnCondition condition = byId(id);
            // An unrecognized ID is skipped rather than failing the check, so ["night","foo"]
            // needs only night. DAY and NIGHT negate the same call, so requiring both can never
            // pass.
            if (condition != null && !condition.holds(level, pos)) {
                return false;
            }
        }
        return true;
    }
}

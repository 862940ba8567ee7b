/*
 * Subscribes on the Forge bus to attack and chat events at HIGH priority and cancels them when
 * decide says the action is not allowed. decide asks RegionManager for a boolean rule at the
 * player's position. It falls back to the WorldRuleSettings check only when no region value
 * exists. The fromRegion flag then picks which translated denial message the player gets. Denied
 * attacks notify the attacker through a per-UUID cooldown map, while denied chat messages notify
 * the sender every time.
 */
package ru.torderel.privatearea.region;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import ru.torderel.privatearea.util.PrivateAreaText;

/**
 * Запрет PvP и чата по правилам регионов и настройкам мира {@link WorldRuleSettings}.
 *
 * Правило региона сильнее настройки мира: если оно задано в точке игрока,
 * учитывается оно. Иначе действует настройка мира, а без сервера всё разрешено.
 */
@Mod.EventBusSubscriber(modid = "private_area", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RegionConductEventHandler {

    public static final String PVP_RULE = "allowPvp";
    public static final String CHAT_RULE = "allowChat";

    private static final long MESSAGE_COOLDOWN_MILLIS = 700L;

    /**
     * Last time, in System.currentTimeMillis units, that each attacker was shown a PvP denial; it
     * is read and written only in onAttack.
     */
    private static final Map<UUID, Long> LAST_PVP_MESSAGE_AT = new ConcurrentHashMap<>();

    private RegionConductEventHandler() {}

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(final LivingAttackEvent event) {
        // Only player-on-player attacks are judged: non-player victims, non-ServerPlayer sources
        // and self-damage pass through untouched.
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) {
            return;
        }
        if (attacker == event.getEntity()) {
            return;
        }
        if (!(attacker.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // The rule is evaluated at the attacker's level and position, not the victim's.
        final Decision decision = decide(level, attacker, PVP_RULE, WorldRuleSettings::pvpAllowed);
        if (decision.allowed()) {
            return;
        }

        event.setCanceled(true);
        // Сообщение атакующему не чаще раза в MESSAGE_COOLDOWN_MILLIS.
        final long now = System.currentTimeMillis();
        // A missing entry defaults to 0, so the first denial always sends a message. Example: a
        // denial shown at 1000 ms followed by an attack at 1500 gives 500 < 700 and stays silent,
        // while one at 1700 gives 700 and sends a message again.
        if (now - LAST_PVP_MESSAGE_AT.getOrDefault(attacker.m_20148_(), 0L) >= MESSAGE_COOLDOWN_MILLIS) {
            LAST_PVP_MESSAGE_AT.put(attacker.m_20148_(), now);
            attacker.m_5661_(PrivateAreaText.component(
                    decision.fromRegion() ? "message.pvp_denied_region" : "message.pvp_denied_world")
                    .m_6881_().m_130940_(ChatFormatting.RED), true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onChat(final ServerChatEvent event) {
        final ServerPlayer player = event.getPlayer();
        if (player == null || !(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        final Decision decision = decide(level, player, CHAT_RULE, WorldRuleSettings::chatAllowed);
        if (decision.allowed()) {
            return;
        }
        // Сообщение отменено — сообщаем игроку причину.
        event.setCanceled(true);
        // Unlike PvP there is no cooldown, so each blocked chat message gets its own notice.
        player.m_213846_(PrivateAreaText.component(
                decision.fromRegion() ? "message.chat_denied_region" : "message.chat_denied_world")
                .m_6881_().m_130940_(ChatFormatting.RED));
    }

    private record Decision(boolean allowed, boolean fromRegion) {}

    /**
     * Matches WorldRuleSettings::pvpAllowed and ::chatAllowed, so decide can take either world
     * check.
     */
    private interface WorldRule {
        boolean allowed(MinecraftServer server);
    }

    /**
     * Итоговое решение для игрока в его точке: значение правила региона, если оно задано,
     * иначе настройка мира.
     */
    private static Decision decide(final ServerLevel level, final ServerPlayer player,
                                   final String ruleId, final WorldRule worldRule) {
        // A region value wins whether it is true or false, and marks the decision as fromRegion.
        final Optional<Boolean> regionValue =
                RegionManager.getBooleanRuleAt(level, player.m_146902_(), ruleId);
        if (regionValue.isPresent()) {
            return new Decision(regionValue.get(), true);
        }
        // Reached only when no region rule applies, so the result carries fromRegion false and
        // selects the world denial message.
        final MinecraftServer server = level.m_7654_();
        // Без сервера настройку мира не прочитать — разрешаем.
        return new Decision(server == null || worldRule.allowed(server), false);
    }
}

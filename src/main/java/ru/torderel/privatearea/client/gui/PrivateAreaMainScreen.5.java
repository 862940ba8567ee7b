package ru.torderel.privatearea.client.gui;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.region.RegionRuleRegistry;
import ru.torderel.privatearea.util.PrivateAreaText;
import ru.torderel.privatearea.vehicle.ClientVehicleData;
import ru.torderel.privatearea.vehicle.VehicleRule;

public class PrivateAreaMainScreen extends Screen {
    private int windowX;
    private int windowY;
    private int windowWidth;
    private Rect transportAddMemberButton;
    private Rect transportDelMemberButton;
    private Rect transportDeleteButton;
    private Rect transportRulesButton;
    private boolean transportRulesEditorOpen;
    private Rect transportRulesViewport;
    private Rect transportRulesBackButton;
    private Rect editTransportListPanel;
    private Rect editTransportInfoPanel;
    private int editTransportScroll;
    private String selectedEditVehicleName = "";
    private boolean memberManagementOpen;
    private String rulesSearchText = "";

    private record Rect(int x, int y, int width, int height) {}

    // A negative or unparsable lifetime is shown as infinite.
    private static String lifetimeDisplay(String value) {
        try {
            return Integer.parseInt(value.trim()) < 0 ? "∞" : value.trim();
        } catch (NumberFormatException exception) {
            return "∞";
        }
    }

    private List<RuleEntry> ruleEntries(ClientRegionData region) {
        ArrayList<RuleEntry> entries = new ArrayList<>();
        String query = rulesSearchText.trim().toLowerCase(Locale.ROOT);
        boolean admin = ClientSelectionStore.isAdmin();
        for (String ruleId : RegionRuleRegistry.allowedRuleIds()) {
            // Non-admins see only rules marked player-editable. Admins see every allowed rule.
            if (!admin && !RegionRuleRegistry.isPlayerEditable(ruleId)) {
                continue;
            }
            // An empty query keeps every row. Otherwise a rule stays if the query appears,
            // case-insensitively, in either its shown name or its raw id.
            if (!query.isEmpty()
                    && !ruleDisplayName(ruleId).toLowerCase(Locale.ROOT).contains(query)
                    && !ruleId.toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            // The value and command prefix are computed before the color check, so they are unused
            // for skipped color rules. Each prefix is a command that ends with a space, and the
            // row appends the new value to it.
            String value = region.ruleValue(ruleId);
            String prefix = "privatearea edit_rules " + quoteForCommand(region.name()) + " " + ruleId + " ";
            // Color rules never get a row of their own. Their value is edited through the text row
            // of the matching string rule, found by the "Color" suffix below.
            if (RegionRuleRegistry.isColorRule(ruleId)) {
                continue;
            }
            if (RegionRuleRegistry.isStringRule(ruleId)) {
                String colorRuleId = ruleId + "Color";
                String colorCommand = null;
                String colorName = null;
                if (RegionRuleRegistry.isColorRule(colorRuleId)) {
                    colorCommand = "privatearea edit_rules " + quoteForCommand(region.name()) + " " + colorRuleId + " ";
                    colorName = region.ruleValue(colorRuleId);
                }
                // 128 is passed as the text row's length limit. The color command and color name
                // stay null when the string rule has no "Color" companion.
                entries.add(RuleEntry.textRow(ruleDisplayName(ruleId), value, prefix, 128, colorCommand, colorName));
            } else if (RegionRuleRegistry.isLifetimeRule(ruleId)) {
                // The shown value goes through lifetimeDisplay, so negative or non-numeric
                // lifetimes appear as infinite. 9 is passed on as the signed row's width
                // parameter.
                entries.add(RuleEntry.signedRow(ruleDisplayName(ruleId), lifetimeDisplay(value), prefix, 9));
            } else if (RegionRuleRegistry.isIntegerRule(ruleId)) {
                entries.add(RuleEntry.inputRow(ruleDisplayName(ruleId), value, prefix));
            } else {
                boolean enabled = Boolean.parseBoolean(value);
                // A boolean row's command already carries the opposite value, so one click flips
                // the rule. Anything other than "true", ignoring case, counts as off.
                entries.add(RuleEntry.row(ruleDisplayName(ruleId), yesNo(enabled), yesNoColor(enabled), prefix + !enabled));
            }
        }
        return entries;
    }

    private String ruleDisplayName(String ruleId) {
        return switch (ruleId) {
            case "randomTickSpeed" -> PrivateAreaText.string("gui.rules.random_tick_speed");
            case "fallDamage" -> PrivateAreaText.string("gui.rules.fall_damage");
            case "fireDamage" -> PrivateAreaText.string("gui.rules.fire_damage");
            case "drowningDamage" -> PrivateAreaText.string("gui.rules.drowning_damage");
            case "freezeDamage" -> PrivateAreaText.string("gui.rules.freeze_damage");
            case "doFireTick" -> PrivateAreaText.string("gui.rules.do_fire_tick");
            case "mobGriefing" -> PrivateAreaText.string("gui.rules.mob_griefing");
            case "keepInventory" -> PrivateAreaText.string("gui.rules.keep_inventory");
            case "doMobSpawning" -> PrivateAreaText.string("gui.rules.do_mob_spawning");
            case "doMobLoot" -> PrivateAreaText.string("gui.rules.do_mob_loot");
            case "doTileDrops" -> PrivateAreaText.string("gui.rules.do_tile_drops");
            case "doEntityDrops" -> PrivateAreaText.string("gui.rules.do_entity_drops");
            case "naturalRegeneration" -> PrivateAreaText.string("gui.rules.natural_regeneration");
            case "disableRaids" -> PrivateAreaText.string("gui.rules.disable_raids");
            case "doInsomnia" -> PrivateAreaText.string("gui.rules.do_insomnia");
            case "doPatrolSpawning" -> PrivateAreaText.string("gui.rules.do_patrol_spawning");
            case "doTraderSpawning" -> PrivateAreaText.string("gui.rules.do_trader_spawning");
            case "doVinesSpread" -> PrivateAreaText.string("gui.rules.do_vines_spread");
            case "blockExplosionDropDecay" -> PrivateAreaText.string("gui.rules.block_explosion_drop_decay");
            case "mobExplosionDropDecay" -> PrivateAreaText.string("gui.rules.mob_explosion_drop_decay");
            case "tntExplosionDropDecay" -> PrivateAreaText.string("gui.rules.tnt_explosion_drop_decay");
            case "waterSourceConversion" -> PrivateAreaText.string("gui.rules.water_source_conversion");
            case "lavaSourceConversion" -> PrivateAreaText.string("gui.rules.lava_source_conversion");
            case "allowHostileSpawning" -> PrivateAreaText.string("gui.rules.allow_hostile_spawning");
            case "killHostileMobs" -> PrivateAreaText.string("gui.rules.kill_hostile_mobs");
            case "allowMobTargeting" -> PrivateAreaText.string("gui.rules.allow_mob_targeting");
            case "playerDamage" -> PrivateAreaText.string("gui.rules.player_damage");
            case "allowPvp" -> PrivateAreaText.string("gui.rules.allow_pvp");
            case "allowChat" -> PrivateAreaText.string("gui.rules.allow_chat");
            case "allowPublicBlockBreaking" -> PrivateAreaText.string("gui.rules.allow_public_block_breaking");
            case "allowPublicMechanismInteraction" -> PrivateAreaText.string("gui.rules.allow_public_mechanism_interaction");
            case "allowPublicContainerInteraction" -> PrivateAreaText.string("gui.rules.allow_public_container_interaction");
            case "allowPublicAttackPassiveMobs" -> PrivateAreaText.string("gui.rules.allow_public_attack_passive_mobs");
            case "allowPublicAttackHostileMobs" -> PrivateAreaText.string("gui.rules.allow_public_attack_hostile_mobs");
            case "foodExhaustion" -> PrivateAreaText.string("gui.rules.food_exhaustion");
            case "playerBlockLifetime" -> PrivateAreaText.string("gui.rules.player_block_lifetime");
            case "adminBlockLifetime" -> PrivateAreaText.string("gui.rules.admin_block_lifetime");
            case "playerBlockRestore" -> PrivateAreaText.string("gui.rules.player_block_restore");
            case "adminBlockRestore" -> PrivateAreaText.string("gui.rules.admin_block_restore");
            case "entityBlockRestore" -> PrivateAreaText.string("gui.rules.entity_block_restore");
            case "enterMessage" -> PrivateAreaText.string("gui.rules.enter_message");
            case "exitMessage" -> PrivateAreaText.string("gui.rules.exit_message");
            case "enterMessageColor" -> PrivateAreaText.string("gui.rules.enter_message_color");
            case "exitMessageColor" -> PrivateAreaText.string("gui.rules.exit_message_color");
            // Ids without a translation key are shown raw. A rule added to the registry still
            // appears, untranslated.
            default -> ruleId;
        };
    }

    private Rect rulesViewport;
    private int rulesScroll = 0;
    private int rulesScrollbarDragOffset;

    private Rect rulesValueRect(int y) {
        // The value box is right-aligned inside the viewport, leaving 36 pixels on the right for
        // the scrollbar.
        return new Rect(rulesViewport.x + rulesViewport.width - 78 - 36, y + 3, 78, 14);
    }

    private int maxRulesScroll(List<RuleEntry> entries) {
        int totalHeight = 0;
        for (RuleEntry entry : entries) {
            totalHeight += entry.height();
        }
        return Math.max(0, totalHeight - rulesViewport.height);
    }

    private Rect rulesScrollbarTrack() {
        // The scrollbar track sits 8 pixels from the window's right edge rather than inside the
        // rules viewport.
        int trackX = windowX + windowWidth - 6 - 8;
        return new Rect(trackX, rulesViewport.y, 6, rulesViewport.height);
    }

    private Rect rulesScrollbarThumb(List<RuleEntry> entries) {
        Rect track = rulesScrollbarTrack();
        int totalHeight = 0;
        for (RuleEntry entry : entries) {
            totalHeight += entry.height();
        }
        // The thumb size follows the visible fraction of the content, with a floor of 20 pixels.
        // Example: track 100 and content 400 gives 25. Content 150 gives 66. Content no taller
        // than the track gives a full-height thumb.
        int thumbHeight = Math.max(20, track.height * track.height / Math.max(track.height, totalHeight));
        // Clamped to at least 1 only as a divisor. With no scroll range, rulesScroll is expected
        // to be 0, so the thumb stays at the top.
        int maxScroll = Math.max(1, maxRulesScroll(entries));
        int thumbY = track.y + (track.height - thumbHeight) * rulesScroll / maxScroll;
        return new Rect(track.x, thumbY, track.width, thumbHeight);
    }

    private void renderRulesScrollbar(GuiGraphics graphics, List<RuleEntry> entries) {
        Rect track = rulesScrollbarTrack();
        graphics.m_280509_(track.x, track.y, track.x + track.width, track.y + track.height, 0x55292929);
        Rect thumb = rulesScrollbarThumb(entries);
        graphics.m_280509_(thumb.x, thumb.y, thumb.x + thumb.width, thumb.y + thumb.height, 0xFF9A9A9A);
    }

    private void setRulesScrollFromThumbY(int mouseY, List<RuleEntry> entries) {
        Rect track = rulesScrollbarTrack();
        Rect thumb = rulesScrollbarThumb(entries);
        int maxScroll = maxRulesScroll(entries);
        // When all rows fit there is nothing to scroll, so the position resets to the top and the
        // divide-by-range math is skipped.
        if (maxScroll <= 0) {
            rulesScroll = 0;
            return;
        }

        // The thumb can travel only over the track height minus its own height. The minimum of 1
        // keeps the division below from hitting zero when the thumb fills the track.
        int movableHeight = Math.max(1, track.height - thumb.height);
        // The drag offset is where inside the thumb the grab started. Subtracting it stops the
        // thumb from jumping so that its top sits under the cursor.
        int localY = clamp(mouseY - track.y - rulesScrollbarDragOffset, 0, movableHeight);
        // Integer math would drop the fraction before rounding, so the float cast makes the
        // nearest scroll step win. Example: localY 50, maxScroll 120, movableHeight 80 gives 75.
        rulesScroll = clamp(Math.round(localY * maxScroll / (float) movableHeight), 0, maxScroll);
    }

    private void renderEditTransportSection(GuiGraphics graphics, int mouseX, int mouseY) {
        // This runs before anything is drawn so that a vehicle removed from the client store, or
        // no longer editable, is replaced by the first editable one, or by nothing when the list
        // is empty.
        ensureSelectedEditVehicleIsValid();

        // Member management takes priority over the rules editor. Only one sub-view is drawn per
        // frame.
        if (memberManagementOpen) {
            renderMemberManagementSection(graphics, mouseX, mouseY);
            return;
        }

        if (transportRulesEditorOpen) {
            renderTransportRulesEditor(graphics, mouseX, mouseY);
            return;
        }

        drawScaledString(graphics, PrivateAreaText.string("gui.edit.transport_list"), editTransportListPanel.x - 2, editTransportListPanel.y - 16, 0xFFFFFFFF, 0.8F);
        graphics.m_280509_(editTransportListPanel.x, editTransportListPanel.y, editTransportListPanel.x + editTransportListPanel.width, editTransportListPanel.y + editTransportListPanel.height, 0x66000000);

        List<ClientVehicleData> vehicles = editableVehiclesForCurrentPlayer();
        renderEditTransportList(graphics, vehicles, mouseX, mouseY);

        renderLongButton(graphics, transportAddMemberButton, PrivateAreaText.string("gui.edit.add_player_transport"), isHovered(transportAddMemberButton, mouseX, mouseY));
        renderLongButton(graphics, transportDelMemberButton, PrivateAreaText.string("gui.edit.remove_player_transport"), isHovered(transportDelMemberButton, mouseX, mouseY));
        renderLongButton(graphics, transportRulesButton, PrivateAreaText.string("gui.edit.edit_transport_rules"), isHovered(transportRulesButton, mouseX, mouseY));
        renderLongButton(graphics, transportDeleteButton, PrivateAreaText.string("gui.edit.delete_transport"), isHovered(transportDeleteButton, mouseX, mouseY));

        drawScaledString(graphics, PrivateAreaText.string("gui.edit.transport_parameters"), editTransportInfoPanel.x, editTransportInfoPanel.y - 16, 0xFFFFFFFF, 0.8F);
        graphics.m_280509_(editTransportInfoPanel.x, editTransportInfoPanel.y, editTransportInfoPanel.x + editTransportInfoPanel.width, editTransportInfoPanel.y + editTransportInfoPanel.height, 0x66000000);
        renderSelectedVehicleInfo(graphics);
    }

    private void renderTransportRulesEditor(GuiGraphics graphics, int mouseX, int mouseY) {
        Optional<ClientVehicleData> selected = selectedEditVehicle();
        if (selected.isEmpty()) {
            drawScaledString(graphics, PrivateAreaText.string("gui.transport_not_selected"), windowX + 40, windowY + 34 + 48, 0xFFFFFFFF, 0.8F);
            renderLongButton(graphics, transportRulesBackButton, PrivateAreaText.string("gui.back"), isHovered(transportRulesBackButton, mouseX, mouseY));
            return;
        }

        ClientVehicleData vehicle = selected.get();
        String transportTitle = PrivateAreaText.string("gui.transport_prefix");
        // Both title parts are measured at the 0.8 draw scale so the combined title can be
        // centered. The name itself is trimmed to 120 pixels when drawn, so a long name is
        // measured wider than it appears.
        float titleWidth = (f_96547_.m_92895_(transportTitle) + f_96547_.m_92895_(vehicle.name())) * 0.8F;
        float titleX = windowX + (windowWidth - titleWidth) / 2.0F;
        drawScaledString(graphics, transportTitle, titleX, windowY + 34 + 15, 0xFFFFFFFF, 0.8F);
        drawScaledString(graphics, trimToWidth(vehicle.name(), 120, 0.8F), titleX + f_96547_.m_92895_(transportTitle) * 0.8F, windowY + 34 + 15, 0xFF55FF55, 0.8F);

        drawScaledString(graphics, PrivateAreaText.string("gui.transport_rules.title"), transportRulesViewport.x - 2, transportRulesViewport.y - 12, 0xFFFFFFFF, 0.8F);
        graphics.m_280509_(transportRulesViewport.x, transportRulesViewport.y, transportRulesViewport.x + transportRulesViewport.width, transportRulesViewport.y + transportRulesViewport.height, 0x66000000);

        VehicleRule[] rules = VehicleRule.values();
        int rowHeight = 32;
        int rowX = transportRulesViewport.x + 10;
        int rowY = transportRulesViewport.y + 12;
        for (int i = 0; i < rules.length; i++) {
            VehicleRule rule = rules[i];
            boolean enabled = vehicle.ruleValue(rule);
            // Rows are placed at a fixed 32-pixel step with no scrolling.
            // handleTransportRulesEditorClick repeats the same layout, so the two must change
            // together.
            int y = rowY + i * rowHeight;
            drawScaledString(graphics, PrivateAreaText.string(rule.langKey()), rowX, y, 0xFFFFFFFF, 0.8F);
            Rect valueRect = transportRuleValueRect(y);
            renderLongButton(graphics, valueRect, enabled ? PrivateAreaText.string("gui.yes") : PrivateAreaText.string("gui.no"), isHovered(valueRect, mouseX, mouseY));
        }

        renderLongButton(graphics, transportRulesBackButton, PrivateAreaText.string("gui.back"), isHovered(transportRulesBackButton, mouseX, mouseY));
    }

    private Rect transportRuleValueRect(int rowY) {
        int width = 44;
        // The button is raised by 2 pixels so that its 14-pixel height is centered on the row's
        // text line.
        return new Rect(transportRulesViewport.x + transportRulesViewport.width - width - 14, rowY - 2, width, 14);
    }

    private void openTransportRulesEditor() {
        transportRulesEditorOpen = true;
    }

    private void closeTransportRulesEditor() {
        transportRulesEditorOpen = false;
    }

    /**
     * Every click inside the editor is reported as handled, even a miss, so clicks never fall
     * through to the sections under it.
     */
    private boolean handleTransportRulesEditorClick(int mouseX, int mouseY) {
        if (isHovered(transportRulesBackButton, mouseX, mouseY)) {
            closeTransportRulesEditor();
            playButtonClickSound();
            return true;
        }

        Optional<ClientVehicleData> selected = selectedEditVehicle();
        if (selected.isEmpty()) {
            return true;
        }

        ClientVehicleData vehicle = selected.get();
        VehicleRule[] rules = VehicleRule.values();
        int rowHeight = 32;
        int rowY = transportRulesViewport.y + 12;
        for (int i = 0; i < rules.length; i++) {
            VehicleRule rule = rules[i];
            Rect valueRect = transportRuleValueRect(rowY + i * rowHeight);
            if (isHovered(valueRect, mouseX, mouseY)) {
                // The client sends the opposite of its cached value and does not change that value
                // locally. The shown state updates only when new vehicle data reaches the store.
                boolean next = !vehicle.ruleValue(rule);
                // The name is quoted so that names with spaces stay one command argument.
                sendCommand("privatearea transport_rule " + quoteForCommand(vehicle.name()) + " " + rule.id() + " " + (next ? "on" : "off"));
                playButtonClickSound();
                return true;
            }
        }

        return true;
    }

    private void renderEditTransportList(GuiGraphics graphics, List<ClientVehicleData> vehicles, int mouseX, int mouseY) {
        int maxScroll = maxTransportScroll(vehicles);
        // The scroll is clamped on every render, because the vehicle list can shrink between
        // frames.
        editTransportScroll = clamp(editTransportScroll, 0, maxScroll);

        // At most 9 rows show at once. When the list is shorter than the offset, rows is negative
        // and the loop simply draws nothing.
        int rows = Math.min(9, vehicles.size() - editTransportScroll);
        int rowX = editTransportListPanel.x + 8;
        int rowY = editTransportListPanel.y + 10;
        for (int i = 0; i < rows; i++) {
            ClientVehicleData vehicle = vehicles.get(editTransportScroll + i);
            boolean selected = vehicle.name().equals(selectedEditVehicleName);
            renderListRowHighlight(graphics, editTransportListPanel, i, selected, mouseX, mouseY);

            // The selected row is drawn in white over its highlight. Other rows are drawn green.
            int color = selected ? 0xFFFFFFFF : 0xFF55FF55;
            String displayName = trimToWidth(vehicle.name(), editTransportListPanel.width - 22, 0.8F);
            drawScaledString(graphics, displayName, rowX, rowY + i * 16, color, 0.8F);
        }

        // The scrollbar appears only when there are more than 9 vehicles, matching
        // maxTransportScroll.
        if (vehicles.size() > 9) {
            Rect track = transportScrollbarTrack();
            graphics.m_280509_(track.x, track.y, track.x + track.width, track.y + track.height, 0x55292929);
            Rect thumb = transportScrollbarThumb(vehicles.size());
            graphics.m_280509_(thumb.x, thumb.y, thumb.x + thumb.width, thumb.y + thumb.height, 0xFF9A9A9A);
        }
    }

    private void renderSelectedVehicleInfo(GuiGraphics graphics) {
        Optional<ClientVehicleData> selected = selectedEditVehicle();
        if (selected.isEmpty()) {
            drawScaledString(graphics, PrivateAreaText.string("gui.transport_not_selected"), editTransportInfoPanel.x + 8, editTransportInfoPanel.y + 12, 0xFFE6E6E6, 0.8F);
            return;
        }

        ClientVehicleData vehicle = selected.get();
        int x = editTransportInfoPanel.x + 8;
        int y = editTransportInfoPanel.y + 12;
        int gap = 27;
        drawScaledString(graphics, PrivateAreaText.string("gui.edit.owner"), x, y, 0xFFFFFFFF, 0.8F);
        drawScaledString(graphics, trimToWidth(vehicle.ownerName(), editTransportInfoPanel.width - 16, 0.8F), x, y + 10, 0xFF55FF55, 0.8F);

        drawScaledString(graphics, PrivateAreaText.string("gui.edit.dimension"), x, y + gap, 0xFFFFFFFF, 0.8F);
        drawScaledString(graphics, shortDimensionName(vehicle.dimension()), x, y + gap + 10, 0xFF55FF55, 0.8F);

        drawScaledString(graphics, PrivateAreaText.string("gui.edit.trains_count"), x, y + gap * 2, 0xFFFFFFFF, 0.8F);
        // The numbers are placed at fixed x offsets chosen to clear each label. A translation with
        // a longer label would overlap them.
        drawScaledString(graphics, Integer.toString(vehicle.trainIds().size()), x + 92, y + gap * 2, 0xFF55FF55, 0.8F);

        drawScaledString(graphics, PrivateAreaText.string("gui.edit.owners_count"), x, y + gap * 3, 0xFFFFFFFF, 0.8F);
        drawScaledString(graphics, Integer.toString(vehicle.owners().size()), x + 82, y + gap * 3, 0xFF55FF55, 0.8F);

        drawScaledString(graphics, PrivateAreaText.string("gui.edit.members_count"), x, y + gap * 4, 0xFFFFFFFF, 0.8F);
        drawScaledString(graphics, Integer.toString(vehicle.members().size()), x + 70, y + gap * 4, 0xFF55FF55, 0.8F);
    }

    private List<ClientVehicleData> editableVehiclesForCurrentPlayer() {
        UUID playerId = currentPlayerId();
        ArrayList<ClientVehicleData> result = new ArrayList<>();
        for (ClientVehicleData vehicle : ClientSelectionStore.getVehicles()) {
            // Admins see every vehicle. Other players see only vehicles they can edit, and none at
            // all when their id is unknown.
            if (!ClientSelectionStore.isAdmin() && (playerId == null || !vehicle.canEdit(playerId))) {
                continue;
            }
            result.add(vehicle);
        }
        return result;
    }

    /**
     * The lookup is by name, so the first editable vehicle with that name wins if names repeat.
     */
    private Optional<ClientVehicleData> selectedEditVehicle() {
        for (ClientVehicleData vehicle : editableVehiclesForCurrentPlayer()) {
            if (vehicle.name().equals(selectedEditVehicleName)) {
                return Optional.of(vehicle);
            }
        }
        return Optional.empty();
    }

    private void ensureSelectedEditVehicleIsValid() {
        List<ClientVehicleData> vehicles = editableVehiclesForCurrentPlayer();
        boolean exists = false;
        for (ClientVehicleData vehicle : vehicles) {
            if (vehicle.name().equals(selectedEditVehicleName)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            // When the selection is lost, the list also scrolls back to the top so that the newly
            // chosen first vehicle is visible.
            selectedEditVehicleName = vehicles.isEmpty() ? "" : vehicles.get(0).name();
            editTransportScroll = 0;
        }
    }

    private int maxTransportScroll(List<ClientVehicleData> vehicles) {
        // The largest offset still leaves a full page of 9 rows. Lists of 9 or fewer give 0.
        return Math.max(0, vehicles.size() - 9);
    }

}

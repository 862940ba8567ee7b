package ru.torderel.privatearea.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.region.RegionRuleRegistry;
import ru.torderel.privatearea.selection.ForeignRegionVisibleMode;
import ru.torderel.privatearea.util.PrivateAreaText;

public class PrivateAreaMainScreen extends Screen {
    private static final ResourceLocation LONG_BUTTON = new ResourceLocation("private_area", "textures/gui/buttons/long_button.png");

    private String selectedEditRegionName = "";
    private int editRegionScroll = 0;
    private Rect settingsViewport;
    private String activeSettingsInputCommand = "";
    private String settingsInputText = "";
    private int vanillaRulesScroll = 0;
    private boolean settingsRegionListExpanded = false;
    private String settingsRegionSearch = "";
    private boolean settingsRegionSearchFocused = false;

    private record Rect(int x, int y, int width, int height) {
    }

    private record ChunkCenter(int x, int z) {
    }

    private enum SettingButton {
        NONE,
        MOB_SPAWN_WORLD,
        MOB_SPAWN_REGION,
        REGION_RULES,
        VANILLA_RULES_TOGGLE,
        VANILLA_RULES_RESET,
        DEFAULTS_MOB_SPAWN,
        DEFAULTS_REGION_RULES,
        VANILLA_RULE_LIST,
        REGION_LIST
    }

    private void renderVanillaRulesPanel(GuiGraphics graphics, Rect panel, int mouseX, int mouseY) {
        graphics.m_280509_(panel.x, panel.y, panel.x + panel.width, panel.y + panel.height, 0x66000000);
        List<String> ids = RegionRuleRegistry.vanillaRuleIds();
        // Re-clamp every frame because the rule list size or the maximum can change between
        // frames. This keeps the row indexing below in range.
        vanillaRulesScroll = clamp(vanillaRulesScroll, 0, maxVanillaRulesScroll());
        Map<String, String> values = ClientSelectionStore.worldGameRules();
        // Shows up to four rows starting at the scroll offset. Near the end of the list fewer rows
        // remain, and this keeps the index within the list.
        int rows = Math.min(4, ids.size() - vanillaRulesScroll);
        for (int i = 0; i < rows; i++) {
            String id = ids.get(vanillaRulesScroll + i);
            String value = values.get(id);
            Rect labelRect = vanillaRulesRowRect(panel, i);
            Rect valueRect = vanillaRulesValueRect(panel, i);
            boolean hovered = isHovered(valueRect, mouseX, mouseY);
            drawScaledString(graphics, trimToWidth(ruleDisplayName(id), valueRect.x - labelRect.x - 8, 0.8F), labelRect.x + 4, labelRect.y + 6, 0xFFFFFFFF, 0.8F);
            if (RegionRuleRegistry.isIntegerRule(id)) {
                // A missing value is shown as "0". While this row is being edited, the live input
                // text replaces the stored value.
                String displayed = value == null ? "0" : value;
                String command = "privatearea world_rules gamerule " + id + " ";
                boolean active = command.equals(activeSettingsInputCommand);
                renderSettingsInputValue(graphics, valueRect, active ? settingsInputText : displayed, 0xFFFFFFFF, hovered, active);
            } else {
                // Only the exact string "true" counts as enabled. A missing value or any other
                // text shows as "no".
                boolean enabled = "true".equals(value);
                renderSettingsButtonValue(graphics, valueRect, yesNo(enabled), yesNoColor(enabled), hovered);
            }
        }
        if (ids.size() > 4) {
            Rect track = vanillaRulesScrollbarTrack(panel);
            graphics.m_280509_(track.x, track.y, track.x + track.width, track.y + track.height, 0x55292929);
            int visible = 4;
            // The thumb height is proportional to the visible share of the list, but never below
            // 12 px, so it stays clickable on long lists.
            int thumbHeight = Math.max(12, track.height * visible / ids.size());
            int thumbTravel = track.height - thumbHeight;
            // Thumb offset scales linearly from the track top at scroll 0 to the bottom at the
            // maximum scroll. This branch runs only when there are more than four rules, and the
            // division assumes the maximum is then above zero. Example: 10 rules in an 80 px track
            // gives a 32 px thumb and 48 px of travel, so scroll 3 of a maximum of 6 puts the
            // thumb 24 px down.
            int thumbY = track.y + thumbTravel * vanillaRulesScroll / maxVanillaRulesScroll();
            graphics.m_280509_(track.x, thumbY, track.x + track.width, thumbY + thumbHeight, 0xFF9A9A9A);
        }
    }

    private boolean handleVanillaRulesPanelClick(Rect panel, int mouseX, int mouseY) {
        List<String> ids = RegionRuleRegistry.vanillaRuleIds();
        // The click handler reuses the same row math as rendering without re-clamping, so it
        // relies on the render pass having already clamped the scroll.
        int rows = Math.min(4, ids.size() - vanillaRulesScroll);
        for (int i = 0; i < rows; i++) {
            Rect valueRect = vanillaRulesValueRect(panel, i);
            if (isHovered(valueRect, mouseX, mouseY)) {
                String id = ids.get(vanillaRulesScroll + i);
                String value = ClientSelectionStore.worldGameRules().get(id);
                if (RegionRuleRegistry.isIntegerRule(id)) {
                    // Integer rules open an inline editor instead of sending a command. The
                    // command prefix with its trailing space identifies which row is being edited,
                    // and the typed value is appended later.
                    activeSettingsInputCommand = "privatearea world_rules gamerule " + id + " ";
                    settingsInputText = value == null ? "0" : value;
                } else {
                    // Boolean rules toggle immediately, so any half-typed integer edit elsewhere
                    // is dropped first.
                    cancelActiveSettingsInput();
                    sendCommand(vanillaRuleCommand(id, value));
                }
                playButtonClickSound();
                return true;
            }
        }
        // A click anywhere inside the panel counts as handled even when it misses a value cell, so
        // it does not fall through to whatever lies beneath.
        return isHovered(panel, mouseX, mouseY);
    }

    private List<SettingEntry> settingsEntries() {
        List<SettingEntry> entries = new ArrayList<>();
        entries.add(SettingEntry.header(PrivateAreaText.string("gui.settings.players"), 0xFFFFDE5A));
        // Input rows end their command with a space so the typed number can be appended directly.
        entries.add(SettingEntry.inputRow(PrivateAreaText.string("gui.settings.max_regions"), limitText(ClientSelectionStore.playerMaxRegions()), "privatearea settings players max_regions "));
        entries.add(SettingEntry.inputRow(PrivateAreaText.string("gui.settings.max_total_chunks"), limitText(ClientSelectionStore.playerMaxTotalChunks()), "privatearea settings players max_total_chunks "));
        entries.add(SettingEntry.inputRow(PrivateAreaText.string("gui.settings.max_chunks_per_region"), limitText(ClientSelectionStore.playerMaxChunksPerRegion()), "privatearea settings players max_chunks_per_region "));
        // The command carries the negated current value, so clicking the row toggles the setting.
        // The same pattern is used for the admin, pvp and chat rows.
        entries.add(SettingEntry.row(PrivateAreaText.string("gui.settings.allow_disconnected"), yesNo(ClientSelectionStore.playerAllowDisconnectedRegions()), yesNoColor(ClientSelectionStore.playerAllowDisconnectedRegions()), "privatearea settings players allow_disconnected_regions " + !ClientSelectionStore.playerAllowDisconnectedRegions()));
        entries.add(SettingEntry.header(PrivateAreaText.string("gui.settings.admins"), 0xFFFF5555));
        entries.add(SettingEntry.inputRow(PrivateAreaText.string("gui.settings.max_regions"), limitText(ClientSelectionStore.adminMaxRegions()), "privatearea settings admins max_regions "));
        entries.add(SettingEntry.inputRow(PrivateAreaText.string("gui.settings.max_total_chunks"), limitText(ClientSelectionStore.adminMaxTotalChunks()), "privatearea settings admins max_total_chunks "));
        entries.add(SettingEntry.inputRow(PrivateAreaText.string("gui.settings.max_chunks_per_region"), limitText(ClientSelectionStore.adminMaxChunksPerRegion()), "privatearea settings admins max_chunks_per_region "));
        entries.add(SettingEntry.row(PrivateAreaText.string("gui.settings.allow_disconnected"), yesNo(ClientSelectionStore.adminAllowDisconnectedRegions()), yesNoColor(ClientSelectionStore.adminAllowDisconnectedRegions()), "privatearea settings admins allow_disconnected_regions " + !ClientSelectionStore.adminAllowDisconnectedRegions()));
        entries.add(SettingEntry.header(PrivateAreaText.string("gui.settings.world_global"), 0xFF55C8FF));
        addVanillaRuleEntries(entries);
        boolean pvpAllowed = ClientSelectionStore.worldPvpAllowed();
        entries.add(SettingEntry.row(PrivateAreaText.string("gui.settings.pvp_allowed"), yesNo(pvpAllowed), yesNoColor(pvpAllowed), "privatearea world_rules allowPvp " + !pvpAllowed));
        boolean chatAllowed = ClientSelectionStore.worldChatAllowed();
        entries.add(SettingEntry.row(PrivateAreaText.string("gui.settings.chat_allowed"), yesNo(chatAllowed), yesNoColor(chatAllowed), "privatearea world_rules allowChat " + !chatAllowed));
        entries.add(SettingEntry.buttonRow(PrivateAreaText.string("gui.settings.mob_spawn"), SettingButton.MOB_SPAWN_WORLD, true));
        entries.add(SettingEntry.header(PrivateAreaText.string("gui.settings.regional"), 0xFF9AD8FF));
        // The default-setting buttons are greyed out until the region defaults have arrived on the
        // client.
        boolean defaultsAvailable = ClientSelectionStore.regionDefaults() != null;
        entries.add(SettingEntry.buttonRow(PrivateAreaText.string("gui.settings.defaults_mob_spawn"), SettingButton.DEFAULTS_MOB_SPAWN, defaultsAvailable));
        entries.add(SettingEntry.buttonRow(PrivateAreaText.string("gui.settings.defaults_region_rules"), SettingButton.DEFAULTS_REGION_RULES, defaultsAvailable));
        addRegionPickerEntries(entries);
        boolean regionSelected = settingsSelectedRegion().isPresent();
        entries.add(SettingEntry.buttonRow(PrivateAreaText.string("gui.settings.mob_spawn"), SettingButton.MOB_SPAWN_REGION, regionSelected));
        entries.add(SettingEntry.buttonRow(PrivateAreaText.string("gui.settings.region_rules"), SettingButton.REGION_RULES, regionSelected));
        return entries;
    }

    private void addRegionPickerEntries(List<SettingEntry> entries) {
        // The region picker is a single entry whose height follows the panel, plus 20 px of
        // spacing. Its height therefore changes with the filter and the expand state.
        entries.add(new SettingEntry(false, "", "", 0xFFFFFFFF, 0xFFFFFFFF, null,
                settingsRegionPanelHeight() + 20, false, SettingButton.REGION_LIST, true));
    }

    private List<ClientRegionData> settingsFilteredRegions() {
        // Matching is a case-insensitive substring test using the root locale, so the result does
        // not depend on the user's language. A blank query returns the full editable list.
        String query = settingsRegionSearch.trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) {
            return editableRegionsForCurrentPlayer();
        }
        List<ClientRegionData> filtered = new ArrayList<>();
        for (ClientRegionData region : editableRegionsForCurrentPlayer()) {
            if (region.name().toLowerCase(Locale.ROOT).contains(query)) {
                filtered.add(region);
            }
        }
        return filtered;
    }

    private int settingsRegionVisibleRows() {
        int count = settingsFilteredRegions().size();
        // With no matches, one row is still reserved so the "no matches" message has room.
        if (count == 0) {
            return 1;
        }
        // When collapsed, the list shows at most three rows. When expanded, it shows every
        // filtered region.
        return settingsRegionListExpanded ? count : Math.min(3, count);
    }

    private int settingsRegionPanelHeight() {
        // The parts are the search area (24), the rows at 16 px each, a gap of 4, the toggle
        // button (14) and the bottom margin (6). Example: 3 rows give 24+48+4+14+6 = 96.
        return 24 + settingsRegionVisibleRows() * 16 + 4 + 14 + 6;
    }

    private Rect settingsRegionPanelRect(int entryY) {
        int w = settingsContentWidth();
        return new Rect(settingsContentX(), entryY + 2, w, settingsRegionPanelHeight());
    }

    private Rect settingsRegionSearchRect(Rect panel) {
        return new Rect(panel.x + 4, panel.y + 4, panel.width - 8, 14);
    }

    private Rect settingsRegionRowRect(Rect panel, int index) {
        // Rows start below the search box: a 6 px offset plus 14 px for the box plus a 4 px gap.
        int y = panel.y + 6 + 14 + 4 + index * 16;
        return new Rect(panel.x + 4, y, panel.width - 8, 16);
    }

    private Rect settingsRegionToggleRect(Rect panel) {
        // The toggle is at most 154 px wide and is centred. It sits 6 px above the panel's bottom
        // edge.
        int w = Math.min(154, panel.width - 16);
        return new Rect(panel.x + (panel.width - w) / 2, panel.y + panel.height - 6 - 14, w, 14);
    }

    private boolean settingsRegionCanExpand() {
        return settingsFilteredRegions().size() > 3;
    }

    private int settingsContentX() {
        return settingsViewport.x;
    }

    private int settingsContentWidth() {
        return settingsViewport.width - 8;
    }

    private int dimensionColor(String dimension) {
        // A null dimension falls through to the default colour instead of throwing in the switch.
        return switch (dimension == null ? "" : dimension) {
            case "minecraft:overworld" -> 0xFF55FF55;
            case "minecraft:the_nether" -> 0xFFFF5555;
            case "minecraft:the_end" -> 0xFFFFFFFF;
            default -> 0xFFAA55FF;
        };
    }

    private void drawMagnifier(GuiGraphics graphics, int x, int y, int color) {
        graphics.m_280509_(x + 1, y, x + 4, y + 1, color);
        graphics.m_280509_(x + 1, y + 4, x + 4, y + 5, color);
        graphics.m_280509_(x, y + 1, x + 1, y + 4, color);
        graphics.m_280509_(x + 4, y + 1, x + 5, y + 4, color);
        graphics.m_280509_(x + 5, y + 5, x + 7, y + 7, color);
    }

    private void renderSettingsRegionPanel(GuiGraphics graphics, Rect panel, int mouseX, int mouseY) {
        graphics.m_280509_(panel.x, panel.y, panel.x + panel.width, panel.y + panel.height, 0x66000000);
        renderSettingsRegionSearch(graphics, settingsRegionSearchRect(panel), mouseX, mouseY);
        List<ClientRegionData> regions = settingsFilteredRegions();
        if (regions.isEmpty()) {
            Rect row = settingsRegionRowRect(panel, 0);
            drawScaledString(graphics, PrivateAreaText.string("gui.settings.region_no_matches"), row.x + 4, row.y + 4, 0xFF909090, 0.8F);
        } else {
            int rows = settingsRegionVisibleRows();
            for (int i = 0; i < rows && i < regions.size(); i++) {
                renderSettingsRegionRow(graphics, settingsRegionRowRect(panel, i), regions.get(i), mouseX, mouseY);
            }
        }
        Rect toggle = settingsRegionToggleRect(panel);
        // The toggle is enabled while the list is expanded, so it can always be collapsed, or when
        // there are more than three matches to reveal.
        boolean canExpand = settingsRegionListExpanded || settingsRegionCanExpand();
        renderLongButton(graphics, toggle, PrivateAreaText.string(settingsRegionListExpanded ? "gui.settings.region_collapse" : "gui.settings.region_show_all"), canExpand && isHovered(toggle, mouseX, mouseY));
        if (!canExpand) {
            // A dark overlay marks the toggle as disabled. The matching click handler ignores
            // clicks on it in that state.
            graphics.m_280509_(toggle.x, toggle.y, toggle.x + toggle.width, toggle.y + toggle.height, 0x90101010);
        }
    }

    private void renderSettingsRegionSearch(GuiGraphics graphics, Rect rect, int mouseX, int mouseY) {
        renderSearchBox(graphics, rect, settingsRegionSearch, "gui.settings.region_search_hint", settingsRegionSearchFocused, mouseX, mouseY);
    }

    private void renderSearchBox(GuiGraphics graphics, Rect rect, String text, String hintKey, boolean focused, int mouseX, int mouseY) {
        boolean hovered = isHovered(rect, mouseX, mouseY);
        graphics.m_280509_(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, 0xFF101010);
        graphics.m_280509_(rect.x + 1, rect.y + 1, rect.x + rect.width - 1, rect.y + rect.height - 1, focused ? 0xFF505050 : hovered ? 0xFF4A4A4A : 0xFF363636);
        if (hovered) {
            graphics.m_280637_(rect.x, rect.y, rect.width, rect.height, 0xFFFFFFFF);
        }
        boolean empty = text.isEmpty();
        drawMagnifier(graphics, rect.x + 4, rect.y + 4, empty ? 0xFF909090 : 0xFFD0D0D0);
        int textX = rect.x + 5 + 10;
        String shown = empty ? PrivateAreaText.string(hintKey) : text;
        drawScaledString(graphics, trimToWidth(shown, rect.x + rect.width - textX - 4, 0.72F), textX, rect.y + 4, empty ? 0xFF909090 : 0xFFFFFFFF, 0.72F);
        // The cursor blinks by switching every 300 ms based on the system clock.
        if (focused && Util.m_137550_() / 300L % 2L == 0L) {
            // The cursor follows the end of the text at the 0.72 scale and is capped so it never
            // leaves the box.
            int cursorX = textX + (empty ? 0 : (int) (f_96547_.m_92895_(text) * 0.72F)) + 1;
            cursorX = Math.min(cursorX, rect.x + rect.width - 4);
            graphics.m_280509_(cursorX, rect.y + 3, cursorX + 1, rect.y + rect.height - 3, 0xFFFFFFFF);
        }
    }

    private void renderSettingsRegionRow(GuiGraphics graphics, Rect row, ClientRegionData region, int mouseX, int mouseY) {
        boolean selected = region.name().equals(selectedEditRegionName);
        boolean hovered = isHovered(row, mouseX, mouseY);
        if (selected || hovered) {
            graphics.m_280509_(row.x, row.y, row.x + row.width, row.y + row.height, selected ? 0x66FFFFFF : 0x33FFFFFF);
        }
        ChunkCenter center = chunkCenter(region);
        String detail = center.x() + " " + center.z() + " · " + shortDimensionName(region.dimension());
        float detailWidth = f_96547_.m_92895_(detail) * 0.8F;
        float detailX = row.x + row.width - 4 - detailWidth;
        drawScaledString(graphics, detail, detailX, row.y + 4, dimensionColor(region.dimension()), 0.8F);
        // The region name gets whatever width remains left of the right-aligned coordinates, less
        // 10 px of padding.
        int nameMaxWidth = (int) (detailX - row.x - 10.0F);
        drawScaledString(graphics, trimToWidth(region.name(), nameMaxWidth, 0.8F), row.x + 4, row.y + 4, editRegionNameColor(region), 0.8F);
    }

    private boolean handleSettingsRegionPanelClick(Rect panel, int mouseX, int mouseY) {
        if (isHovered(settingsRegionSearchRect(panel), mouseX, mouseY)) {
            settingsRegionSearchFocused = true;
            playButtonClickSound();
            return true;
        }
        Rect toggle = settingsRegionToggleRect(panel);
        if (isHovered(toggle, mouseX, mouseY)) {
            if (settingsRegionListExpanded || settingsRegionCanExpand()) {
                settingsRegionListExpanded = !settingsRegionListExpanded;
                settingsRegionSearchFocused = false;
                playButtonClickSound();
            }
            return true;
        }
        List<ClientRegionData> regions = settingsFilteredRegions();
        int rows = settingsRegionVisibleRows();
        for (int i = 0; i < rows && i < regions.size(); i++) {
            if (isHovered(settingsRegionRowRect(panel, i), mouseX, mouseY)) {
                // Selection is stored by name, not by index, so it survives filtering and list
                // changes. The edit scroll is reset for the newly chosen region.
                selectedEditRegionName = regions.get(i).name();
                editRegionScroll = 0;
                settingsRegionSearchFocused = false;
                playButtonClickSound();
                return true;
            }
        }
        return isHovered(panel, mouseX, mouseY);
    }

    private Optional<ClientRegionData> settingsSelectedRegion() {
        // A blank name means nothing is selected. A selected name that is no longer editable also
        // yields empty.
        if (selectedEditRegionName.isBlank()) {
            return Optional.empty();
        }
        for (ClientRegionData region : editableRegionsForCurrentPlayer()) {
            if (region.name().equals(selectedEditRegionName)) {
                return Optional.of(region);
            }
        }
        return Optional.empty();
    }

    private void renderSettingsInputValue(GuiGraphics graphics, Rect rect, String text, int color, boolean hovered, boolean active) {
        graphics.m_280509_(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, 0xFF101010);
        graphics.m_280509_(rect.x + 1, rect.y + 1, rect.x + rect.width - 1, rect.y + rect.height - 1, active ? 0xFF505050 : hovered ? 0xFF4A4A4A : 0xFF363636);
        if (hovered) {
            graphics.m_280637_(rect.x, rect.y, rect.width, rect.height, 0xFFFFFFFF);
        }
        String shownText = trimToWidth(text, rect.width - 10, 0.72F);
        float textScale = 0.72F;
        float textWidth = f_96547_.m_92895_(shownText) * textScale;
        float textHeight = f_96547_.f_92713_ * textScale;
        float textX = rect.x + (rect.width - textWidth) / 2.0F;
        float textY = rect.y + (rect.height - textHeight) / 2.0F + 0.5F;
        drawScaledString(graphics, shownText, textX, textY, color, textScale);
        if (active && Util.m_137550_() / 300L % 2L == 0L) {
            int cursorTextWidth = (int) (f_96547_.m_92895_(settingsInputText) * textScale);
            // The text is drawn centred, but the cursor is placed from the left padding using the
            // full input text width. It is capped 5 px inside the right edge.
            int cursorX = rect.x + 5 + cursorTextWidth + 1;
            cursorX = Math.min(cursorX, rect.x + rect.width - 5);
            graphics.m_280509_(cursorX, rect.y + 3, cursorX + 1, rect.y + rect.height - 3, 0xFFFFFFFF);
        }
    }

    private void renderSettingsButtonValue(GuiGraphics graphics, Rect rect, String value, int valueColor, boolean hovered) {
        // Non-hovered buttons are drawn at 92% alpha. The shader colour is then reset so later
        // draws are not tinted.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, hovered ? 1.0F : 0.92F);
        // The long-button texture is 198×18 and is drawn stretched from its top-left corner to
        // fill the rect.
        graphics.m_280398_(LONG_BUTTON, rect.x, rect.y, 0, 0.0F, 0.0F, rect.width, rect.height, 198, 18);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        if (hovered) {
            graphics.m_280637_(rect.x, rect.y, rect.width, rect.height, 0xFFFFFFFF);
        }
        float textScale = 0.72F;
        float textWidth = f_96547_.m_92895_(value) * textScale;
        float textHeight = f_96547_.f_92713_ * textScale;
        float textX = rect.x + (rect.width - textWidth) / 2.0F;
        float textY = rect.y + (rect.height - textHeight) / 2.0F + 0.5F;
        drawScaledString(graphics, value, textX, textY, valueColor, textScale);
    }

    private Rect settingsValueRect(int entryY) {
        // Value cells are 78 px wide and right-aligned in the content area.
        return new Rect(settingsContentX() + settingsContentWidth() - 78, entryY + 2, 78, 14);
    }

    private static boolean isWideButtonRow(SettingButton button) {
        return button == SettingButton.VANILLA_RULES_TOGGLE
                || button == SettingButton.DEFAULTS_MOB_SPAWN
                || button == SettingButton.DEFAULTS_REGION_RULES
                || button == SettingButton.MOB_SPAWN_WORLD
                || button == SettingButton.MOB_SPAWN_REGION
                || button == SettingButton.REGION_RULES;
    }

    private Rect settingsWideButtonRect(int entryY) {
        int w = settingsContentWidth();
        return new Rect(settingsContentX(), entryY + 2, w, 14);
    }

    private String yesNo(boolean value) {
        return value ? PrivateAreaText.string("gui.yes") : PrivateAreaText.string("gui.no");
    }

    private int yesNoColor(boolean value) {
        return value ? 0xFF55FF55 : 0xFFFF5555;
    }

    private String limitText(int value) {
        // Limits that the store reports as unlimited are shown as "∞" instead of their numeric
        // value.
        return ClientSelectionStore.isUnlimited(value) ? "∞" : Integer.toString(value);
    }

    private ForeignRegionVisibleMode nextForeignMode(ForeignRegionVisibleMode mode) {
        // Any mode other than ALWAYS advances to ALWAYS, so the cycle alternates between the two
        // modes.
        return mode == ForeignRegionVisibleMode.ALWAYS ? ForeignRegionVisibleMode.WHEN_APPROACHING : ForeignRegionVisibleMode.ALWAYS;
    }

}

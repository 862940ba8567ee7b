package ru.torderel.privatearea.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.region.RegionRuleRegistry;
import ru.torderel.privatearea.util.PrivateAreaText;

public class PrivateAreaMainScreen extends Screen {
    private static final ResourceLocation LONG_BUTTON = new ResourceLocation("private_area", "textures/gui/buttons/long_button.png");
    private static final ResourceLocation CLOSE_BUTTON = new ResourceLocation("private_area", "textures/gui/buttons/close_button.png");
    private int windowX;
    private int windowY;
    private int windowWidth;
    private int windowHeight;
    private Rect closeButton;
    private Rect editRegionListPanel;
    private Rect editRegionInfoPanel;
    private Rect editAddMemberButton;
    private Rect editDelMemberButton;
    private Rect editExpandButton;
    private Rect editReduceButton;
    private Rect editDeleteButton;
    private int editScrollbarDragOffset;
    private String selectedEditRegionName = "";
    private int editRegionScroll = 0;
    private Rect settingsViewport;
    private int settingsScrollbarDragOffset;
    private int settingsScroll = 0;
    private String activeSettingsInputCommand = "";
    private String settingsInputText = "";
    private boolean memberManagementOpen;
    private boolean rulesEditorOpen;
    private Component hoveredRuleLabelTooltip;
    private Rect rulesViewport;
    private Rect rulesBackButton;
    private boolean mobSpawnEditorOpen;
    private String rulesSearchText = "";
    private boolean rulesSearchFocused;
    private Rect rulesResetWorldButton;
    private Rect rulesResetVanillaButton;
    private boolean resetConfirmDialogOpen;
    private Rect rulesSearchBox;

    private int rulesScroll = 0;
    private String activeRuleInputCommand = "";
    private String ruleInputText = "";
    private String colorDropdownCommand = "";
    private Rect colorDropdownAnchor = null;

    private void renderCloseButton(GuiGraphics g) {
        renderScaledTexture(g, CLOSE_BUTTON, closeButton.x, closeButton.y, closeButton.width, closeButton.height, 14, 14);
    }

    private void renderEditRegionSection(GuiGraphics g, int mouseX, int mouseY) {
        // Runs before drawing so the list highlight and info panel never refer to a region that no
        // longer exists.
        ensureSelectedEditRegionIsValid();
        // The member screen and rules screen replace this section entirely while they are open.
        // Member management is checked first.
        if (memberManagementOpen) {
            renderMemberManagementSection(g, mouseX, mouseY);
            return;
        }
        if (rulesEditorOpen) {
            renderRulesEditorSection(g, mouseX, mouseY);
            return;
        } else {
            drawScaledString(g, PrivateAreaText.string("gui.edit.region_list"), editRegionListPanel.x - 2, editRegionListPanel.y - 16, 0xFFFFFFFF, 0.8f);
            g.m_280509_(editRegionListPanel.x, editRegionListPanel.y, editRegionListPanel.x + editRegionListPanel.width, editRegionListPanel.y + editRegionListPanel.height, 0x66000000);
            List<ClientRegionData> regions = editableRegionsForCurrentPlayer();
            renderEditRegionList(g, regions, mouseX, mouseY);

            renderLongButton(g, editAddMemberButton, PrivateAreaText.string("gui.edit.add_player"), isHovered(editAddMemberButton, mouseX, mouseY));
            renderLongButton(g, editDelMemberButton, PrivateAreaText.string("gui.edit.remove_player"), isHovered(editDelMemberButton, mouseX, mouseY));
            renderLongButton(g, editExpandButton, PrivateAreaText.string("gui.edit.expand_region"), isHovered(editExpandButton, mouseX, mouseY));
            renderLongButton(g, editReduceButton, PrivateAreaText.string("gui.edit.reduce_region"), isHovered(editReduceButton, mouseX, mouseY));
            renderRulesButton(g, mouseX, mouseY);
            renderLongButton(g, editDeleteButton, PrivateAreaText.string("gui.edit.delete_region"), isHovered(editDeleteButton, mouseX, mouseY));

            drawScaledString(g, PrivateAreaText.string("gui.edit.region_parameters"), editRegionInfoPanel.x, editRegionInfoPanel.y - 16, 0xFFFFFFFF, 0.8f);
            g.m_280509_(editRegionInfoPanel.x, editRegionInfoPanel.y, editRegionInfoPanel.x + editRegionInfoPanel.width, editRegionInfoPanel.y + editRegionInfoPanel.height, 0x66000000);
            renderSelectedRegionInfo(g);
        }
    }

    private static final int ROW_HEIGHT = 16;

    private Rect listRowRect(Rect panel, int index) {
        // Row rects are relative to the visible slot, not the list index, so callers add the
        // scroll offset themselves.
        return new Rect(panel.x + 4, panel.y + 6 + index * ROW_HEIGHT, panel.width - 14, ROW_HEIGHT);
    }

    /**
     * Returns -1 when no visible slot is under the cursor.
     */
    private int listRowAt(Rect panel, int visibleRows, int mouseX, int mouseY) {
        for (int i = 0; i < visibleRows; i++) {
            if (isHovered(listRowRect(panel, i), mouseX, mouseY)) {
                return i;
            }
        }
        return -1;
    }

    private void renderListRowHighlight(GuiGraphics g, Rect panel, int index, boolean selected, int mouseX, int mouseY) {
        Rect row = listRowRect(panel, index);
        if (!selected && !isHovered(row, mouseX, mouseY)) {
            return;
        }
        g.m_280509_(row.x, row.y, row.x + row.width, row.y + row.height, selected ? 0x66FFFFFF : 0x33FFFFFF);
    }

    private void renderEditRegionList(GuiGraphics g, List<ClientRegionData> regions, int mouseX, int mouseY) {
        int maxScroll = maxEditScroll(regions);
        // Clamped on every render because the region list can shrink between frames, for example
        // when a region is deleted.
        editRegionScroll = clamp(editRegionScroll, 0, maxScroll);
        // At most 9 rows are shown. The scroll was clamped just above, so the start index plus row
        // count never passes the end of the list.
        int rows = Math.min(9, regions.size() - editRegionScroll);
        int rowX = editRegionListPanel.x + 8;
        int rowY = editRegionListPanel.y + 10;
        for (int i = 0; i < rows; i++) {
            ClientRegionData region = regions.get(editRegionScroll + i);
            renderListRowHighlight(g, editRegionListPanel, i, region.name().equals(selectedEditRegionName), mouseX, mouseY);
            int color = editRegionNameColor(region);
            String displayName = trimToWidth(region.name(), editRegionListPanel.width - 22, 0.8f);
            drawScaledString(g, displayName, rowX, rowY + i * 16, color, 0.8f);
        }
        if (regions.size() > 9) {
            renderEditScrollbar(g, regions.size());
        }
    }

    private void renderEditScrollbar(GuiGraphics g, int regionCount) {
        Rect track = editScrollbarTrack();
        g.m_280509_(track.x, track.y, track.x + track.width, track.y + track.height, 0x55292929);
        Rect thumb = editScrollbarThumb(regionCount);
        g.m_280509_(thumb.x, thumb.y, thumb.x + thumb.width, thumb.y + thumb.height, 0xFF9A9A9A);
    }

    private Rect editScrollbarTrack() {
        int trackX = editRegionListPanel.x + editRegionListPanel.width - 9;
        int trackY = editRegionListPanel.y + 6;
        int trackHeight = editRegionListPanel.height - 12;
        return new Rect(trackX, trackY, 6, trackHeight);
    }

    private Rect editScrollbarThumb(int regionCount) {
        Rect track = editScrollbarTrack();
        // The thumb shrinks in proportion to the visible share, never below 20 px. With a 140 px
        // track and 18 regions: 140*9/18 = 70 px.
        int thumbHeight = Math.max(20, track.height * 9 / Math.max(9, regionCount));
        // The divisor is at least 1 so the division below is safe when everything fits;
        // editRegionScroll is then 0 and the thumb sits at the top.
        int maxScroll = Math.max(1, regionCount - 9);
        // The thumb travels over track height minus its own height. With track 140, thumb 70,
        // scroll 4 of 9: y = 140 - 70 = 70; 70*4/9 = 31 px below the track top.
        int thumbY = track.y + (track.height - thumbHeight) * editRegionScroll / maxScroll;
        return new Rect(track.x, thumbY, track.width, thumbHeight);
    }

    private void setEditScrollFromThumbY(int mouseY, int regionCount) {
        Rect track = editScrollbarTrack();
        Rect thumb = editScrollbarThumb(regionCount);
        int maxScroll = maxEditScroll(editableRegionsForCurrentPlayer());
        if (maxScroll <= 0) {
            editRegionScroll = 0;
            return;
        }
        // Guarded against zero so the division is safe when the thumb fills the whole track.
        int movableHeight = Math.max(1, track.height - thumb.height);
        // The drag offset keeps the grab point under the cursor, so the thumb does not jump to the
        // click position when dragging starts.
        int localY = clamp(mouseY - track.y - editScrollbarDragOffset, 0, movableHeight);
        // Maps thumb position back to a scroll index with rounding, so the nearest row wins. With
        // localY 35 of 70 movable and maxScroll 9: 4.5 rounds to 5.
        editRegionScroll = clamp(Math.round((float) (localY * maxScroll) / movableHeight), 0, maxScroll);
    }

    private void renderSelectedRegionInfo(GuiGraphics g) {
        Optional<ClientRegionData> selected = selectedEditRegion();
        if (selected.isEmpty()) {
            drawScaledString(g, PrivateAreaText.string("gui.region_not_selected"), editRegionInfoPanel.x + 8, editRegionInfoPanel.y + 12, 0xFFE6E6E6, 0.8f);
            return;
        }
        ClientRegionData region = selected.get();
        int x = editRegionInfoPanel.x + 8;
        int y = editRegionInfoPanel.y + 12;
        int gap = 27;
        drawScaledString(g, PrivateAreaText.string("gui.edit.owner"), x, y, 0xFFFFFFFF, 0.8f);
        drawScaledString(g, trimToWidth(region.ownerName(), editRegionInfoPanel.width - 16, 0.8f), x, y + 10, 0xFF55FF55, 0.8f);

        drawScaledString(g, PrivateAreaText.string("gui.edit.dimension"), x, y + gap * 1, 0xFFFFFFFF, 0.8f);
        drawScaledString(g, shortDimensionName(region.dimension()), x, y + gap * 1 + 10, 0xFF55FF55, 0.8f);

        ChunkCenter center = chunkCenter(region);
        drawScaledString(g, PrivateAreaText.string("gui.edit.center_coordinates"), x, y + gap * 2, 0xFFFFFFFF, 0.8f);
        drawScaledString(g, center.x() + " ~ " + center.z(), x, y + gap * 2 + 10, 0xFF55FF55, 0.8f);

        drawScaledString(g, PrivateAreaText.string("gui.edit.size_chunks"), x, y + gap * 3, 0xFFFFFFFF, 0.8f);
        drawScaledString(g, Integer.toString(region.chunks().size()), x + 92, y + gap * 3, 0xFF55FF55, 0.8f);

        drawScaledString(g, PrivateAreaText.string("gui.edit.owners_count"), x, y + gap * 4, 0xFFFFFFFF, 0.8f);
        drawScaledString(g, Integer.toString(region.ownerUuids().size()), x + 82, y + gap * 4, 0xFF55FF55, 0.8f);
        drawScaledString(g, PrivateAreaText.string("gui.edit.members_count"), x, y + gap * 5, 0xFFFFFFFF, 0.8f);
        drawScaledString(g, Integer.toString(region.memberUuids().size()), x + 70, y + gap * 5, 0xFF55FF55, 0.8f);
    }

    private void renderRulesEditorSection(GuiGraphics g, int mouseX, int mouseY) {
        // Reset every frame so a tooltip only shows while its label is hovered in this frame.
        hoveredRuleLabelTooltip = null;
        if (mobSpawnEditorOpen) {
            renderMobSpawnEditor(g, mouseX, mouseY);
            return;
        }
        Optional<ClientRegionData> selected = editorTargetRegion();
        if (selected.isEmpty()) {
            drawScaledString(g, PrivateAreaText.string("gui.region_not_selected"), windowX + 40, windowY + 34 + 48, 0xFFFFFFFF, 0.8f);
            renderLongButton(g, rulesBackButton, PrivateAreaText.string("gui.back"), isHovered(rulesBackButton, mouseX, mouseY));
            return;
        }
        ClientRegionData region = selected.get();
        String regionTitle = PrivateAreaText.string("gui.region_prefix");
        float titleWidth = (f_96547_.m_92895_(regionTitle) + f_96547_.m_92895_(region.name())) * 0.8f;
        float titleX = windowX + (windowWidth - titleWidth) / 2f;
        drawScaledString(g, regionTitle, titleX, windowY + 34 + 15, 0xFFFFFFFF, 0.8f);
        drawScaledString(g, trimToWidth(region.name(), 120, 0.8f), titleX + f_96547_.m_92895_(regionTitle) * 0.8f, windowY + 34 + 15, 0xFF55FF55, 0.8f);

        renderSearchBox(g, rulesSearchBox, rulesSearchText, "gui.rules.search_hint", rulesSearchFocused, mouseX, mouseY);

        List<RuleEntry> entries = ruleEntries(region);
        int maxScroll = maxRulesScroll(entries);
        rulesScroll = clamp(rulesScroll, 0, maxScroll);
        // The scissor clips partly visible rows at the viewport edges. It must be disabled again
        // after the loop, before the buttons and overlays are drawn.
        enableGuiScissor(g, rulesViewport.x, rulesViewport.y, rulesViewport.x + rulesViewport.width, rulesViewport.y + rulesViewport.height);
        int y = rulesViewport.y - rulesScroll;
        for (RuleEntry entry : entries) {
            // Only rows that overlap the viewport are drawn. Rows off screen still advance y so
            // later rows keep their offsets.
            if (y + entry.height() >= rulesViewport.y && y <= rulesViewport.y + rulesViewport.height) {
                int labelY = y + 5;
                Rect valueRect = rulesValueRect(y);
                String visibleLabel = trimToWidth(entry.label(), valueRect.x - rulesViewport.x - 10, 0.8f);
                drawScaledString(g, visibleLabel, rulesViewport.x, labelY, 0xFFFFFFFF, 0.8f);
                // Truncated labels show their full text as a tooltip
                if (!visibleLabel.equals(entry.label())) {
                    Rect labelRect = new Rect(rulesViewport.x, y, valueRect.x - 10 - rulesViewport.x, entry.height());
                    // Requiring the viewport hover too prevents tooltips for label parts that are
                    // scrolled out of view under the scissor.
                    if (isHovered(labelRect, mouseX, mouseY) && isHovered(rulesViewport, mouseX, mouseY)) {
                        hoveredRuleLabelTooltip = Component.m_237113_(entry.label());
                    }
                }
                boolean hovered = isHovered(valueRect, mouseX, mouseY);
                String value = entry.value();
                // While a numeric field is being edited, the typed text is shown instead of the
                // stored value.
                if (entry.numericInput() && entry.command().equals(activeRuleInputCommand)) {
                    value = ruleInputText;
                }
                if (entry.numericInput()) {
                    renderSettingsInputValue(g, valueRect, value, entry.valueColor(), hovered, entry.command().equals(activeRuleInputCommand));
                } else {
                    renderSettingsButtonValue(g, valueRect, value, entry.valueColor(), hovered);
                }
                if (entry.colorCommand() != null) {
                    Rect swatch = messageSwatchRect(valueRect);
                    boolean swatchHovered = isHovered(swatch, mouseX, mouseY);
                    // The swatch frame is slightly transparent until hovered. The shader color
                    // must be reset afterwards, or it would tint everything drawn later.
                    RenderSystem.setShaderColor(1f, 1f, 1f, swatchHovered ? 1.0f : 0.92f);
                    g.m_280398_(LONG_BUTTON, swatch.x, swatch.y, 0, 0.0f, 0.0f, swatch.width, swatch.height, 198, 18);
                    RenderSystem.setShaderColor(1f, 1f, 1f, 1.0f);
                    int swatchInset = 3;
                    g.m_280509_(swatch.x + swatchInset, swatch.y + swatchInset, swatch.x + swatch.width - swatchInset, swatch.y + swatch.height - swatchInset, colorInt(entry.colorName()));
                }
            }
            y += entry.height();
        }
        g.m_280618_();

        if (maxScroll > 0) {
            renderRulesScrollbar(g, entries);
        }

        renderLongButton(g, rulesBackButton, PrivateAreaText.string("gui.back"), isHovered(rulesBackButton, mouseX, mouseY));
        // The reset buttons stay visible without edit rights, but they get no hover highlight and
        // are drawn with hatching.
        boolean mayReset = canEditSelectedRegionRules();
        renderLongButton(g, rulesResetWorldButton, PrivateAreaText.string("gui.rules.reset_world"), mayReset && isHovered(rulesResetWorldButton, mouseX, mouseY));
        renderLongButton(g, rulesResetVanillaButton, PrivateAreaText.string("gui.rules.reset_vanilla"), mayReset && isHovered(rulesResetVanillaButton, mouseX, mouseY));
        if (!mayReset) {
            renderDisabledButtonHatching(g, rulesResetWorldButton);
            renderDisabledButtonHatching(g, rulesResetVanillaButton);
        }

        // Drawn after the rows and buttons so the dropdown overlaps them. The reset dialog is
        // drawn last so it covers the dropdown.
        if (!colorDropdownCommand.isBlank()) {
            renderColorDropdown(g, entries, mouseX, mouseY);
        }

        if (resetConfirmDialogOpen) {
            renderResetConfirmDialog(g, mouseX, mouseY);
        }
    }

    private static final String[] COLOR_NAMES = {
            "white", "yellow", "gold", "red", "green", "aqua", "blue", "light_purple",
            "gray", "dark_gray", "dark_red", "dark_green", "dark_aqua", "dark_blue", "dark_purple", "black"
    };

    private String colorLabel(String name) {
        return PrivateAreaText.string("gui.color." + name);
    }

    // Unknown or non-color formatting names fall back to the default message color
    private static int colorInt(String name) {
        ChatFormatting formatting = ChatFormatting.m_126657_(name);
        // ChatFormatting entries such as styles carry no color, so they are treated like unknown
        // names rather than drawn black.
        if (formatting == null || formatting.m_126665_() == null) {
            formatting = RegionRuleRegistry.DEFAULT_MESSAGE_COLOR;
        }
        Integer rgb = formatting.m_126665_();
        // Opaque alpha is forced because the fill call takes ARGB and the formatting color has
        // only RGB; the null branch falls back to white.
        return 0xFF000000 | (rgb == null ? 0xFFFFFF : rgb);
    }

    private static Rect messageSwatchRect(Rect valueRect) {
        // The square swatch sits 4 px right of the value box and matches its height.
        return new Rect(valueRect.x + valueRect.width + 4, valueRect.y, valueRect.height, valueRect.height);
    }

    private Rect[] colorDropdownItemRects(Rect anchor) {
        int cols = 2;
        int rows = 8;
        int itemHeight = 12;
        int panelWidth = 100;
        int colWidth = panelWidth / cols;
        int px = anchor.x;
        // The panel is kept 4 px inside the window horizontally. The left clamp wins when the
        // window is narrower than the panel.
        if (px + panelWidth > windowX + windowWidth - 4) {
            px = windowX + windowWidth - 4 - panelWidth;
        }
        if (px < windowX + 4) {
            px = windowX + 4;
        }
        int panelHeight = rows * itemHeight;
        int py = anchor.y + anchor.height + 2;
        // The panel opens below the anchor, or flips above it when it would pass the window
        // bottom. It is not clamped at the top.
        if (py + panelHeight > windowY + windowHeight - 4) {
            py = anchor.y - panelHeight - 2;
        }
        // COLOR_NAMES has 16 entries, filling 2 columns by 8 rows exactly. Index i goes to column
        // i%2 and row i/2, so names run left to right in pairs.
        Rect[] rects = new Rect[COLOR_NAMES.length];
        for (int i = 0; i < rects.length; i++) {
            int col = i % cols;
            int row = i / cols;
            rects[i] = new Rect(px + col * colWidth, py + row * itemHeight, colWidth, itemHeight);
        }
        return rects;
    }

    private void renderColorDropdown(GuiGraphics g, List<RuleEntry> entries, int mouseX, int mouseY) {
        Rect anchor = null;
        // Walks the rows with the same y arithmetic as the render loop, so the anchor matches the
        // swatch that is drawn on screen.
        int y = rulesViewport.y - rulesScroll;
        for (RuleEntry entry : entries) {
            if (colorDropdownCommand.equals(entry.colorCommand())) {
                anchor = messageSwatchRect(rulesValueRect(y));
                break;
            }
            y += entry.height();
        }
        // If the entry is gone, for example after a filter change, the dropdown closes itself
        // instead of drawing at a stale anchor.
        if (anchor == null) {
            colorDropdownCommand = "";
            return;
        }
        colorDropdownAnchor = anchor;
        Rect[] swatches = colorDropdownItemRects(anchor);
        // The first and last cells bound the grid because the cells are laid out row-major in a
        // full rectangle.
        Rect first = swatches[0];
        Rect last = swatches[swatches.length - 1];
        int left = first.x;
        int top = first.y;
        int right = last.x + last.width;
        int bottom = last.y + last.height;
        g.m_280509_(left - 2, top - 2, right + 2, bottom + 2, 0xFF000000);
        g.m_280509_(left - 1, top - 1, right + 1, bottom + 1, 0xF01D1D1D);
        for (int i = 0; i < swatches.length; i++) {
            Rect r = swatches[i];
            if (isHovered(r, mouseX, mouseY)) {
                g.m_280509_(r.x, r.y, r.x + r.width, r.y + r.height, 0x55FFFFFF);
            }
            String label = trimToWidth(colorLabel(COLOR_NAMES[i]), r.width - 6, 0.8f);
            drawScaledString(g, label, r.x + 4, r.y + 3, colorInt(COLOR_NAMES[i]), 0.8f);
        }
    }

    private record ChunkCenter(int x, int z) {
    }

    private record Rect(int x, int y, int width, int height) {
    }

    private int maxSettingsScroll(List<SettingEntry> entries) {
        int totalHeight = 0;
        for (SettingEntry entry : entries) {
            totalHeight += entry.height();
        }
        // Zero when all entries fit in the viewport, which turns scrolling off.
        return Math.max(0, totalHeight - settingsViewport.height);
    }

    private void renderSettingsScrollbar(GuiGraphics g, List<SettingEntry> entries) {
        Rect track = settingsScrollbarTrack();
        g.m_280509_(track.x, track.y, track.x + track.width, track.y + track.height, 0x55292929);
        Rect thumb = settingsScrollbarThumb(entries);
        g.m_280509_(thumb.x, thumb.y, thumb.x + thumb.width, thumb.y + thumb.height, 0xFF9A9A9A);
    }

    private Rect settingsScrollbarTrack() {
        int trackX = windowX + windowWidth - 6 - 4;
        int trackY = settingsViewport.y + 4;
        int trackHeight = settingsViewport.height - 8;
        return new Rect(trackX, trackY, 6, trackHeight);
    }

    private Rect settingsScrollbarThumb(List<SettingEntry> entries) {
        Rect track = settingsScrollbarTrack();
        int totalHeight = 0;
        for (SettingEntry entry : entries) {
            totalHeight += entry.height();
        }
        // Same proportional thumb as the region list, but measured in pixels of content height
        // rather than row counts.
        int thumbHeight = Math.max(20, track.height * settingsViewport.height / Math.max(settingsViewport.height, totalHeight));
        // At least 1 so the division below is safe when nothing scrolls.
        int maxScroll = Math.max(1, maxSettingsScroll(entries));
        int thumbY = track.y + (track.height - thumbHeight) * settingsScroll / maxScroll;
        return new Rect(track.x, thumbY, track.width, thumbHeight);
    }

    private void setSettingsScrollFromThumbY(int mouseY, List<SettingEntry> entries) {
        Rect track = settingsScrollbarTrack();
        Rect thumb = settingsScrollbarThumb(entries);
        int maxScroll = maxSettingsScroll(entries);
        if (maxScroll <= 0) {
            settingsScroll = 0;
            return;
        }
        int movableHeight = Math.max(1, track.height - thumb.height);
        int localY = clamp(mouseY - track.y - settingsScrollbarDragOffset, 0, movableHeight);
        settingsScroll = clamp(Math.round((float) (localY * maxScroll) / movableHeight), 0, maxScroll);
    }

    private void submitActiveSettingsInput() {
        if (activeSettingsInputCommand.isBlank()) {
            return;
        }
        String value = settingsInputText.trim();
        // Submitting empty input just closes the field without sending a command.
        if (value.isEmpty()) {
            activeSettingsInputCommand = "";
            settingsInputText = "";
            return;
        }
        // The infinity sign is sent as the "unlimited" keyword
        if (value.equals("∞")) {
            value = "unlimited";
        }
        // The stored command is a prefix, and the value is appended directly to it.
        sendCommand(activeSettingsInputCommand + value);
        // The input state is cleared after sending, so a second submit does nothing until a new
        // field is opened.
        activeSettingsInputCommand = "";
        settingsInputText = "";
        playButtonClickSound();
    }

    private void cancelActiveSettingsInput() {
        activeSettingsInputCommand = "";
        settingsInputText = "";
    }
}

package ru.torderel.privatearea.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import ru.torderel.privatearea.region.RegionRuleRegistry;
import ru.torderel.privatearea.util.PrivateAreaText;

public class PrivateAreaMainScreen extends Screen {

    private static final ResourceLocation LIGHT_DIRT_BACKGROUND =
            new ResourceLocation("minecraft", "textures/gui/light_dirt_background.png");
    private static final ResourceLocation OPTIONS_BACKGROUND =
            new ResourceLocation("minecraft", "textures/gui/options_background.png");
    private static final ResourceLocation TAB_BUTTON =
            new ResourceLocation("private_area", "textures/gui/tabs/tab_button.png");

    private int windowX;
    private int windowY;
    private int windowWidth;
    private int windowHeight;

    private Section activeSection;

    private Rect nameInputBox;
    private Rect nameConfirmButton;
    private Rect nameCancelButton;
    private boolean regionNameDialogOpen;
    private boolean deleteConfirmDialogOpen;
    private Rect settingsViewport;
    private int settingsScroll = 0;
    private String activeSettingsInputCommand = "";
    private String settingsInputText = "";
    private boolean ownerConfirmDialogOpen;
    private Rect onlinePlayersPanel;
    private Rect membersPanel;
    private Rect ownersPanel;
    private Rect onlineSearchBox;
    private Rect membersSearchBox;
    private Rect ownersSearchBox;
    private Rect addAsMemberButton;
    private Rect addAsOwnerButton;
    private Rect removeFromRegionButton;
    private Rect memberBackButton;
    private Rect ownerConfirmButton;
    private Rect ownerCancelButton;
    private boolean rulesEditorOpen;
    private Component hoveredRuleLabelTooltip;
    private Rect rulesViewport;
    private Rect rulesBackButton;
    private boolean mobSpawnEditorOpen;
    private Rect mobSpawnViewport;
    private Rect mobSpawnBackButton;
    private Rect mobSpawnSearchBox;
    private Rect mobSpawnResetWorldButton;
    private Rect mobSpawnResetVanillaButton;
    private boolean vanillaRulesExpanded;
    private Rect vanillaRulesBlockRect;
    private boolean mobSpawnWorldMode;
    private Rect rulesResetWorldButton;
    private Rect rulesResetVanillaButton;
    private Rect rulesSearchBox;

    private void layoutMemberManagementControls() {
        int contentTop = windowY + 34 + 28;
        int bottomPadding = 24;
        int listWidth = 116;
        int leftX = windowX + 25;
        int rightX = windowX + windowWidth - listWidth - 25;
        int leftHeight = windowHeight - 34 - 65;
        // The right column holds two equal panels with a 34-pixel gap between them. Together they
        // match the height of the left panel.
        int rightHeight = (leftHeight - 34) / 2;

        onlinePlayersPanel = new Rect(leftX, contentTop + 28, listWidth, leftHeight);
        membersPanel = new Rect(rightX, contentTop + 28, listWidth, rightHeight);
        ownersPanel = new Rect(rightX, contentTop + 28 + rightHeight + 34, listWidth, rightHeight);
        // Search boxes sit over the top of each panel. They are 10 narrower than the panel, which
        // leaves the scrollbar strip uncovered.
        onlineSearchBox = new Rect(onlinePlayersPanel.x, onlinePlayersPanel.y, onlinePlayersPanel.width - 6 - 4, 16);
        membersSearchBox = new Rect(membersPanel.x, membersPanel.y, membersPanel.width - 6 - 4, 16);
        ownersSearchBox = new Rect(ownersPanel.x, ownersPanel.y, ownersPanel.width - 6 - 4, 16);

        int buttonX = windowX + (windowWidth - 154) / 2;
        addAsMemberButton = new Rect(buttonX, contentTop + 28, 154, 14);
        addAsOwnerButton = new Rect(buttonX, contentTop + 56, 154, 14);
        removeFromRegionButton = new Rect(buttonX, contentTop + 84, 154, 14);
        memberBackButton = new Rect(windowX + (windowWidth - 86) / 2, windowY + windowHeight - bottomPadding - 14, 86, 14);

        int dialogWidth = Math.min(320, windowWidth - 56);
        int dialogHeight = 98;
        int dialogX = windowX + (windowWidth - dialogWidth) / 2;
        int dialogY = windowY + 34 + (windowHeight - 34 - dialogHeight) / 2;
        ownerConfirmButton = new Rect(dialogX + 22, dialogY + dialogHeight - 30, 112, 14);
        ownerCancelButton = new Rect(dialogX + dialogWidth - 134, dialogY + dialogHeight - 30, 112, 14);
    }

    private void layoutRulesEditorControls() {
        int x = windowX + 34;
        int y = windowY + 34 + 34;
        rulesSearchBox = new Rect(x, windowY + 34 + 11, 120, 14);
        int viewportWidth = windowWidth - 68;
        int viewportHeight = windowHeight - 34 - 92;
        rulesViewport = new Rect(x, y, viewportWidth, viewportHeight);
        rulesBackButton = new Rect(windowX + (windowWidth - 86) / 2, windowY + windowHeight - 31, 86, 14);
        int resetRowY = windowY + windowHeight - 31;
        int resetGap = 6;
        int resetLeftX = windowX + 34;
        // The reset buttons fill the space between the side margins and the centred back button,
        // with a 6-pixel gap on each side.
        int resetLeftW = rulesBackButton.x - resetGap - resetLeftX;
        int resetRightX = rulesBackButton.x + 86 + resetGap;
        int resetRightW = (windowX + windowWidth - 34) - resetRightX;
        rulesResetWorldButton = new Rect(resetLeftX, resetRowY, resetLeftW, 14);
        rulesResetVanillaButton = new Rect(resetRightX, resetRowY, resetRightW, 14);

        int searchHeight = 14;
        mobSpawnSearchBox = new Rect(x, windowY + 34 + 32, viewportWidth, searchHeight);
        mobSpawnViewport = new Rect(x, mobSpawnSearchBox.y + searchHeight + 6, viewportWidth, viewportHeight - searchHeight - 6);
        int backWidth = 86;
        int buttonsY = windowY + windowHeight - 31;
        mobSpawnBackButton = new Rect(windowX + (windowWidth - backWidth) / 2, buttonsY, backWidth, 14);
        // The reset buttons are at most 126 wide and shrink on narrow windows so they fit on both
        // sides of the back button. A very narrow window can make this width zero or negative.
        int resetWidth = Math.min(126, (windowWidth - backWidth) / 2 - 46);
        mobSpawnResetWorldButton = new Rect(mobSpawnBackButton.x - 6 - resetWidth, buttonsY, resetWidth, 14);
        mobSpawnResetVanillaButton = new Rect(mobSpawnBackButton.x + backWidth + 6, buttonsY, resetWidth, 14);
    }

    private void layoutRegistrationNameDialog() {
        int dialogWidth = Math.min(250, windowWidth - 56);
        int dialogHeight = 96;
        int dialogX = windowX + (windowWidth - dialogWidth) / 2;
        int dialogY = windowY + 34 + (windowHeight - 34 - dialogHeight) / 2;
        nameInputBox = new Rect(dialogX + 18, dialogY + 34, dialogWidth - 36, 18);
        nameConfirmButton = new Rect(dialogX + 18, dialogY + dialogHeight - 30, 92, 14);
        nameCancelButton = new Rect(dialogX + dialogWidth - 110, dialogY + dialogHeight - 30, 92, 14);
    }

    private void layoutSettingsControls() {
        int x = windowX + 42;
        int y = windowY + 34 + 24;
        int width = windowWidth - 76;
        int height = windowHeight - 34 - 42;
        settingsViewport = new Rect(x, y, width, height);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderInventoryLikeWorldDim(graphics);
        int guiMouseX = toGuiMouseX(mouseX);
        int guiMouseY = toGuiMouseY(mouseY);
        // The pose push here is matched by the pop after super.render. Content inside the pair is
        // drawn scaled, and everything after the pop draws unscaled.
        graphics.m_280168_().m_85836_();
        applyGuiVisualScale(graphics);
        renderWindow(graphics, guiMouseX, guiMouseY);
        super.m_88315_(graphics, guiMouseX, guiMouseY, partialTick);
        graphics.m_280168_().m_85849_();
        // Tooltips are drawn after the pose pop, so they appear unscaled on top. They receive both
        // the GUI and the raw mouse positions: GUI coordinates for hit tests, raw ones for
        // placement.
        renderTabTooltip(graphics, guiMouseX, guiMouseY, mouseX, mouseY);
        renderRegistrationButtonTooltip(graphics, guiMouseX, guiMouseY, mouseX, mouseY);
        renderEditRegionButtonTooltip(graphics, guiMouseX, guiMouseY, mouseX, mouseY);
        renderMemberManagementTooltip(graphics, guiMouseX, guiMouseY, mouseX, mouseY);
        // Only raw mouse coordinates are passed here. hoveredRuleLabelTooltip is set while the
        // editor renders.
        renderRulesEditorTooltip(graphics, mouseX, mouseY);
    }

    private void renderInventoryLikeWorldDim(GuiGraphics graphics) {
        graphics.m_280024_(0, 0, f_96543_, f_96544_, -1710223344, -1508896752);
    }

    /**
     * Scales the window by 1.105 about its own centre: translate to the centre, scale, then
     * translate back. The three steps must stay in this order, or the window grows from the screen
     * origin instead of its middle. Any change to the factor must also be made in toGuiMouseX/Y
     * and toScreenScissorX/Y.
     */
    private void applyGuiVisualScale(GuiGraphics graphics) {
        float centerX = windowX + windowWidth / 2.0f;
        float centerY = windowY + windowHeight / 2.0f;
        graphics.m_280168_().m_252880_(centerX, centerY, 0.0f);
        graphics.m_280168_().m_85841_(1.105F, 1.105F, 1.0f);
        graphics.m_280168_().m_252880_(-centerX, -centerY, 0.0f);
    }

    private int toGuiMouseX(double mouseX) {
        double centerX = windowX + windowWidth / 2.0;
        // Inverse of the 1.105 scale applied in applyGuiVisualScale, so the mouse is tested in
        // unscaled GUI coordinates. The double constant is the float 1.105F widened, which keeps
        // this mapping exactly inverse to the render transform. Example: with the window centred
        // at x=200, a screen x of 310.5 maps to 200 + 110.5 / 1.105 = 300.
        return (int) Math.floor(centerX + (mouseX - centerX) / 1.1050000190734863);
    }

    private int toGuiMouseY(double mouseY) {
        double centerY = windowY + windowHeight / 2.0;
        return (int) Math.floor(centerY + (mouseY - centerY) / 1.1050000190734863);
    }

    /**
     * Scissor coordinates are in screen space, so the GUI rectangle is first mapped through the
     * same 1.105 scale used for drawing. The corners are put in order first, so callers may pass
     * them either way round.
     */
    private void enableGuiScissor(GuiGraphics graphics, int x1, int y1, int x2, int y2) {
        int left = toScreenScissorX(Math.min(x1, x2), true);
        int right = toScreenScissorX(Math.max(x1, x2), false);
        int top = toScreenScissorY(Math.min(y1, y2), true);
        int bottom = toScreenScissorY(Math.max(y1, y2), false);
        graphics.m_280588_(left, top, right, bottom);
    }

    /**
     * Maps a GUI x to scaled screen space for scissoring. The minimum edge is floored and the
     * maximum edge is ceiled, so the clip rectangle never cuts off a partly covered pixel at
     * either side.
     */
    private int toScreenScissorX(double guiX, boolean minEdge) {
        double centerX = windowX + windowWidth / 2.0;
        double screenX = centerX + (guiX - centerX) * 1.1050000190734863;
        return minEdge ? (int) Math.floor(screenX) : (int) Math.ceil(screenX);
    }

    private int toScreenScissorY(double guiY, boolean minEdge) {
        double centerY = windowY + windowHeight / 2.0;
        double screenY = centerY + (guiY - centerY) * 1.1050000190734863;
        return minEdge ? (int) Math.floor(screenY) : (int) Math.ceil(screenY);
    }

    private void renderWindow(GuiGraphics graphics, int mouseX, int mouseY) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        renderTiledTexture(graphics, LIGHT_DIRT_BACKGROUND, windowX, windowY, windowWidth, windowHeight);
        renderHeader(graphics);
        renderHeaderShadow(graphics);
        renderTabs(graphics);
        renderTitle(graphics);
        renderCloseButton(graphics);
        renderSectionContent(graphics, mouseX, mouseY);
        if (regionNameDialogOpen) {
            renderRegistrationNameDialog(graphics, mouseX, mouseY);
        }
        if (deleteConfirmDialogOpen) {
            renderDeleteConfirmDialog(graphics, mouseX, mouseY);
        }
        if (ownerConfirmDialogOpen) {
            renderOwnerConfirmDialog(graphics, mouseX, mouseY);
        }
    }

    private void renderHeader(GuiGraphics graphics) {
        // The texture is drawn one pixel wider than the window, and the wash is extended past both
        // edges, probably to avoid a seam from rounding under the scale.
        renderTiledTexture(graphics, OPTIONS_BACKGROUND, windowX, windowY, windowWidth + 1, 34);
        // Integer.MIN_VALUE as ARGB is 0x80000000, a half-transparent black wash over the tiled
        // header.
        graphics.m_280509_(windowX - 1, windowY, windowX + windowWidth + 2, windowY + 34, Integer.MIN_VALUE);
    }

    private void renderHeaderShadow(GuiGraphics graphics) {
        int shadowY = windowY + 34;
        graphics.m_280509_(windowX - 1, shadowY, windowX + windowWidth + 2, shadowY + 1, Integer.MIN_VALUE);
        graphics.m_280509_(windowX - 1, shadowY + 1, windowX + windowWidth + 2, shadowY + 2, 0x44000000);
        graphics.m_280509_(windowX - 1, shadowY + 2, windowX + windowWidth + 2, shadowY + 3, 0x22000000);
    }

    private void renderTabs(GuiGraphics graphics) {
        for (Section section : Section.values()) {
            if (!isSectionVisible(section)) {
                continue;
            }
            int x = getTabX(section);
            int y = getTabY();
            boolean locked = isSectionLocked(section);

            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            graphics.m_280398_(TAB_BUTTON, x, y, 0, 0.0F, 0.0F, 22, 22, 22, 22);
            renderTabIcon(graphics, section.icon, x, y);
            // Inactive tabs and locked tabs are dimmed. A locked tab is dimmed even when it is the
            // active one.
            if (section != activeSection || locked) {
                graphics.m_280509_(x, y, x + 22, y + 22, 0x80292929);
            }
            if (locked) {
                renderLockedTabHatching(graphics, x, y);
            }
        }
    }

    private void renderLockedTabHatching(GuiGraphics graphics, int x, int y) {
        int color = 0x99000000;
        // Diagonal stripes 2 pixels wide with a period of 5. The offset starts at -22 so that
        // stripes beginning left of the tab still cross its lower-left part. Pixels outside 0..21
        // are skipped, and the right edge is capped at 22.
        for (int offset = -22; offset < 22 * 2; offset += 5) {
            for (int localY = 0; localY < 22; localY++) {
                int localX = offset + localY;
                if (localX < 0 || localX >= 22) {
                    continue;
                }
                graphics.m_280509_(x + localX, y + localY, x + Math.min(22, localX + 2), y + localY + 1, color);
            }
        }
    }

    private void renderSectionContent(GuiGraphics graphics, int mouseX, int mouseY) {
        // The mob-spawn editor takes over the content area ahead of the rules editor. In world
        // mode it shows on any tab; otherwise it shows only under SETTINGS. The hovered rule
        // tooltip is cleared each frame, so a label from an earlier frame is never shown.
        if (mobSpawnEditorOpen && (mobSpawnWorldMode || activeSection == Section.SETTINGS)) {
            hoveredRuleLabelTooltip = null;
            renderMobSpawnEditor(graphics, mouseX, mouseY);
            return;
        }
        if (rulesEditorOpen && activeSection == Section.SETTINGS) {
            hoveredRuleLabelTooltip = null;
            renderRulesEditorSection(graphics, mouseX, mouseY);
            return;
        }

        if (activeSection == Section.LEARNING) {
            renderLearningSection(graphics, mouseX, mouseY);
        } else if (activeSection == Section.REGISTRATION) {
            renderRegistrationSection(graphics, mouseX, mouseY);
        } else if (activeSection == Section.EDIT_REGION) {
            renderEditRegionSection(graphics, mouseX, mouseY);
        } else if (activeSection == Section.EDIT_TRANSPORT) {
            renderEditTransportSection(graphics, mouseX, mouseY);
        } else if (activeSection == Section.SETTINGS) {
            renderSettingsSection(graphics, mouseX, mouseY);
        }
    }

    /**
     * The scroll is clamped on every render, so it stays valid after the entry list shrinks, for
     * example when the vanilla rules block collapses.
     */
    private void renderSettingsSection(GuiGraphics graphics, int mouseX, int mouseY) {
        List<SettingEntry> entries = settingsEntries();
        int maxScroll = maxSettingsScroll(entries);
        settingsScroll = clamp(settingsScroll, 0, maxScroll);
        enableGuiScissor(graphics, settingsViewport.x, settingsViewport.y,
                settingsViewport.x + settingsViewport.width, settingsViewport.y + settingsViewport.height);

        // Each entry is laid out at y and y moves on by entry.height() even when the row is
        // culled, so offscreen rows still take up their space in the scroll.
        int y = settingsViewport.y - settingsScroll;
        vanillaRulesBlockRect = null;
        for (SettingEntry entry : entries) {
            // The panel rectangle is recorded whether or not the row is visible. Input handling
            // can then use it, and it stays null when the vanilla list is collapsed.
            if (entry.button() == SettingButton.VANILLA_RULE_LIST) {
                vanillaRulesBlockRect = vanillaRulesPanelRect(y);
            }
            // A row is drawn only if it overlaps the viewport vertically. The scissor clips any
            // part that sticks out.
            if (y + entry.height() >= settingsViewport.y && y <= settingsViewport.y + settingsViewport.height) {
                if (entry.header()) {
                    drawScaledString(graphics, entry.label(), settingsContentX() + (settingsContentWidth() - f_96547_.m_92895_(entry.label()) * 0.8F) / 2.0f, y + 5, entry.color(), 0.8F);
                } else if (entry.button() == SettingButton.VANILLA_RULES_RESET) {
                    Rect resetRect = vanillaRulesResetRect(y);
                    renderLongButton(graphics, resetRect, entry.label(), isHovered(resetRect, mouseX, mouseY));
                } else if (entry.button() == SettingButton.VANILLA_RULE_LIST) {
                    renderVanillaRulesPanel(graphics, vanillaRulesPanelRect(y), mouseX, mouseY);
                } else if (entry.button() == SettingButton.REGION_LIST) {
                    renderSettingsRegionPanel(graphics, settingsRegionPanelRect(y), mouseX, mouseY);
                } else if (isWideButtonRow(entry.button())) {
                    Rect buttonRect = settingsWideButtonRect(y);
                    renderLongButton(graphics, buttonRect, entry.label(), entry.enabled() && isHovered(buttonRect, mouseX, mouseY));
                    if (!entry.enabled()) {
                        graphics.m_280509_(buttonRect.x, buttonRect.y, buttonRect.x + buttonRect.width, buttonRect.y + buttonRect.height, 0x90101010);
                    }
                } else {
                    int labelY = y + 5;
                    drawScaledString(graphics, entry.label(), settingsViewport.x, labelY, 0xFFFFFFFF, 0.8F);
                    Rect valueRect = settingsValueRect(y);
                    boolean hovered = isHovered(valueRect, mouseX, mouseY);
                    String value = entry.value();
                    // While a numeric field is being edited, its stored value is replaced by the
                    // text being typed.
                    if (entry.numericInput() && entry.command().equals(activeSettingsInputCommand)) {
                        value = settingsInputText;
                    }
                    if (entry.numericInput()) {
                        renderSettingsInputValue(graphics, valueRect, value, entry.valueColor(), hovered, entry.command().equals(activeSettingsInputCommand));
                    } else {
                        renderSettingsButtonValue(graphics, valueRect, value, entry.valueColor(), hovered);
                    }
                }
            }
            y += entry.height();
        }
        // Turns off the scissor set above before the scrollbar, which lies outside the viewport.
        graphics.m_280618_();
        if (maxScroll > 0) {
            renderSettingsScrollbar(graphics, entries);
        }
    }

    private void addVanillaRuleEntries(List<SettingEntry> entries) {
        int count = RegionRuleRegistry.vanillaRuleIds().size();
        entries.add(SettingEntry.buttonRow((vanillaRulesExpanded ? "- " : "+ ") + PrivateAreaText.string("gui.settings.vanilla_rules") + " (" + count + ")", SettingButton.VANILLA_RULES_TOGGLE, true));
        if (vanillaRulesExpanded) {
            entries.add(SettingEntry.buttonRow(PrivateAreaText.string("gui.settings.vanilla_rules_reset"), SettingButton.VANILLA_RULES_RESET, true));
            // A spacer entry that holds the vanilla rule panel. Its height is the panel's 88 plus
            // 20 for padding.
            entries.add(new SettingEntry(false, "", "", 0xFFFFFFFF, 0xFFFFFFFF, null, vanillaRulesPanelHeight() + 20, false, SettingButton.VANILLA_RULE_LIST, true));
        }
    }

    private int vanillaRulesPanelHeight() {
        return 88;
    }

    private Rect vanillaRulesResetRect(int y) {
        return new Rect(settingsContentX(), y + 2, Math.min(154, settingsContentWidth()), 14);
    }

    private Rect vanillaRulesPanelRect(int y) {
        return new Rect(settingsContentX(), y + 2, settingsContentWidth(), vanillaRulesPanelHeight());
    }

    /**
     * Rows are 20 high starting 4 below the panel top. The 88-high panel holds 4 rows: 4 + 4 × 20
     * = 84.
     */
    private Rect vanillaRulesRowRect(Rect panel, int index) {
        return new Rect(panel.x + 4, panel.y + 4 + index * 20, panel.width - 8, 20);
    }

    private Rect vanillaRulesValueRect(Rect panel, int index) {
        Rect row = vanillaRulesRowRect(panel, index);
        // The value box leaves room at the right of the row for the 6-wide scrollbar plus a
        // 4-pixel gap.
        return new Rect(row.x + row.width - 78 - 6 - 4, row.y + 3, 78, 14);
    }

    private Rect vanillaRulesScrollbarTrack(Rect panel) {
        // The track is 80 high, equal to four 20-pixel rows, and sits 4 in from the right edge of
        // the panel.
        return new Rect(panel.x + panel.width - 4 - 6, panel.y + 4, 6, 80);
    }

    /**
     * Four rows are visible at once, so the maximum scroll is the rule count minus 4, with a floor
     * of 0.
     */
    private int maxVanillaRulesScroll() {
        return Math.max(0, RegionRuleRegistry.vanillaRuleIds().size() - 4);
    }

    /**
     * Integer rules have no toggle command and return null. Boolean rules get a command that sets
     * the opposite value: any value other than "true" becomes true.
     */
    private String vanillaRuleCommand(String ruleId, String value) {
        if (RegionRuleRegistry.isIntegerRule(ruleId)) {
            return null;
        }
        return "privatearea world_rules gamerule " + ruleId + " " + !"true".equals(value);
    }

    private static enum SettingButton {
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

    private record Rect(int x, int y, int width, int height) {
    }

}

package ru.torderel.privatearea.client.gui;

import java.util.List;
import java.util.Optional;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.lwjgl.glfw.GLFW;
import ru.torderel.privatearea.client.video.StreamingVideoPlayer;
import ru.torderel.privatearea.region.ClientPlayerData;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.region.RegionRuleRegistry;
import ru.torderel.privatearea.vehicle.ClientVehicleData;

/**
 * Main screen with five tabbed sections; each key, char, drag, release and scroll handler routes
 * input to the innermost open dialog, editor or focused field before the base screen sees it.
 */
public class PrivateAreaMainScreen extends Screen {
    private static final ResourceLocation LEARNING_ICON = new ResourceLocation("private_area", "textures/gui/tabs/learning.png");
    private static final ResourceLocation REGISTRATION_ICON = new ResourceLocation("private_area", "textures/gui/tabs/registration.png");
    private static final ResourceLocation EDIT_REGION_ICON = new ResourceLocation("private_area", "textures/gui/tabs/edit_region.png");
    private static final ResourceLocation EDIT_TRANSPORT_ICON = new ResourceLocation("private_area", "textures/gui/tabs/edit_transport.png");
    private static final ResourceLocation SETTINGS_ICON = new ResourceLocation("private_area", "textures/gui/tabs/settings.png");

    private record Rect(int x, int y, int width, int height) {
    }

    private record ChunkCenter(int x, int z) {
    }

    private record MobSpawnOption(String id, String displayName, String categoryKey, int vanillaCap) {
    }

    private enum PlayerListKind {
        NONE,
        ONLINE,
        MEMBERS,
        OWNERS
    }

    private enum Section {
        LEARNING("gui.section.learning", "gui.tooltip.section.learning", LEARNING_ICON),
        REGISTRATION("gui.section.registration", "gui.tooltip.section.registration", REGISTRATION_ICON),
        EDIT_REGION("gui.section.edit_region", "gui.tooltip.section.edit_region", EDIT_REGION_ICON),
        EDIT_TRANSPORT("gui.section.edit_transport", "gui.tooltip.section.edit_transport", EDIT_TRANSPORT_ICON),
        SETTINGS("gui.section.settings", "gui.tooltip.section.settings", SETTINGS_ICON);

        private final String titleKey;
        private final String tooltipKey;
        private final ResourceLocation icon;

        Section(String titleKey, String tooltipKey, ResourceLocation icon) {
            this.titleKey = titleKey;
            this.tooltipKey = tooltipKey;
            this.icon = icon;
        }

        private Component tooltipComponent() {
            return Component.m_237115_("private_area." + tooltipKey);
        }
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

    private record RuleEntry(String label, String value, int valueColor, String command, int height, boolean numericInput,
                             int maxLength, boolean textInput, boolean allowMinus, String colorCommand, String colorName) {
        private static RuleEntry row(String label, String value, int valueColor, String command) {
            // All rule rows are 34 pixels tall; scroll limits are computed from these heights.
            return new RuleEntry(label, value, valueColor, command, 34, false, 0, false, false, null, null);
        }

        private static RuleEntry inputRow(String label, String value, String commandPrefix) {
            // Plain numeric inputs are limited to 16 characters and reject '-'.
            return new RuleEntry(label, value, 0xFFFFFFFF, commandPrefix, 34, true, 16, false, false, null, null);
        }

        private static RuleEntry signedRow(String label, String value, String commandPrefix, int maxLength) {
            return new RuleEntry(label, value, 0xFFFFFFFF, commandPrefix, 34, true, maxLength, false, true, null, null);
        }

        private static RuleEntry textRow(String label, String value, String commandPrefix, int maxLength, String colorCommand, String colorName) {
            return new RuleEntry(label, value, 0xFFFFFFFF, commandPrefix, 34, true, maxLength, true, false, colorCommand, colorName);
        }
    }

    private record SettingEntry(boolean header, String label, String value, int color, int valueColor, String command, int height,
                                boolean numericInput, SettingButton button, boolean enabled) {
        private static SettingEntry header(String label, int color) {
            // Headers are 28 pixels tall, shorter than the 34-pixel rows, which the settings
            // scroll math must account for.
            return new SettingEntry(true, label, "", color, 0xFFFFFFFF, null, 28, false, SettingButton.NONE, true);
        }

        private static SettingEntry row(String label, String value, int valueColor, String command) {
            return new SettingEntry(false, label, value, 0xFFFFFFFF, valueColor, command, 34, false, SettingButton.NONE, true);
        }

        private static SettingEntry inputRow(String label, String value, String commandPrefix) {
            return new SettingEntry(false, label, value, 0xFFFFFFFF, 0xFFFFFFFF, commandPrefix, 34, true, SettingButton.NONE, true);
        }

        private static SettingEntry staticRow(String label, String value, int valueColor) {
            return new SettingEntry(false, label, value, 0xFFFFFFFF, valueColor, null, 34, false, SettingButton.NONE, true);
        }

        private static SettingEntry buttonRow(String label, SettingButton button, boolean enabled) {
            return new SettingEntry(false, label, "", 0xFFFFFFFF, 0xFFFFFFFF, null, 34, false, button, enabled);
        }

        private static SettingEntry toggleRow(String label, String value, int valueColor, SettingButton button) {
            return new SettingEntry(false, label, value, 0xFFFFFFFF, valueColor, null, 34, false, button, true);
        }
    }

    private record RegistrationStats(int registeredRegions, int availableRegions, int registeredChunks, int availableChunks) {
        private String availableRegionsText() {
            // A negative limit means unlimited and is shown as "∞".
            return availableRegions < 0 ? "∞" : Integer.toString(availableRegions);
        }

        private String availableChunksText() {
            return availableChunks < 0 ? "∞" : Integer.toString(availableChunks);
        }
    }

    private Section activeSection;
    private boolean radiusInputActive = false;
    private String radiusInputText = "";
    private Rect editRegionListPanel;
    private Rect editTransportListPanel;
    private int editTransportScroll;
    private boolean draggingTransportScrollbar;
    private boolean regionNameDialogOpen;
    private boolean deleteConfirmDialogOpen;
    private boolean draggingEditScrollbar;
    private String regionNameInput = "";
    private StreamingVideoPlayer learningVideo;
    private int learningVideoPage = -1;
    private int editRegionScroll = 0;
    private Rect settingsViewport;
    private boolean draggingSettingsScrollbar;
    private int settingsScroll = 0;
    private String activeSettingsInputCommand = "";
    private String settingsInputText = "";
    private boolean memberManagementOpen;
    private boolean ownerConfirmDialogOpen;
    private boolean rulesEditorOpen;
    private Rect rulesViewport;
    private boolean mobSpawnEditorOpen;
    private boolean mobSearchFocused;
    private String mobSearchText = "";
    private String rulesSearchText = "";
    private boolean rulesSearchFocused;
    private boolean vanillaRulesExpanded;
    private int vanillaRulesScroll;
    private Rect vanillaRulesBlockRect;
    private int mobConditionsScroll;
    private String settingsRegionSearch = "";
    private boolean settingsRegionSearchFocused;
    private String mobEditingId = "";
    private String mobEditBuffer = "";
    private String mobConditionsFor = "";
    private boolean conditionPickerOpen;
    private boolean mobSpawnWorldMode;
    private int mobSpawnScroll;
    private boolean draggingRulesScrollbar;

    private int rulesScroll = 0;
    private String activeRuleInputCommand = "";
    private String ruleInputText = "";
    private int activeRuleInputMaxLength = 16;
    private boolean activeRuleInputText = false;
    private boolean activeRuleInputAllowMinus = false;
    private PlayerListKind activeSearchList = PlayerListKind.NONE;
    private PlayerListKind draggingPlayerScrollbarList = PlayerListKind.NONE;

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (mobSpawnEditorOpen) {
            // While a mob value is being edited every key is swallowed, including Escape, so the
            // editor behind it stays open until the edit is cancelled.
            if (!mobEditingId.isEmpty()) {
                if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                    mobEditingId = "";
                    mobEditBuffer = "";
                    return true;
                }
                if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                    if (!mobEditBuffer.isEmpty()) {
                        mobEditBuffer = mobEditBuffer.substring(0, mobEditBuffer.length() - 1);
                    }
                    return true;
                }
                if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                    activeSpawnSettings().ifPresent(this::commitMobEdit);
                    return true;
                }
                return true;
            }
            // Escape backs out one layer at a time: search focus, then condition picker, then the
            // conditions view, and only then the editor itself.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                if (mobSearchFocused) {
                    mobSearchFocused = false;
                } else if (conditionPickerOpen) {
                    conditionPickerOpen = false;
                } else if (!mobConditionsFor.isEmpty()) {
                    mobConditionsFor = "";
                    mobConditionsScroll = 0;
                } else {
                    mobSpawnEditorOpen = false;
                    mobSpawnWorldMode = false;
                }
                return true;
            }
            if (mobSearchFocused && keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!mobSearchText.isEmpty()) {
                    mobSearchText = mobSearchText.substring(0, mobSearchText.length() - 1);
                    mobSpawnScroll = 0;
                }
                return true;
            }
        }
        // Each modal block returns true for every key, so nothing beneath an open dialog can react
        // while it is showing.
        if (ownerConfirmDialogOpen) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                closeOwnerConfirmDialog();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                confirmAddOwner();
                return true;
            }
            return true;
        }
        if (deleteConfirmDialogOpen) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                closeDeleteConfirmDialog();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                confirmDeleteRegion();
                return true;
            }
            return true;
        }
        if (regionNameDialogOpen) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                closeRegionNameDialog();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                submitRegionNameDialog();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!regionNameInput.isEmpty()) {
                    regionNameInput = regionNameInput.substring(0, regionNameInput.length() - 1);
                }
                return true;
            }
            return true;
        }
        if (radiusInputActive) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                radiusInputActive = false;
                radiusInputText = "";
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                submitRadiusInput();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!radiusInputText.isEmpty()) {
                    radiusInputText = radiusInputText.substring(0, radiusInputText.length() - 1);
                }
                return true;
            }
            return true;
        }
        if (rulesSearchFocused) {
            // Only the main Enter key leaves this search field; keypad Enter is swallowed like any
            // other key.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER) {
                rulesSearchFocused = false;
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!rulesSearchText.isEmpty()) {
                    rulesSearchText = rulesSearchText.substring(0, rulesSearchText.length() - 1);
                    rulesScroll = 0;
                }
                return true;
            }
            return true;
        }
        if (settingsRegionSearchFocused) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER) {
                settingsRegionSearchFocused = false;
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!settingsRegionSearch.isEmpty()) {
                    settingsRegionSearch = settingsRegionSearch.substring(0, settingsRegionSearch.length() - 1);
                }
                return true;
            }
            return true;
        }
        if (memberManagementOpen && activeSearchList != PlayerListKind.NONE) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                activeSearchList = PlayerListKind.NONE;
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                String text = searchText(activeSearchList);
                if (!text.isEmpty()) {
                    setSearchText(activeSearchList, text.substring(0, text.length() - 1));
                }
                return true;
            }
            return true;
        }
        // A blank command means no rule input is active; a non-blank command marks the field as
        // focused.
        if (!activeRuleInputCommand.isBlank()) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                cancelActiveRuleInput();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                submitActiveRuleInput();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!ruleInputText.isEmpty()) {
                    ruleInputText = ruleInputText.substring(0, ruleInputText.length() - 1);
                }
                return true;
            }
            return true;
        }
        if (!activeSettingsInputCommand.isBlank()) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                cancelActiveSettingsInput();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                submitActiveSettingsInput();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (!settingsInputText.isEmpty()) {
                    settingsInputText = settingsInputText.substring(0, settingsInputText.length() - 1);
                }
                return true;
            }
            return true;
        }
        // Only keys no open layer claims reach the default screen handling.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (mobSpawnEditorOpen && !mobEditingId.isEmpty()) {
            // Mob values accept at most four digits, so the largest value is 9999, and no sign is
            // allowed.
            if (Character.isDigit(codePoint) && mobEditBuffer.length() < 4) {
                mobEditBuffer += codePoint;
            }
            return true;
        }
        if (mobSpawnEditorOpen && mobSearchFocused) {
            // Search fields are capped at 32 characters. Changing a search resets the list scroll
            // so results start at the top.
            if (!Character.isISOControl(codePoint) && mobSearchText.length() < 32) {
                mobSearchText += codePoint;
                mobSpawnScroll = 0;
            }
            return true;
        }
        if (rulesSearchFocused) {
            if (!Character.isISOControl(codePoint) && rulesSearchText.length() < 32) {
                rulesSearchText += codePoint;
                rulesScroll = 0;
            }
            return true;
        }
        if (settingsRegionSearchFocused) {
            if (!Character.isISOControl(codePoint) && settingsRegionSearch.length() < 32) {
                settingsRegionSearch += codePoint;
            }
            return true;
        }
        if (regionNameDialogOpen) {
            // Region names allow up to 64 characters, longer than any search field.
            if (!Character.isISOControl(codePoint) && regionNameInput.length() < 64) {
                regionNameInput += codePoint;
            }
            return true;
        }
        if (memberManagementOpen && activeSearchList != PlayerListKind.NONE) {
            if (!Character.isISOControl(codePoint) && searchText(activeSearchList).length() < 32) {
                setSearchText(activeSearchList, searchText(activeSearchList) + codePoint);
            }
            return true;
        }
        if (!activeRuleInputCommand.isBlank()) {
            // The length limit comes from the row that opened the input: 16 for plain numeric
            // rows, or the row's own maxLength for signed and text rows.
            if (!Character.isISOControl(codePoint) && ruleInputText.length() < activeRuleInputMaxLength) {
                boolean accept;
                if (activeRuleInputText) {
                    accept = true;
                } else if (activeRuleInputAllowMinus) {
                    // Signed rows also take '-' and the infinity sign, matching how negative
                    // limits are shown as "∞".
                    accept = Character.isDigit(codePoint) || codePoint == '-' || codePoint == '∞';
                } else {
                    accept = Character.isDigit(codePoint);
                }
                if (accept) {
                    ruleInputText += codePoint;
                }
            }
            return true;
        }
        if (!activeSettingsInputCommand.isBlank()) {
            // Settings inputs take up to 16 digits, letters, '-', '_' or '∞', so both numbers and
            // identifiers can be entered.
            if (!Character.isISOControl(codePoint) && settingsInputText.length() < 16
                    && (Character.isDigit(codePoint) || codePoint == '-' || codePoint == '∞'
                    || Character.isLetter(codePoint) || codePoint == '_')) {
                settingsInputText += codePoint;
            }
            return true;
        }
        if (radiusInputActive) {
            // The radius field takes at most four digits.
            if (!Character.isISOControl(codePoint) && radiusInputText.length() < 4 && Character.isDigit(codePoint)) {
                radiusInputText += codePoint;
            }
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Raw coordinates are kept so the base screen receives the original values; only this
        // screen's own hit tests use the converted ones.
        double rawMouseX = mouseX;
        double rawMouseY = mouseY;
        mouseX = toGuiMouseX(mouseX);
        mouseY = toGuiMouseY(mouseY);
        // Drag deltas are scaled into the screen's own GUI space
        dragX /= 1.1050000190734863;
        dragY /= 1.1050000190734863;
        // While a thumb is held, only the section that started the drag updates its scroll; moving
        // the mouse outside the panel keeps the drag going.
        if (draggingTransportScrollbar && activeSection == Section.EDIT_TRANSPORT) {
            List<ClientVehicleData> vehicles = editableVehiclesForCurrentPlayer();
            setTransportScrollFromThumbY((int) mouseY, vehicles.size());
            return true;
        }
        if (draggingEditScrollbar && activeSection == Section.EDIT_REGION) {
            List<ClientRegionData> regions = editableRegionsForCurrentPlayer();
            setEditScrollFromThumbY((int) mouseY, regions.size());
            return true;
        }
        if (draggingPlayerScrollbarList != PlayerListKind.NONE
                && (activeSection == Section.EDIT_REGION || activeSection == Section.EDIT_TRANSPORT)
                && memberManagementOpen) {
            setPlayerScrollFromThumbY(draggingPlayerScrollbarList, (int) mouseY);
            return true;
        }
        if (draggingRulesScrollbar && rulesEditorOpen) {
            Optional<ClientRegionData> selected = editorTargetRegion();
            int guiMouseY = (int) mouseY;
            // The rules scroll changes only when an editor target region exists; the drag is still
            // consumed when none does.
            selected.ifPresent(region -> setRulesScrollFromThumbY(guiMouseY, ruleEntries(region)));
            return true;
        }
        if (draggingSettingsScrollbar && activeSection == Section.SETTINGS) {
            setSettingsScrollFromThumbY((int) mouseY, settingsEntries());
            return true;
        }
        return super.m_7979_(rawMouseX, rawMouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        double rawMouseX = mouseX;
        double rawMouseY = mouseY;
        mouseX = toGuiMouseX(mouseX);
        mouseY = toGuiMouseY(mouseY);
        // Releasing the button clears one drag flag per release, in this order. The edit list and
        // transport flags are cleared together because they share this branch.
        if (draggingEditScrollbar) {
            draggingEditScrollbar = false;
            draggingTransportScrollbar = false;
            return true;
        }
        if (draggingRulesScrollbar) {
            draggingRulesScrollbar = false;
            return true;
        }
        if (draggingSettingsScrollbar) {
            draggingSettingsScrollbar = false;
            return true;
        }
        if (draggingPlayerScrollbarList != PlayerListKind.NONE) {
            draggingPlayerScrollbarList = PlayerListKind.NONE;
            return true;
        }
        return super.m_6348_(rawMouseX, rawMouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        double rawMouseX = mouseX;
        double rawMouseY = mouseY;
        mouseX = toGuiMouseX(mouseX);
        mouseY = toGuiMouseY(mouseY);
        // While the mob spawn editor is open it takes every wheel event, wherever the mouse is.
        if (mobSpawnEditorOpen) {
            if (!mobConditionsFor.isEmpty()) {
                Optional<ClientRegionData> settings = activeSpawnSettings();
                MobSpawnOption option = mobOptionById(mobConditionsFor);
                if (settings.isPresent() && option != null) {
                    // One wheel notch scrolls 18 pixels in the conditions view. The result is
                    // clamped to 0 and the current maximum, so a shrinking list never leaves the
                    // view scrolled past its end.
                    mobConditionsScroll = clamp(mobConditionsScroll
                            - (int) Math.signum(delta) * 18,
                            0, maxMobConditionsScroll(settings.get(), option));
                }
                return true;
            }
            // The mob list scrolls 24 pixels per notch. Only the sign of delta is used, so
            // high-resolution wheels move one step per event.
            mobSpawnScroll = clamp(mobSpawnScroll - (int) Math.signum(delta) * 24,
                    0, maxMobSpawnScroll(mobRows()));
            return true;
        }
        if ((activeSection == Section.EDIT_REGION || activeSection == Section.EDIT_TRANSPORT)
                && memberManagementOpen) {
            PlayerListKind listKind = clickedPlayerList((int) mouseX, (int) mouseY);
            if (listKind != PlayerListKind.NONE) {
                List<ClientPlayerData> players = playersForList(listKind);
                Rect panel = panelForList(listKind);
                // Player lists and the region and transport lists scroll by whole rows, one per
                // notch, rather than by pixels.
                int scroll = clamp(playerScroll(listKind) - (int) Math.signum(delta), 0, maxPlayerScroll(players, panel));
                setPlayerScroll(listKind, scroll);
                return true;
            }
        }
        if (rulesEditorOpen && isHovered(rulesViewport, (int) mouseX, (int) mouseY)) {
            Optional<ClientRegionData> selected = editorTargetRegion();
            if (selected.isPresent()) {
                List<RuleEntry> entries = ruleEntries(selected.get());
                rulesScroll = clamp(rulesScroll
                        - (int) Math.signum(delta) * 18,
                        0, maxRulesScroll(entries));
                return true;
            }
        }
        if (activeSection == Section.EDIT_REGION && !rulesEditorOpen && isHovered(editRegionListPanel, (int) mouseX, (int) mouseY)) {
            List<ClientRegionData> regions = editableRegionsForCurrentPlayer();
            editRegionScroll = clamp(editRegionScroll - (int) Math.signum(delta), 0, maxEditScroll(regions));
            return true;
        }
        if (activeSection == Section.EDIT_TRANSPORT && !memberManagementOpen && isHovered(editTransportListPanel, (int) mouseX, (int) mouseY)) {
            List<ClientVehicleData> vehicles = editableVehiclesForCurrentPlayer();
            editTransportScroll = clamp(editTransportScroll - (int) Math.signum(delta), 0, maxTransportScroll(vehicles));
            return true;
        }
        // The expanded vanilla rule block scrolls in its own box and shows four rules at a time.
        // With six rules the maximum scroll is 2; with four or fewer it stays 0.
        if (activeSection == Section.SETTINGS && !rulesEditorOpen && !mobSpawnEditorOpen && vanillaRulesExpanded
                && vanillaRulesBlockRect != null && isHovered(vanillaRulesBlockRect, (int) mouseX, (int) mouseY)) {
            int ruleCount = RegionRuleRegistry.vanillaRuleIds().size();
            vanillaRulesScroll = clamp(vanillaRulesScroll - (int) Math.signum(delta), 0,
                    Math.max(0, ruleCount - 4));
            return true;
        }
        // Checked after the vanilla block so the wheel over that block does not also scroll the
        // settings page.
        if (activeSection == Section.SETTINGS && !rulesEditorOpen && isHovered(settingsViewport, (int) mouseX, (int) mouseY)) {
            List<SettingEntry> entries = settingsEntries();
            settingsScroll = clamp(settingsScroll
                    - (int) Math.signum(delta) * 18,
                    0, maxSettingsScroll(entries));
            return true;
        }
        return super.m_6050_(rawMouseX, rawMouseY, delta);
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7861_() {
        if (learningVideo != null) {
            learningVideo.close();
            learningVideo = null;
            learningVideoPage = -1;
        }
        releaseHandCursor();
        super.m_7861_();
    }
}

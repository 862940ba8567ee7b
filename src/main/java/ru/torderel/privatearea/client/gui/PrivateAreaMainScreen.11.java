package ru.torderel.privatearea.client.gui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import ru.torderel.privatearea.region.ClientPlayerData;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.region.ClientRegionUserData;
import ru.torderel.privatearea.region.SpawnCondition;
import ru.torderel.privatearea.util.PrivateAreaText;

public class PrivateAreaMainScreen extends Screen {
    private boolean memberManagementOpen;
    private boolean ownerConfirmDialogOpen;
    private Rect addAsMemberButton;
    private Rect addAsOwnerButton;
    private Rect removeFromRegionButton;
    private Rect memberBackButton;

    private boolean rulesEditorOpen;
    private Rect rulesViewport;
    private Rect rulesBackButton;

    private boolean mobSpawnEditorOpen;
    private Rect mobSpawnViewport;
    private Rect mobSpawnBackButton;
    private Rect mobSpawnSearchBox;
    private Rect mobSpawnResetWorldButton;
    private Rect mobSpawnResetVanillaButton;
    private boolean mobSearchFocused;
    private String rulesSearchText = "";
    private boolean rulesSearchFocused;
    private int mobConditionsScroll;
    private String mobEditingId = "";
    private String mobEditBuffer = "";
    private final Set<String> expandedMobGroups = new HashSet<>();
    // When non-empty, the mob spawn viewport shows this mob's conditions list
    // instead of the mob catalogue.
    private String mobConditionsFor = "";
    private boolean conditionPickerOpen;

    private record MobSpawnOption(String id, String displayName, String categoryKey, int vanillaCap) {}

    private boolean mobSpawnWorldMode;
    private boolean editingRegionDefaults;

    private int mobSpawnScroll;

    private Rect rulesResetWorldButton;
    private Rect rulesResetVanillaButton;
    private boolean resetConfirmDialogOpen;
    private Rect resetConfirmButton;
    private Rect resetCancelButton;

    private int rulesScroll = 0;
    private boolean draggingRulesScrollbar;
    private int rulesScrollbarDragOffset;
    private Rect rulesSearchBox;

    private String activeRuleInputCommand = "";
    private String ruleInputText = "";
    private int activeRuleInputMaxLength = 16;
    private boolean activeRuleInputText = false;
    private boolean activeRuleInputAllowMinus = false;
    private String colorDropdownCommand = "";
    private Rect colorDropdownAnchor = null;

    private static final String[] COLOR_NAMES = {
            "white", "yellow", "gold", "red", "green", "aqua",
            "blue", "light_purple", "gray", "dark_gray",  "dark_red",
            "dark_green",  "dark_aqua",  "dark_blue",   "dark_purple", "black",
    };

    private record MemberTarget(String name, List<ClientRegionUserData> owners, List<ClientRegionUserData> members, boolean transport) {}

    private record MobRow(String groupKey, String groupLabel, MobSpawnOption option) {}

    private PlayerListKind selectedPlayerListKind = PlayerListKind.NONE;

    private UUID selectedPlayerUuid;

    private String selectedPlayerName = "";
    private PlayerListKind activeSearchList = PlayerListKind.NONE;

    private PlayerListKind draggingPlayerScrollbarList = PlayerListKind.NONE;
    private int playerScrollbarDragOffset;

    private enum PlayerListKind {
        NONE,
        ONLINE,
        MEMBERS,
        OWNERS
    }

    private record Rect(int x, int y, int width, int height) {}

    /** A spawn condition id with its display label. */
    private record SpawnConditionOption(String id, String label) {}

    private SpawnConditionOption spawnConditionOption(String id) {
        return new SpawnConditionOption(id, PrivateAreaText.string("gui.spawn_condition." + id));
    }

    /** Attachable conditions not yet attached — the "add" picker's options. */
    private List<SpawnConditionOption> availableConditions(ClientRegionData region, String mobId) {
        List<String> attached = attachedConditions(region, mobId);
        List<SpawnConditionOption> options = new ArrayList<>();
        for (String id : SpawnCondition.allIds()) {
            if (!attached.contains(id)) {
                options.add(spawnConditionOption(id));
            }
        }
        return options;
    }

    /** Handles a click while a mob's condition list is shown. Returns true if consumed. */
    private boolean handleMobConditionsClick(ClientRegionData region, int mouseX, int mouseY) {
        // If the mob id no longer resolves, the conditions view is left and the click is consumed,
        // so it does not reach the catalogue.
        MobSpawnOption option = mobOptionById(mobConditionsFor);
        if (option == null) {
            mobConditionsFor = "";
            mobConditionsScroll = 0;
            return true;
        }
        // Rows are laid out in a fixed order: quantity, then vanilla conditions (only when
        // tunable), then region border and stay here (only outside world mode), then attached
        // conditions and the add picker. Each step advances rowY only when its row is drawn, so
        // the hit-testing here must follow the same order and gaps as the rendering, or clicks
        // land on the wrong row.
        int rowY = mobSpawnViewport.y + 4 - mobConditionsScroll;
        boolean tunable = supportsSpawnTuning(region, option.id());
        if (isHovered(conditionActionRect(rowY), mouseX, mouseY)) { // Quantity
            sendSpawnAllowanceCommand(region, option.id(), nextSpawnAllowance(spawnAllowanceOf(region, option.id())));
            playButtonClickSound();
            return true;
        }
        rowY += 20;
        if (tunable) {
            if (isHovered(conditionActionRect(rowY), mouseX, mouseY)) { // Vanilla conditions
                // A null ignore set means no mob ignores vanilla conditions, so the mob respects
                // them. The command sends the flipped state.
                boolean respects = region.spawnIgnoreConditions() == null
                        || !region.spawnIgnoreConditions().contains(option.id());
                sendVanillaConditionCommand(region, option.id(), !respects);
                playButtonClickSound();
                return true;
            }
            rowY += 20;
        }
        if (!mobSpawnWorldMode) {
            if (isHovered(conditionActionRect(rowY), mouseX, mouseY)) { // Region border
                // A null no-leave set means every mob may leave. Sending !mayLeave toggles
                // confinement for this mob.
                boolean mayLeave = region.spawnNoLeave() == null
                        || !region.spawnNoLeave().contains(option.id());
                sendCommand("privatearea spawn_confine " + quoteForCommand(region.name()) + " " + option.id()
                        + " " + !mayLeave);
                playButtonClickSound();
                return true;
            }
            rowY += 20;
        }
        if (!mobSpawnWorldMode) {
            if (isHovered(conditionActionRect(rowY), mouseX, mouseY)) { // Stay here
                // Unlike the two checks above, a null set here means "false": no mob is restricted
                // to this region.
                boolean onlyHere = region.spawnOnlyHere() != null
                        && region.spawnOnlyHere().contains(option.id());
                sendCommand("privatearea spawn_only_here " + quoteForCommand(region.name()) + " "
                        + option.id() + " " + !onlyHere);
                playButtonClickSound();
                return true;
            }
            rowY += 20;
        }
        if (tunable) {
            // Attached condition rows are 18 high, not 20. The extra 4 pixels after the list set
            // the add button apart from it.
            for (String conditionId : attachedConditions(region, option.id())) {
                if (isHovered(conditionActionRect(rowY), mouseX, mouseY)) { // Remove this condition
                    sendExtraConditionCommand(region, option.id(), conditionId, false);
                    playButtonClickSound();
                    return true;
                }
                rowY += 18;
            }
            rowY += 4;
            Rect addRect = new Rect(mobSpawnViewport.x + 6, rowY, 120, 14);
            if (isHovered(addRect, mouseX, mouseY)) { // open the add picker
                // The add button toggles the picker, so a second click on it closes the picker.
                conditionPickerOpen = !conditionPickerOpen;
                playButtonClickSound();
                return true;
            }
            rowY += 20;
            if (conditionPickerOpen) {
                // The picker lists only conditions not yet attached. The list is recomputed on
                // every click, so an option that was just added disappears from the next layout.
                for (SpawnConditionOption condition : availableConditions(region, option.id())) {
                    Rect pickRect = new Rect(mobSpawnViewport.x + 14, rowY, mobSpawnViewport.width - 28, 14);
                    if (isHovered(pickRect, mouseX, mouseY)) {
                        sendExtraConditionCommand(region, option.id(), condition.id(), true);
                        // The picker closes after a pick so that the shifted rows are not misread
                        // on the next click.
                        conditionPickerOpen = false;
                        playButtonClickSound();
                        return true;
                    }
                    rowY += 18;
                }
            }
        }
        return true; // swallow so clicks don't fall through
    }

    private boolean handleMobSpawnEditorClick(int mouseX, int mouseY) {
        if (isHovered(mobSpawnBackButton, mouseX, mouseY)) {
            // A pending cap edit is applied before leaving, so typed values are not lost. The
            // first Back press closes only the conditions view. A second press closes the whole
            // editor and clears the world/defaults modes.
            activeSpawnSettings().ifPresent(this::commitMobEdit);
            if (!mobConditionsFor.isEmpty()) {
                mobConditionsFor = "";
                mobConditionsScroll = 0;
                conditionPickerOpen = false;
            } else {
                mobSpawnEditorOpen = false;
                mobSpawnWorldMode = false;
                editingRegionDefaults = false;
            }
            mobSearchFocused = false;
            playButtonClickSound();
            return true;
        }
        // While conditions are shown, every click goes to that view. If no settings region is
        // available, the view is dropped.
        if (!mobConditionsFor.isEmpty()) {
            Optional<ClientRegionData> conditionsRegion = activeSpawnSettings();
            if (conditionsRegion.isPresent()) {
                return handleMobConditionsClick(conditionsRegion.get(), mouseX, mouseY);
            }
            mobConditionsFor = "";
            mobConditionsScroll = 0;
            return true;
        }
        // World mode has a single reset button. The per-region world/vanilla resets below apply
        // only outside world mode.
        if (mobConditionsFor.isEmpty() && mobSpawnWorldMode && isHovered(worldResetRect(), mouseX, mouseY)) {
            sendCommand("privatearea world_spawn reset");
            playButtonClickSound();
            return true;
        }
        if (!mobSpawnWorldMode && mobConditionsFor.isEmpty() && isHovered(mobSpawnResetWorldButton, mouseX, mouseY)) {
            editorTargetRegion().ifPresent(region -> {
                commitMobEdit(region);
                sendCommand("privatearea spawn_reset " + quoteForCommand(region.name()) + " world");
            });
            playButtonClickSound();
            return true;
        }
        if (!mobSpawnWorldMode && mobConditionsFor.isEmpty() && isHovered(mobSpawnResetVanillaButton, mouseX, mouseY)) {
            editorTargetRegion().ifPresent(region -> {
                commitMobEdit(region);
                sendCommand("privatearea spawn_reset " + quoteForCommand(region.name()) + " vanilla");
            });
            playButtonClickSound();
            return true;
        }
        if (isHovered(mobSpawnSearchBox, mouseX, mouseY)) {
            activeSpawnSettings().ifPresent(this::commitMobEdit);
            mobSearchFocused = true;
            playButtonClickSound();
            return true;
        }
        mobSearchFocused = false;
        Optional<ClientRegionData> selected = activeSpawnSettings();
        if (selected.isEmpty()) {
            return true;
        }
        ClientRegionData region = selected.get();
        List<MobRow> rows = mobRows();
        // Rows are walked in the same order and with the same heights as they are drawn. Rows
        // scrolled out of the viewport are skipped, so clicks cannot hit hidden rows.
        int rowY = mobSpawnViewport.y - mobSpawnScroll;
        for (MobRow row : rows) {
            // Group header rows are shorter than mob rows.
            int rowHeight = row.option() == null ? 17 : 24;
            boolean onScreen = rowY + rowHeight >= mobSpawnViewport.y
                    && rowY <= mobSpawnViewport.y + mobSpawnViewport.height;
            if (onScreen && row.option() == null && isHovered(mobGroupRect(rowY), mouseX, mouseY)) {
                commitMobEdit(region);
                // Set.remove returning false means the group was collapsed, so it is expanded
                // instead. This makes the click a toggle.
                if (!expandedMobGroups.remove(row.groupKey())) {
                    expandedMobGroups.add(row.groupKey());
                }
                mobSpawnScroll = 0; // rows re-shuffle on expand/collapse
                playButtonClickSound();
                return true;
            }
            if (onScreen && row.option() != null && isHovered(mobConditionRect(rowY), mouseX, mouseY)) {
                commitMobEdit(region);
                mobConditionsFor = row.option().id();
                mobConditionsScroll = 0;
                conditionPickerOpen = false;
                playButtonClickSound();
                return true;
            }
            // The value field can be edited only for mobs that support spawn tuning. Opening it
            // first commits any other mob's edit, so only one edit is ever pending.
            if (onScreen && row.option() != null && supportsSpawnTuning(region, row.option().id())
                    && isHovered(mobValueRect(rowY), mouseX, mouseY)) {
                commitMobEdit(region);
                mobEditingId = row.option().id();
                Integer current = mobTargetOf(region, row.option());
                // A null target starts an empty buffer. On commit, an empty buffer means "no
                // target" (-1).
                mobEditBuffer = current == null ? "" : Integer.toString(current);
                playButtonClickSound();
                return true;
            }
            rowY += rowHeight;
        }
        // Clicking empty space applies any mob being edited.
        commitMobEdit(region);
        return true;
    }

    /**
     * Applies a mob cap edit if the per-mob target actually changed. An empty
     * buffer sends -1.
     */
    private void commitMobEdit(ClientRegionData region) {
        if (mobEditingId.isEmpty()) {
            return;
        }
        String mobId = mobEditingId;
        // The editing state is cleared before parsing. A rejected or unchanged value therefore
        // still ends the edit instead of leaving it open.
        String buffer = mobEditBuffer.trim();
        mobEditingId = "";
        mobEditBuffer = "";
        int value;
        if (buffer.isEmpty()) {
            value = -1;
        } else {
            try {
                // Typed numbers are clamped to 0..1000. For example, "5000" is sent as 1000 and
                // "-3" as 0. Only an empty buffer yields -1.
                value = clamp(Integer.parseInt(buffer), 0, 1000);
            } catch (NumberFormatException exception) {
                return; // garbage input: leave the cap as-is
            }
        }
        Integer current = region.spawnTargets() == null ? null : region.spawnTargets().get(mobId);
        // Nothing is sent when the value already matches the stored one. Here an absent target
        // counts as equal to -1, and an Integer compared with an int is unboxed.
        if ((current == null && value < 0) || (current != null && current == value)) {
            return;
        }
        sendSpawnTargetCommand(region, mobId, value);
    }

    private boolean handleRulesEditorClick(int mouseX, int mouseY) {
        // The mob spawn editor opens on top of the rules editor, so it takes all clicks while it
        // is open.
        if (mobSpawnEditorOpen) {
            return handleMobSpawnEditorClick(mouseX, mouseY);
        }
        if (rulesSearchBox != null && isHovered(rulesSearchBox, mouseX, mouseY)) {
            rulesSearchFocused = true;
            playButtonClickSound();
            return true;
        }
        rulesSearchFocused = false;
        Optional<ClientRegionData> selected = editorTargetRegion();
        // Without a target region, only the Back button responds. Every other click is swallowed.
        if (selected.isEmpty()) {
            if (isHovered(rulesBackButton, mouseX, mouseY)) {
                closeRulesEditor();
                playButtonClickSound();
                return true;
            }
            return true;
        }
        // While the reset confirmation is open, it is modal: clicks outside its two buttons do
        // nothing.
        if (resetConfirmDialogOpen) {
            if (isHovered(resetConfirmButton, mouseX, mouseY)) {
                confirmResetRules();
                return true;
            }
            if (isHovered(resetCancelButton, mouseX, mouseY)) {
                closeResetConfirmDialog();
                playButtonClickSound();
                return true;
            }
            return true;
        }
        List<RuleEntry> entries = ruleEntries(selected.get());
        // An open colour dropdown takes the next click. Picking a swatch sends the command with
        // that colour name appended. Any click elsewhere just closes the dropdown.
        if (!colorDropdownCommand.isBlank()) {
            if (colorDropdownAnchor != null) {
                Rect[] swatches = colorDropdownItemRects(colorDropdownAnchor);
                // Swatch index i maps to COLOR_NAMES[i], so the rects must come back in the same
                // order as that array.
                for (int i = 0; i < swatches.length; i++) {
                    if (isHovered(swatches[i], mouseX, mouseY)) {
                        sendCommand(colorDropdownCommand + COLOR_NAMES[i]);
                        playButtonClickSound();
                        colorDropdownCommand = "";
                        return true;
                    }
                }
            }
            colorDropdownCommand = "";
            return true;
        }
        if (maxRulesScroll(entries) > 0) {
            Rect thumb = rulesScrollbarThumb(entries);
            Rect track = rulesScrollbarTrack();
            if (isHovered(thumb, mouseX, mouseY)) {
                draggingRulesScrollbar = true;
                // The grab offset keeps the thumb from jumping under the cursor while it is
                // dragged. A click on the track centres the thumb on the cursor instead.
                rulesScrollbarDragOffset = mouseY - thumb.y;
                return true;
            }
            if (isHovered(track, mouseX, mouseY)) {
                draggingRulesScrollbar = true;
                rulesScrollbarDragOffset = thumb.height / 2;
                setRulesScrollFromThumbY(mouseY, entries);
                return true;
            }
        }
        if (isHovered(rulesViewport, mouseX, mouseY)) {
            int y = rulesViewport.y - rulesScroll;
            for (RuleEntry entry : entries) {
                Rect valueRect = rulesValueRect(y);
                if (entry.colorCommand() != null && isHovered(messageSwatchRect(valueRect), mouseX, mouseY)) {
                    cancelActiveRuleInput();
                    colorDropdownCommand = entry.colorCommand();
                    playButtonClickSound();
                    return true;
                }
                if (isHovered(valueRect, mouseX, mouseY)) {
                    // Input rules open an inline editor seeded with the current value. Other rules
                    // send their command right away, which also cancels any open input.
                    if (entry.numericInput()) {
                        activeRuleInputCommand = entry.command();
                        ruleInputText = entry.value();
                        activeRuleInputMaxLength = entry.maxLength();
                        activeRuleInputText = entry.textInput();
                        activeRuleInputAllowMinus = entry.allowMinus();
                        playButtonClickSound();
                    } else {
                        cancelActiveRuleInput();
                        sendCommand(entry.command());
                        playButtonClickSound();
                    }
                    return true;
                }
                y += entry.height();
            }
        }
        if (isHovered(rulesBackButton, mouseX, mouseY)) {
            closeRulesEditor();
            playButtonClickSound();
            return true;
        }
        // The reset buttons swallow the click even when the player may not edit rules, so it does
        // not fall through.
        if (isHovered(rulesResetWorldButton, mouseX, mouseY)) {
            if (canEditSelectedRegionRules()) {
                openResetConfirmDialog(true);
                playButtonClickSound();
            }
            return true;
        }
        if (isHovered(rulesResetVanillaButton, mouseX, mouseY)) {
            if (canEditSelectedRegionRules()) {
                openResetConfirmDialog(false);
                playButtonClickSound();
            }
            return true;
        }
        // A click on empty space submits the pending rule input.
        if (!activeRuleInputCommand.isBlank()) {
            submitActiveRuleInput();
            return true;
        }
        return true;
    }

    private boolean handleMemberManagementClick(int mouseX, int mouseY) {
        for (PlayerListKind listKind : new PlayerListKind[]{PlayerListKind.ONLINE, PlayerListKind.MEMBERS, PlayerListKind.OWNERS}) {
            Rect panel = panelForList(listKind);
            List<ClientPlayerData> players = playersForList(listKind);
            // The search box is placed differently when the list has a scrollbar, so the same
            // overflow test is passed here as when drawing.
            Rect searchBox = effectivePlayerSearchBox(panel, searchBoxForList(listKind), players.size() > visiblePlayerRows(panel));
            if (isHovered(searchBox, mouseX, mouseY)) {
                activeSearchList = listKind;
                playButtonClickSound();
                return true;
            }
        }
        for (PlayerListKind listKind : new PlayerListKind[]{PlayerListKind.ONLINE, PlayerListKind.MEMBERS, PlayerListKind.OWNERS}) {
            List<ClientPlayerData> players = playersForList(listKind);
            Rect panel = panelForList(listKind);
            if (players.size() > visiblePlayerRows(panel)) {
                Rect thumb = playerScrollbarThumb(listKind, panel, players.size());
                Rect track = playerScrollbarTrack(panel);
                if (isHovered(thumb, mouseX, mouseY)) {
                    draggingPlayerScrollbarList = listKind;
                    playerScrollbarDragOffset = mouseY - thumb.y;
                    return true;
                }
                if (isHovered(track, mouseX, mouseY)) {
                    draggingPlayerScrollbarList = listKind;
                    playerScrollbarDragOffset = thumb.height / 2;
                    setPlayerScrollFromThumbY(listKind, mouseY);
                    return true;
                }
            }
        }
        PlayerListKind clickedList = clickedPlayerList(mouseX, mouseY);
        if (clickedList != PlayerListKind.NONE) {
            selectPlayerFromList(clickedList, mouseX, mouseY);
            return true;
        }
        String regionName = memberTargetNameForCommand();
        // With no target region, the click is left unhandled for the caller.
        if (regionName.isEmpty()) {
            return false;
        }
        if (isHovered(addAsMemberButton, mouseX, mouseY)) {
            if (selectedPlayerUuid != null && !selectedPlayerName.isBlank()) {
                // The command is the name followed by the region, both as built here. A selection
                // needs both a uuid and a non-blank name.
                sendCommand(memberTargetCommand("addmember") + quoteForCommand(selectedPlayerName) + " " + regionName);
                playButtonClickSound();
            }
            return true;
        }
        if (isHovered(addAsOwnerButton, mouseX, mouseY)) {
            if (selectedPlayerUuid != null && !selectedPlayerName.isBlank()) {
                openOwnerConfirmDialog();
                playButtonClickSound();
            }
            return true;
        }
        if (isHovered(removeFromRegionButton, mouseX, mouseY)) {
            removeSelectedPlayerFromRegion(regionName);
            return true;
        }
        if (isHovered(memberBackButton, mouseX, mouseY)) {
            closeMemberManagementDialog();
            playButtonClickSound();
            return true;
        }
        // A click on nothing in particular drops search focus.
        activeSearchList = PlayerListKind.NONE;
        return true;
    }

    private PlayerListKind clickedPlayerList(int mouseX, int mouseY) {
        for (PlayerListKind listKind : new PlayerListKind[]{PlayerListKind.ONLINE, PlayerListKind.MEMBERS, PlayerListKind.OWNERS}) {
            Rect panel = panelForList(listKind);
            // The top 22 pixels of each panel (16 plus a gap of 6) hold the header and search box,
            // so they are not counted as list rows.
            if (isHovered(panel, mouseX, mouseY) && mouseY >= panel.y + 16 + 6) {
                return listKind;
            }
        }
        return PlayerListKind.NONE;
    }

    private void selectPlayerFromList(PlayerListKind listKind, int mouseX, int mouseY) {
        Rect panel = panelForList(listKind);
        int listTop = panel.y + 16 + 6;
        // Each list row is 18 high. The row index is relative to the visible top and is offset by
        // the list's scroll. For example, with scroll 3 and a click 40px below the list top, row 2
        // selects player index 5.
        int row = (mouseY - listTop) / 18;
        List<ClientPlayerData> players = playersForList(listKind);
        int index = playerScroll(listKind) + row;
        // Both the visible row and the resulting index are range-checked, so clicks below the last
        // player select nothing.
        if (row >= 0 && row < visiblePlayerRows(panel) && index >= 0 && index < players.size()) {
            ClientPlayerData player = players.get(index);
            selectedPlayerUuid = player.uuid();
            selectedPlayerName = player.name();
            selectedPlayerListKind = listKind;
            playButtonClickSound();
        }
    }

    private void removeSelectedPlayerFromRegion(String regionName) {
        if (selectedPlayerUuid == null || selectedPlayerName.isBlank()) {
        } else {
            Optional<MemberTarget> target = memberTarget();
            if (target.isEmpty()) {
            } else {
                // Membership is checked before ownership, so a player in both lists is removed as
                // a member first. A player in neither list gets no command.
                if (containsUser(target.get().members(), selectedPlayerUuid)) {
                    sendCommand(memberTargetCommand("delmember") + quoteForCommand(selectedPlayerName) + " " + regionName);
                    playButtonClickSound();
                } else if (containsUser(target.get().owners(), selectedPlayerUuid)) {
                    sendCommand(memberTargetCommand("delowner") + quoteForCommand(selectedPlayerName) + " " + regionName);
                    playButtonClickSound();
                }
            }
        }
    }

    private boolean containsUser(List<ClientRegionUserData> users, UUID uuid) {
        for (ClientRegionUserData user : users) {
            if (user.uuid().equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    private void openRulesEditor() {
        rulesEditorOpen = true;
        rulesSearchText = "";
        rulesSearchFocused = false;
        memberManagementOpen = false;
        ownerConfirmDialogOpen = false;
        rulesScroll = 0;
        activeRuleInputCommand = "";
        ruleInputText = "";
        colorDropdownCommand = "";
        // Opening the rules editor closes the member dialogs and resets scroll, input, dropdown
        // and confirmation state, so no state from an earlier session carries over.
        resetConfirmDialogOpen = false;
    }

    private void closeRulesEditor() {
        rulesEditorOpen = false;
        editingRegionDefaults = false;
        draggingRulesScrollbar = false;
        activeRuleInputCommand = "";
        ruleInputText = "";
        colorDropdownCommand = "";
        resetConfirmDialogOpen = false;
    }

    private void submitActiveRuleInput() {
        if (!activeRuleInputCommand.isBlank()) {
            String value = ruleInputText.trim();
            boolean send = true;
            // Text rules skip sending when blank. Rules that allow a minus map blank or "∞" to -1.
            // Other numeric rules map blank to 0.
            if (activeRuleInputText) {
                // A blank text rule is left unchanged instead of sending an empty value.
                send = !value.isEmpty();
            } else if (activeRuleInputAllowMinus) {
                if (value.isEmpty() || value.equals("∞")) {
                    value = "-1";
                }
            } else if (value.isEmpty()) {
                value = "0";
            }
            if (send) {
                sendCommand(activeRuleInputCommand + value);
                playButtonClickSound();
            }
        }
        // Input is cleared whether or not anything was sent.
        cancelActiveRuleInput();
    }

    private void cancelActiveRuleInput() {
        activeRuleInputCommand = "";
        ruleInputText = "";
    }

}

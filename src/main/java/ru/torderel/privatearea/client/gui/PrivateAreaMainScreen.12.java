package ru.torderel.privatearea.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.util.PrivateAreaText;
import ru.torderel.privatearea.vehicle.ClientVehicleData;

public class PrivateAreaMainScreen extends Screen {
    private int windowX;
    private int windowY;
    private int windowWidth;
    private int windowHeight;

    private Rect nameInputBox;
    private Rect nameConfirmButton;
    private Rect nameCancelButton;
    private Rect editRegionListPanel;
    private Rect editAddMemberButton;
    private Rect editDelMemberButton;

    private Rect editExpandButton;
    private Rect editReduceButton;
    private Rect editRulesButton;
    private Rect editDeleteButton;
    private boolean nameDialogForTransport;
    private boolean deleteTargetIsTransport;
    private String pendingDeleteVehicleName = "";
    private Rect editDeleteConfirmButton;
    private Rect editDeleteCancelButton;
    private boolean regionNameDialogOpen;
    private boolean deleteConfirmDialogOpen;
    private String pendingDeleteRegionName = "";
    private boolean draggingEditScrollbar;
    private int editScrollbarDragOffset;
    private String regionNameInput = "";
    private String selectedEditRegionName = "";
    private int editRegionScroll = 0;

    private boolean memberManagementOpen;
    private boolean ownerConfirmDialogOpen;
    private Rect ownerConfirmButton;
    private Rect ownerCancelButton;

    private boolean resetConfirmDialogOpen;
    private boolean resetConfirmToWorld;
    private Rect resetConfirmButton;
    private Rect resetCancelButton;

    private String colorDropdownCommand = "";

    private int onlinePlayersScroll = 0;
    private int membersScroll = 0;
    private int ownersScroll = 0;
    private PlayerListKind selectedPlayerListKind = PlayerListKind.NONE;
    private UUID selectedPlayerUuid;
    private String selectedPlayerName = "";
    private PlayerListKind activeSearchList = PlayerListKind.NONE;
    private PlayerListKind draggingPlayerScrollbarList = PlayerListKind.NONE;

    private enum PlayerListKind {
        NONE,
        ONLINE,
        MEMBERS,
        OWNERS
    }

    private record Rect(int x, int y, int width, int height) {
    }

    /**
     * Opening resets the selection, search and all three scroll offsets. Closing keeps the
     * selection but stops any scrollbar drag.
     */
    private void openMemberManagementDialog() {
        this.memberManagementOpen = true;
        this.ownerConfirmDialogOpen = false;
        this.activeSearchList = PlayerListKind.NONE;
        this.selectedPlayerListKind = PlayerListKind.NONE;
        this.selectedPlayerUuid = null;
        this.selectedPlayerName = "";
        this.onlinePlayersScroll = 0;
        this.membersScroll = 0;
        this.ownersScroll = 0;
    }

    private void closeMemberManagementDialog() {
        this.memberManagementOpen = false;
        this.ownerConfirmDialogOpen = false;
        this.activeSearchList = PlayerListKind.NONE;
        this.draggingPlayerScrollbarList = PlayerListKind.NONE;
    }

    private void openOwnerConfirmDialog() {
        this.ownerConfirmDialogOpen = true;
    }

    private void closeOwnerConfirmDialog() {
        this.ownerConfirmDialogOpen = false;
    }

    private void confirmAddOwner() {
        String regionName = memberTargetNameForCommand();
        // An owner is added only when a target name and a selected player with a non-blank name
        // exist. The confirm dialog closes either way.
        if (!regionName.isEmpty() && this.selectedPlayerUuid != null && !this.selectedPlayerName.isBlank()) {
            sendCommand(memberTargetCommand("addowner") + quoteForCommand(this.selectedPlayerName) + " " + regionName);
            playButtonClickSound();
        }
        closeOwnerConfirmDialog();
    }

    private boolean handleEditRegionClick(int mouseX, int mouseY) {
        List<ClientRegionData> regions = editableRegionsForCurrentPlayer();
        int visibleRows = 9;
        // The scrollbar exists only when there are more than the 9 visible rows, so thumb and
        // track are hit-tested only then.
        if (regions.size() > visibleRows) {
            Rect thumb = editScrollbarThumb(regions.size());
            Rect track = editScrollbarTrack();
            if (isHovered(thumb, mouseX, mouseY)) {
                draggingEditScrollbar = true;
                // This keeps the point where the thumb was grabbed under the cursor while
                // dragging.
                editScrollbarDragOffset = mouseY - thumb.y;
                return true;
            }
            if (isHovered(track, mouseX, mouseY)) {
                draggingEditScrollbar = true;
                // A click on the bare track centres the thumb on the cursor and starts a drag from
                // there.
                editScrollbarDragOffset = thumb.height / 2;
                setEditScrollFromThumbY(mouseY, regions.size());
                return true;
            }
        }

        if (isHovered(editRegionListPanel, mouseX, mouseY)) {
            int row = listRowAt(editRegionListPanel, visibleRows, mouseX, mouseY);
            int index = editRegionScroll + row;
            // row may be negative, and index may run past the list for empty rows. Such clicks
            // change nothing but are still consumed by the panel.
            if (row >= 0 && index < regions.size()) {
                selectedEditRegionName = regions.get(index).name();
                playButtonClickSound();
            }
            return true;
        }

        // All buttons below act on the selected region. With none selected the click is not
        // handled here.
        String regionName = selectedRegionNameForCommand();
        if (regionName.isEmpty()) {
            return false;
        }
        // Add and remove both open the same member management dialog.
        if (isHovered(editAddMemberButton, mouseX, mouseY) || isHovered(editDelMemberButton, mouseX, mouseY)) {
            openMemberManagementDialog();
            playButtonClickSound();
        } else if (isHovered(editRulesButton, mouseX, mouseY)) {
            // A click on the rules button is consumed even when the rules cannot be edited, so it
            // falls through to nothing else.
            if (canEditSelectedRegionRules()) {
                openRulesEditor();
                playButtonClickSound();
            }
        } else if (isHovered(editExpandButton, mouseX, mouseY)) {
            sendCommand("privatearea expand_region " + quoteForCommand(regionName));
            playButtonClickSound();
        } else if (isHovered(editReduceButton, mouseX, mouseY)) {
            sendCommand("privatearea reducing_region " + quoteForCommand(regionName));
            playButtonClickSound();
        } else if (isHovered(editDeleteButton, mouseX, mouseY)) {
            openDeleteConfirmDialog();
            playButtonClickSound();
        } else {
            return false;
        }
        return true;
    }

    private void renderDeleteConfirmDialog(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280509_(this.windowX, this.windowY, this.windowX + this.windowWidth, this.windowY + this.windowHeight, -1727000560);
        // The panel is at most 300 wide and keeps a 28-pixel margin on each side of narrower
        // windows.
        int panelWidth = Math.min(300, this.windowWidth - 56);
        int panelHeight = 92;
        int panelX = this.windowX + (this.windowWidth - panelWidth) / 2;
        // The panel is centred in the area below the 34-pixel header. For windowY 0, height 234
        // and panelHeight 92: 34 + (200 - 92) / 2 = 88.
        int panelY = this.windowY + 34 + (this.windowHeight - 34 - panelHeight) / 2;
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, -534505199);
        graphics.m_280509_(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + panelHeight - 1, -534044390);
        String question = PrivateAreaText.string(deleteTargetIsTransport
                ? "gui.dialog.delete_transport.question"
                : "gui.dialog.delete_region.question");
        // One dialog serves both delete kinds. deleteTargetIsTransport picks both the question and
        // the name.
        String deleteTargetName = deleteTargetIsTransport ? pendingDeleteVehicleName : pendingDeleteRegionName;
        // The name is trimmed to leave 21 pixels on each side for the quotes and padding.
        String regionLine = "\"" + trimToWidth(deleteTargetName, panelWidth - 42, 0.8F) + "\"?";
        drawScaledString(graphics, question, panelX + (panelWidth - this.f_96547_.m_92895_(question) * 0.8F) / 2.0F, panelY + 15, -1, 0.8F);
        drawScaledString(graphics, regionLine, panelX + (panelWidth - this.f_96547_.m_92895_(regionLine) * 0.8F) / 2.0F, panelY + 30, -8614, 0.8F);
        renderLongButton(graphics, editDeleteConfirmButton, PrivateAreaText.string("gui.delete"), isHovered(editDeleteConfirmButton, mouseX, mouseY));
        renderLongButton(graphics, editDeleteCancelButton, PrivateAreaText.string("gui.cancel"), isHovered(editDeleteCancelButton, mouseX, mouseY));
    }

    private void openDeleteConfirmDialog() {
        Optional<ClientRegionData> selected = selectedEditRegion();
        if (selected.isEmpty()) {
            return;
        }
        // The flag must be cleared here, or a leftover transport target would make confirm delete
        // a vehicle.
        deleteTargetIsTransport = false;
        pendingDeleteRegionName = selected.get().name();
        deleteConfirmDialogOpen = true;
    }

    private void closeDeleteConfirmDialog() {
        deleteConfirmDialogOpen = false;
        deleteTargetIsTransport = false;
        pendingDeleteRegionName = "";
        pendingDeleteVehicleName = "";
    }

    private void confirmDeleteRegion() {
        // Blank pending names send nothing. The dialog still closes and plays the click sound.
        if (deleteTargetIsTransport) {
            if (!pendingDeleteVehicleName.isBlank()) {
                sendCommand("privatearea delete_transport " + quoteForCommand(pendingDeleteVehicleName));
            }
        } else if (!pendingDeleteRegionName.isBlank()) {
            sendCommand("privatearea delete_region " + quoteForCommand(pendingDeleteRegionName));
        }
        // Closing clears both pending names and the flag, so no stale target survives into the
        // next open.
        closeDeleteConfirmDialog();
        playButtonClickSound();
    }

    private void openDeleteTransportConfirmDialog() {
        Optional<ClientVehicleData> selected = selectedEditVehicle();
        if (selected.isEmpty()) {
            return;
        }
        deleteTargetIsTransport = true;
        pendingDeleteVehicleName = selected.get().name();
        deleteConfirmDialogOpen = true;
    }

    private void openResetConfirmDialog(boolean toWorld) {
        // The dialog opens only when an editor target region exists.
        if (editorTargetRegion().isEmpty()) {
            return;
        }
        resetConfirmToWorld = toWorld;
        resetConfirmDialogOpen = true;
        // Opening clears the colour dropdown and any rule input, so no pending edit stays active
        // under the dialog.
        colorDropdownCommand = "";
        cancelActiveRuleInput();
    }

    private void closeResetConfirmDialog() {
        resetConfirmDialogOpen = false;
    }

    private void confirmResetRules() {
        // The region is looked up again at confirm time. If it is gone, nothing is sent, but the
        // dialog still closes.
        editorTargetRegion().ifPresent(region -> sendCommand("privatearea reset_rules " + quoteForCommand(region.name()) + (resetConfirmToWorld ? " world" : " vanilla")));
        closeResetConfirmDialog();
        playButtonClickSound();
    }

    private void renderResetConfirmDialog(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280509_(this.windowX, this.windowY, this.windowX + this.windowWidth, this.windowY + this.windowHeight, -1727000560);
        int panelWidth = Math.min(300, this.windowWidth - 56);
        int panelHeight = 92;
        int panelX = this.windowX + (this.windowWidth - panelWidth) / 2;
        int panelY = this.windowY + 34 + (this.windowHeight - 34 - panelHeight) / 2;
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, -534505199);
        graphics.m_280509_(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + panelHeight - 1, -534044390);
        String question = PrivateAreaText.string(resetConfirmToWorld ? "gui.dialog.reset_world.question" : "gui.dialog.reset_vanilla.question");
        drawScaledString(graphics, question, panelX + (panelWidth - this.f_96547_.m_92895_(question) * 0.8F) / 2.0F, panelY + 24, -1, 0.8F);
        renderLongButton(graphics, resetConfirmButton, PrivateAreaText.string("gui.rules.reset_confirm"), isHovered(resetConfirmButton, mouseX, mouseY));
        renderLongButton(graphics, resetCancelButton, PrivateAreaText.string("gui.cancel"), isHovered(resetCancelButton, mouseX, mouseY));
    }

    private void renderOwnerConfirmDialog(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280509_(this.windowX, this.windowY, this.windowX + this.windowWidth, this.windowY + this.windowHeight, -1727000560);
        int panelWidth = Math.min(320, this.windowWidth - 56);
        int panelHeight = 98;
        int panelX = this.windowX + (this.windowWidth - panelWidth) / 2;
        int panelY = this.windowY + 34 + (this.windowHeight - 34 - panelHeight) / 2;
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, -534505199);
        graphics.m_280509_(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + panelHeight - 1, -534044390);
        String line1 = PrivateAreaText.string("gui.dialog.add_owner.question");
        String line2 = trimToWidth(selectedPlayerName, panelWidth - 42, 0.8F);
        String line3 = PrivateAreaText.string("gui.dialog.add_owner.warning");
        drawScaledString(graphics, line1, panelX + (panelWidth - this.f_96547_.m_92895_(line1) * 0.8F) / 2.0F, panelY + 13, -1, 0.8F);
        drawScaledString(graphics, line2, panelX + (panelWidth - this.f_96547_.m_92895_(line2) * 0.8F) / 2.0F, panelY + 29, -8614, 0.8F);
        drawScaledString(graphics, line3, panelX + (panelWidth - this.f_96547_.m_92895_(line3) * 0.8F) / 2.0F, panelY + 45, -43691, 0.8F);
        renderLongButton(graphics, ownerConfirmButton, PrivateAreaText.string("gui.add"), isHovered(ownerConfirmButton, mouseX, mouseY));
        renderLongButton(graphics, ownerCancelButton, PrivateAreaText.string("gui.cancel"), isHovered(ownerCancelButton, mouseX, mouseY));
    }

    private void renderRegistrationNameDialog(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280509_(this.windowX, this.windowY, this.windowX + this.windowWidth, this.windowY + this.windowHeight, -1727000560);
        int panelWidth = Math.min(250, this.windowWidth - 56);
        int panelHeight = 96;
        int panelX = this.windowX + (this.windowWidth - panelWidth) / 2;
        int panelY = this.windowY + 34 + (this.windowHeight - 34 - panelHeight) / 2;

        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, -534505199);
        graphics.m_280509_(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + panelHeight - 1, -534044390);

        String title = PrivateAreaText.string(nameDialogForTransport ? "gui.dialog.transport_name" : "gui.dialog.region_name");
        drawScaledString(graphics, title, panelX + (panelWidth - this.f_96547_.m_92895_(title) * 0.8F) / 2.0F, panelY + 11, -1, 0.8F);

        int inputColor = isHovered(nameInputBox, mouseX, mouseY) ? -11908534 : -13224394;
        graphics.m_280509_(nameInputBox.x, nameInputBox.y, nameInputBox.x + nameInputBox.width, nameInputBox.y + nameInputBox.height, -15724528);
        graphics.m_280509_(nameInputBox.x + 1, nameInputBox.y + 1, nameInputBox.x + nameInputBox.width - 1, nameInputBox.y + nameInputBox.height - 1, inputColor);

        String visibleText = visibleInputText();
        int textColor = regionNameInput.isBlank() ? -5592406 : -1;
        // A blank input shows the grey placeholder "region" instead of the text.
        drawScaledString(graphics, regionNameInput.isBlank() ? "region" : visibleText, nameInputBox.x + 5, nameInputBox.y + 5, textColor, 0.8F);
        // The cursor is drawn only while this time value divided by 300 is even, so it blinks on
        // and off in equal steps.
        if ((Util.m_137550_() / 300L) % 2L == 0L) {
            // The cursor sits after the visible tail of the text, not the whole input, because
            // only that tail is drawn. The unscaled width is multiplied by 0.8 to match the text
            // scale.
            int cursorX = nameInputBox.x + 5 + (int) (this.f_96547_.m_92895_(visibleText) * 0.8F) + 1;
            int cursorY = nameInputBox.y + 4;
            graphics.m_280509_(cursorX, cursorY, cursorX + 1, cursorY + 14, -1);
        }

        renderLongButton(graphics, nameConfirmButton, PrivateAreaText.string("gui.create"), isHovered(nameConfirmButton, mouseX, mouseY));
        renderLongButton(graphics, nameCancelButton, PrivateAreaText.string("gui.cancel"), isHovered(nameCancelButton, mouseX, mouseY));
    }

    private String visibleInputText() {
        // Widths are measured unscaled, but text is drawn at 0.8, so the usable box width is
        // divided by 0.8. For a 112-wide box, (112 - 12) / 0.8 = 125. Math.max keeps the limit at
        // least 1 when the box is very narrow.
        int maxWidth = Math.max(1, (int) ((this.nameInputBox.width - 12) / 0.8F));
        String value = regionNameInput;
        // Drop leading characters until the text fits the input box
        while (!value.isEmpty() && this.f_96547_.m_92895_(value) > maxWidth) {
            value = value.substring(1);
        }
        return value;
    }

    private void openRegionNameDialog() {
        nameDialogForTransport = false;
        regionNameDialogOpen = true;
        regionNameInput = nextAutoRegionName();
    }

    private void openTransportNameDialog() {
        nameDialogForTransport = true;
        regionNameDialogOpen = true;
        regionNameInput = nextAutoTransportName();
    }

    private String nextAutoTransportName() {
        List<ClientVehicleData> vehicles = ClientSelectionStore.getVehicles();
        // This loop always ends because the vehicle list is finite. The first candidate is
        // "transport", then "transport_2", "transport_3" and so on. Names are compared ignoring
        // case.
        for (int i = 1; ; i++) {
            String candidate = i == 1 ? "transport" : "transport_" + i;
            boolean exists = false;
            for (ClientVehicleData vehicle : vehicles) {
                if (vehicle.name().equalsIgnoreCase(candidate)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                return candidate;
            }
        }
    }

    private void closeRegionNameDialog() {
        regionNameDialogOpen = false;
    }

    private void submitRegionNameDialog() {
        // The input is trimmed. A blank name sends nothing and leaves the dialog open.
        String name = regionNameInput.trim();
        if (name.isEmpty()) {
            return;
        }
        // The same dialog serves regions and transports. nameDialogForTransport picks the command.
        sendCommand(nameDialogForTransport ? "privatearea registration_transport " + name : "privatearea registration_region " + name);
        closeRegionNameDialog();
        playButtonClickSound();
    }

    private void playButtonClickSound() {
        // The client reference may be null before the screen is initialised. No sound is played
        // then.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
        }
    }

    private void renderScaledTexture(GuiGraphics graphics, ResourceLocation texture, int x, int y, int drawWidth, int drawHeight, int sourceWidth, int sourceHeight) {
        // The shader colour is reset so a tint left by earlier drawing does not colour the
        // texture.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_((float) x, (float) y, 0.0F);
        // This scales the full source image onto the requested size. A 32x32 source drawn at 64x48
        // scales by 2 and 1.5.
        graphics.m_280168_().m_85841_((float) drawWidth / sourceWidth, (float) drawHeight / sourceHeight, 1.0F);
        graphics.m_280398_(texture, 0, 0, 0, 0.0F, 0.0F, sourceWidth, sourceHeight, sourceWidth, sourceHeight);
        graphics.m_280168_().m_85849_();
    }

    private void renderTiledTexture(GuiGraphics graphics, ResourceLocation texture, int x, int y, int drawWidth, int drawHeight) {
        enableGuiScissor(graphics, x, y, x + drawWidth, y + drawHeight);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_((float) x, (float) y, 0.0F);
        graphics.m_280168_().m_85841_(2.0F, 2.0F, 1.0F);
        // Tiles are 16 units drawn at 2x, so each covers 32 pixels. The extra 16 makes sure the
        // last partial tile is drawn, and the scissor clips the overflow. For drawWidth 100:
        // ceil(50) + 16 = 66, which gives 5 tiles, or 160 pixels clipped to 100.
        int scaledWidth = (int) Math.ceil(drawWidth / 2.0F) + 16;
        int scaledHeight = (int) Math.ceil(drawHeight / 2.0F) + 16;
        for (int tileY = 0; tileY < scaledHeight; tileY += 16) {
            for (int tileX = 0; tileX < scaledWidth; tileX += 16) {
                graphics.m_280398_(texture, tileX, tileY, 0, 0.0F, 0.0F, 16, 16, 16, 16);
            }
        }
        graphics.m_280168_().m_85849_();
        // The scissor opened at the start must be closed after the pose is popped, or later
        // drawing stays clipped.
        graphics.m_280618_();
    }

    private void renderTitle(GuiGraphics graphics) {
        float scale = 1.35F;
        float width = this.f_96547_.m_92852_(this.f_96539_);
        float height = this.f_96547_.f_92715_ * scale;
        float x = this.windowX + this.windowWidth / 2.0F;
        // The title is centred vertically in the 34-pixel header using its scaled height.
        float y = this.windowY + (34.0F - height) / 2.0F;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        // The width is measured unscaled and the text is drawn inside the scaled pose, so -width /
        // 2 centres it on x.
        graphics.m_280614_(this.f_96547_, this.f_96539_, (int) (-width / 2.0F), 0, -1, false);
        graphics.m_280168_().m_85849_();
    }

    private void drawScaledString(GuiGraphics graphics, String text, float x, float y, int color, float scale) {
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280056_(this.f_96547_, text, 0, 0, color, false);
        graphics.m_280168_().m_85849_();
    }

    private void drawRightAlignedScaledString(GuiGraphics graphics, String text, float rightX, float y, int color, float scale) {
        // The text width is scaled by the same factor used for drawing, so the text ends exactly
        // at rightX.
        float x = rightX - this.f_96547_.m_92895_(text) * scale;
        drawScaledString(graphics, text, x, y, color, scale);
    }
}

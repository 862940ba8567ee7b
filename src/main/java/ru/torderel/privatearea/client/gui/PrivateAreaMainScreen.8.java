package ru.torderel.privatearea.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.integration.create.CreateTrainSupport;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.selection.ForeignRegionVisibleMode;
import ru.torderel.privatearea.selection.SelectionMode;
import ru.torderel.privatearea.util.PrivateAreaText;

/**
 * Main private-area window; only one section is active at a time, and the open-dialog flags below
 * suppress the tooltips of the buttons they cover.
 */
public class PrivateAreaMainScreen extends Screen {
    private static final ResourceLocation LONG_BUTTON = new ResourceLocation("private_area", "textures/gui/buttons/long_button.png");
    private int windowX;
    private int windowY;
    private int windowWidth;
    private Section activeSection;
    private Rect registerButton;
    private Rect cleanButton;
    private Rect modeButton;
    private Rect radiusField;
    private boolean radiusInputActive = false;
    private String radiusInputText = "";
    private Rect innerBordersButton;
    private Rect foreignRegionsButton;
    private Rect editExpandButton;
    private Rect editReduceButton;
    private Rect editRulesButton;
    private Rect registerTransportButton;
    private boolean regionNameDialogOpen;
    private boolean deleteConfirmDialogOpen;
    private boolean memberManagementOpen;
    private boolean ownerConfirmDialogOpen;
    private Rect addAsMemberButton;
    private Rect addAsOwnerButton;
    private boolean rulesEditorOpen;
    private Component hoveredRuleLabelTooltip;
    private boolean mobSpawnEditorOpen;
    private boolean resetConfirmDialogOpen;
        private String colorDropdownCommand = "";

    private record Rect(int x, int y, int width, int height) {
    }

    private record RegistrationStats(int registeredRegions, int availableRegions, int registeredChunks, int availableChunks) {
        private String availableRegionsText() {
            // A negative count marks an unlimited allowance and is shown as the infinity sign
            // rather than a number.
            return availableRegions < 0 ? "\u221E" : Integer.toString(availableRegions);
        }

        private String availableChunksText() {
            return availableChunks < 0 ? "\u221E" : Integer.toString(availableChunks);
        }
    }

        private void renderRegistrationSection(GuiGraphics graphics, int mouseX, int mouseY) {
        renderLongButton(graphics, registerButton, PrivateAreaText.string("gui.registration.register_region"), isHovered(registerButton, mouseX, mouseY));
        if (registerTransportButton != null) {
            renderLongButton(graphics, registerTransportButton, PrivateAreaText.string("gui.registration.register_transport"), isHovered(registerTransportButton, mouseX, mouseY));
        }
        renderLongButton(graphics, cleanButton, PrivateAreaText.string("gui.registration.clear_selection"), isHovered(cleanButton, mouseX, mouseY));

        drawScaledString(graphics, PrivateAreaText.string("gui.registration.selection_mode"), modeButton.x, modeButton.y - 14, 0xFFE6E6E6, 0.8F);
        renderLongButton(graphics, modeButton, selectionModeTitle(ClientSelectionStore.selectionMode()), isHovered(modeButton, mouseX, mouseY));
        if (ClientSelectionStore.selectionMode() == SelectionMode.BY_RADIUS_CIRCLE) {
            boolean radiusHovered = isHovered(radiusField, mouseX, mouseY);
            String radiusText = radiusInputActive ? radiusInputText : Integer.toString(ClientSelectionStore.selectionRadius());
            renderSettingsInputValue(graphics, radiusField, radiusText, 0xFFFFFFFF, radiusHovered, radiusInputActive);
        }

        drawScaledString(graphics, PrivateAreaText.string("gui.registration.show_inner_borders.line1"), innerBordersButton.x, innerBordersButton.y - 23, 0xFFE6E6E6, 0.8F);
        drawScaledString(graphics, PrivateAreaText.string("gui.registration.show_inner_borders.line2"), innerBordersButton.x, innerBordersButton.y - 12, 0xFFE6E6E6, 0.8F);
        renderLongButton(graphics, innerBordersButton, ClientSelectionStore.shouldShowInnerBorders() ? PrivateAreaText.string("gui.yes") : PrivateAreaText.string("gui.no"), isHovered(innerBordersButton, mouseX, mouseY));

        drawScaledString(graphics, PrivateAreaText.string("gui.registration.show_foreign.line1"), foreignRegionsButton.x, foreignRegionsButton.y - 23, 0xFFE6E6E6, 0.8F);
        drawScaledString(graphics, PrivateAreaText.string("gui.registration.show_foreign.line2"), foreignRegionsButton.x, foreignRegionsButton.y - 12, 0xFFE6E6E6, 0.8F);
        renderLongButton(graphics, foreignRegionsButton, foreignModeTitle(ClientSelectionStore.foreignRegionVisibleMode()), isHovered(foreignRegionsButton, mouseX, mouseY));

        renderRegistrationStats(graphics);
    }

    private void renderRegistrationStats(GuiGraphics graphics) {
        RegistrationStats stats = getRegistrationStats();
        // Labels start just left of the window's centre and values are right-aligned 18 pixels
        // inside the right edge, so long labels and values meet in between.
        int rightX = windowX + windowWidth / 2 - 10;
        int valueX = windowX + windowWidth - 18;

        int topY = registerButton.y + 1;
        int lineGap = 15;

        drawScaledString(graphics, PrivateAreaText.string("gui.registration.owned_regions"), rightX, topY, 0xFFFFFFFF, 0.8F);
        drawRightAlignedScaledString(graphics, Integer.toString(stats.registeredRegions()), valueX, topY, 0xFFFFFFFF, 0.8F);

        drawScaledString(graphics, PrivateAreaText.string("gui.registration.available_regions"), rightX, topY + lineGap, 0xFFFFFFFF, 0.8F);
        drawRightAlignedScaledString(graphics, stats.availableRegionsText(), valueX, topY + lineGap, availableColor(stats.availableRegions()), 0.8F);

        // The chunk block sits 49 pixels below the top, leaving a gap after the two region lines,
        // which take 15 pixels each.
        int chunkTop = topY + 49;
        drawScaledString(graphics, PrivateAreaText.string("gui.registration.owned_chunks"), rightX, chunkTop, 0xFFFFFFFF, 0.8F);
        drawRightAlignedScaledString(graphics, Integer.toString(stats.registeredChunks()), valueX, chunkTop, 0xFFFFFFFF, 0.8F);

        drawScaledString(graphics, PrivateAreaText.string("gui.registration.available_chunks"), rightX, chunkTop + lineGap, 0xFFFFFFFF, 0.8F);
        drawRightAlignedScaledString(graphics, stats.availableChunksText(), valueX, chunkTop + lineGap, availableColor(stats.availableChunks()), 0.8F);
    }

    private RegistrationStats getRegistrationStats() {
        Minecraft mc = Minecraft.m_91087_();
        UUID playerId = mc.f_91074_ == null ? null : mc.f_91074_.m_20148_();
        int registeredRegions = 0;
        int registeredChunks = 0;

        if (playerId != null) {
            for (ClientRegionData region : ClientSelectionStore.getRegions()) {
                // Only regions owned by the local player count; with no player entity both totals
                // stay 0.
                if (region.ownerUuid().equals(playerId)) {
                    registeredRegions++;
                    // Chunks are summed over all owned regions, so two regions of 4 and 6 chunks
                    // give 10.
                    registeredChunks += region.chunks().size();
                }
            }
        }

        int maxRegions = ClientSelectionStore.maxRegions();
        int maxTotalChunks = ClientSelectionStore.maxTotalChunks();
        // Unlimited limits become -1 so the display shows infinity; otherwise the remainder is
        // clamped at 0, so 5 owned regions against a max of 3 shows 0, not -2.
        int availableRegions = ClientSelectionStore.isUnlimited(maxRegions) ? -1 : Math.max(0, maxRegions - registeredRegions);
        int availableChunks = ClientSelectionStore.isUnlimited(maxTotalChunks) ? -1 : Math.max(0, maxTotalChunks - registeredChunks);

        return new RegistrationStats(registeredRegions, availableRegions, registeredChunks, availableChunks);
    }

    private int availableColor(int available) {
        // Red only when nothing is left; the unlimited marker -1 stays green.
        return available == 0 ? 0xFFFF5555 : 0xFF55FF55;
    }

    private void blitLongButtonPlate(GuiGraphics graphics, Rect rect) {
        int sourceTextureHeight = 18;
        // The plate texture is 198x18; taller buttons sample at most 18 source rows, which are
        // stretched over the full button height in the wide path.
        int sourceHeight = Math.min(rect.height, sourceTextureHeight);

        // Up to the texture width the plate is cut from the left of the texture at 1:1, so the
        // right edge of the texture is lost on narrower buttons.
        if (rect.width <= 198) {
            graphics.m_280398_(LONG_BUTTON, rect.x, rect.y, 0, 0.0F, 0.0F, rect.width, sourceHeight, 198, sourceTextureHeight);
            return;
        }

        // Wider buttons: fixed edges with a stretched middle
        int edge = 6;
        graphics.m_280411_(LONG_BUTTON, rect.x, rect.y, edge, rect.height, 0.0F, 0.0F, edge, sourceHeight, 198, sourceTextureHeight);
        // The middle 186 texture columns are stretched over width minus 12, so a 300-wide button
        // scales them to 288.
        graphics.m_280411_(LONG_BUTTON, rect.x + edge, rect.y, rect.width - edge * 2, rect.height, edge, 0.0F, 198 - edge * 2, sourceHeight, 198, sourceTextureHeight);
        graphics.m_280411_(LONG_BUTTON, rect.x + rect.width - edge, rect.y, edge, rect.height, 198 - edge, 0.0F, edge, sourceHeight, 198, sourceTextureHeight);
    }

    private void renderLongButton(GuiGraphics graphics, Rect rect, String text, boolean hovered) {
        // Unhovered plates are drawn slightly transparent; the colour must be reset right after,
        // or every later draw in the frame keeps the alpha.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, hovered ? 1.0F : 0.92F);
        blitLongButtonPlate(graphics, rect);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        if (hovered) {
            graphics.m_280637_(rect.x, rect.y, rect.width, rect.height, 0xFFFFFFFF);
        }

        int textWidth = f_96547_.m_92895_(text);
        float scaledWidth = textWidth * 0.72F;
        // Font line height is 9
        float scaledHeight = 9.0F * 0.72F;
        float textX = rect.x + (rect.width - scaledWidth) / 2.0F;
        // Text is centred using its 0.72 scaled size; a 20-high button with a 6.48-high line puts
        // the text 7.26 pixels down plus half a pixel of nudge.
        float textY = rect.y + (rect.height - scaledHeight) / 2.0F + 0.5F;

        drawScaledString(graphics, text, textX, textY, hovered ? 0xFFFFFFFF : 0xFFE6E6E6, 0.72F);
    }

    private void submitRadiusInput() {
        if (!radiusInputActive) {
            return;
        }

        String value = radiusInputText.trim();
        // Input mode ends and the buffer is cleared before the empty check, so an empty or blank
        // entry just cancels editing without sending anything.
        radiusInputActive = false;
        radiusInputText = "";

        if (value.isEmpty()) {
            return;
        }

        // The value goes to the server unvalidated as command text; the server command decides
        // whether the radius is accepted.
        sendCommand("privatearea selection_radius " + value);
    }

    private String selectionModeTitle(SelectionMode mode) {
        return switch (mode) {
            case SIMPLE -> PrivateAreaText.string("gui.mode.simple");
            case BY_TWO_POINTS_RECTANGLE -> PrivateAreaText.string("gui.mode.rectangle");
            case BY_TWO_POINTS_LINE -> PrivateAreaText.string("gui.mode.line");
            case BY_RADIUS_CIRCLE -> PrivateAreaText.string("gui.mode.circle");
        };
    }

    private String foreignModeTitle(ForeignRegionVisibleMode mode) {
        return mode == ForeignRegionVisibleMode.ALWAYS ? PrivateAreaText.string("gui.foreign.always") : PrivateAreaText.string("gui.foreign.when_approaching");
    }

    /**
     * Cycles through the four modes in a fixed loop, wrapping from circle back to simple.
     */
    private SelectionMode nextSelectionMode(SelectionMode current) {
        return switch (current) {
            case SIMPLE -> SelectionMode.BY_TWO_POINTS_RECTANGLE;
            case BY_TWO_POINTS_RECTANGLE -> SelectionMode.BY_TWO_POINTS_LINE;
            case BY_TWO_POINTS_LINE -> SelectionMode.BY_RADIUS_CIRCLE;
            case BY_RADIUS_CIRCLE -> SelectionMode.SIMPLE;
        };
    }

    /**
     * Returns the first free name: "region", then "region_2", "region_3" and so on. Names are
     * compared case-insensitively against the player's own regions only. With no player every
     * candidate is free, so "region" is returned. The loop always ends, because the list is
     * finite.
     */
    private String nextAutoRegionName() {
        Minecraft mc = Minecraft.m_91087_();
        UUID playerId = mc.f_91074_ == null ? null : mc.f_91074_.m_20148_();
        List<ClientRegionData> regions = ClientSelectionStore.getRegions();

        for (int index = 1; ; index++) {
            String candidate = index == 1 ? "region" : "region_" + index;
            boolean exists = false;

            if (playerId != null) {
                for (ClientRegionData region : regions) {
                    if (region.ownerUuid().equals(playerId) && region.name().equalsIgnoreCase(candidate)) {
                        exists = true;
                        break;
                    }
                }
            }

            if (!exists) {
                return candidate;
            }
        }
    }

    private void sendCommand(String commandWithoutSlash) {
        // Commands are dropped silently while there is no client, player or connection, for
        // example while the world is closing.
        if (f_96541_ != null && f_96541_.f_91074_ != null && f_96541_.f_91074_.f_108617_ != null) {
            f_96541_.f_91074_.f_108617_.m_246623_(commandWithoutSlash);
        }
    }

        private void renderTabTooltip(GuiGraphics graphics, int guiMouseX, int guiMouseY, int tooltipMouseX, int tooltipMouseY) {
        Section hovered = getHoveredSection(guiMouseX, guiMouseY);
        if (hovered == null) {
            return;
        }

                        // A locked tab shows the admin-only notice instead of its own tooltip.
                        if (isSectionLocked(hovered)) {
                renderWrappedTooltip(graphics, f_96547_, Component.m_237115_("private_area.gui.tooltip.settings_admin_only"), tooltipMouseX, tooltipMouseY);
                        return;
                }

        renderWrappedTooltip(graphics, f_96547_, hovered.tooltipComponent(), tooltipMouseX, tooltipMouseY);
    }

        private void renderRegistrationButtonTooltip(GuiGraphics graphics, int guiMouseX, int guiMouseY, int tooltipMouseX, int tooltipMouseY) {
                if (activeSection != Section.REGISTRATION || regionNameDialogOpen) {
                        return;
                }

        // Circle mode has no tooltip here; hovering the mode button in that mode shows nothing.
        if (isHovered(modeButton, guiMouseX, guiMouseY)) {
            SelectionMode mode = ClientSelectionStore.selectionMode();
            if (mode == SelectionMode.SIMPLE) {
                renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.simple_mode")), tooltipMouseX, tooltipMouseY);
            } else if (mode == SelectionMode.BY_TWO_POINTS_RECTANGLE) {
                renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.rectangle_mode")), tooltipMouseX, tooltipMouseY);
            } else if (mode == SelectionMode.BY_TWO_POINTS_LINE) {
                renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.line_mode")), tooltipMouseX, tooltipMouseY);
            }
        } else if (isHovered(innerBordersButton, guiMouseX, guiMouseY)) {
            renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.inner_borders")), tooltipMouseX, tooltipMouseY);
        } else if (isHovered(foreignRegionsButton, guiMouseX, guiMouseY)) {
            ForeignRegionVisibleMode mode = ClientSelectionStore.foreignRegionVisibleMode();
            if (mode == ForeignRegionVisibleMode.ALWAYS) {
                renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.foreign_always")), tooltipMouseX, tooltipMouseY);
            } else {
                renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.foreign_when_approaching")), tooltipMouseX, tooltipMouseY);
            }
        }
    }

    private void renderEditRegionButtonTooltip(GuiGraphics graphics, int guiMouseX, int guiMouseY, int tooltipMouseX, int tooltipMouseY) {
        // Any open dialog or editor covers these buttons, so their tooltips are suppressed while
        // one is open.
        if (activeSection != Section.EDIT_REGION || regionNameDialogOpen || deleteConfirmDialogOpen || memberManagementOpen || ownerConfirmDialogOpen || rulesEditorOpen) {
            return;
        }

        if (isHovered(editExpandButton, guiMouseX, guiMouseY)) {
            renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.expand_region")), tooltipMouseX, tooltipMouseY);
        } else if (isHovered(editReduceButton, guiMouseX, guiMouseY)) {
            renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.reduce_region")), tooltipMouseX, tooltipMouseY);
        } else if (isHovered(editRulesButton, guiMouseX, guiMouseY) && !ClientSelectionStore.isAdmin()) {
            renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string(canEditSelectedRegionRules() ? "gui.tooltip.edit_rules_limited" : "gui.tooltip.edit_rules_owner_only")), tooltipMouseX, tooltipMouseY);
        }
    }

    private void renderMemberManagementTooltip(GuiGraphics graphics, int guiMouseX, int guiMouseY, int tooltipMouseX, int tooltipMouseY) {
        if ((activeSection != Section.EDIT_REGION && activeSection != Section.EDIT_TRANSPORT) || !memberManagementOpen || ownerConfirmDialogOpen) {
            return;
        }

        if (isHovered(addAsMemberButton, guiMouseX, guiMouseY)) {
            renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.add_member")), tooltipMouseX, tooltipMouseY);
        } else if (isHovered(addAsOwnerButton, guiMouseX, guiMouseY)) {
            renderWrappedTooltip(graphics, f_96547_, Component.m_237113_(PrivateAreaText.string("gui.tooltip.add_owner")), tooltipMouseX, tooltipMouseY);
        }
    }

    private void renderRulesEditorTooltip(GuiGraphics graphics, int tooltipMouseX, int tooltipMouseY) {
        // The rule tooltip is hidden while the reset confirmation or a colour dropdown is open, so
        // it never draws over them.
        if ((rulesEditorOpen || mobSpawnEditorOpen) && hoveredRuleLabelTooltip != null && !resetConfirmDialogOpen && colorDropdownCommand.isBlank()) {
        renderWrappedTooltip(graphics, f_96547_, hoveredRuleLabelTooltip, tooltipMouseX, tooltipMouseY);
        }
    }

    private void renderWrappedTooltip(GuiGraphics graphics, Font font, Component text, int x, int y) {
        graphics.m_280666_(font, wrapTooltip(text), x, y);
    }

    /**
     * Wraps text greedily at 50 characters per line on spaces. Explicit newlines start a new
     * paragraph and blank paragraphs are kept as empty lines. A single word longer than 50
     * characters is not split.
     */
    private static List<Component> wrapTooltip(Component text) {
        final int maxChars = 50;
        List<Component> lines = new ArrayList<>();

        // A limit of -1 keeps trailing empty strings, so trailing newlines still produce blank
        // lines.
        for (String paragraph : text.getString().split("\n", -1)) {
            if (paragraph.isEmpty()) {
                lines.add(Component.m_237119_());
                continue;
            }

            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                // Runs of spaces produce empty tokens; skipping them collapses repeated spaces.
                if (word.isEmpty()) {
                    continue;
                }

                if (line.isEmpty()) {
                    line.append(word);
                } else if (line.length() + 1 + word.length() <= maxChars) {
                    line.append(' ').append(word);
                } else {
                    lines.add(Component.m_237113_(line.toString()));
                    line.setLength(0);
                    line.append(word);
                }
            }

            if (!line.isEmpty()) {
                lines.add(Component.m_237113_(line.toString()));
            }
        }

        // The result always has at least one line, even for empty text.
        if (lines.isEmpty()) {
            lines.add(Component.m_237119_());
        }

        return lines;
    }

        private boolean isSectionLocked(Section section) {
                return section == Section.SETTINGS && !ClientSelectionStore.isAdmin();
    }

    private boolean isSectionVisible(Section section) {
        // The transport tab exists only when the train integration is available.
        return section != Section.EDIT_TRANSPORT || CreateTrainSupport.isAvailable();
    }

    /**
     * Tabs are 29 pixels apart and hidden sections take no slot, so with the transport tab hidden
     * every later tab moves one slot left.
     */
    private int getTabX(Section section) {
        int index = 0;
        for (Section other : Section.values()) {
            if (other == section) {
                break;
            }
            if (isSectionVisible(other)) {
                index++;
            }
        }

        return windowX + 28 + (index * 29);
    }

    private void renderTabIcon(GuiGraphics graphics, ResourceLocation icon, int buttonX, int buttonY) {
        int iconX = buttonX + 0;
        int iconY = buttonY + 0;

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(iconX, iconY, 0.0F);
        // The 64x64 icon is scaled down to 22 pixels, the tab size used in hit testing.
        float iconScale = 22.0F / 64.0F;
        graphics.m_280168_().m_85841_(iconScale, iconScale, 1.0F);
        graphics.m_280398_(icon, 0, 0, 0, 0.0F, 0.0F, 64, 64, 64, 64);
        graphics.m_280168_().m_85849_();
    }

    private int getTabY() {
        // Tabs sit 22 pixels above the window's content top, which is 34 pixels below its origin.
        return windowY + 34 - 22;
    }

    private Section getHoveredSection(int mouseX, int mouseY) {
        int y = getTabY();
        // The hit box is 22x22 per tab, and the right and bottom edges are exclusive.
        if (mouseY < y || mouseY >= y + 22) {
            return null;
        }

        for (Section section : Section.values()) {
            if (!isSectionVisible(section)) {
                continue;
            }
            int x = getTabX(section);
            if (mouseX >= x && mouseX < x + 22) {
                return section;
            }
        }

        return null;
    }

    /**
     * A null rect never counts as hovered, so buttons that are not laid out, such as the transport
     * button, are safe to test.
     */
    private boolean isHovered(Rect rect, int mouseX, int mouseY) {
        return rect != null && mouseX >= rect.x && mouseX < rect.x + rect.width && mouseY >= rect.y && mouseY < rect.y + rect.height;
    }
}

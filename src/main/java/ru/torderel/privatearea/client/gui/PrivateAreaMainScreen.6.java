package ru.torderel.privatearea.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.region.ClientPlayerData;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.region.ClientRegionUserData;
import ru.torderel.privatearea.util.PrivateAreaText;
import ru.torderel.privatearea.vehicle.ClientVehicleData;

public class PrivateAreaMainScreen extends Screen
{
    private int windowX;
    private int windowY;
    private int windowWidth;
    private Section activeSection;
    private Rect transportAddMemberButton;
    private Rect transportDelMemberButton;
    private Rect transportDeleteButton;
    private Rect transportRulesButton;
    private Rect editTransportListPanel;
    private int editTransportScroll;
    private boolean draggingTransportScrollbar;
    private int transportScrollbarDragOffset;
    private String selectedEditVehicleName = "";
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
    private enum PlayerListKind { NONE, ONLINE, MEMBERS, OWNERS }
    private int onlinePlayersScroll = 0;
    private int membersScroll = 0;
    private int ownersScroll = 0;
    private PlayerListKind selectedPlayerListKind = PlayerListKind.NONE;
    private UUID selectedPlayerUuid;
    private PlayerListKind activeSearchList = PlayerListKind.NONE;
    private String onlinePlayersSearch = "";
    private String membersSearch = "";
    private String ownersSearch = "";
    private int playerScrollbarDragOffset;

    private record Rect(int x, int y, int width, int height) {}

    private Rect transportScrollbarTrack()
    {
        int x = editTransportListPanel.x() + editTransportListPanel.width() - 9;
        int y = editTransportListPanel.y() + 6;
        int height = editTransportListPanel.height() - 12;
        return new Rect(x, y, 6, height);
    }

    private Rect transportScrollbarThumb(int total)
    {
        Rect track = transportScrollbarTrack();
        // The thumb height is proportional to the 9 visible rows out of total, but never below 20
        // pixels. Example: track 100, total 30 gives 100*9/30 = 30. Math.max(9, total) keeps a
        // short list from making the thumb taller than the track.
        int height = Math.max(20, track.height() * 9 / Math.max(9, total));
        int maxThumbY = track.height() - height;
        // At least 1 so the division below is defined even when everything fits; the thumb then
        // stays at the top because the scroll is 0.
        int maxScroll = Math.max(1, total - 9);
        // Maps the scroll 0..maxScroll linearly onto thumb offsets 0..maxThumbY. Example:
        // maxThumbY 70, scroll 7 of 21 gives y = track.y + 23.
        int y = track.y() + (maxThumbY * editTransportScroll) / maxScroll;
        return new Rect(track.x(), y, track.width(), height);
    }

    private void setTransportScrollFromThumbY(int mouseY, int total)
    {
        Rect track = transportScrollbarTrack();
        Rect thumb = transportScrollbarThumb(total);
        // The maximum scroll comes from the current vehicle list, not from the total passed in, so
        // a list that shrank since the drag started snaps back to 0 instead of pointing past the
        // end.
        int maxScroll = maxTransportScroll(editableVehiclesForCurrentPlayer());
        if(maxScroll <= 0)
        {
            editTransportScroll = 0;
            return;
        }
        // At least 1 so the division below never divides by zero when the thumb fills the whole
        // track.
        int maxThumbY = Math.max(1, track.height() - thumb.height());
        int thumbY = mouseY - track.y() - transportScrollbarDragOffset;
        thumbY = clamp(thumbY, 0, maxThumbY);
        // Rounds the thumb offset to the nearest scroll step. Example: maxScroll 6, maxThumbY 80,
        // thumbY 40 gives 40*6/80 = 3.0, so scroll 3. The result is clamped again so a rounding
        // edge can never pass maxScroll.
        editTransportScroll = clamp(Math.round((float)(thumbY * maxScroll) / maxThumbY), 0, maxScroll);
    }

    private boolean handleEditTransportClick(int mouseX, int mouseY)
    {
        List<ClientVehicleData> vehicles = editableVehiclesForCurrentPlayer();
        // The scrollbar exists only when more than the 9 visible rows are present, so scrollbar
        // hits are tested only then, and before the list panel hit, because the track lies inside
        // that panel.
        if(vehicles.size() > 9)
        {
            Rect thumb = transportScrollbarThumb(vehicles.size());
            Rect track = transportScrollbarTrack();
            if(isHovered(thumb, mouseX, mouseY))
            {
                draggingTransportScrollbar = true;
                // Keeps the grab point inside the thumb, so the thumb does not jump when dragging
                // starts.
                transportScrollbarDragOffset = mouseY - thumb.y();
                return true;
            }
            if(isHovered(track, mouseX, mouseY))
            {
                draggingTransportScrollbar = true;
                // A click on the bare track centres the thumb under the cursor and then carries on
                // as a drag.
                transportScrollbarDragOffset = thumb.height() / 2;
                setTransportScrollFromThumbY(mouseY, vehicles.size());
                return true;
            }
        }
        if(isHovered(editTransportListPanel, mouseX, mouseY))
        {
            int row = listRowAt(editTransportListPanel, 9, mouseX, mouseY);
            // The row is relative to the visible window, so the scroll offset turns it into a list
            // index. A row below the last entry selects nothing, but the click is still consumed.
            int index = editTransportScroll + row;
            if(row >= 0 && index < vehicles.size())
            {
                selectedEditVehicleName = vehicles.get(index).name();
                playButtonClickSound();
            }
            return true;
        }
        // The action buttons below do nothing until a vehicle is selected, and their clicks then
        // pass through.
        if(selectedEditVehicle().isEmpty())
            return false;
        // Add and remove both open the same member management dialog.
        if(isHovered(transportAddMemberButton, mouseX, mouseY) || isHovered(transportDelMemberButton, mouseX, mouseY))
        {
            openMemberManagementDialog();
            playButtonClickSound();
            return true;
        }
        if(isHovered(transportRulesButton, mouseX, mouseY))
        {
            openTransportRulesEditor();
            playButtonClickSound();
            return true;
        }
        if(isHovered(transportDeleteButton, mouseX, mouseY))
        {
            openDeleteTransportConfirmDialog();
            playButtonClickSound();
            return true;
        }
        return false;
    }

    /**
     * Shows the online, members and owners lists of the selected region or vehicle, with the
     * action buttons and a summary. With no target, only a message and the back button are drawn.
     */
    private void renderMemberManagementSection(GuiGraphics graphics, int mouseX, int mouseY)
    {
        Optional<MemberTarget> selected = memberTarget();
        if(selected.isEmpty())
        {
            drawScaledString(graphics, PrivateAreaText.string(editingTransport() ? "gui.transport_not_selected" : "gui.region_not_selected"), windowX + 40, windowY + 34 + 48, 0xFFFFFFFF, 0.8F);
            renderLongButton(graphics, memberBackButton, PrivateAreaText.string("gui.back"), isHovered(memberBackButton, mouseX, mouseY));
            return;
        }

        MemberTarget target = selected.get();
        drawScaledString(graphics, PrivateAreaText.string("gui.players.online_list"), onlinePlayersPanel.x() - 1, onlinePlayersPanel.y() - 16, 0xFFFFFFFF, 0.8F);
        drawScaledString(graphics, PrivateAreaText.string("gui.players.members_list"), membersPanel.x() - 1, membersPanel.y() - 16, 0xFFFFFFFF, 0.8F);
        drawScaledString(graphics, PrivateAreaText.string("gui.players.owners_list"), ownersPanel.x() - 1, ownersPanel.y() - 16, 0xFFFFFFFF, 0.8F);

        renderPlayerListPanel(graphics, onlinePlayersPanel, onlineSearchBox, PlayerListKind.ONLINE, filteredOnlinePlayers());
        renderPlayerListPanel(graphics, membersPanel, membersSearchBox, PlayerListKind.MEMBERS, filterRegionUsers(target.members(), membersSearch));
        renderPlayerListPanel(graphics, ownersPanel, ownersSearchBox, PlayerListKind.OWNERS, filterRegionUsers(target.owners(), ownersSearch));

        renderLongButton(graphics, addAsMemberButton, PrivateAreaText.string("gui.players.add_as_member"), isHovered(addAsMemberButton, mouseX, mouseY));
        renderLongButton(graphics, addAsOwnerButton, PrivateAreaText.string("gui.players.add_as_owner"), isHovered(addAsOwnerButton, mouseX, mouseY));
        renderLongButton(graphics, removeFromRegionButton, PrivateAreaText.string(target.transport() ? "gui.players.remove_from_transport" : "gui.players.remove_from_region"), isHovered(removeFromRegionButton, mouseX, mouseY));

        drawScaledString(graphics, PrivateAreaText.string(target.transport() ? "gui.transport_prefix" : "gui.region_prefix"), windowX + windowWidth / 2.0F - 32.0F, memberBackButton.y() - 88, 0xFFFFFFFF, 0.8F);
        drawScaledString(graphics, trimToWidth(target.name(), 70, 0.8F), windowX + windowWidth / 2.0F + 8.0F, memberBackButton.y() - 88, 0xFF55FF55, 0.8F);
        drawScaledString(graphics, PrivateAreaText.string("gui.players.owners_prefix"), windowX + windowWidth / 2.0F - 42.0F, memberBackButton.y() - 68, 0xFFFFFFFF, 0.8F);
        drawScaledString(graphics, Integer.toString(target.owners().size()), windowX + windowWidth / 2.0F + 46.0F, memberBackButton.y() - 68, 0xFF55FF55, 0.8F);
        drawScaledString(graphics, PrivateAreaText.string("gui.players.members_prefix"), windowX + windowWidth / 2.0F - 35.0F, memberBackButton.y() - 50, 0xFFFFFFFF, 0.8F);
        drawScaledString(graphics, Integer.toString(target.members().size()), windowX + windowWidth / 2.0F + 34.0F, memberBackButton.y() - 50, 0xFF55FF55, 0.8F);

        renderLongButton(graphics, memberBackButton, PrivateAreaText.string("gui.back"), isHovered(memberBackButton, mouseX, mouseY));
    }

    private void renderPlayerListPanel(GuiGraphics graphics, Rect panel, Rect searchBox, PlayerListKind listKind, List<ClientPlayerData> players)
    {
        graphics.m_280509_(panel.x(), panel.y(), panel.x() + panel.width(), panel.y() + panel.height(), 0x66000000);
        int visibleRows = visiblePlayerRows(panel);
        boolean scrollable = players.size() > visibleRows;
        // When the list scrolls, the search box shrinks by 10 pixels so it does not overlap the
        // scrollbar column.
        Rect effectiveSearchBox = effectivePlayerSearchBox(panel, searchBox, scrollable);
        renderPlayerSearchBox(graphics, effectiveSearchBox, searchText(listKind), activeSearchList == listKind);

        int maxScroll = maxPlayerScroll(players, panel);
        // Clamps the stored scroll every frame, so a list that shrank, for example through
        // filtering or a member being removed, never leaves the view past its end.
        setPlayerScroll(listKind, clamp(playerScroll(listKind), 0, maxScroll));

        int listY = panel.y() + 16 + 6;
        int scroll = playerScroll(listKind);
        int listContentRight = playerListContentRight(panel, scrollable);
        int textX = panel.x() + 26;
        int maxTextWidth = Math.max(16, listContentRight - textX - 3);
        for(int i = 0; i < visibleRows; i++)
        {
            int visibleIndex = scroll + i;
            // Guards the last page, where fewer entries than visible rows remain.
            if(visibleIndex < 0 || visibleIndex >= players.size())
                continue;
            ClientPlayerData player = players.get(visibleIndex);
            int y = listY + i * 18;
            // A player is highlighted only in the list they were picked from, because the same
            // UUID can appear in several lists.
            boolean selected = selectedPlayerUuid != null && selectedPlayerUuid.equals(player.uuid()) && selectedPlayerListKind == listKind;
            if(selected)
                graphics.m_280509_(panel.x() + 2, y - 2, listContentRight, y + 18 - 2, 0xD64F4F4F);
            renderPlayerHead(graphics, player, panel.x() + 8, y + 1, 10);
            // Selected rows are white; otherwise admins are drawn red and other players yellow.
            int color = selected ? 0xFFFFFFFF : player.admin() ? 0xFFFF5555 : 0xFFFFDE5A;
            drawPlayerName(graphics, player.name(), textX, y + 2, maxTextWidth, color, selected);
        }
        if(scrollable)
            renderPlayerScrollbar(graphics, listKind, panel, players.size());
    }

    private Rect effectivePlayerSearchBox(Rect panel, Rect searchBox, boolean scrollable)
    {
        int width = Math.max(1, panel.width() - (scrollable ? 10 : 0));
        return new Rect(searchBox.x(), searchBox.y(), width, searchBox.height());
    }

    private int playerListContentRight(Rect panel, boolean scrollable)
    {
        return panel.x() + panel.width() - (scrollable ? 10 : 0);
    }

    private void renderPlayerSearchBox(GuiGraphics graphics, Rect rect, String value, boolean active)
    {
        graphics.m_280509_(rect.x(), rect.y(), rect.x() + rect.width(), rect.y() + rect.height(), 0xFF101010);
        graphics.m_280509_(rect.x() + 1, rect.y() + 1, rect.x() + rect.width() - 1, rect.y() + rect.height() - 1, active ? 0xFF3C3C3C : 0xFF292929);
        String text = value.isBlank() ? PrivateAreaText.string("gui.search") : value;
        int color = value.isBlank() ? 0xFF777777 : 0xFFFFFFFF;
        drawScaledString(graphics, trimToWidth(text, rect.width() - 8, 0.8F), rect.x() + 6, rect.y() + 4, color, 0.8F);
    }

    private void drawPlayerName(GuiGraphics graphics, String value, int x, int y, int maxWidth, int color, boolean selected)
    {
        // Null or blank names are shown as "unknown", so the width measurement and drawing always
        // get text.
        String name = value == null || value.isBlank() ? "unknown" : value;
        int realWidth = f_96547_.m_92895_(name);
        // Text is drawn at 0.8 scale, so the unscaled font width is scaled the same way before
        // comparing it with maxWidth.
        int textWidth = Math.round(realWidth * 0.8F);
        enableGuiScissor(graphics, x, y - 2, x + maxWidth, y + 12);
        float drawX = x;
        if(textWidth > maxWidth)
        {
            // Names wider than the row slide back and forth inside the clipped area
            int overflow = textWidth - maxWidth;
            int delay = 24;
            // One full cycle is the slide out and back, each covering the overflow plus a 24-step
            // pause. The time advances one step every 120 ms. Example: overflow 20 gives cycle 88.
            int cycle = Math.max(1, (overflow + delay) * 2);

            int time = (int)((Util.m_137550_() / 120L) % cycle);
            // The first half of the cycle counts up and the second half counts down, making a
            // triangle wave.
            int offset = time <= overflow + delay ? time : cycle - time;

            // Caps the offset at the overflow, so the excess delay becomes a pause at each end
            // with the name held still.
            offset = Math.min(overflow, offset);
            drawX -= offset;
        }
        drawScaledString(graphics, name, drawX, y, color, 0.8F);

        // Ends the clipping started above; each scissor here must be matched by this call.
        graphics.m_280618_();
    }

    private void renderPlayerHead(GuiGraphics graphics, ClientPlayerData player, int x, int y, int size)
    {
        // Starts from the default skin for the UUID, so a head is drawn even for players missing
        // from the tab list or when there is no connection.
        ResourceLocation skin = DefaultPlayerSkin.m_118627_(player.uuid());
        try
        {
            ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
            if(connection != null)
            {
                PlayerInfo info = connection.m_104949_(player.uuid());
                if(info != null)
                    skin = info.m_105337_();
            }
        }
        catch(RuntimeException ignored)
        {
        }
        PlayerFaceRenderer.m_280354_(graphics, skin, x, y, size);
    }

    private void renderPlayerScrollbar(GuiGraphics graphics, PlayerListKind listKind, Rect panel, int total)
    {
        Rect track = playerScrollbarTrack(panel);
        graphics.m_280509_(track.x(), track.y(), track.x() + track.width(), track.y() + track.height(), 0x55292929);
        Rect thumb = playerScrollbarThumb(listKind, panel, total);
        graphics.m_280509_(thumb.x(), thumb.y(), thumb.x() + thumb.width(), thumb.y() + thumb.height(), 0xFF9A9A9A);
    }

    private Rect playerScrollbarTrack(Rect panel)
    {
        int x = panel.x() + panel.width() - 6 - 2;
        int y = panel.y() + 16 + 6;
        int height = panel.height() - 16 - 12;
        return new Rect(x, y, 6, height);
    }

    private Rect playerScrollbarThumb(PlayerListKind listKind, Rect panel, int total)
    {
        Rect track = playerScrollbarTrack(panel);
        int visibleRows = visiblePlayerRows(panel);
        // Same sizing as the transport scrollbar, but with a visible row count taken from the
        // panel height. The minimum height is 20 pixels.
        int height = Math.max(20, track.height() * visibleRows / Math.max(visibleRows, total));
        int maxThumbY = track.height() - height;
        int maxScroll = Math.max(1, total - visibleRows);
        int y = track.y() + (maxThumbY * playerScroll(listKind)) / maxScroll;
        return new Rect(track.x(), y, track.width(), height);
    }

    /**
     * Like the transport version, this re-reads the filtered list and panel for the given kind, so
     * the drag follows the search filter in use.
     */
    private void setPlayerScrollFromThumbY(PlayerListKind listKind, int mouseY)
    {
        Rect panel = panelForList(listKind);
        List<ClientPlayerData> players = playersForList(listKind);
        Rect track = playerScrollbarTrack(panel);
        Rect thumb = playerScrollbarThumb(listKind, panel, players.size());
        int maxScroll = maxPlayerScroll(players, panel);
        if(maxScroll <= 0)
        {
            setPlayerScroll(listKind, 0);
            return;
        }
        // At least 1 so the division never divides by zero when the thumb fills the track.
        int maxThumbY = Math.max(1, track.height() - thumb.height());
        int thumbY = mouseY - track.y() - playerScrollbarDragOffset;
        thumbY = clamp(thumbY, 0, maxThumbY);
        setPlayerScroll(listKind, clamp(Math.round((float)(thumbY * maxScroll) / maxThumbY), 0, maxScroll));
    }

    private List<ClientPlayerData> filteredOnlinePlayers()
    {
        String query = onlinePlayersSearch.trim().toLowerCase(Locale.ROOT);
        return ClientSelectionStore.getOnlinePlayers().stream()
                .filter(player -> query.isEmpty() || player.name().toLowerCase(Locale.ROOT).contains(query))
                .sorted(Comparator.comparing(ClientPlayerData::name, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    private List<ClientPlayerData> filteredRegionMembers(ClientRegionData region)
    {
        return filterRegionUsers(region.members(), membersSearch);
    }

    private List<ClientPlayerData> filteredRegionOwners(ClientRegionData region)
    {
        return filterRegionUsers(region.owners(), ownersSearch);
    }

    private List<ClientPlayerData> filterRegionUsers(List<ClientRegionUserData> users, String rawQuery)
    {
        String query = rawQuery.trim().toLowerCase(Locale.ROOT);
        ArrayList<ClientPlayerData> result = new ArrayList<>();
        for(ClientRegionUserData user : users)
        {
            ClientPlayerData player = playerDataForRegionUser(user);
            // An empty query after trimming matches everyone. Matching is a case-insensitive
            // substring check using the ROOT locale, so it does not depend on the client language.
            if(!query.isEmpty() && !player.name().toLowerCase(Locale.ROOT).contains(query))
                continue;
            result.add(player);
        }
        result.sort(Comparator.comparing(ClientPlayerData::name, String.CASE_INSENSITIVE_ORDER));
        return result;
    }

    private ClientPlayerData playerDataForRegionUser(ClientRegionUserData user)
    {
        // Online data is preferred, so admin colouring and live names apply. Offline users get a
        // fallback record with admin false.
        Optional<ClientPlayerData> online = ClientSelectionStore.onlinePlayer(user.uuid());
        if(online.isPresent())
            return online.get();
        return new ClientPlayerData(user.uuid(), user.name() == null || user.name().isBlank() ? "unknown" : user.name(), false, false);
    }

    private record MemberTarget(String name, List<ClientRegionUserData> owners, List<ClientRegionUserData> members, boolean transport) {}

    private boolean editingTransport()
    {
        return activeSection == Section.EDIT_TRANSPORT;
    }

    private Optional<MemberTarget> memberTarget()
    {
        if(editingTransport())
            return selectedEditVehicle().map(vehicle -> new MemberTarget(vehicle.name(), vehicle.owners(), vehicle.members(), true));
        return selectedEditRegion().map(region -> new MemberTarget(region.name(), region.owners(), region.members(), false));
    }

    private String memberTargetNameForCommand()
    {
        return memberTarget().map(target -> quoteForCommand(target.name())).orElse("");
    }

    private String memberTargetCommand(String command)
    {
        // Transport commands use a "transport_" prefix on the same verb. The result ends with a
        // space so that arguments can be appended directly.
        return editingTransport() ? "privatearea transport_" + command + " " : "privatearea " + command + " ";
    }

    private List<ClientPlayerData> playersForList(PlayerListKind listKind)
    {
        Optional<MemberTarget> target = memberTarget();
        return switch(listKind)
        {
            case ONLINE -> filteredOnlinePlayers();
            case MEMBERS -> target.map(value -> filterRegionUsers(value.members(), membersSearch)).orElseGet(List::of);
            case OWNERS -> target.map(value -> filterRegionUsers(value.owners(), ownersSearch)).orElseGet(List::of);
            default -> List.of();
        };
    }

    private int visiblePlayerRows(Rect panel)
    {
        // Rows are 18 pixels tall below a 16-pixel search box and 8 pixels of padding. There is
        // always at least one row. Example: height 120 gives (120-24)/18 = 5.
        return Math.max(1, (panel.height() - 16 - 8) / 18);
    }

    private int maxPlayerScroll(List<ClientPlayerData> players, Rect panel)
    {
        return Math.max(0, players.size() - visiblePlayerRows(panel));
    }

    private int playerScroll(PlayerListKind listKind)
    {
        return switch(listKind)
        {
            case ONLINE -> onlinePlayersScroll;
            case MEMBERS -> membersScroll;
            case OWNERS -> ownersScroll;
            default -> 0;
        };
    }

    private void setPlayerScroll(PlayerListKind listKind, int value)
    {
        if(listKind == PlayerListKind.ONLINE)
            onlinePlayersScroll = value;
        else if(listKind == PlayerListKind.MEMBERS)
            membersScroll = value;
        else if(listKind == PlayerListKind.OWNERS)
            ownersScroll = value;
    }

    private String searchText(PlayerListKind listKind)
    {
        return switch(listKind)
        {
            case ONLINE -> onlinePlayersSearch;
            case MEMBERS -> membersSearch;
            case OWNERS -> ownersSearch;
            default -> "";
        };
    }

    private void setSearchText(PlayerListKind listKind, String value)
    {
        // Changing the search text resets that list's scroll, because the old offset may point
        // past the new filtered result.
        if(listKind == PlayerListKind.ONLINE)
        {
            onlinePlayersSearch = value;
            onlinePlayersScroll = 0;
        }
        else if(listKind == PlayerListKind.MEMBERS)
        {
            membersSearch = value;
            membersScroll = 0;
        }
        else if(listKind == PlayerListKind.OWNERS)
        {
            ownersSearch = value;
            ownersScroll = 0;
        }
    }

    private Rect panelForList(PlayerListKind listKind)
    {
        return switch(listKind)
        {
            case ONLINE -> onlinePlayersPanel;
            case MEMBERS -> membersPanel;
            case OWNERS -> ownersPanel;
            // NONE maps to an empty rect, so hit tests against it never match.
            default -> new Rect(0, 0, 0, 0);
        };
    }

    private Rect searchBoxForList(PlayerListKind listKind)
    {
        return switch(listKind)
        {
            case ONLINE -> onlineSearchBox;
            case MEMBERS -> membersSearchBox;
            case OWNERS -> ownersSearchBox;
            default -> new Rect(0, 0, 0, 0);
        };
    }

}

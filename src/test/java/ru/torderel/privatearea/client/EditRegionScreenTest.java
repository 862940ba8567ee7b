/*
 * Drives the Edit region tab through ScreenDriver against an integrated game, and checks both the
 * chat replies the owner gets and the client store's copy of the region. Each test first calls
 * openOnMyBase, which claims chunk 0 0 as My Base for an operator and logs in a guest named after
 * the owner. It then opens the screen and picks the first list row. The tests cover resizing and
 * deleting, members and owners, and the rules editor with its search box.
 */
package ru.torderel.privatearea.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import ru.torderel.privatearea.TestGame;

/** Job 11.4: Edit region — the list, expand, reduce, delete, members and the rules editor. */
class EditRegionScreenTest {
    /**
     * A fresh folder per test, in which openOnMyBase builds the game.
     */
    @TempDir
    Path folder;

    /**
     * These three fields are set by openOnMyBase, which each test calls before anything else.
     */
    private TestGame test;
    private ServerPlayer owner;
    private ScreenDriver gui;

    /** An operator owns "My Base" (chunk 0 0) and has the Edit region tab open; a guest is online. */
    private void openOnMyBase(String ownerName) {
        test = new TestGame(folder);
        owner = test.login(ownerName, true);
        // The guest's name is the owner's plus Guest, so the member tests can find it by typing
        // guest.
        test.login(ownerName + "Guest", false);
        gui = new ScreenDriver(test);
        gui.game.hold("private_area:region_wand");
        // Block 8 64 8 lies in chunk 0 0; the wand's left click selects that chunk for the
        // registration command below.
        gui.game.leftClick(new BlockPos(8, 64, 8), false);
        test.run(ownerName, "/privatearea registration_region My Base");
        gui.open();
        gui.tab("EDIT_REGION");
        // Row 0 is My Base, the only region this owner has, so every button on the tab then acts
        // on it.
        gui.clickListRow("editRegionListPanel", 0);
    }

    @Test
    void expandReduceAndDeleteTheChosenRegion() {
        openOnMyBase("ClBuilder");
        assertEquals("1", gui.after("Size (chunks):"));

        // Block 24 64 8 is in chunk 1 0, next to My Base; selecting it and pressing Expand takes
        // the region from 1 chunk to 2.
        gui.game.leftClick(new BlockPos(24, 64, 8), false);
        gui.click("editExpandButton");
        assertEquals("Region My Base expanded by 1 chunks (now 2).", TestGame.last(owner));
        assertEquals("2", gui.after("Size (chunks):"));
        // Waits 150 ms before the wand clicks the same block again to choose chunk 1 0 for Reduce,
        // which brings the region back to 1 chunk.
        ScreenDriver.pause(150);
        gui.game.leftClick(new BlockPos(24, 64, 8), false);
        gui.click("editReduceButton");
        assertEquals("Region My Base reduced by 1 chunks (now 1).", TestGame.last(owner));

        // Delete first shows a confirmation naming the region in quotes; Cancel must leave the
        // region in the client store.
        gui.click("editDeleteButton");
        assertTrue(gui.shown().contains("\"My Base\"?"));
        gui.click("editDeleteCancelButton");
        assertNotNull(ScreenDriver.region("My Base"));
        gui.click("editDeleteButton");
        // Only the confirm button removes the region, after which the tab shows that no region is
        // chosen.
        gui.click("editDeleteConfirmButton");
        assertEquals("Region My Base deleted.", TestGame.last(owner));
        assertNull(ScreenDriver.region("My Base"));
        assertTrue(gui.shown().contains("No region selected."));
    }

    @Test
    void memberManagementAddsAndRemovesThroughTheLists() {
        openOnMyBase("ClHost");
        gui.click("editAddMemberButton");
        gui.click("onlineSearchBox");
        // Lower-case guest must still find ClHostGuest, so the online search is expected to ignore
        // case.
        gui.type("guest");
        gui.clickFirstPlayer("onlinePlayersPanel");
        gui.click("addAsMemberButton");
        assertEquals("ClHostGuest is now a member of My Base.", TestGame.last(owner));
        assertEquals("1", gui.after("Members:"));

        gui.clickFirstPlayer("membersPanel");
        gui.click("removeFromRegionButton");
        assertEquals("ClHostGuest is no longer a member of My Base.", TestGame.last(owner));
        assertEquals("0", gui.after("Members:"));

        // After removal the guest is first in the online list again; adding as owner goes through
        // a warning dialog before the command is sent.
        gui.clickFirstPlayer("onlinePlayersPanel");
        gui.click("addAsOwnerButton");
        assertTrue(gui.shown().contains("Owners get full control over it!"));
        gui.click("ownerConfirmButton");
        assertEquals("ClHostGuest is now an owner of My Base.", TestGame.last(owner));
        assertEquals("1", gui.after("Owners:"));

        gui.click("ownersSearchBox");
        // Upper-case GUEST in the owners search box must still leave the guest as the first row.
        gui.type("GUEST");
        gui.clickFirstPlayer("ownersPanel");
        gui.click("removeFromRegionButton");
        assertEquals("ClHostGuest is no longer an owner of My Base.", TestGame.last(owner), "the owners list, searched, holds the guest");
    }

    @Test
    void rulesEditorTogglesTypesPicksAndResets() {
        openOnMyBase("ClRuler");
        gui.click("editRulesButton");

        // Clicking a boolean rule's value flips it, and the client store's copy reads true
        // straight away.
        gui.click(rule("allowPublicBlockBreaking"));
        assertEquals("true", ScreenDriver.region("My Base").ruleValue("allowPublicBlockBreaking"));
        assertTrue(gui.shown().contains("Yes"));

        gui.click(rule("randomTickSpeed"));
        // Sixteen backspaces empty the number box; of the typed 7-, only 7 is expected to be
        // stored.
        gui.keys(GLFW.GLFW_KEY_BACKSPACE, 16);
        gui.type("7-");
        gui.key(GLFW.GLFW_KEY_ENTER);
        gui.click(rule("playerBlockLifetime"));
        // Nine backspaces clear the lifetime box before 120 is typed.
        gui.keys(GLFW.GLFW_KEY_BACKSPACE, 9);
        gui.type("120");
        gui.key(GLFW.GLFW_KEY_ENTER);
        // No backspaces here: the test expects the message box to start empty, since the stored
        // value must be exactly Hello there.
        gui.click(rule("enterMessage"));
        gui.type("Hello there");
        gui.key(GLFW.GLFW_KEY_ENTER);
        // The swatch found from the message row's value box opens the colour list; one frame is
        // drawn before its anchor is read, and the fourth item must set the colour to red.
        Object valueRect = rule("enterMessage");
        gui.click(ScreenDriver.call(gui.screen(), "messageSwatchRect", valueRect));
        gui.shown();
        gui.click(((Object[]) ScreenDriver.call(gui.screen(), "colorDropdownItemRects", ScreenDriver.get(gui.screen(), "colorDropdownAnchor")))[3]);
        var region = ScreenDriver.region("My Base");
        assertEquals("7", region.ruleValue("randomTickSpeed"));
        assertEquals("120", region.ruleValue("playerBlockLifetime"));
        assertEquals("Hello there", region.ruleValue("enterMessage"));
        assertEquals("red", region.ruleValue("enterMessageColor"));

        // Reset asks first; after confirming, the message set above must be gone from the store.
        gui.click("rulesResetVanillaButton");
        assertTrue(gui.shown().contains("Reset everything to vanilla?"));
        gui.click("resetConfirmButton");
        assertEquals("Rules of My Base reset to vanilla.", TestGame.last(owner));
        assertNotEquals("Hello there", ScreenDriver.region("My Base").ruleValue("enterMessage"));
    }

    /** Searches the rules for one id and returns the value box of the only row left. */
    private Object rule(String id) {
        gui.click("rulesSearchBox");
        // 32 backspaces are more than the longest id searched here, allowPublicBlockBreaking at 24
        // characters, so the box is empty before the new id is typed.
        gui.keys(GLFW.GLFW_KEY_BACKSPACE, 32);
        gui.type(id);
        gui.key(GLFW.GLFW_KEY_ENTER);
        Object viewport = ScreenDriver.get(gui.screen(), "rulesViewport");
        // With a single row left, the viewport's top y is that row's y, and rulesValueRect turns
        // it into the value box to click.
        return ScreenDriver.call(gui.screen(), "rulesValueRect", ScreenDriver.call(viewport, "y"));
    }
}

/*
 * Drives the Edit transport tab, which these tests expect while Create is loaded. One test
 * registers a train as Tram 1 through the name dialog, adds a member, flips a rule and deletes the
 * transport. It checks the owner's chat replies and the client store along the way. The other test
 * registers ten transports by command and checks that releasing the scrollbar ends its drag.
 */
package ru.torderel.privatearea.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import ru.torderel.privatearea.TestGame;
import ru.torderel.privatearea.vehicle.ClientVehicleData;
import ru.torderel.privatearea.vehicle.VehicleRule;

/** Job 11.5: Edit transport, shown while Create is there. */
class EditTransportScreenTest {
    @TempDir
    Path folder;

    @Test
    void registerChooseShareOpenUpAndDeleteATransport() {
        TestGame test = new TestGame(folder);
        ServerPlayer driver = test.login("ClDriver", false);
        test.login("ClRider", false);
        ScreenDriver gui = new ScreenDriver(test);
        gui.game.hold("private_area:region_wand");
        // The wand's attack on the first spawned entity selects its train; the registration reply
        // below counts that as 1 train.
        gui.game.attack(gui.game.spawnTrain(new BlockPos(0, 64, 20), 2).get(0), 0);
        gui.open();
        gui.tab("REGISTRATION");
        gui.click("registerTransportButton");
        // Nine backspaces clear the proposed name before Tram 1 is typed.
        gui.keys(GLFW.GLFW_KEY_BACKSPACE, 9);
        gui.type("Tram 1");
        gui.click("nameConfirmButton");
        assertEquals("Transport Tram 1 registered with 1 trains.", TestGame.last(driver));

        gui.tab("EDIT_TRANSPORT");
        gui.clickListRow("editTransportListPanel", 0);
        assertEquals("1", gui.after("Trains:"));

        gui.click("transportAddMemberButton");
        gui.click("onlineSearchBox");
        gui.type("rider");
        gui.clickFirstPlayer("onlinePlayersPanel");
        gui.click("addAsMemberButton");
        assertEquals("ClRider is now a member of Tram 1.", TestGame.last(driver));
        // The back button returns to the transport view, where the member count is read.
        gui.click("memberBackButton");
        assertEquals("1", gui.after("Members:"));

        gui.click("transportRulesButton");
        Object viewport = ScreenDriver.get(gui.screen(), "transportRulesViewport");
        // The point 12 below the rules viewport's top is expected to hit the ALLOW_FURNITURE
        // value; after the click it must read true in the store's first vehicle.
        gui.click(ScreenDriver.call(gui.screen(), "transportRuleValueRect", (int) ScreenDriver.call(viewport, "y") + 12));
        ClientVehicleData tram = ClientSelectionStore.getVehicles().get(0);
        assertTrue(tram.ruleValue(VehicleRule.ALLOW_FURNITURE));
        gui.click("transportRulesBackButton");

        // Transport deletion asks first and reuses the region tab's confirm button field.
        gui.click("transportDeleteButton");
        assertTrue(gui.shown().contains("Delete the transport"));
        gui.click("editDeleteConfirmButton");
        assertEquals("Transport Tram 1 deleted.", TestGame.last(driver));
        assertTrue(gui.shown().contains("No transport selected."));
    }

    @Test
    void releasingTheTransportScrollbarEndsItsDrag() {
        TestGame test = new TestGame(folder);
        test.login("ClFleet", false);
        ScreenDriver gui = new ScreenDriver(test);
        gui.game.hold("private_area:region_wand");
        // Registers ten transports, Tram 0 to Tram 9, each train 10 blocks further along z. The
        // player is teleported beside each before the wand attack, with 150 ms between wand
        // clicks.
        for (int i = 0; i < 10; i++) {
            ScreenDriver.pause(150);
            gui.game.teleport(0, 64, 10 * i);
            gui.game.attack(gui.game.spawnTrain(new BlockPos(0, 64, 10 * i + 5), 1).get(0), 0);
            assertEquals("Transport Tram " + i + " registered with 1 trains.",
                    test.run("ClFleet", "/privatearea registration_transport \"Tram " + i + "\"").get(0));
        }
        gui.open();
        gui.tab("EDIT_TRANSPORT");
        // A click one pixel above the track's bottom must move the list to scroll position 1, with
        // the tenth row in view.
        Object track = ScreenDriver.call(gui.screen(), "transportScrollbarTrack");
        int x = (int) ScreenDriver.call(track, "x") + 1;
        int top = (int) ScreenDriver.call(track, "y");
        gui.clickAt(x, top + (int) ScreenDriver.call(track, "height") - 1);
        assertEquals(1, ScreenDriver.get(gui.screen(), "editTransportScroll"), "the 10th row is shown");
        // The release at the track's top ends the drag, so a drag to the same point afterwards
        // must leave the scroll at 1.
        gui.release(x, top);
        gui.drag(x, top);
        assertEquals(1, ScreenDriver.get(gui.screen(), "editTransportScroll"), "a drag after the release moves nothing");
    }
}

/*
 * Opens the main screen with the wand through ScreenDriver and checks its first two sections. It
 * covers when the screen opens and which section it shows first, and the learning pages with their
 * videos. It also covers the region name dialog with the counters it updates, and the registration
 * buttons' commands and settings. Text checks read what a rendered frame drew, and state checks
 * read ClientSelectionStore or the chat replies sent to the player.
 */
package ru.torderel.privatearea.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import ru.torderel.privatearea.TestGame;
import ru.torderel.privatearea.client.gui.PrivateAreaMainScreen;

/** Jobs 11.1–11.3: the wand opens the main screen; Learning; Registration. */
class MainScreenTest {
    @TempDir
    Path folder;

    @Test
    void wandOpensScreenOnceFirstWithLearningThenRegistration() {
        TestGame test = new TestGame(folder);
        test.login("ClOpener", false);
        ScreenDriver gui = new ScreenDriver(test);

        // The player's first opening shows the Learning section, whose OK button marks it.
        Screen first = gui.open();
        assertInstanceOf(PrivateAreaMainScreen.class, first);
        assertTrue(gui.shown().contains("OK"), "the first opening shows Learning");
        // Waits past the 180 ms guard so timing cannot explain the result; with the screen already
        // open, the wand use must keep the same screen instance.
        ScreenDriver.pause(200);
        gui.game.useItem();
        assertSame(first, gui.screen(), "an open screen is kept");
        // Escape closes the screen; the wand use right after falls within 180 ms of the previous
        // use, so nothing opens.
        gui.key(GLFW.GLFW_KEY_ESCAPE);
        gui.game.useItem();
        assertNull(gui.screen(), "a second call within 180 ms does nothing");

        ScreenDriver.pause(200);
        // Past the guard, a wand right click on a block opens the screen too, now on Registration.
        gui.game.use(new BlockPos(3, 63, 3));
        assertInstanceOf(PrivateAreaMainScreen.class, gui.screen());
        assertTrue(gui.shown().contains("Register region"), "later openings show Registration");
    }

    @Test
    void learningPagesPlayTheirVideosUntilTheScreenCloses() {
        TestGame test = new TestGame(folder);
        test.login("ClLearner", false);
        ScreenDriver gui = new ScreenDriver(test);
        gui.open();
        ResourceLocation video0 = new ResourceLocation("private_area", "learning_video_0");
        ResourceLocation video1 = new ResourceLocation("private_area", "learning_video_1");

        boolean frameShown = false;
        // Polls up to 40 frames 50 ms apart, about two seconds, until a frame draws page 1's video
        // texture.
        for (int i = 0; i < 40 && !frameShown; i++) {
            frameShown = gui.frame().textures().contains(video0);
            ScreenDriver.pause(50);
        }
        assertTrue(frameShown, "page 1 shows its video's decoded frame");

        // Page 2 must register its own video texture and release page 1's.
        gui.click("learningButton");
        assertTrue(gui.shown().contains("Great!"));
        assertTrue(textures().has(video1) && !textures().has(video0), "page 2 plays its own video");

        // Page button 3 leads to the fourth page, which has no video, so page 2's texture must be
        // gone.
        gui.click(ScreenDriver.call(gui.screen(), "learningPageButtonRect", 3));
        assertTrue(gui.shown().contains("Let's start!"));
        assertFalse(textures().has(video1), "the Telegram page has no video");
        // On the last page the learning button moves on to Registration.
        gui.click("learningButton");
        assertTrue(gui.shown().contains("Register region"), "the last page leads to Registration");

        // Returning to Learning and drawing a frame brings video 0 back; Close must release it
        // again.
        gui.tab("LEARNING");
        gui.shown();
        assertTrue(textures().has(video0));
        gui.click("closeButton");
        assertNull(gui.screen());
        assertFalse(textures().has(video0), "closing the screen closes the player");
    }

    @Test
    void nameDialogRegistersTheRegionAndTheFiguresFollow() {
        TestGame test = new TestGame(folder);
        ServerPlayer player = test.login("ClRegistrar", false);
        ScreenDriver gui = new ScreenDriver(test);
        gui.game.hold("private_area:region_wand");
        // Selects chunk 0 0; with no region yet, one more region may be registered.
        gui.game.leftClick(new BlockPos(3, 64, 3), false);
        gui.open();
        gui.tab("REGISTRATION");
        assertEquals("0", gui.after("Regions owned:"));
        assertEquals("1", gui.after("Regions available:"));

        gui.click("registerButton");
        assertTrue(gui.shown().contains("region"), "the dialog proposes a free name");
        // Six backspaces are expected to empty the proposed name, so Enter then submits a blank
        // one.
        gui.keys(GLFW.GLFW_KEY_BACKSPACE, 6);
        // The message count taken here proves that the blank submit and Esc send nothing.
        int before = player.messagesReceived().size();
        gui.key(GLFW.GLFW_KEY_ENTER);
        assertTrue(gui.shown().contains("Region name"), "a blank name sends nothing and keeps the dialog");
        gui.key(GLFW.GLFW_KEY_ESCAPE);
        assertFalse(gui.shown().contains("Region name"), "Esc cancels");
        assertEquals(before, player.messagesReceived().size());
        assertInstanceOf(PrivateAreaMainScreen.class, gui.screen());

        gui.click("registerButton");
        gui.keys(GLFW.GLFW_KEY_BACKSPACE, 6);
        gui.type("My Home");
        gui.key(GLFW.GLFW_KEY_ENTER);
        // My Home gets the one selected chunk, after which one owned chunk leaves 149 chunks and
        // no regions available.
        assertEquals("Region My Home created with 1 chunks.", TestGame.last(player));
        assertEquals("1", gui.after("Regions owned:"));
        assertEquals("0", gui.after("Regions available:"));
        assertEquals("1", gui.after("Chunks owned:"));
        assertEquals("149", gui.after("Chunks available:"));

        // With nothing selected, confirming the proposed name still sends the command, and the
        // server refuses for want of chunks.
        gui.click("registerButton");
        gui.click("nameConfirmButton");
        assertEquals("Select chunks before registering a region.", TestGame.last(player), "Create sends the name too");
    }

    @Test
    void registrationButtonsSendTheirCommandsAndShowTheSyncedState() {
        TestGame test = new TestGame(folder);
        ServerPlayer player = test.login("ClSelector", false);
        ScreenDriver gui = new ScreenDriver(test);
        gui.game.hold("private_area:region_wand");
        // Block 20 64 3 is in chunk 1 0.
        gui.game.leftClick(new BlockPos(20, 64, 3), false);
        gui.open();
        gui.tab("REGISTRATION");
        assertEquals(1, ClientSelectionStore.getSelectedChunks().size());

        gui.click("registerTransportButton");
        assertTrue(gui.shown().contains("Transport name"));
        // Enter in the transport dialog sends the command; with no train selected the server
        // refuses.
        gui.key(GLFW.GLFW_KEY_ENTER);
        assertEquals("Select a train before registering transport.", TestGame.last(player));
        gui.click("cleanButton");
        assertTrue(ClientSelectionStore.getSelectedChunks().isEmpty());

        // The mode is first set to line by command, and after one click on the mode button the
        // screen must show Circle.
        test.run("ClSelector", "/privatearea mode by_two_points_line");
        gui.click("modeButton");
        assertTrue(gui.shown().contains("Circle"));
        gui.click("radiusField");
        // Two backspaces clear the radius; of the typed 4x only 4 is kept.
        gui.keys(GLFW.GLFW_KEY_BACKSPACE, 2);
        gui.type("4x");
        gui.key(GLFW.GLFW_KEY_ENTER);
        assertEquals(4, ClientSelectionStore.selectionRadius());
        assertTrue(gui.shown().contains("4"));

        // Each toggle shows its new value: Yes for inner borders, Always for foreign regions.
        gui.click("innerBordersButton");
        assertTrue(ClientSelectionStore.shouldShowInnerBorders());
        assertTrue(gui.shown().contains("Yes"));
        gui.click("foreignRegionsButton");
        assertTrue(gui.shown().contains("Always"));
    }

    /**
     * The running client's texture manager, which the video checks ask whether a frame texture is
     * registered.
     */
    private static net.minecraft.client.renderer.texture.TextureManager textures() {
        return net.minecraft.client.Minecraft.m_91087_().m_91097_();
    }
}

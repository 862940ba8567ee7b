/*
 * Tests chunk selection with the region wand in each selection mode and the per-player display
 * preferences. The wand helpers click chunks, with a flag for removal, and each test checks the
 * result in the client's selected set and in the HUD line. That line shows the action, the count
 * selected and what is left of the 150-chunk allowance. The second test checks that a rectangle's
 * second click follows the first click's add or remove choice, and that changing mode drops a
 * pending first point.
 */
package ru.torderel.privatearea.regions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.torderel.privatearea.regions.Wand.chunks;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.level.ServerPlayer;

import ru.torderel.privatearea.TestGame;
import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.selection.ForeignRegionVisibleMode;

/** Jobs 1 and 2: selecting chunks with the wand in each mode, and the display preferences. */
class SelectionTest {
    @TempDir
    Path folder;

    @Test
    void wandClicksSelectChunksInEachModeAndCleanClearsThem() {
        TestGame game = new TestGame(folder);
        ServerPlayer ada = game.login("RegSelAda", false);
        assertEquals(List.of("Current selection mode: simple"), game.run("RegSelAda", "/privatearea mode"));

        Wand.select(game, "RegSelAda", -5, -5, -4, -5);
        // Removing -4,-5 leaves one chunk, so 150 - 1 = 149 remain available.
        Wand.click(game, "RegSelAda", -4, -5, true);
        assertEquals(chunks(-5, -5), ClientSelectionStore.getSelectedChunks());
        assertEquals("Chunk removed. Selected: 1 | Available: 149", Wand.hud(ada));

        game.run("RegSelAda", "/privatearea mode by_two_points_rectangle");
        // The first point is added to the selection at once, so the count goes from 1 to 2.
        Wand.click(game, "RegSelAda", 2, 2, false);
        assertEquals("First point set. Selected: 2 | Available: 148", Wand.hud(ada));
        // The rectangle from 2,2 to 3,4 covers 2 × 3 = 6 chunks, one of them already selected, so
        // 1 + 6 = 7 are selected and 143 remain.
        Wand.click(game, "RegSelAda", 3, 4, false);
        assertEquals("Rectangle added. Selected: 7 | Available: 143", Wand.hud(ada));

        game.run("RegSelAda", "/privatearea mode by_two_points_line");
        // The line from 5,0 to 7,1 adds 5,0, 6,0, 6,1 and 7,1, which makes 7 + 4 = 11.
        Wand.select(game, "RegSelAda", 5, 0, 7, 1);
        assertEquals("Line added. Selected: 11 | Available: 139", Wand.hud(ada));

        game.run("RegSelAda", "/privatearea mode by_radius_circle");
        assertEquals(List.of("Selection radius set to 1."), game.run("RegSelAda", "/privatearea selection_radius 1"));
        // A radius-1 circle adds the centre 10,10 and its four side neighbours, which makes 11 + 5
        // = 16.
        Wand.click(game, "RegSelAda", 10, 10, false);
        assertEquals("Chunk added. Selected: 16 | Available: 134", Wand.hud(ada));
        assertEquals(chunks(-5, -5, 2, 2, 2, 3, 2, 4, 3, 2, 3, 3, 3, 4, 5, 0, 6, 0, 6, 1, 7, 1,
                10, 10, 9, 10, 11, 10, 10, 9, 10, 11), ClientSelectionStore.getSelectedChunks());

        assertEquals(List.of("Selection cleared."), game.run("RegSelAda", "/privatearea clean"));
        assertTrue(ClientSelectionStore.getSelectedChunks().isEmpty());
        assertEquals("Selection cleared", Wand.hud(ada));
    }

    @Test
    void secondPointKeepsTheFirstClicksActionAndAModeChangeDropsTheFirstPoint() {
        TestGame game = new TestGame(folder);
        ServerPlayer bea = game.login("RegSelBea", false);
        game.run("RegSelBea", "/privatearea mode by_two_points_rectangle");
        // In rectangle mode the two points select the 3 × 3 block from 20,20 to 22,22, which is 9
        // chunks.
        Wand.select(game, "RegSelBea", 20, 20, 22, 22);

        // A first point set with the remove flag removes its own chunk at once, so 9 becomes 8.
        Wand.click(game, "RegSelBea", 21, 21, true);
        assertEquals("First point set (removing). Selected: 8 | Available: 142", Wand.hud(bea));
        // The second click has no remove flag, but the rectangle is still removed; of its 4 chunks
        // one was already gone, so 8 - 3 = 5 remain.
        Wand.click(game, "RegSelBea", 22, 22, false);
        assertEquals("Rectangle removed. Selected: 5 | Available: 145", Wand.hud(bea));
        assertEquals(chunks(20, 20, 20, 21, 20, 22, 21, 20, 22, 20), ClientSelectionStore.getSelectedChunks());

        // This first point adds 25,25, which makes 6 selected.
        Wand.click(game, "RegSelBea", 25, 25, false);
        game.run("RegSelBea", "/privatearea mode by_two_points_line");
        // The mode change dropped the pending point, so this click is a new first point and adds
        // 27,25, which makes 7.
        Wand.click(game, "RegSelBea", 27, 25, false);
        assertEquals("First point set. Selected: 7 | Available: 143", Wand.hud(bea));
    }

    @Test
    void displayPreferencesReachTheClient() {
        TestGame game = new TestGame(folder);
        ServerPlayer cy = game.login("RegSelCy", false);

        // With no argument the command only reports the current value.
        assertEquals(List.of("Inner chunk borders: disabled"), game.run("RegSelCy", "/privatearea inner_borders"));
        assertEquals(List.of("Inner chunk borders: enabled"), game.run("RegSelCy", "/privatearea inner_borders on"));
        assertTrue(ClientSelectionStore.shouldShowInnerBorders());
        assertEquals("Inner borders shown", Wand.hud(cy));
        game.run("RegSelCy", "/privatearea inner_borders off");
        assertFalse(ClientSelectionStore.shouldShowInnerBorders());

        // The reply, the client store and the HUD all report the new mode.
        assertEquals(List.of("Foreign regions shown: always"), game.run("RegSelCy", "/privatearea foreign_region_visible_mode always"));
        assertEquals(ForeignRegionVisibleMode.ALWAYS, ClientSelectionStore.foreignRegionVisibleMode());
        assertEquals("Foreign regions: always", Wand.hud(cy));
        game.run("RegSelCy", "/privatearea foreign_region_visible_mode when_approaching");
        assertEquals(List.of("Foreign regions shown: when_approaching"), game.run("RegSelCy", "/privatearea foreign_region_visible_mode"));
        assertEquals(ForeignRegionVisibleMode.WHEN_APPROACHING, ClientSelectionStore.foreignRegionVisibleMode());
    }
}

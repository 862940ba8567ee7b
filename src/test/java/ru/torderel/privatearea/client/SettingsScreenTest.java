/*
 * Drives the mod's settings screen through ScreenDriver, first as a plain player and then as
 * operators, and checks that each click, typed value or key lands in ClientSelectionStore or in a
 * region. Screen members such as settingsEntries, settingsViewport and settingsScroll are reached
 * by name through ScreenDriver.call and get. The row helper uses them to rebuild the list layout
 * and scroll until the wanted row fits, and zombieRow filters an open mob editor down to the
 * zombie. Each test stores its driver in gui before calling either helper, because both helpers
 * read it.
 */
package ru.torderel.privatearea.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.torderel.privatearea.client.ScreenDriver.call;
import static ru.torderel.privatearea.client.ScreenDriver.get;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import ru.torderel.privatearea.TestGame;

/** Job 11.6: Settings, for operators only. */
class SettingsScreenTest {
    /**
     * JUnit gives each test a fresh folder, so every TestGame starts from an empty world.
     */
    @TempDir
    Path folder;

    /**
     * Set by each test and read by row and zombieRow, so it must be assigned before they run.
     */
    private ScreenDriver gui;

    @Test
    void nonOperatorClickOnSettingsIsSwallowedAndShowsWhy() {
        TestGame test = new TestGame(folder);
        test.login("ClPlain", false);
        gui = new ScreenDriver(test);
        gui.open();
        gui.tab("REGISTRATION");
        // A plain player's click on SETTINGS is swallowed, so the registration page opened just
        // before stays on screen.
        gui.tab("SETTINGS");
        assertTrue(gui.shown().contains("Register region"));
        // The hover point is the SETTINGS tab itself, where the reason for the refusal is shown as
        // a tooltip.
        List<String> tooltips = gui.hover(gui.tabX("SETTINGS"), gui.tabY()).tooltips();
        assertEquals(List.of("Only admins can open the settings."), tooltips);
    }

    @Test
    void limitsAllowDisconnectedAndWorldRules() {
        TestGame test = new TestGame(folder);
        test.login("ClAdmin", true);
        gui = new ScreenDriver(test);
        gui.open();
        gui.tab("SETTINGS");

        // Clicking the value cell of the first "Max regions" row starts editing it, and three
        // backspaces erase the old text before the new number is typed.
        gui.click(call(gui.screen(), "settingsValueRect", row("Max regions", 0)));
        gui.keys(GLFW.GLFW_KEY_BACKSPACE, 3);
        gui.type("3");
        // Enter commits the typed text, and only then does the client store hold 3.
        gui.key(GLFW.GLFW_KEY_ENTER);
        assertEquals(3, ClientSelectionStore.playerMaxRegions());
        // One click on this value cell toggles the setting, with no text editing.
        gui.click(call(gui.screen(), "settingsValueRect", row("Disconnected regions", 0)));
        assertTrue(ClientSelectionStore.playerAllowDisconnectedRegions());

        // PvP and chat are each clicked once, and both then read false.
        gui.click(call(gui.screen(), "settingsValueRect", row("PvP allowed", 0)));
        gui.click(call(gui.screen(), "settingsValueRect", row("Chat allowed", 0)));
        assertFalse(ClientSelectionStore.worldPvpAllowed());
        assertFalse(ClientSelectionStore.worldChatAllowed());

        // The wide button opens the vanilla game rule list, and its panel rectangle is needed to
        // address rows inside it.
        gui.click(call(gui.screen(), "settingsWideButtonRect", row("VANILLA_RULES_TOGGLE", 0)));
        Object panel = call(gui.screen(), "vanillaRulesPanelRect", row("VANILLA_RULE_LIST", 0));
        // Index 1 in the panel is the doFireTick row, and clicking its value turns it to false;
        // game rules are held as strings.
        gui.click(call(gui.screen(), "vanillaRulesValueRect", panel, 1));
        assertEquals("false", ClientSelectionStore.worldGameRules().get("doFireTick"));
        // Reset brings doFireTick back to "true".
        gui.click(call(gui.screen(), "vanillaRulesResetRect", row("VANILLA_RULES_RESET", 0)));
        assertEquals("true", ClientSelectionStore.worldGameRules().get("doFireTick"));
    }

    @Test
    void mobSpawnEditorsForWorldRegionAndDefaults() {
        TestGame test = new TestGame(folder);
        test.login("ClSpawner", true);
        gui = new ScreenDriver(test);
        // The wand click at block (8, 64, 40) selects chunk (0, 2), since a chunk spans 16 blocks,
        // so the Farm region registered next has one chunk.
        gui.game.hold("private_area:region_wand");
        gui.game.leftClick(new BlockPos(8, 64, 40), false);
        test.run("ClSpawner", "/privatearea registration_region Farm");
        gui.open();
        gui.tab("SETTINGS");

        gui.click(call(gui.screen(), "settingsWideButtonRect", row("MOB_SPAWN_WORLD", 0)));
        // zombieRow filters the list first, so the value cell is looked up at the zombie's row.
        gui.click(call(gui.screen(), "mobValueRect", zombieRow()));
        gui.type("5");
        gui.key(GLFW.GLFW_KEY_ENTER);
        assertEquals(5, ClientSelectionStore.worldSpawnTargets().get("minecraft:zombie"));
        // Back leaves the world mob editor and returns to the settings list, where the region list
        // can be found.
        gui.click("mobSpawnBackButton");

        Object regions = call(gui.screen(), "settingsRegionPanelRect", row("REGION_LIST", 0));
        // Index 0 in the region panel is the first region, Farm, the only one in this world.
        gui.click(call(gui.screen(), "settingsRegionRowRect", regions, 0));
        gui.click(call(gui.screen(), "settingsWideButtonRect", row("MOB_SPAWN_REGION", 0)));
        gui.click(call(gui.screen(), "mobConditionRect", zombieRow()));
        Object viewport = get(gui.screen(), "mobSpawnViewport");
        // The condition cell opens a list of actions, and the one 4 pixels below the viewport top
        // sets Deny, so Farm's zombie target becomes 0.
        gui.click(call(gui.screen(), "conditionActionRect", (int) call(viewport, "y") + 4));
        assertEquals(0, ScreenDriver.region("Farm").spawnTargets().get("minecraft:zombie"), "Inherit → Deny");
        assertTrue(gui.shown().contains("No"));
        gui.click("mobSpawnBackButton");
        gui.click("mobSpawnBackButton");

        // The defaults editor is reached only after both back clicks above.
        gui.click(call(gui.screen(), "settingsWideButtonRect", row("DEFAULTS_MOB_SPAWN", 0)));
        gui.click(call(gui.screen(), "mobConditionRect", zombieRow()));
        // This reuses the viewport read in the region editor, so it relies on the defaults editor
        // placing its list at the same y; y + 24 is the action 20 pixels below the one at y + 4.
        gui.click(call(gui.screen(), "conditionActionRect", (int) call(viewport, "y") + 24));
        assertEquals(List.of("minecraft:zombie"), ClientSelectionStore.regionDefaults().spawnNoLeave(), "may leave → No");
    }

    /** Searches the open mob editor for the zombie and returns the top of its row. */
    private int zombieRow() {
        // The search box is clicked before typing so the text goes into the filter, which leaves
        // the zombie as the first row shown.
        gui.click("mobSpawnSearchBox");
        gui.type("zombie");
        Object viewport = get(gui.screen(), "mobSpawnViewport");
        // The first filtered row starts 17 pixels below the viewport top.
        return (int) call(viewport, "y") + 17;
    }

    /**
     * Scrolls the settings until the nth row with that label (or of that button kind) is in view,
     * and returns its top.
     */
    private int row(String labelOrButton, int nth) {
        // Each pass rebuilds the layout from the current scroll offset, and after 60 passes with
        // no fitting row the search gives up.
        for (int notch = 0; notch < 60; notch++) {
            Object viewport = get(gui.screen(), "settingsViewport");
            int top = (int) call(viewport, "y");
            int bottom = top + (int) call(viewport, "height");
            // Entries start at the viewport top minus the scroll offset; for example, top 40 and
            // scroll 30 put the first entry at 10, above the view.
            int y = top - (int) get(gui.screen(), "settingsScroll");
            int seen = 0;
            for (Object entry : (List<?>) call(gui.screen(), "settingsEntries")) {
                int height = (int) call(entry, "height");
                // The post-increment means seen equals nth only on the (nth + 1)th match, so nth 0
                // picks the first match; non-matching entries still add their height to y.
                if ((labelOrButton.equals(call(entry, "label")) || labelOrButton.equals(call(entry, "button").toString()))
                        && seen++ == nth) {
                    // The row must fit whole within the viewport, from top to bottom, before its
                    // top is returned.
                    if (y >= top && y + height <= bottom) {
                        return y;
                    }
                    // The wheel is scrolled one notch, by 1 when the row lies above the view and
                    // by -1 when it lies below, and then the pass starts again.
                    gui.scroll((int) call(viewport, "x") + 10, top + 10, y < top ? 1 : -1);
                    break;
                }
                y += height;
            }
        }
        throw new AssertionError("No row " + labelOrButton);
    }
}

/*
 * Tests the operator's server settings command: the limits for players and for admins, the render
 * defaults, and the errors for bad input. Results are read back from the last
 * SyncRenderSettingsPacket sent to a player, from the client store, and from whether later
 * registrations and expansions are allowed. A player's own display choice has to win over the
 * server default, while players who chose nothing get the default.
 */
package ru.torderel.privatearea.regions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.level.ServerPlayer;

import ru.torderel.privatearea.TestGame;
import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.config.PrivateAreaConfig;
import ru.torderel.privatearea.network.SyncRenderSettingsPacket;
import ru.torderel.privatearea.selection.ForeignRegionVisibleMode;

/** Job 5: the operator's server settings (limits and render defaults). */
class SettingsTest {
    @TempDir
    Path folder;

    @Test
    void limitSettingsChangeWhatRegistrationAllows() {
        TestGame game = new TestGame(folder);
        ServerPlayer ada = game.login("RegSetAda", false);
        game.login("RegSetAdmin", true);
        String admin = "RegSetAdmin";
        Wand.click(game, "RegSetAda", 160, 160, false);
        // Ada's first region, One, is a single chunk at 160,160.
        game.run("RegSetAda", "/privatearea registration_region One");

        assertEquals(List.of("Setting players.max_regions set to unlimited."), game.run(admin, "/privatearea settings players max_regions unlimited"));
        // The unlimited value reaches the client as -1.
        assertEquals(-1, lastSettings(ada).maxRegions());
        Wand.select(game, "RegSetAda", 170, 170, 172, 170);
        // Chunks 170,170 and 172,170 are not adjacent, so they are refused until disconnected
        // regions are allowed.
        assertEquals(List.of("The region's chunks must be connected."), game.run("RegSetAda", "/privatearea registration_region Two"));
        game.run(admin, "/privatearea settings players allow_disconnected_regions true");
        assertEquals(List.of("Region Two created with 2 chunks."), game.run("RegSetAda", "/privatearea registration_region Two"));

        // Ada owns 3 chunks: of 4 she may add 1 to One, and not the 2 selected.
        game.run(admin, "/privatearea settings players max_total_chunks 4");
        // The new total limit is sent to Ada in a settings packet.
        assertEquals(4, lastSettings(ada).playerMaxTotalChunks());
        // Both chunks extend One in a row from 160,160.
        Wand.select(game, "RegSetAda", 161, 160, 162, 160);
        assertEquals(List.of("Not enough chunks: you can add 1, but 2 are selected."), game.run("RegSetAda", "/privatearea expand_region One"));
        game.run(admin, "/privatearea settings players max_chunks_per_region 2");
        // One would grow from 1 to 3 chunks; with both limits exceeded, the reply is the
        // per-region one.
        assertEquals(List.of("A region may have at most 2 chunks, this one would have 3."), game.run("RegSetAda", "/privatearea expand_region One"));

        // Operators keep the admin limits.
        Wand.select(game, admin, 180, 180, 181, 180, 182, 180);
        // The admin limits still allow a 3-chunk region here, even though the player cap is 2.
        assertEquals(List.of("Region Big created with 3 chunks."), game.run(admin, "/privatearea registration_region Big"));
        game.run(admin, "/privatearea settings admins max_chunks_per_region 2");
        Wand.select(game, admin, 190, 190, 191, 190, 192, 190);
        // After the admin cap is lowered to 2, the same 3-chunk selection is refused.
        assertEquals(List.of("A region may have at most 2 chunks, 3 are selected."), game.run(admin, "/privatearea registration_region Bigger"));
    }

    @Test
    void renderDefaultsReachEveryClientAndApplyWhereAPlayerChoseNothing() {
        TestGame game = new TestGame(folder);
        ServerPlayer ada = game.login("RegRenAda", false);
        ServerPlayer bob = game.login("RegRenBob", false);
        game.login("RegRenAdmin", true);
        // Ada chooses hidden inner borders for herself before any default is set.
        game.run("RegRenAda", "/privatearea inner_borders off");

        assertEquals(List.of("Setting render.show_inner_borders_by_default set to true."),
                game.run("RegRenAdmin", "/privatearea settings render show_inner_borders_by_default true"));
        game.run("RegRenAdmin", "/privatearea settings render foreign_region_visible_mode_by_default always");
        assertTrue(ClientSelectionStore.defaultShowInnerBorders());
        assertEquals(ForeignRegionVisibleMode.ALWAYS, ClientSelectionStore.defaultForeignRegionVisibleMode());
        // Ada's explicit choice is kept in her packet; Bob chose nothing and gets the new
        // defaults.
        assertEquals(false, lastSettings(ada).showInnerBorders());
        assertEquals(true, lastSettings(bob).showInnerBorders());
        assertEquals(ForeignRegionVisibleMode.ALWAYS, lastSettings(bob).foreignRegionVisibleMode());
    }

    @Test
    void settingsErrorsAnswerWithTheirMessages() {
        TestGame game = new TestGame(folder);
        game.login("RegBadAda", false);
        game.login("RegBadAdmin", true);
        String admin = "RegBadAdmin";

        // A plain player cannot use the settings branch, so the command parser rejects the input
        // and nothing changes.
        assertEquals(List.of("Incorrect argument for command at position 12: ...ivatearea <--[HERE]"),
                game.run("RegBadAda", "/privatearea settings players max_regions 5"));
        // The value on the client is still 1.
        assertEquals(1, ClientSelectionStore.playerMaxRegions());
        assertEquals(List.of("Unknown settings group: others"), game.run(admin, "/privatearea settings others max_regions 5"));
        assertEquals(List.of("Unknown players setting: max_height"), game.run(admin, "/privatearea settings players max_height 5"));
        assertEquals(List.of("Unknown render setting: colour"), game.run(admin, "/privatearea settings render colour red"));
        assertEquals(List.of("Error: expected a number or \"unlimited\"."), game.run(admin, "/privatearea settings players max_regions many"));
        // Values above 100000 are refused, and the stored config keeps 1.
        assertEquals(List.of("Error: the value may be at most 100000."), game.run(admin, "/privatearea settings players max_regions 200000"));
        assertEquals(1, PrivateAreaConfig.playerMaxRegions());
        assertEquals(List.of("Error: expected true or false."), game.run(admin, "/privatearea settings admins allow_disconnected_regions maybe"));
        assertEquals(List.of("Unknown mode. Allowed: when_approaching, always."),
                game.run(admin, "/privatearea settings render foreign_region_visible_mode_by_default sometimes"));
    }

    /**
     * Returns the newest settings packet sent to that player; at least one must have been sent, or
     * get(-1) throws.
     */
    private static SyncRenderSettingsPacket lastSettings(ServerPlayer player) {
        List<SyncRenderSettingsPacket> settings = TestGame.packets(player, SyncRenderSettingsPacket.class);
        return settings.get(settings.size() - 1);
    }
}

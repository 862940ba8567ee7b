/*
 * Tests the region lifecycle through chat commands: registering, expanding, reducing, deleting,
 * the error replies for each, names with spaces, and persistence. Wand helpers select chunks by
 * chunk coordinates, and each command's reply is compared word for word. The effects are then
 * checked in three places: the acting client's ClientSelectionStore, the sync packets another
 * player received, and the regions text file under the world folder. One test reloads a saved
 * world in a second TestGame, and another starts from a truncated regions file.
 */
package ru.torderel.privatearea.regions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.torderel.privatearea.regions.Wand.chunks;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import ru.torderel.privatearea.TestGame;
import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.network.SyncRegionsPacket;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.region.ClientRegionUserData;

/** Jobs 3 and 6: registering, expanding, reducing and deleting a region, its errors, and a restart. */
class RegionTest {
    @TempDir
    Path folder;

    @Test
    void registerExpandReduceAndDeleteARegion() throws IOException {
        TestGame game = new TestGame(folder);
        ServerPlayer ada = game.login("RegLifeAda", false);
        ServerPlayer bob = game.login("RegLifeBob", false);
        // The regions are stored as JSON text in this file, so the assertions search it for field
        // text.
        Path file = folder.resolve("world/private_area_regions.txt");

        Wand.select(game, "RegLifeAda", 40, 40, 41, 40);
        assertEquals(List.of("Region Home created with 2 chunks."), game.run("RegLifeAda", "/privatearea registration_region Home"));
        // A successful registration empties the player's selection.
        assertTrue(ClientSelectionStore.getSelectedChunks().isEmpty());
        assertEquals(chunks(40, 40, 41, 40), Set.copyOf(region("Home").chunks()));
        // Bob is not involved, yet the last region sync he received lists Home, so other players
        // learn of new regions.
        List<SyncRegionsPacket> bobSyncs = TestGame.packets(bob, SyncRegionsPacket.class);
        assertEquals("Home", bobSyncs.get(bobSyncs.size() - 1).regions().get(0).name());
        assertTrue(Files.readString(file).contains("\"name\": \"Home\""));

        Wand.click(game, "RegLifeAda", 42, 40, false);
        // Available is the limit of 150 minus the 2 chunks Ada owns minus the 1 she has selected,
        // which gives 147.
        assertEquals("Chunk added. Selected: 1 | Available: 147", Wand.hud(ada));
        assertEquals(List.of("Region Home expanded by 1 chunks (now 3)."), game.run("RegLifeAda", "/privatearea expand_region Home"));
        assertTrue(Files.readString(file).contains("\"sizeChunks\": 3"));
        // Selecting a chunk that is already inside Home marks it for the reduce command.
        Wand.click(game, "RegLifeAda", 40, 40, false);
        assertEquals(List.of("Region Home reduced by 1 chunks (now 2)."), game.run("RegLifeAda", "/privatearea reducing_region Home"));
        assertEquals(chunks(41, 40, 42, 40), Set.copyOf(region("Home").chunks()));

        // The lower-case name still finds Home, so name lookup ignores case.
        assertEquals(List.of("Region Home deleted."), game.run("RegLifeAda", "/privatearea delete_region home"));
        assertTrue(ClientSelectionStore.getRegions().isEmpty());
        assertFalse(Files.readString(file).contains("Home"));
    }

    @Test
    void registrationErrorsAnswerWithTheirMessages() {
        TestGame game = new TestGame(folder);
        game.login("RegNewAda", false);
        game.login("RegNewBob", false);
        String ada = "RegNewAda";

        // The quoted empty string reaches the command as an empty name.
        assertEquals(List.of("The region name cannot be empty."), game.run(ada, "/privatearea registration_region \"\""));
        assertEquals(List.of("The name @defaults is reserved."), game.run(ada, "/privatearea registration_region @defaults"));
        // Plain players cannot use the name Spawn.
        assertEquals(List.of("Only an operator can create a spawn region."), game.run(ada, "/privatearea registration_region Spawn"));
        assertEquals(List.of("Select chunks before registering a region."), game.run(ada, "/privatearea registration_region Home"));

        game.run(ada, "/privatearea mode by_radius_circle");
        game.run(ada, "/privatearea selection_radius 8");
        Wand.click(game, ada, 50, 50, false);
        // A radius-8 circle holds the 197 chunk offsets with dx² + dz² ≤ 64, which is more than
        // the 150 allowed.
        assertEquals(List.of("Not enough chunks: 150 available, 197 selected."), game.run(ada, "/privatearea registration_region Home"));
        // The selection is cleared and the mode reset to simple, so the clicks that follow pick
        // single chunks.
        game.run(ada, "/privatearea clean");
        game.run(ada, "/privatearea mode simple");

        Wand.select(game, ada, 60, 60, 62, 60);
        // Chunk 61,60 is not selected, so 60,60 and 62,60 are not connected.
        assertEquals(List.of("The region's chunks must be connected."), game.run(ada, "/privatearea registration_region Home"));
        // The remove flag takes 62,60 away, leaving the single chunk 60,60 for Home.
        Wand.click(game, ada, 62, 60, true);
        game.run(ada, "/privatearea registration_region Home");
        // HOME clashes with Home because the duplicate-name check ignores case.
        assertEquals(List.of("A region named HOME already exists."), game.run(ada, "/privatearea registration_region HOME"));
        Wand.click(game, ada, 70, 70, false);
        // The default limit lets a plain player own one region.
        assertEquals(List.of("You already own the maximum of 1 regions."), game.run(ada, "/privatearea registration_region Second"));

        // Chunk 60,60 already belongs to Ada's Home, so Bob's selection overlaps it.
        Wand.select(game, "RegNewBob", 61, 60, 60, 60);
        assertEquals(List.of("The selection overlaps another region."), game.run("RegNewBob", "/privatearea registration_region Bobs"));
    }

    @Test
    void changesToARegionAnswerWithTheirMessages() {
        TestGame game = new TestGame(folder);
        game.login("RegEditAda", false);
        game.login("RegEditBob", false);
        game.login("RegEditAdmin", true);
        String ada = "RegEditAda";
        // Home covers the three chunks 80,80 to 82,80 in a row.
        Wand.select(game, ada, 80, 80, 81, 80, 82, 80);
        game.run(ada, "/privatearea registration_region Home");

        assertEquals(List.of("Region not found: Nowhere"), game.run(ada, "/privatearea expand_region Nowhere"));
        assertEquals(List.of("Select the chunks to add first."), game.run(ada, "/privatearea expand_region Home"));
        assertEquals(List.of("Select the chunks to remove first."), game.run(ada, "/privatearea reducing_region Home"));
        // Chunk 90,90 touches nothing in Home, so expanding with it breaks connection, and
        // reducing with it names a chunk outside the region.
        Wand.click(game, ada, 90, 90, false);
        assertEquals(List.of("The region's chunks must be connected."), game.run(ada, "/privatearea expand_region Home"));
        assertEquals(List.of("All selected chunks must be inside the region."), game.run(ada, "/privatearea reducing_region Home"));
        game.run(ada, "/privatearea clean");
        // Removing the middle chunk would leave 80,80 and 82,80 apart.
        Wand.click(game, ada, 81, 80, false);
        assertEquals(List.of("The region's chunks must be connected."), game.run(ada, "/privatearea reducing_region Home"));
        // Wand.select adds to the selection without clearing it, so the 81,80 picked earlier
        // stays; all three chunks are then selected, and a reduce would empty Home.
        Wand.select(game, ada, 80, 80, 82, 80);
        assertEquals(List.of("A region cannot lose all its chunks."), game.run(ada, "/privatearea reducing_region Home"));
        // In the Nether, both expand and reduce are refused because Home is in the overworld.
        game.game.changeDimension(Level.NETHER);
        assertEquals(List.of("The region is in another dimension."), game.run(ada, "/privatearea expand_region Home"));
        assertEquals(List.of("The region is in another dimension."), game.run(ada, "/privatearea reducing_region Home"));
        game.game.changeDimension(Level.OVERWORLD);

        // Bob's region lies next to Home at 83,80 and 83,81, so it exists when the overlap is
        // checked below.
        Wand.select(game, "RegEditBob", 83, 80, 83, 81);
        game.run("RegEditBob", "/privatearea registration_region Bobs");
        assertEquals(List.of("You cannot expand this region."), game.run("RegEditBob", "/privatearea expand_region Home"));
        assertEquals(List.of("You cannot reduce this region."), game.run("RegEditBob", "/privatearea reducing_region Home"));
        assertEquals(List.of("You cannot delete this region."), game.run("RegEditBob", "/privatearea delete_region Home"));
        game.run(ada, "/privatearea clean");
        Wand.click(game, ada, 83, 80, false);
        // Chunk 83,80 is Bob's, so adding it to Home overlaps his region.
        assertEquals(List.of("The selection overlaps another region."), game.run(ada, "/privatearea expand_region Home"));

        // An operator may delete a region owned by someone else.
        assertEquals(List.of("Region Home deleted."), game.run("RegEditAdmin", "/privatearea delete_region Home"));
    }

    @Test
    void aQuotedNameAsTheMainScreenSendsItFindsItsRegion() {
        TestGame game = new TestGame(folder);
        game.login("RegQuoteAda", false);
        game.login("RegQuoteBob", false);
        Wand.click(game, "RegQuoteAda", 100, 100, false);
        // The name is given unquoted with its space and is stored as "My home"; the later commands
        // pass it quoted.
        game.run("RegQuoteAda", "/privatearea registration_region My home");

        Wand.click(game, "RegQuoteAda", 101, 100, false);
        assertEquals(List.of("Region My home expanded by 1 chunks (now 2)."), game.run("RegQuoteAda", "/privatearea expand_region \"My home\""));
        assertEquals(List.of("RegQuoteBob is now a member of My home."), game.run("RegQuoteAda", "/privatearea addmember RegQuoteBob \"My home\""));
        assertEquals(List.of("Region My home deleted."), game.run("RegQuoteAda", "/privatearea delete_region \"My home\""));
    }

    @Test
    void regionsSurviveARestart() {
        // The world lives in its own subfolder so that it can be opened again below.
        TestGame first = new TestGame(folder.resolve("game"));
        first.login("RegKeepAda", false);
        first.login("RegKeepBob", false);
        Wand.select(first, "RegKeepAda", 120, 120, 120, 121);
        first.run("RegKeepAda", "/privatearea registration_region Home");
        first.run("RegKeepAda", "/privatearea addmember RegKeepBob Home");
        // The regions are saved before the world is left.
        first.game.save();
        // Another world in between, so the mod forgets the regions it holds and must read them back.
        new TestGame(folder.resolve("other")).login("RegKeepOther", false);

        // A new game over the same folder has to load Home from disk.
        TestGame again = new TestGame(folder.resolve("game"));
        again.login("RegKeepAda", false);
        ClientRegionData home = region("Home");
        assertEquals(chunks(120, 120, 120, 121), Set.copyOf(home.chunks()));
        assertEquals(List.of("RegKeepBob"), home.members().stream().map(ClientRegionUserData::name).toList());
        assertEquals(List.of("Region Home deleted."), again.run("RegKeepAda", "/privatearea delete_region Home"));
    }

    @Test
    void anUnreadableRegionsFileIsKeptAside() throws IOException {
        // The JSON stops partway through the first chunk, so it cannot be parsed.
        String cut = "{\"version\": 1, \"regions\": [{\"name\": \"Home\", \"chunks\": [{\"x\": 0,";
        // The file is written before the game starts, so the mod meets it when it loads.
        Files.writeString(Files.createDirectories(folder.resolve("world")).resolve("private_area_regions.txt"), cut);
        TestGame game = new TestGame(folder);
        game.login("RegCutAda", false);
        Wand.select(game, "RegCutAda", 60, 60, 60, 60);
        // The unreadable file does not stop a new region from being created.
        assertEquals(List.of("Region Shed created with 1 chunks."), game.run("RegCutAda", "/privatearea registration_region Shed"));
        // The unreadable content is kept unchanged in a file with a .broken suffix.
        assertEquals(cut, Files.readString(folder.resolve("world/private_area_regions.txt.broken")));
    }

    /** The region of that name in the acting player's client store. */
    static ClientRegionData region(String name) {
        // Returns the first region whose name matches exactly, including case, and throws
        // NoSuchElementException when there is none.
        return ClientSelectionStore.getRegions().stream().filter(region -> region.name().equals(name)).findFirst().orElseThrow();
    }
}

/*
 * Tests the commands that add and remove members and owners on a region named Home, checking each
 * reply text and, through the client's copy of the region, who is listed in which role. Each test
 * logs in plain players, has one of them register Home from a single wand-selected chunk, then
 * runs commands as different players. The second test covers the refusals: unknown players, roles
 * already held, missing roles, the main owner, and players without the right to make the change.
 */
package ru.torderel.privatearea.regions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.level.ServerPlayer;

import ru.torderel.privatearea.TestGame;
import ru.torderel.privatearea.region.ClientRegionData;
import ru.torderel.privatearea.region.ClientRegionUserData;

/** Job 4: members and owners of a region. */
class MembersTest {
    @TempDir
    Path folder;

    @Test
    void anOwnerAddsAndRemovesMembersAndOwners() {
        TestGame game = new TestGame(folder);
        game.login("RegMemAda", false);
        game.login("RegMemBob", false);
        String ada = "RegMemAda";
        // A single chunk is selected, which is all Home needs to be registered.
        Wand.click(game, ada, 140, 140, false);
        game.run(ada, "/privatearea registration_region Home");

        assertEquals(List.of("RegMemBob is now a member of Home."), game.run(ada, "/privatearea addmember RegMemBob Home"));
        assertUsers(List.of(), List.of("RegMemBob"));
        // Made an owner, a member is no longer listed as a member.
        assertEquals(List.of("RegMemBob is now an owner of Home."), game.run(ada, "/privatearea addowner RegMemBob Home"));
        assertUsers(List.of("RegMemBob"), List.of());
        assertEquals(List.of("RegMemBob is no longer an owner of Home."), game.run(ada, "/privatearea delowner RegMemBob Home"));
        // Bob is added back as a member so that delmember has someone to remove.
        game.run(ada, "/privatearea addmember RegMemBob Home");
        assertEquals(List.of("RegMemBob is no longer a member of Home."), game.run(ada, "/privatearea delmember RegMemBob Home"));
        assertUsers(List.of(), List.of());
    }

    @Test
    void memberCommandsCheckWhoMayChangeWhom() {
        TestGame game = new TestGame(folder);
        game.login("RegWhoAda", false);
        ServerPlayer bob = game.login("RegWhoBob", false);
        game.login("RegWhoCy", false);
        game.login("RegWhoDee", false);
        String ada = "RegWhoAda";
        Wand.click(game, ada, 150, 150, false);
        game.run(ada, "/privatearea registration_region Home");
        // Cy becomes a co-owner here and acts as one in the checks below.
        game.run(ada, "/privatearea addowner RegWhoCy Home");

        // A name that no player has ever logged in with is rejected before any role check.
        assertEquals(List.of("Player not found: RegWhoZed"), game.run(ada, "/privatearea addmember RegWhoZed Home"));
        assertEquals(List.of("RegWhoCy is already an owner."), game.run(ada, "/privatearea addmember RegWhoCy Home"));
        assertEquals(List.of("RegWhoAda is already the main owner."), game.run(ada, "/privatearea addowner RegWhoAda Home"));
        assertEquals(List.of("RegWhoBob is not a member of Home."), game.run(ada, "/privatearea delmember RegWhoBob Home"));
        assertEquals(List.of("RegWhoBob is not an owner of Home."), game.run(ada, "/privatearea delowner RegWhoBob Home"));
        // Even a co-owner cannot remove the main owner.
        assertEquals(List.of("The region's main owner cannot be removed."), game.run("RegWhoCy", "/privatearea delowner RegWhoAda Home"));

        // A co-owner manages members; a member changes nothing; a stranger neither.
        assertEquals(List.of("RegWhoBob is now a member of Home."), game.run("RegWhoCy", "/privatearea addmember RegWhoBob Home"));
        // A member may not add members, and the reply is the same one a non-owner gets.
        assertEquals(List.of("Only an owner can change this region."), game.run("RegWhoBob", "/privatearea addmember RegWhoDee Home"));
        // Dee holds no role in Home, so removing an owner is refused.
        assertEquals(List.of("You cannot remove owners from this region."), game.run("RegWhoDee", "/privatearea delowner RegWhoCy Home"));

        // A player who left is still found by name.
        game.game.server().logout(bob);
        assertEquals(List.of("RegWhoBob is no longer a member of Home."), game.run(ada, "/privatearea delmember RegWhoBob Home"));
    }

    /** The owners and members of Home, as the acting player's client has them. */
    private static void assertUsers(List<String> owners, List<String> members) {
        // The names are compared as ordered lists, so order as well as content must match.
        ClientRegionData home = RegionTest.region("Home");
        assertEquals(owners, home.owners().stream().map(ClientRegionUserData::name).toList());
        assertEquals(members, home.members().stream().map(ClientRegionUserData::name).toList());
    }
}

/*
 * Runs the mod inside a TestGame and checks region rules, the @defaults template, world rules and
 * their effects in play. start() must run first in each test: it sets the shared fields, logs in
 * an owner, a guest and an operator, has the owner register Home over one chunk and moves all
 * three inside. The helpers then address blocks, players and mobs by offsets from Home's
 * north-west corner, kept in bx. Each test checks three things: the reply lines from game.run, the
 * rule values the client store holds after syncing, and packets recorded for a player, such as
 * action-bar texts.
 */
package ru.torderel.privatearea.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.ForgeEventFactory;

import ru.torderel.privatearea.TestGame;
import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.network.HighlightRegionPacket;
import ru.torderel.privatearea.network.SyncRegionsPacket;
import ru.torderel.privatearea.region.ClientRegionData;

/** Jobs 5-7: region rules and the @defaults template, world rules, and what the rules do in the game. */
class RulesTest {
    /**
     * JUnit gives each test a fresh directory; the TestGame is built on it, and the tests read the
     * saved files under world/ from it.
     */
    @TempDir
    Path folder;

    /**
     * The game and the names below are only assigned in start(), so every helper needs start() to
     * have run first.
     */
    private TestGame game;
    private String owner;
    private String guest;
    private String admin;
    /**
     * Block x of Home's west edge, chunkX * 16; chunk 102 gives 1632. Home lies in chunk row 0, so
     * its z edge is 0 and needs no field.
     */
    private int bx;

    /**
     * An owner (who registers Home over chunk (chunkX, 0) with the wand), a guest and an operator,
     * all standing in Home. Each test takes a chunk of its own: the client drops a repeated click.
     */
    private void start(String tag, int chunkX) {
        game = new TestGame(folder);
        // Names carry the test's tag, so each test's three players differ, e.g. "RuEdOwn",
        // "RuEdGst", "RuEdAdm".
        owner = tag + "Own";
        guest = tag + "Gst";
        admin = tag + "Adm";
        bx = chunkX * 16;
        game.login(owner, false);
        game.login(guest, false);
        // Only the admin logs in with the flag set, which makes it the operator the javadoc
        // describes.
        game.login(admin, true);
        select(owner, chunkX);
        // Asserting the reply makes the test fail here if registration fails, not later in a less
        // clear rule check.
        assertEquals(List.of("Region Home created with 1 chunks."), game.run(owner, "/privatearea registration_region Home"));
        for (String name : List.of(owner, guest, admin)) {
            // Offset (1, 1) is inside Home for every test, e.g. x 1633.5, z 1.5 for chunk 102.
            tp(name, 1, 1);
        }
    }

    /** That player selects chunk (x, 0) with the wand, and puts the wand away. */
    private void select(String name, int chunkX) {
        act(name);
        game.game.hold("private_area:region_wand");
        // Clicks the chunk's centre block: chunk 103 gives (1656, 64, 8), which is in chunk (103,
        // 0).
        game.game.leftClick(new BlockPos(chunkX * 16 + 8, 64, 8), false);
        // Without this, the player's later leftClick calls would still go through the wand; the
        // protection test re-equips the wand when it wants a wand click.
        game.game.hold(ItemStack.f_41583_);
    }

    /** The block x z from Home's north-west corner, at y 64. */
    private BlockPos at(int x, int z) {
        // z is not shifted because Home's z edge is 0; at(3, 3) with bx 1760 is (1763, 64, 3).
        return new BlockPos(bx + x, 64, z);
    }

    private ServerPlayer tp(String name, int x, int z) {
        ServerPlayer player = act(name);
        // The 0.5 puts the player in the middle of the block at that offset, not on its edge.
        game.game.teleport(bx + x + 0.5, 64, z + 0.5);
        return player;
    }

    private ServerPlayer act(String name) {
        game.game.actAs(name);
        return game.game.player();
    }

    private List<String> rule(String name, String ruleAndValue) {
        // The region is fixed to Home; the value part may hold spaces, as in "enterMessage Welcome
        // home".
        return game.run(name, "/privatearea edit_rules Home " + ruleAndValue);
    }

    private ServerLevel level() {
        return game.game.server().m_129783_();
    }

    private Block block(int x, int z) {
        return level().m_8055_(at(x, z)).m_60734_();
    }

    private void put(int x, int z, Block block) {
        level().m_46597_(at(x, z), block.m_49966_());
    }

    private Mob spawn(EntityType<? extends Mob> type, int x, int z) {
        Mob mob = type.m_20615_(level());
        mob.m_6034_(bx + x + 0.5, 64, z + 0.5);
        level().m_47205_(mob);
        return mob;
    }

    /** The rules of a region (or of the @defaults template) as the client holds them. */
    private static String synced(String region, String ruleId) {
        // A null region reads the @defaults template. orElseThrow fails the test if the named
        // region never reached the client.
        ClientRegionData data = region == null ? ClientSelectionStore.regionDefaults()
                : ClientSelectionStore.getRegions().stream().filter(r -> r.name().equals(region)).findFirst().orElseThrow();
        // Map.get gives null for a rule the region never set, which assertNull relies on.
        return data.rules().get(ruleId);
    }

    private static MutableComponent actionBar(ServerPlayer player) {
        List<ClientboundSetActionBarTextPacket> texts = TestGame.packets(player, ClientboundSetActionBarTextPacket.class);
        // Only the latest action-bar text counts; null means none was sent. The cast lets tests
        // call formats() on it.
        return texts.isEmpty() ? null : (MutableComponent) texts.get(texts.size() - 1).text();
    }

    @Test
    void editRulesOfEachKindIsSavedAndSyncedAndTheDefaultsTemplateFeedsNewRegions() throws IOException {
        start("RuEd", 102);

        // The value is matched without case: "TRUE" is stored and echoed as "true".
        assertEquals(List.of("Region Home: rule keepInventory set to true."), rule(admin, "keepInventory TRUE"));
        assertEquals(List.of("Region Home: rule randomTickSpeed set to 5."), rule(admin, "randomTickSpeed 5"));
        // A negative lifetime is not refused but stored as -1: -30 becomes -1.
        assertEquals(List.of("Region Home: rule playerBlockLifetime set to -1."), rule(admin, "playerBlockLifetime -30"));
        assertEquals(List.of("Region Home: rule enterMessage set to Welcome home."), rule(admin, "enterMessage Welcome home"));
        assertEquals(List.of("Region Home: rule enterMessageColor set to gold."), rule(admin, "enterMessageColor GOLD"));
        // The owner may set this rule; fallDamage, by contrast, is admin-only (see the next test).
        assertEquals(List.of("Region Home: rule allowPublicBlockBreaking set to true."), rule(owner, "allowPublicBlockBreaking true"));
        assertEquals("Welcome home", synced("Home", "enterMessage"));
        assertEquals("true", synced("Home", "allowPublicBlockBreaking"));
        // The saved file keeps rule values as JSON strings: randomTickSpeed is "5", not 5.
        assertTrue(Files.readString(folder.resolve("world/private_area_regions.txt")).contains("\"randomTickSpeed\": \"5\""));

        // The name is quoted in the command because it begins with @.
        assertEquals(List.of("Region @defaults: rule allowPvp set to false."),
                game.run(admin, "/privatearea edit_rules \"@defaults\" allowPvp false"));
        assertEquals("false", synced(null, "allowPvp"));
        // The chunk east of Home: bx 1632 gives 1632 / 16 + 1 = 103, so Cabin does not overlap
        // Home.
        select(admin, bx / 16 + 1);
        assertEquals(List.of("Region Cabin created with 1 chunks."), game.run(admin, "/privatearea registration_region Cabin"));
        // Cabin, created after the template was set, gets allowPvp from it; Home, created before,
        // stays unset, so the template only seeds new regions.
        assertEquals("false", synced("Cabin", "allowPvp"));
        assertNull(synced("Home", "allowPvp"));
    }

    @Test
    void editRulesRefusesUnknownRulesBadValuesAndPlayersWithoutTheRight() {
        start("RuBad", 104);

        assertEquals(List.of("Unknown rule: noSuchRule"), rule(admin, "noSuchRule true"));
        for (String bad : List.of("fallDamage maybe", "randomTickSpeed -1", "adminBlockRestore soon", "exitMessageColor nope")) {
            // The message names the rule, the first word: "randomTickSpeed -1" gives "Invalid
            // value for rule randomTickSpeed." A negative tick speed is refused while a negative
            // lifetime was clamped.
            assertEquals(List.of("Invalid value for rule " + bad.split(" ")[0] + "."), rule(admin, bad));
        }
        assertEquals(List.of("Only an admin can change rule fallDamage."), rule(owner, "fallDamage false"));
        // A non-member gets the general refusal; after addmember, the same request as a member
        // gets the owner-only message instead.
        assertEquals(List.of("You cannot edit the rules of this region."), rule(guest, "allowPublicBlockBreaking true"));
        game.run(owner, "/privatearea addmember " + guest + " Home");
        assertEquals(List.of("Only an owner can change this region."), rule(guest, "allowPublicBlockBreaking true"));
        // Even a region's owner cannot touch the @defaults template.
        assertEquals(List.of("You cannot edit the rules of this region."),
                game.run(owner, "/privatearea edit_rules \"@defaults\" allowPvp false"));
        assertEquals(List.of("Region not found: Nowhere"), game.run(admin, "/privatearea edit_rules Nowhere fallDamage false"));
        // None of the refused edits changed anything: fallDamage keeps the "true" Home started
        // with, and allowPublicBlockBreaking stays unset.
        assertEquals("true", synced("Home", "fallDamage"));
        assertNull(synced("Home", "allowPublicBlockBreaking"));
    }

    @Test
    void resetRulesToTheWorldOrVanillaAndAnOwnerResetsOnlyTheRulesItMayEdit() {
        start("RuRes", 106);
        rule(owner, "allowPublicBlockBreaking true");
        rule(admin, "fallDamage false");
        // World keepInventory is set to true here, so the world reset below has a non-vanilla
        // value to copy.
        game.run(admin, "/privatearea world_rules gamerule keepInventory true");

        assertEquals(List.of("You cannot edit the rules of this region."), game.run(guest, "/privatearea reset_rules Home vanilla"));
        // The owner's vanilla reset clears only owner-editable rules: allowPublicBlockBreaking
        // goes, the admin's fallDamage false stays.
        assertEquals(List.of("Rules of Home reset to vanilla."), game.run(owner, "/privatearea reset_rules Home vanilla"));
        assertNull(synced("Home", "allowPublicBlockBreaking"));
        assertEquals("false", synced("Home", "fallDamage"));

        rule(admin, "enterMessage Hello");
        // A world reset by the admin restores fallDamage to true, copies keepInventory true from
        // the world game rule, and leaves enterMessage as an empty string, not unset.
        assertEquals(List.of("Rules of Home reset to the world settings."), game.run(admin, "/privatearea reset_rules Home world"));
        assertEquals("true", synced("Home", "fallDamage"));
        assertEquals("true", synced("Home", "keepInventory"));
        assertEquals("", synced("Home", "enterMessage"));
        // After the vanilla reset keepInventory is false although the world rule is still true.
        game.run(admin, "/privatearea reset_rules Home vanilla");
        assertEquals("false", synced("Home", "keepInventory"));
    }

    @Test
    void worldRulesSetGameRulesThroughTheGamesCommandAndResetThemToVanilla() {
        start("RuWor", 108);
        ServerPlayer op = act(admin);

        // The rule name is matched without case, and the reply is empty because the setting passes
        // through the game's own command.
        assertTrue(game.run(admin, "/privatearea world_rules gamerule KeepInventory true").isEmpty());
        game.run(admin, "/privatearea world_rules gamerule randomTickSpeed 9");
        // "maybe" is not a boolean, so fallDamage stays true, as the next check shows.
        game.run(admin, "/privatearea world_rules gamerule fallDamage maybe");
        assertEquals(List.of("true", "9", "true"), worldRules(op, "keepInventory", "randomTickSpeed", "fallDamage"));
        assertEquals(List.of("Unknown world rule: noSuchRule"), game.run(admin, "/privatearea world_rules gamerule noSuchRule true"));
        // The owner is not an operator; the world rule is still true afterwards.
        game.run(owner, "/privatearea world_rules reset_vanilla");
        assertTrue(game.game.server().m_129900_().isTrue("keepInventory"));

        // Two, not three: keepInventory and randomTickSpeed were changed, while fallDamage stayed
        // at its vanilla value after "maybe" failed.
        assertEquals(List.of("2 game rules reset to vanilla."), game.run(admin, "/privatearea world_rules reset_vanilla"));
        // Vanilla values come back: keepInventory false and randomTickSpeed 3.
        assertEquals(List.of("false", "3"), worldRules(op, "keepInventory", "randomTickSpeed"));
    }

    /** The world's game rules as last synced to that player's client. */
    private static List<String> worldRules(ServerPlayer player, String... ids) {
        List<SyncRegionsPacket> syncs = TestGame.packets(player, SyncRegionsPacket.class);
        // Reads only the newest sync packet; an id that packet does not carry maps to null.
        return Stream.of(ids).map(syncs.get(syncs.size() - 1).worldGameRules()::get).toList();
    }

    @Test
    void nonMembersCannotBreakUseOrAttackInAForeignRegionUnlessItsPublicRulesAllow() {
        start("RuPro", 110);
        put(3, 3, Blocks.STONE);
        put(5, 5, Blocks.CHEST);
        put(6, 6, Blocks.LEVER);
        Mob cow = spawn(EntityType.COW, 8, 8);
        Mob zombie = spawn(EntityType.ZOMBIE, 9, 9);
        ServerPlayer visitor = act(guest);

        // A guest's left-click on Home's stone leaves it in place and makes the client highlight
        // Home.
        game.game.leftClick(at(3, 3), false);
        assertEquals(Blocks.STONE, block(3, 3));
        ClientRegionData home = ClientSelectionStore.getRegions().get(0);
        assertTrue(ClientSelectionStore.isRegionHighlighted(home, Util.m_137550_()));
        // use returns false on the chest and the lever while the public rules are off.
        assertFalse(game.game.use(at(5, 5)));
        assertFalse(game.game.use(at(6, 6)));
        game.game.attack(cow, 1.0F);
        // The cow keeps its 20 health.
        assertEquals(20.0F, cow.getHealth());
        // The refusal goes to the action bar in red, and a highlight packet names the region.
        assertEquals("This region is private.", actionBar(visitor).getString());
        assertTrue(actionBar(visitor).formats().contains(ChatFormatting.RED));
        assertEquals("Home", TestGame.packets(visitor, HighlightRegionPacket.class).get(0).regionName());

        for (String allow : List.of("BlockBreaking", "ContainerInteraction", "MechanismInteraction", "AttackPassiveMobs")) {
            // Builds the four names, e.g. "allowPublicBlockBreaking".
            rule(owner, "allowPublic" + allow + " true");
        }
        // The guest is made the actor again after the owner's commands, before acting in the
        // world.
        act(guest);
        assertTrue(game.game.use(at(5, 5)));
        assertTrue(game.game.use(at(6, 6)));
        game.game.attack(cow, 1.0F);
        game.game.attack(zombie, 1.0F);
        // The cow (19) took the hit but the zombie (20) did not: allowPublicAttackPassiveMobs
        // covered only the cow.
        assertEquals(List.of(19.0F, 20.0F), List.of(cow.getHealth(), zombie.getHealth()));
        game.game.leftClick(at(3, 3), false);
        assertEquals(Blocks.AIR, block(3, 3));

        act(admin);
        // The operator's hit lands, and after the reset the guest's hit as a member lands too, so
        // the zombie is at 20 - 1 - 1 = 18.
        game.game.attack(zombie, 1.0F);
        game.run(owner, "/privatearea reset_rules Home vanilla");
        game.run(owner, "/privatearea addmember " + guest + " Home");
        act(guest);
        game.game.attack(zombie, 1.0F);
        assertEquals(18.0F, zombie.getHealth());
        // Membership lets the guest place even with the public rules reset.
        assertTrue(game.game.place(at(3, 3), "minecraft:stone"));
        act(owner);
        game.game.hold("private_area:region_wand");
        // The owner's wand click on the stone does not break it.
        game.game.leftClick(at(3, 3), false);
        assertEquals(Blocks.STONE, block(3, 3));
    }

    @Test
    void aStrangersPlacementFollowsTheBlockBreakingRule() {
        start("RuPut", 126);
        act(guest);
        // A stranger's placement is refused until allowPublicBlockBreaking is on; no separate
        // placement rule is used.
        assertFalse(game.game.place(at(3, 3), "minecraft:stone"));
        rule(owner, "allowPublicBlockBreaking true");
        act(guest);
        assertTrue(game.game.place(at(3, 3), "minecraft:stone"));
        assertEquals(Blocks.STONE, block(3, 3));
    }

    @Test
    void aPlacedBlockDisappearsAndABrokenBlockComesBackAfterTheirSeconds() {
        start("RuLife", 112);
        rule(admin, "playerBlockLifetime 2");
        rule(admin, "playerBlockRestore 2");
        // The planks are set through the level, not placed by a player, so they start no lifetime.
        put(5, 5, Blocks.OAK_PLANKS);

        act(owner);
        assertTrue(game.game.place(at(3, 3), "minecraft:stone"));
        game.game.leftClick(at(5, 5), false);
        // At 20 ticks per second, 30 ticks are 1.5 s: neither 2-second timer has run out, so the
        // stone stands and the planks are still gone.
        game.game.tick(30);
        assertEquals(List.of(Blocks.STONE, Blocks.AIR), List.of(block(3, 3), block(5, 5)));
        // 60 ticks in total are 3 s, past both 2-second timers: the placed stone vanishes and the
        // broken planks return.
        game.game.tick(30);
        assertEquals(List.of(Blocks.AIR, Blocks.OAK_PLANKS), List.of(block(3, 3), block(5, 5)));
    }

    @Test
    void onlyAPlacementThatStandsStartsALifetimeAndABreakEndsIt() {
        start("RuStay", 114);
        rule(admin, "playerBlockLifetime 2");
        rule(owner, "allowPublicMechanismInteraction true");

        ServerPlayer visitor = act(guest);
        assertFalse(game.game.place(at(3, 3), "minecraft:stone"));
        assertEquals(Blocks.AIR, block(3, 3));
        assertEquals("This region is private.", actionBar(visitor).getString());
        // Exactly one highlight packet reached the guest for the refused placement.
        assertEquals(1, TestGame.packets(visitor, HighlightRegionPacket.class).size());
        act(owner);
        game.game.place(at(5, 5), "minecraft:stone");
        // The owner's stone is broken right after placing, before its timer could end.
        game.game.leftClick(at(5, 5), false);
        act(admin);
        game.game.place(at(3, 3), "minecraft:stone");
        game.game.place(at(5, 5), "minecraft:stone");
        game.game.tick(80);
        // 80 ticks are 4 s, twice the lifetime, yet both new stones stand: neither the refused
        // placement nor the broken one left a timer that removes them.
        assertEquals(List.of(Blocks.STONE, Blocks.STONE), List.of(block(3, 3), block(5, 5)));
    }

    @Test
    void pvpAndChatFollowTheRegionRuleElseTheWorldRule() throws IOException {
        start("RuPvp", 116);
        ServerPlayer victim = act(owner);
        // Region rules switch PvP and chat off inside Home while the world still allows both.
        rule(admin, "allowPvp false");
        rule(admin, "allowChat false");

        ServerPlayer attacker = act(guest);
        game.game.attack(victim, 1.0F);
        assertEquals(20.0F, victim.getHealth());
        assertEquals("PvP is disabled in this region.", actionBar(attacker).getString());
        game.game.chat("hello");
        assertEquals("Chat is disabled in this region.", TestGame.last(attacker));
        // The refused chat line never reaches the victim.
        assertFalse(TestGame.texts(victim.messagesReceived()).contains("<" + guest + "> hello"));

        assertEquals(List.of("PvP is now disabled in the world."), game.run(admin, "/privatearea world_rules allowPvp false"));
        // The lowercase "allowchat" is accepted; the file stores PvP under the key pvpAllowed.
        assertEquals(List.of("Chat is now disabled in the world."), game.run(admin, "/privatearea world_rules allowchat false"));
        assertTrue(Files.readString(folder.resolve("world/private_area_world_rules.txt")).contains("\"pvpAllowed\": false"));
        // Region rules turned back on override the world's off: inside Home the hit lands (19) and
        // the chat reaches the victim.
        rule(admin, "allowPvp true");
        rule(admin, "allowChat true");
        act(guest);
        game.game.attack(victim, 1.0F);
        game.game.chat("hi");
        assertEquals(19.0F, victim.getHealth());
        assertEquals("<" + guest + "> hi", TestGame.last(victim));

        // At offset 40 the admin is outside Home, so only the world rule applies: the hit fails
        // (victim stays 19) and the messages name the world, not the region.
        ServerPlayer outsider = tp(admin, 40, 1);
        game.game.attack(victim, 1.0F);
        game.game.chat("hey");
        assertEquals(19.0F, victim.getHealth());
        assertEquals("PvP is disabled in this world.", actionBar(outsider).getString());
        assertEquals("Chat is disabled in this world.", TestGame.last(outsider));
    }

    @Test
    void damageKindRulesSpareThePlayersInTheRegion() {
        start("RuDmg", 118);
        for (String kind : List.of("fallDamage", "fireDamage", "drowningDamage", "freezeDamage")) {
            rule(admin, kind + " false");
        }
        ServerPlayer player = act(owner);
        for (var type : List.of(DamageTypes.f_268671_, DamageTypes.f_268546_, DamageTypes.f_268722_, DamageTypes.f_268444_)) {
            // With those four rules off, hurt returns false for each of the four damage kinds
            // listed.
            assertFalse(player.hurt(new DamageSource(type, null), 1.0F));
        }
        // Generic damage is not among those kinds and still lands, until playerDamage is turned
        // off.
        assertTrue(player.hurt(new DamageSource(DamageTypes.key("generic"), null), 1.0F));
        rule(admin, "playerDamage false");
        assertFalse(player.hurt(new DamageSource(DamageTypes.key("generic"), null), 1.0F));
        // Outside Home the region rules no longer apply: the first listed kind now hurts, leaving
        // 20 - 1 (generic) - 1 = 18.
        tp(owner, 40, 1);
        assertTrue(player.hurt(new DamageSource(DamageTypes.f_268671_, null), 1.0F));
        assertEquals(18.0F, player.getHealth());
    }

    @Test
    void keepInventoryKeepsItemsAndExperienceThroughDeath() {
        start("RuKeep", 120);
        rule(admin, "keepInventory true");
        ServerPlayer dying = act(owner);
        // Slot 0 gets three diamonds and the field is set to 5, so both can be checked after
        // death.
        dying.m_150109_().f_35974_.set(0, new ItemStack(Items.DIAMOND, 3));
        dying.f_36078_ = 5;

        dying.hurt(new DamageSource(DamageTypes.key("generic"), null), 100.0F);
        ServerPlayer respawned = game.game.player();
        // Death swaps in a new player object, so the kept items must be read from the respawned
        // one.
        assertNotSame(dying, respawned);
        // Nothing dropped and no experience left behind, while the respawned player has the three
        // diamonds and the value 5.
        assertTrue(level().droppedItems().isEmpty());
        assertEquals(0, dying.droppedExperience());
        assertEquals(3, respawned.m_150109_().f_35974_.get(0).getCount());
        assertEquals(5, respawned.f_36078_);

        // The same death outside Home drops one item entity and some experience, and the respawned
        // guest has an empty inventory.
        ServerPlayer outside = tp(guest, 40, 1);
        outside.m_150109_().f_35974_.set(0, new ItemStack(Items.DIAMOND, 3));
        outside.f_36078_ = 5;
        outside.hurt(new DamageSource(DamageTypes.key("generic"), null), 100.0F);
        assertEquals(1, level().droppedItems().size());
        assertTrue(outside.droppedExperience() > 0);
        assertTrue(game.game.player().m_150109_().isEmpty());
    }

    @Test
    void mobLootEntityDropsAndMobGriefingFollowTheRegion() {
        start("RuMob", 122);
        rule(admin, "doMobLoot false");
        rule(admin, "mobGriefing false");
        act(owner);
        // A 100-point hit kills the cow; with doMobLoot off it drops nothing.
        game.game.attack(spawn(EntityType.COW, 3, 3), 100.0F);
        assertTrue(level().droppedItems().isEmpty());
        rule(admin, "doMobLoot true");
        // With loot back on, doEntityDrops off still leaves no drops inside Home.
        rule(admin, "doEntityDrops false");
        act(owner);
        game.game.attack(spawn(EntityType.COW, 3, 3), 100.0F);
        assertTrue(level().droppedItems().isEmpty());
        // A cow at offset 40, outside Home, drops one item entity.
        game.game.attack(spawn(EntityType.COW, 40, 3), 100.0F);
        assertEquals(1, level().droppedItems().size());

        // Inside Home the mob-griefing check gives false; outside it gives true.
        assertFalse(ForgeEventFactory.getMobGriefingEvent(level(), spawn(EntityType.CREEPER, 4, 4)));
        assertTrue(ForgeEventFactory.getMobGriefingEvent(level(), spawn(EntityType.CREEPER, 40, 4)));
        // World mob griefing off, region rule on: inside Home the region wins and griefing is
        // allowed.
        game.run(admin, "/privatearea world_rules gamerule mobGriefing false");
        rule(admin, "mobGriefing true");
        assertTrue(ForgeEventFactory.getMobGriefingEvent(level(), spawn(EntityType.CREEPER, 4, 4)));
    }

    @Test
    void enterAndExitMessagesShowWhenAPlayerCrossesTheRegionEdge() {
        start("RuMsg", 124);
        rule(admin, "enterMessage Welcome home");
        rule(admin, "enterMessageColor gold");
        rule(admin, "exitMessage Bye");

        // Leaving Home shows the exit message in white, as no exit colour was set.
        ServerPlayer walker = tp(guest, 40, 1);
        assertEquals("Bye", actionBar(walker).getString());
        assertTrue(actionBar(walker).formats().contains(ChatFormatting.WHITE));
        // Coming back in shows the enter message in the gold colour set above.
        tp(guest, 2, 2);
        assertEquals("Welcome home", actionBar(walker).getString());
        assertTrue(actionBar(walker).formats().contains(ChatFormatting.GOLD));
        int shown = TestGame.packets(walker, ClientboundSetActionBarTextPacket.class).size();
        tp(guest, 9, 9);
        // A move within Home sends no new action-bar text, so messages only fire when the edge is
        // crossed.
        assertEquals(shown, TestGame.packets(walker, ClientboundSetActionBarTextPacket.class).size());
    }
}

/*
 * Checks the mod's mob-spawn controls: per-region and world limits, conditions, bans, confinement,
 * the debug spawn command and the natural-spawn catalogue sent to clients. Most tests start from
 * farm(), which puts the operator in region Farm over a stone floor. The debug spawn helper
 * reduces the command's reply to its count report, compared with SPAWNED or BLOCKED. Results are
 * read back from command replies, the entities in a level, the client store and the JSON files
 * saved under world/.
 */
package ru.torderel.privatearea.spawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import ru.torderel.privatearea.TestGame;
import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.network.SyncRegionsPacket;
import ru.torderel.privatearea.region.ClientRegionData;

/** Job 8: mob spawning per region and per world, and the debug spawn commands. */
class SpawnTest {
    /**
     * The report text after spawn() strips the reply: one mob let through, or one stopped.
     */
    private static final String OP = "SpawnOp";
    private static final String SPAWNED = "1 spawned, 0 blocked.";
    private static final String BLOCKED = "0 spawned, 1 blocked.";

    /**
     * A fresh directory per test, so saved spawn files never carry over between tests.
     */
    @TempDir
    Path folder;

    /** A game with the operator standing in its region Farm (chunk 0 0) over a stone floor. */
    private TestGame farm() throws InterruptedException {
        TestGame game = new TestGame(folder);
        game.login(OP, true);
        register(game, OP, "Farm");
        // The operator stands at the middle of chunk 0 0, inside Farm, where the debug spawns
        // happen.
        game.game.teleport(8.5, 64, 8.5);
        floor(game.game.server().m_129783_());
        return game;
    }

    /** Selects chunk 0 0 with the wand and registers it as the region. */
    private static void register(TestGame game, String name, String region) throws InterruptedException {
        // The wand drops a click on the chunk it sent last within 120 ms (the previous test's).
        Thread.sleep(150);
        game.game.actAs(name);
        game.game.hold("private_area:region_wand");
        // Block (0, 64, 0) lies in chunk 0 0, so the region covers x and z 0 to 15.
        game.game.leftClick(new BlockPos(0, 64, 0), false);
        assertEquals(List.of("Region " + region + " created with 1 chunks."), game.run(name, "/privatearea registration_region " + region));
    }

    /** Stone at y 63 under the spread of the mod's extra spawns around x 8, z 8. */
    private static void floor(Level level) {
        // A 13 by 13 square, x and z from 2 to 14, at y 63, one below the y 64 used by the spawns
        // and teleports.
        for (int x = 2; x <= 14; x++) {
            for (int z = 2; z <= 14; z++) {
                level.m_46597_(new BlockPos(x, 63, z), Blocks.STONE.m_49966_());
            }
        }
    }

    /** The operator's debug spawn of one mob by the natural method: its report. */
    private static String spawn(TestGame game, String mob) {
        List<String> reply = game.run(OP, "/privatearea debug spawn minecraft:" + mob + " natural");
        // The greedy pattern strips up to the last ": ": "minecraft:cow via natural: 1 spawned, 0
        // blocked." becomes "1 spawned, 0 blocked." The colon in "minecraft:cow" has no space
        // after it, so it is kept until that point.
        return reply.get(reply.size() - 1).replaceAll("^.*: ", "");
    }

    private static List<Entity> all(Level level, EntityType<?> type) {
        return level.entities().stream().filter(entity -> entity.m_6095_() == type).toList();
    }

    private static ClientRegionData clientRegion(String name) {
        // orElseThrow fails the test if the region never reached the client.
        return ClientSelectionStore.getRegions().stream().filter(region -> region.name().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void regionSpawnCommandsAreSavedAndSynced() throws Exception {
        TestGame game = new TestGame(folder);
        game.login("SpawnAlice", false);
        register(game, "SpawnAlice", "Meadow");

        assertEquals(List.of("Region Meadow: spawn limit for minecraft:cow set to 30."),
                game.run("SpawnAlice", "/privatearea spawn_target Meadow minecraft:cow 30"));
        // A limit of 0 is kept as a target, while -1 removes one: the creeper's 5 is gone in the
        // map checked below.
        game.run("SpawnAlice", "/privatearea spawn_target Meadow minecraft:zombie 0");
        game.run("SpawnAlice", "/privatearea spawn_target Meadow minecraft:creeper 5");
        game.run("SpawnAlice", "/privatearea spawn_target Meadow minecraft:creeper -1");
        // Turning the vanilla conditions off puts the cow in spawnIgnoreConditions.
        game.run("SpawnAlice", "/privatearea spawn_condition Meadow minecraft:cow false");
        game.run("SpawnAlice", "/privatearea spawn_extra_condition Meadow minecraft:cow day true");
        // Confine false puts the cow in spawnNoLeave.
        game.run("SpawnAlice", "/privatearea spawn_confine Meadow minecraft:cow false");
        game.run("SpawnAlice", "/privatearea spawn_only_here Meadow minecraft:pig true");
        game.run("SpawnAlice", "/privatearea spawn_allow Meadow minecraft:sheep allow");

        ClientRegionData meadow = clientRegion("Meadow");
        assertEquals(Map.of("minecraft:cow", 30, "minecraft:zombie", 0), meadow.spawnTargets());
        assertEquals(List.of("minecraft:cow"), meadow.spawnIgnoreConditions());
        assertEquals(Map.of("minecraft:cow", List.of("day")), meadow.spawnConditions());
        assertEquals(List.of("minecraft:cow"), meadow.spawnNoLeave());
        assertEquals(List.of("minecraft:pig"), meadow.spawnOnlyHere());
        assertEquals(List.of("minecraft:sheep"), meadow.spawnAllowHere());
        JsonObject saved = JsonParser.parseString(Files.readString(folder.resolve("world/private_area_regions.txt")))
                .getAsJsonObject().getAsJsonArray("regions").get(0).getAsJsonObject();
        assertEquals("{\"minecraft:cow\":30,\"minecraft:zombie\":0}", saved.get("spawnTargets").toString());
        assertEquals("[\"minecraft:pig\"]", saved.get("spawnOnlyHere").toString());

        assertEquals(List.of("Mob spawning in Meadow reset to vanilla."), game.run("SpawnAlice", "/privatearea spawn_reset Meadow vanilla"));
        meadow = clientRegion("Meadow");
        // A vanilla reset clears the lists and sets spawnIgnoreWorld; a world reset then clears
        // that flag.
        assertTrue(meadow.spawnTargets().isEmpty() && meadow.spawnNoLeave().isEmpty() && meadow.spawnIgnoreWorld());
        game.run("SpawnAlice", "/privatearea spawn_reset Meadow world");
        assertFalse(clientRegion("Meadow").spawnIgnoreWorld());
    }

    @Test
    void regionSpawnCommandsAnswerBadInput() throws Exception {
        TestGame game = new TestGame(folder);
        game.login("SpawnBob", false);
        register(game, "SpawnBob", "Yard");

        assertEquals(List.of("Unknown mob: minecraft:unicorn"), game.run("SpawnBob", "/privatearea spawn_target Yard minecraft:unicorn 3"));
        assertEquals(List.of("minecraft:player is not a mob."), game.run("SpawnBob", "/privatearea spawn_target Yard minecraft:player 3"));
        assertEquals(List.of("Unknown mob: minecraft:unicorn"), game.run("SpawnBob", "/privatearea spawn_confine Yard minecraft:unicorn false"));
        assertEquals(List.of("Unknown spawn condition: noon"), game.run("SpawnBob", "/privatearea spawn_extra_condition Yard minecraft:cow noon true"));
        assertEquals(List.of("Unknown spawn mode: maybe"), game.run("SpawnBob", "/privatearea spawn_allow Yard minecraft:cow maybe"));
        ClientRegionData yard = clientRegion("Yard");
        // None of the refused commands changed the region.
        assertTrue(yard.spawnTargets().isEmpty() && yard.spawnConditions().isEmpty() && yard.spawnAllowHere().isEmpty());
    }

    @Test
    void extraSpawnsFillTheTargetOnTheNextLevelTick() throws Exception {
        TestGame game = farm();
        Level overworld = game.game.server().m_129783_();
        // A target of 100 cows, far above what one tick can fill.
        game.run(OP, "/privatearea spawn_target Farm minecraft:cow 100");

        // The natural debug spawn is what queues the extra spawns for the next tick.
        assertEquals(SPAWNED, spawn(game, "cow"));
        game.game.tick(1);
        // Nine extras are due, but cows spawn on grass only while the vanilla conditions count.
        assertEquals(1, all(overworld, EntityType.COW).size());

        game.run(OP, "/privatearea spawn_condition Farm minecraft:cow false");
        // With conditions off, the second spawn gives 2 cows.
        spawn(game, "cow");
        assertEquals(2, all(overworld, EntityType.COW).size());
        game.game.tick(1);
        int cows = all(overworld, EntityType.COW).size();
        // At most 11: the 2 spawned cows plus the nine extras that are due.
        assertTrue(cows > 2 && cows <= 11, cows + " cows");
    }

    @Test
    void extraSpawnsAppearInTheLevelTheyWereQueuedFor() throws Exception {
        TestGame game = new TestGame(folder);
        game.login(OP, true);
        // A world-wide target of 1000 skeletons with the vanilla conditions ignored, so extras are
        // due wherever one spawns.
        game.run(OP, "/privatearea world_spawn minecraft:skeleton limit 1000");
        game.run(OP, "/privatearea world_spawn minecraft:skeleton condition false");
        game.game.changeDimension(Level.NETHER);
        game.game.teleport(8.5, 64, 8.5);
        Level nether = game.game.server().m_129880_(Level.NETHER);
        // The floor is laid in the nether too, so extras there have ground to stand on.
        floor(nether);

        assertEquals(SPAWNED, spawn(game, "skeleton"));
        game.game.tick(1);

        // After the tick the extras are in the nether and none in the other level.
        assertEquals(0, all(game.game.server().m_129783_(), EntityType.SKELETON).size());
        assertTrue(all(nether, EntityType.SKELETON).size() > 1);
    }

    @Test
    void confinedMobIsBroughtBackOnItsTick() throws Exception {
        TestGame game = farm();
        // Only the cow is confined; the pig is the control.
        game.run(OP, "/privatearea spawn_confine Farm minecraft:cow false");
        game.run(OP, "/privatearea debug spawn minecraft:cow");
        game.run(OP, "/privatearea debug spawn minecraft:pig");
        Entity cow = game.game.entity("minecraft:cow");
        Entity pig = game.game.entity("minecraft:pig");
        cow.m_6034_(20, 64, 8);
        pig.m_6034_(20, 64, 8);

        game.game.tick(1);

        // After one tick the cow's value is 15.5, the centre of block column 15, the region's last
        // column in x, while the unconfined pig keeps 20.
        assertEquals(15.5, cow.m_20185_());
        assertEquals(20, pig.m_20185_());
    }

    @Test
    void bansKeepMobsFromSpawning() throws Exception {
        TestGame game = farm();
        game.run(OP, "/privatearea spawn_target Farm minecraft:zombie 0");
        game.run(OP, "/privatearea spawn_only_here Farm minecraft:pig true");
        game.run(OP, "/privatearea world_spawn minecraft:sheep deny");
        game.run(OP, "/privatearea spawn_extra_condition Farm minecraft:creeper night true");

        // The zombie's limit of 0 stops its natural spawn, but the command method still passes.
        assertEquals(BLOCKED, spawn(game, "zombie"));
        assertEquals(List.of("minecraft:zombie via command: 1 spawned, 0 blocked."),
                game.run(OP, "/privatearea debug spawn minecraft:zombie command"));
        // Only-here lets the pig spawn inside Farm.
        assertEquals(SPAWNED, spawn(game, "pig"));
        // The world-wide deny blocks sheep until Farm allows them.
        assertEquals(BLOCKED, spawn(game, "sheep"));
        // The creeper needs the extra night condition here and is blocked.
        assertEquals(BLOCKED, spawn(game, "creeper"));
        game.run(OP, "/privatearea spawn_allow Farm minecraft:sheep allow");
        assertEquals(SPAWNED, spawn(game, "sheep"));

        // Outside Farm only the world settings apply: zombies and creepers spawn, the pig
        // (only-here) and the sheep (world deny) are blocked.
        game.game.teleport(40.5, 64, 40.5);
        assertEquals(SPAWNED, spawn(game, "zombie"));
        assertEquals(BLOCKED, spawn(game, "pig"));
        assertEquals(BLOCKED, spawn(game, "sheep"));
        assertEquals(SPAWNED, spawn(game, "creeper"));
    }

    @Test
    void regionGameRulesCancelSpawnsThere() throws Exception {
        TestGame game = farm();
        // Insertion order fixes the order the rules are tried in.
        Map<String, String> ruleAndMob = new LinkedHashMap<>();
        ruleAndMob.put("doMobSpawning", "cow");
        ruleAndMob.put("allowHostileSpawning", "creeper");
        ruleAndMob.put("doInsomnia", "phantom");
        ruleAndMob.put("doTraderSpawning", "wandering_trader");
        ruleAndMob.put("doPatrolSpawning", "pillager");

        // Each rule is switched off, checked inside and outside Farm, then switched back on before
        // the next, so one rule never blocks another's mob.
        ruleAndMob.forEach((rule, mob) -> {
            game.run(OP, "/privatearea edit_rules Farm " + rule + " false");
            assertEquals(BLOCKED, spawn(game, mob), rule);
            game.game.teleport(40.5, 64, 40.5);
            assertEquals(SPAWNED, spawn(game, mob), rule);
            game.game.teleport(8.5, 64, 8.5);
            game.run(OP, "/privatearea edit_rules Farm " + rule + " true");
            assertEquals(SPAWNED, spawn(game, mob), rule);
        });
        // Hostile spawning off leaves the passive mobs alone.
        game.run(OP, "/privatearea edit_rules Farm allowHostileSpawning false");
        assertEquals(SPAWNED, spawn(game, "cow"));
    }

    @Test
    void worldSpawnSettingsAreSavedInTheWorldFolder() throws Exception {
        TestGame game = new TestGame(folder);
        game.login(OP, true);
        game.login("SpawnCarol", false);
        // World spawn settings have a file of their own, apart from the region file.
        Path file = folder.resolve("world/private_area_world_spawn.txt");

        assertEquals(List.of("World: minecraft:zombie may not spawn."), game.run(OP, "/privatearea world_spawn minecraft:zombie deny"));
        game.run(OP, "/privatearea world_spawn minecraft:zombie condition false");
        game.run(OP, "/privatearea world_spawn minecraft:zombie extra night true");
        // An unknown condition is refused and leaves the saved settings unchanged.
        assertEquals(List.of("Unknown spawn condition: noon"), game.run(OP, "/privatearea world_spawn minecraft:zombie extra noon true"));
        game.run(OP, "/privatearea world_spawn minecraft:zombie limit 5");
        JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals("{\"minecraft:zombie\":5}", saved.get("spawnTargets").toString());
        assertEquals("[\"minecraft:zombie\"]", saved.get("spawnIgnoreConditions").toString());
        assertEquals("{\"minecraft:zombie\":[\"night\"]}", saved.get("spawnConditions").toString());
        // The world limit also reaches the client store.
        assertEquals(Map.of("minecraft:zombie", 5), ClientSelectionStore.worldSpawnTargets());

        // A non-operator's reset leaves the file as it was.
        game.run("SpawnCarol", "/privatearea world_spawn reset");
        assertTrue(Files.readString(file).contains("minecraft:zombie"));
        assertEquals(List.of("World mob spawning reset."), game.run(OP, "/privatearea world_spawn reset"));
        saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // After the operator's reset the targets and conditions are empty objects.
        assertEquals("{}", saved.get("spawnTargets").toString());
        assertEquals("{}", saved.get("spawnConditions").toString());
    }

    @Test
    void debugSpawnReportsAndAnswersBadInput() throws Exception {
        TestGame game = farm();
        game.login("SpawnDave", false);
        Level overworld = game.game.server().m_129783_();

        assertEquals(List.of("minecraft:cow via natural: 3 spawned, 0 blocked."),
                game.run(OP, "/privatearea debug spawn minecraft:cow natural 3"));
        // The count argument spawned three cows, each marked as a natural spawn.
        assertEquals(3, all(overworld, EntityType.COW).size());
        assertTrue(all(overworld, EntityType.COW).stream().allMatch(cow -> ((Mob) cow).getSpawnType() == MobSpawnType.NATURAL));
        assertEquals(List.of("Unknown spawn method: flying"), game.run(OP, "/privatearea debug spawn minecraft:cow flying"));
        assertEquals(List.of("Unknown mob: minecraft:unicorn"), game.run(OP, "/privatearea debug spawn minecraft:unicorn"));
        assertEquals(List.of("Unknown mob: mimicer:mimicer"), game.run(OP, "/privatearea debug mimicer natural 2"));

        game.run("SpawnDave", "/privatearea debug spawn minecraft:cow");
        // A non-operator's debug spawn adds no cow; the count stays 3.
        assertEquals(3, all(overworld, EntityType.COW).size());
    }

    @Test
    void naturalSpawnCatalogueReachesTheClient() throws Exception {
        TestGame game = new TestGame(folder);
        ServerPlayer player = game.login("SpawnEve", false);

        Set<String> overworld = Set.of("minecraft:zombie", "minecraft:skeleton", "minecraft:creeper", "minecraft:cow",
                "minecraft:pig", "minecraft:sheep", "minecraft:pillager");
        List<SyncRegionsPacket> syncs = TestGame.packets(player, SyncRegionsPacket.class);
        // The newest sync packet lists these overworld mobs, and the client store matches it.
        assertEquals(overworld, Set.copyOf(syncs.get(syncs.size() - 1).naturalSpawns().get("minecraft:overworld")));
        assertEquals(overworld, ClientSelectionStore.naturalSpawnsIn("minecraft:overworld"));
        // The nether list holds only the skeleton.
        assertEquals(Set.of("minecraft:skeleton"), ClientSelectionStore.naturalSpawnsIn("minecraft:the_nether"));

        // A mob seen spawning naturally outside the biome lists joins the catalogue the next player gets.
        game.login("SpawnEveOp", true);
        game.run("SpawnEveOp", "/privatearea debug spawn minecraft:phantom natural 1");
        ServerPlayer later = game.login("SpawnEveLate", false);
        syncs = TestGame.packets(later, SyncRegionsPacket.class);
        // A player who logs in after the phantom's natural spawn gets it in the overworld list,
        // and it is saved in the observed-spawns file.
        assertTrue(syncs.get(syncs.size() - 1).naturalSpawns().get("minecraft:overworld").contains("minecraft:phantom"));
        assertTrue(Files.readString(folder.resolve("world/private_area_observed_spawns.txt")).contains("minecraft:phantom"));
    }
}

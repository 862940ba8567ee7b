/*
 * Runs Create trains as private transport through a fresh TestGame for each test. Helpers make one
 * player act, select a carriage with the region wand, register the selected train by command, and
 * replay the station disassembly sequence. Tests check four kinds of result: the last HUD packet
 * sent to a player, the client-side selection and vehicle lists in ClientSelectionStore, the saved
 * vehicles file, and the blocks left in the overworld after players try to break, place or use
 * them. Each command assertion compares the reply lines returned by game.run.
 */
package ru.torderel.privatearea.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.simibubi.create.content.contraptions.glue.SuperGlueEntity;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;
import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.station.StationBlockEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import ru.torderel.privatearea.TestGame;
import ru.torderel.privatearea.client.ClientSelectionStore;
import ru.torderel.privatearea.integration.create.CreateTrainSupport;
import ru.torderel.privatearea.network.SelectionHudMessagePacket;
import ru.torderel.privatearea.vehicle.ClientVehicleData;
import ru.torderel.privatearea.vehicle.VehicleManager;

/**
 * Create trains as private transport (job 10). A train spawned at (3, 64, 0) has its first
 * carriage's floor on x 3..6 at y 64, its controls at (3, 65, 0), its seat at (4, 65, 0) and its
 * chest at (5, 65, 0); the next carriage starts 5 blocks east.
 */
class TransportTest {
    /**
     * FLOOR is one block east of the spawn point, on the first carriage's floor. Wand clicks and
     * break attempts aim there, so they hit that carriage.
     */
    private static final BlockPos TRAIN = new BlockPos(3, 64, 0);
    private static final BlockPos FLOOR = new BlockPos(4, 64, 0);
    private static final BlockPos CONTROLS = new BlockPos(3, 65, 0);
    private static final BlockPos CHEST = new BlockPos(5, 65, 0);

    /**
     * JUnit gives each test a new empty directory. The world saved under it starts without
     * private_area_vehicles.txt unless a test writes the file first.
     */
    @TempDir
    Path folder;
    TestGame game;

    /**
     * Builds a new TestGame over the per-test folder, so registered vehicles from one test do not
     * carry into the next through the saved world.
     */
    @BeforeEach
    void start() {
        game = new TestGame(folder);
    }

    /** The acting player left-clicks with the wand at a block, where a carriage stands. */
    private void wandClick(String name, BlockPos pos, boolean sneaking) {
        game.game.actAs(name);
        game.game.hold("private_area:region_wand");
        game.game.leftClick(pos, sneaking);
    }

    /**
     * Only the newest SelectionHudMessagePacket counts. If none was sent, get(-1) throws
     * IndexOutOfBoundsException and the test fails.
     */
    private static String hud(ServerPlayer player) {
        List<SelectionHudMessagePacket> messages = TestGame.packets(player, SelectionHudMessagePacket.class);
        return messages.get(messages.size() - 1).message().getString();
    }

    /** A train at TRAIN that the player selects with the wand and registers under that name. */
    private List<CarriageContraptionEntity> registeredTrain(String owner, String name) {
        game.game.actAs(owner);
        // The owner stands at (0, 64, 0), three blocks west of the train's spawn point, before the
        // wand click.
        game.game.teleport(0, 64, 0);
        List<CarriageContraptionEntity> train = game.game.spawnTrain(TRAIN, 1);
        wandClick(owner, FLOOR, false);
        // The expected reply counts the selected trains, here the single one-carriage train
        // spawned above. Only the first reply line is compared.
        assertEquals("Transport " + name + " registered with 1 trains.",
                game.run(owner, "/privatearea registration_transport " + name).get(0));
        return train;
    }

    /**
     * The player disassembles the train at a station, with the calls the mod's mixins make around
     * it (StationDisassemblyProtectionMixin, then TrainDisassemblyCaptureMixin on each carriage).
     */
    private void disassembleAtStation(ServerPlayer player, List<CarriageContraptionEntity> train) {
        // The station sits one block under the train at (3, 63, 0). Its nearest train is set to a
        // Train carrying the first carriage's trainId and marked present, so trainIdOfStation
        // reads that id back.
        StationBlockEntity station = new StationBlockEntity(new BlockPos(3, 63, 0), Blocks.STONE.m_49966_());
        station.setLevel(player.m_9236_());
        station.getStation().nearestTrain = new Train(train.get(0).trainId);
        station.getStation().nearestIsTrainPresent = true;
        UUID trainId = CreateTrainSupport.trainIdOfStation(station);
        assertTrue(VehicleManager.canPlayerDisassembleTrain(player.m_20148_(), trainId));
        // A capture opens only for a train that is registered. Each carriage is then checked for
        // an open capture on its own train id before its blocks are recorded.
        if (VehicleManager.isRegisteredTrain(trainId)) {
            CreateTrainSupport.beginDisassemblyCapture(trainId);
        }
        for (CarriageContraptionEntity carriage : train) {
            UUID id = CreateTrainSupport.trainIdOf(carriage);
            if (id != null && CreateTrainSupport.isCapturingDisassembly(id)) {
                Set<Long> positions = CreateTrainSupport.worldBlockPositionsOf(carriage);
                // A carriage that reports no world block positions is skipped, so
                // captureDisassembledTrain is only called with at least one position.
                if (!positions.isEmpty()) {
                    VehicleManager.captureDisassembledTrain(player.m_20194_(), id, positions);
                }
            }
        }
        assertTrue(station.tryDisassembleTrain(player));
        // The station's train id is read again after disassembly. If it is null by then, no
        // capture is ended here.
        UUID after = CreateTrainSupport.trainIdOfStation(station);
        if (after != null) {
            CreateTrainSupport.endDisassemblyCapture(after);
        }
    }

    /**
     * Reads the block straight from the server's overworld. The result does not depend on which
     * player is acting.
     */
    private Block blockAt(BlockPos pos) {
        return game.game.server().m_129880_(Level.OVERWORLD).m_8055_(pos).m_60734_();
    }

    @Test
    void wandClickOnCarriageSelectsAndSneakClickUnselects() {
        ServerPlayer alice = game.login("TrSelAlice", false);
        game.game.teleport(0, 64, 0);
        UUID trainId = game.game.spawnTrain(TRAIN, 2).get(0).trainId;

        wandClick("TrSelAlice", FLOOR, false);
        assertEquals("Train selected", hud(alice));
        assertEquals(Set.of(trainId), ClientSelectionStore.getSelectedTrains());

        wandClick("TrSelAlice", new BlockPos(9, 64, 0), true);
        assertEquals("Train deselected", hud(alice));
        assertEquals(Set.of(), ClientSelectionStore.getSelectedTrains());
    }

    @Test
    void wandSelectsAtMost32Trains() {
        ServerPlayer bob = game.login("TrLimitBob", false);
        game.game.teleport(0, 64, 0);
        game.game.hold("private_area:region_wand");
        for (int i = 0; i < 33; i++) {
            game.game.attack(game.game.spawnTrain(new BlockPos(i % 8 * 5, 64, 3 + i / 8 * 2), 1).get(0), 1.0F);
        }

        assertEquals("You can select at most 32 trains.", hud(bob));
        assertEquals(32, ClientSelectionStore.getSelectedTrains().size());
    }

    @Test
    void registrationSavesAndSyncsTheTransport() throws Exception {
        game.login("TrRegAlice", false);
        UUID trainId = registeredTrain("TrRegAlice", "Express").get(0).trainId;

        String saved = Files.readString(folder.resolve("world").resolve("private_area_vehicles.txt"));
        assertTrue(saved.contains("\"Express\"") && saved.contains(trainId.toString()), saved);
        ClientVehicleData synced = ClientSelectionStore.getVehicles().get(0);
        assertEquals("Express", synced.name());
        assertEquals(List.of(trainId), synced.trainIds());
        assertEquals(Set.of(), ClientSelectionStore.getSelectedTrains(), "the used selection is cleared");
    }

    @Test
    void anUnreadableVehiclesFileIsKeptAside() throws Exception {
        String cut = "{\"vehicles\": [{\"name\": \"Express\", \"trainIds\": [";
        Files.writeString(folder.resolve("world").resolve("private_area_vehicles.txt"), cut);
        game.login("TrCutAlice", false);
        registeredTrain("TrCutAlice", "Local");
        assertEquals(cut, Files.readString(folder.resolve("world").resolve("private_area_vehicles.txt.broken")));
    }

    @Test
    void registrationRefusesBadNamesEmptySelectionTakenAndDrivenTrains() {
        game.login("TrErrAlice", false);
        ServerPlayer bob = game.login("TrErrBob", false);
        String alice = "TrErrAlice";
        assertEquals("The transport name cannot be empty.", game.run(alice, "/privatearea registration_transport \"\"").get(0));
        assertEquals("Select a train before registering transport.", game.run(alice, "/privatearea registration_transport Tram").get(0));

        game.game.teleport(0, 64, 0);
        game.game.spawnTrain(TRAIN, 2);
        wandClick(alice, FLOOR, false);
        game.run(alice, "/privatearea registration_transport Express");
        // The player moves to x 14 and selects the same train through its second carriage at x 9.
        // The name "express" is refused as taken, which shows names clash regardless of case. That
        // check answers before the ownership check, and only a fresh name like Tram reaches the
        // "already belongs" reply.
        game.game.teleport(14, 64, 0);
        wandClick(alice, new BlockPos(9, 64, 0), false);
        assertEquals("A transport named express already exists.", game.run(alice, "/privatearea registration_transport express").get(0));
        assertEquals("A selected train already belongs to Express.", game.run(alice, "/privatearea registration_transport Tram").get(0));

        game.game.teleport(0, 64, 0);
        // The sneak-click clears the old selection. Only the new one-carriage train at z 3 is then
        // selected.
        wandClick(alice, FLOOR, true);
        List<CarriageContraptionEntity> tram = game.game.spawnTrain(new BlockPos(3, 64, 3), 1);
        wandClick(alice, new BlockPos(4, 64, 3), false);
        // Bob interacts at local (0, 1, 0), which is CONTROLS relative to the spawn point, so the
        // train counts as driven. The refused registration leaves Express as the only vehicle.
        tram.get(0).handlePlayerInteraction(bob, new BlockPos(0, 1, 0), Direction.UP, InteractionHand.MAIN_HAND);
        assertEquals("A selected train is being driven right now.", game.run(alice, "/privatearea registration_transport Tram").get(0));
        assertEquals(1, ClientSelectionStore.getVehicles().size());
    }

    @Test
    void ownersManageMembersOwnersRulesAndDeletion() {
        game.login("TrManAlice", false);
        game.login("TrManBob", false);
        registeredTrain("TrManAlice", "Express");
        String alice = "TrManAlice";

        assertEquals(List.of("TrManBob is now a member of Express."), game.run(alice, "/privatearea transport_addmember TrManBob Express"));
        assertEquals("TrManBob", ClientSelectionStore.getVehicles().get(0).members().get(0).name());
        assertEquals(List.of("TrManBob was removed from Express."), game.run(alice, "/privatearea transport_delmember TrManBob Express"));
        assertEquals(List.of("TrManBob is now an owner of Express."), game.run(alice, "/privatearea transport_addowner TrManBob Express"));
        assertEquals(List.of("TrManBob was removed from Express."), game.run(alice, "/privatearea transport_delowner TrManBob Express"));
        assertEquals(List.of("Rules of Express updated."), game.run(alice, "/privatearea transport_rule Express allowPublicStorage on"));
        assertEquals(Boolean.TRUE, ClientSelectionStore.getVehicles().get(0).rules().get("allowPublicStorage"));
        assertEquals(List.of("Transport Express deleted."), game.run(alice, "/privatearea delete_transport Express"));
        assertEquals(List.of(), ClientSelectionStore.getVehicles());
    }

    @Test
    void managementCommandsAnswerTheirErrors() {
        game.login("TrMerAlice", false);
        game.login("TrMerBob", false);
        registeredTrain("TrMerAlice", "Express");
        String alice = "TrMerAlice";
        String bob = "TrMerBob";

        assertEquals("You do not own this transport.", game.run(bob, "/privatearea delete_transport Express").get(0));
        assertEquals("You do not own this transport.", game.run(bob, "/privatearea transport_addmember TrMerBob Express").get(0));
        assertEquals("Transport not found: Nope", game.run(alice, "/privatearea transport_addowner TrMerBob Nope").get(0));
        assertEquals("Player not found: TrMerNobody", game.run(alice, "/privatearea transport_addmember TrMerNobody Express").get(0));
        assertEquals("TrMerAlice is already an owner.", game.run(alice, "/privatearea transport_addmember TrMerAlice Express").get(0));
        assertEquals("TrMerAlice created this transport and cannot be removed.",
                game.run(alice, "/privatearea transport_delowner TrMerAlice Express").get(0));
        assertEquals("TrMerBob is not in Express.", game.run(alice, "/privatearea transport_delmember TrMerBob Express").get(0));
        assertEquals("TrMerBob is not in Express.", game.run(alice, "/privatearea transport_delowner TrMerBob Express").get(0));
        assertEquals("Unknown transport rule: nope", game.run(alice, "/privatearea transport_rule Express nope on").get(0));
        assertEquals("Transport not found: Nope", game.run(alice, "/privatearea transport_rule Nope allowPublicStorage on").get(0));
        game.run(alice, "/privatearea delete_transport Express");
        assertEquals("Transport not found: Express", game.run(alice, "/privatearea delete_transport Express").get(0));
    }

    @Test
    void disassembledTrainBlocksAreKeptFromNonMembers() {
        ServerPlayer alice = game.login("TrDisAlice", false);
        ServerPlayer bob = game.login("TrDisBob", false);
        disassembleAtStation(alice, registeredTrain("TrDisAlice", "Express"));
        assertEquals(Blocks.CHEST, blockAt(CHEST));

        game.game.actAs("TrDisBob");
        game.game.leftClick(FLOOR, false);
        assertEquals(Blocks.OAK_PLANKS, blockAt(FLOOR));
        assertEquals("The transport Express is private.", TestGame.last(bob));
        assertFalse(game.game.place(new BlockPos(6, 65, 0), "stone"));
        assertEquals(Blocks.AIR, blockAt(new BlockPos(6, 65, 0)));
        assertFalse(game.game.use(CHEST));

        game.run("TrDisAlice", "/privatearea transport_addmember TrDisBob Express");
        game.game.actAs("TrDisBob");
        assertTrue(game.game.use(CHEST), "a member may use the train's blocks");
        game.game.actAs("TrDisAlice");
        // Alice switches her held item to ItemStack.f_41583_ before the left click, and the floor
        // turns to air.
        game.game.hold(ItemStack.f_41583_);
        game.game.leftClick(FLOOR, false);
        assertEquals(Blocks.AIR, blockAt(FLOOR), "an owner may break them");
    }

    @Test
    void publicRulesOpenOnlyTheirKindOfBlockAndGlueExtendsProtection() {
        ServerPlayer alice = game.login("TrRulAlice", false);
        game.login("TrRulBob", false);
        disassembleAtStation(alice, registeredTrain("TrRulAlice", "Express"));
        game.run("TrRulAlice", "/privatearea transport_rule Express allowPublicStorage on");
        Level level = alice.m_9236_();
        BlockPos glued = new BlockPos(4, 64, 1);
        BlockPos loose = new BlockPos(7, 64, 0);
        level.m_46597_(glued, Blocks.STONE.m_49966_());
        level.m_46597_(loose, Blocks.STONE.m_49966_());
        level.m_47205_(new SuperGlueEntity(level, new AABB(4, 64, 0, 5, 65, 2)));

        game.game.actAs("TrRulBob");
        // With allowPublicStorage on, Bob may open the chest but not use the controls, and still
        // cannot break the chest. allowPublicControls then opens the controls separately.
        assertTrue(game.game.use(CHEST));
        assertFalse(game.game.use(CONTROLS));
        game.game.leftClick(CHEST, false);
        assertEquals(Blocks.CHEST, blockAt(CHEST), "a public rule allows use, not breaking");
        game.game.leftClick(glued, false);
        assertEquals(Blocks.STONE, blockAt(glued), "a block glued to the train is protected too");
        game.game.leftClick(loose, false);
        assertEquals(Blocks.AIR, blockAt(loose), "a block beside it without glue is not");

        game.run("TrRulAlice", "/privatearea transport_rule Express allowPublicControls on");
        game.game.actAs("TrRulBob");
        assertTrue(game.game.use(CONTROLS));
    }
}

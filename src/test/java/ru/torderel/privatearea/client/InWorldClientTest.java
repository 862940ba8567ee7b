/*
 * Checks what the client draws and blocks in the world with the mod loaded. It covers the
 * wand-driven outlines and HUD text, and the client-side refusal of clicks in another player's
 * region. It also covers the chunk colours and tooltips the mod gives to the minimap and world map
 * registries. Tests start from twoRegions, which gives two players one claimed chunk each. Results
 * are read as vertex counts, chat messages and client store state rather than pixels.
 */
package ru.torderel.privatearea.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.Tesselator;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.IntegratedGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.torderel.privatearea.TestGame;
import ru.torderel.privatearea.client.integration.xaero.XaeroMinimapHook;
import ru.torderel.privatearea.client.integration.xaero.XaeroWorldMapHook;

import xaero.common.XaeroMinimapSession;
import xaero.map.WorldMapSession;

/** Jobs 12–14: in-world display and HUD, client denial, map highlights. */
class InWorldClientTest {
    /**
     * Item id of the wand; holding it switches on the selection display and the map highlights.
     */
    private static final String WAND = "private_area:region_wand";

    @TempDir
    Path folder;

    private TestGame test;
    private IntegratedGame game;

    /** The owner's region "Yard" at chunk 0 0 and the visitor's "Shed" at chunk 2 0; the owner acts. */
    private void twoRegions(String owner, String visitor) {
        test = new TestGame(folder);
        game = test.game;
        test.login(owner, false);
        test.login(visitor, false);
        // The visitor claims first, so the owner's claim leaves the owner as the acting player
        // when twoRegions returns.
        claim(visitor, 40, "Shed");
        claim(owner, 8, "Yard");
    }

    private void claim(String name, int x, String region) {
        game.actAs(name);
        game.hold(WAND);
        // The clicked block decides the chunk: x 8 gives chunk 0 0, x 40 chunk 2 0 and x -40 chunk
        // -3 0, with z 8 always chunk row 0.
        game.leftClick(new BlockPos(x, 64, 8), false);
        test.run(name, "/privatearea registration_region " + region);
    }

    /** Vertices the level drawing put out over two frames, the second 400 ms (a full fade) later. */
    private long drawnOverTwoFrames() {
        // The first frame lets any fade start; the vertex count taken before and after the second
        // frame, 400 ms later, is that frame's alone.
        game.render(0, 0);
        ScreenDriver.pause(400);
        long before = Tesselator.m_85913_().m_85915_().vertices();
        game.render(0, 0);
        return Tesselator.m_85913_().m_85915_().vertices() - before;
    }

    @Test
    void displayFollowsWandAndFlashAndHudShowsServerMessages() {
        twoRegions("ClViewer", "ClNeighbour");
        // Attacking the train with the wand must reach the client store as exactly one selected
        // train.
        game.attack(game.spawnTrain(new BlockPos(0, 64, 40), 1).get(0), 0);
        assertEquals(1, ClientSelectionStore.getSelectedTrains().size());
        // Selects chunk 0 1, beside Yard.
        game.leftClick(new BlockPos(8, 64, 24), false);

        game.hold(ItemStack.f_41583_);
        // The first count only lets the wand display fade out; the second must then be zero.
        drawnOverTwoFrames();
        assertEquals(0, drawnOverTwoFrames(), "nothing is shown without the wand");

        // A cow at x 40 stands in Shed, chunk 2 0; the owner's attack on it is denied, and the
        // store must mark Shed as highlighted so it flashes.
        Mob cow = EntityType.COW.m_20615_(game.player().m_9236_());
        cow.m_6034_(40, 64, 8);
        game.player().m_9236_().m_47205_(cow);
        game.attack(cow, 1);
        assertTrue(ClientSelectionStore.isRegionHighlighted(ScreenDriver.region("Shed"), Util.m_137550_()),
                "the server's HighlightRegionPacket marks the region");
        long flash = drawnOverTwoFrames();
        assertTrue(flash > 0, "the denied region flashes");

        game.hold(WAND);
        assertTrue(drawnOverTwoFrames() > flash, "the wand adds the selection, own region and train boxes");
        // Chunk 0 3 is the second selected chunk. Available: 147 is 150 less Yard's 1 chunk and
        // the 2 selected, in line with the 149 that MainScreenTest sees after one owned chunk.
        game.leftClick(new BlockPos(8, 64, 60), false);
        List<String> hud = game.render(0, 0).texts();
        // The HUD line must appear exactly once among the frame's texts.
        assertEquals(1, Collections.frequency(hud, "Chunk added. Selected: 2 | Available: 147"), "drawn once a frame: " + hud);
    }

    @Test
    void clientDeniesForeignClicksExceptWandOperatorsAndPublicRule() {
        twoRegions("ClOwner", "ClVisitor");
        test.login("ClOperator", true);
        // Block 4 63 4 is inside Yard, chunk 0 0, which the visitor does not own.
        BlockPos stone = new BlockPos(4, 63, 4);
        game.actAs("ClVisitor");
        ServerPlayer visitor = game.player();
        // Stone is placed there so that a break, or its absence, can be seen.
        game.player().m_9236_().m_46597_(stone, Blocks.STONE.m_49966_());
        game.hold(ItemStack.f_41583_);

        game.leftClick(stone, false);
        // The last message is the denial, and it must carry only red formatting.
        MutableComponent denied = (MutableComponent) visitor.messagesReceived().get(visitor.messagesReceived().size() - 1);
        assertEquals("This region is private.", denied.getString());
        assertEquals(List.of(ChatFormatting.RED), denied.formats());
        assertTrue(ClientSelectionStore.isRegionHighlighted(ScreenDriver.region("Yard"), Util.m_137550_()));
        int messages = visitor.messagesReceived().size();
        // A right click straight after is cancelled as well but adds no message, since denials are
        // expected at most once per 700 ms.
        assertFalse(game.use(stone), "a right click is cancelled too");
        assertEquals(messages, visitor.messagesReceived().size(), "one message per 700 ms");
        assertEquals(Blocks.STONE, game.player().m_9236_().m_8055_(stone).m_60734_());

        game.hold(WAND);
        // With the wand held and 150 ms passed, the same click adds chunk 0 0 to the selection
        // while the stone stays.
        ScreenDriver.pause(150);
        game.leftClick(stone, false);
        assertEquals(Blocks.STONE, game.player().m_9236_().m_8055_(stone).m_60734_(), "the wand selects, never breaks");
        assertTrue(ClientSelectionStore.getSelectedChunks().contains(new ru.torderel.privatearea.selection.ChunkPosKey(0, 0)));

        game.actAs("ClOperator");
        game.hold(ItemStack.f_41583_);
        game.leftClick(stone, false);
        assertTrue(game.player().m_9236_().m_8055_(stone).m_60795_(), "an operator is never blocked");

        // Stone is put back; the owner then opens block breaking in Yard to the public by command
        // before the visitor tries again.
        game.player().m_9236_().m_46597_(stone, Blocks.STONE.m_49966_());
        test.run("ClOwner", "/privatearea edit_rules Yard allowPublicBlockBreaking true");
        game.actAs("ClVisitor");
        game.hold(ItemStack.f_41583_);
        game.leftClick(stone, false);
        assertTrue(game.player().m_9236_().m_8055_(stone).m_60795_(), "the public rule lets the click through");
    }

    @Test
    void mapHighlightersAnswerFromTheStoreWhileTheWandIsHeld() {
        twoRegions("ClMapper", "ClStranger");
        test.login("ClKeeper", true);
        // The operator's claim at x -40 makes chunk -3 0 a region named spawn, which is expected
        // to get its own world map colour.
        claim("ClKeeper", -40, "spawn");
        game.actAs("ClMapper");
        // Selects chunk 0 5, which has no selected neighbour.
        game.leftClick(new BlockPos(8, 64, 88), false);
        // Fresh registries get the mod's highlighters through the same calls the two mixins make
        // when a registry is built; the first entry of each is the one tested.
        var minimapRegistry = new xaero.common.minimap.highlight.HighlighterRegistry();
        var worldMapRegistry = new xaero.map.highlight.HighlighterRegistry();
        XaeroMinimapHook.registerHighlighters(minimapRegistry);
        XaeroWorldMapHook.registerHighlighters(worldMapRegistry);
        var minimap = minimapRegistry.getHighlighters().get(0);
        var worldMap = worldMapRegistry.getHighlighters().get(0);

        assertArrayEquals(new int[] {0xFFC72955, 0xFFC729FF, 0xFFC729FF, 0xFFC729FF, 0xFFC729FF},
                minimap.getChunkHighlitColor(Level.OVERWORLD, 0, 5), "a lone selected chunk, bordered");
        // Chunk 0 0 is Yard, the acting player's own; 2 0 is Shed, and -3 0 is spawn; these checks
        // read only the first colour.
        assertEquals(0x40FF1A3F, minimap.getChunkHighlitColor(Level.OVERWORLD, 0, 0)[0], "own");
        assertEquals(0x141FFF3F, worldMap.getChunkHighlitColor(Level.OVERWORLD, 2, 0)[0], "foreign");
        assertEquals(0x26F2FF3F, worldMap.getChunkHighlitColor(Level.OVERWORLD, -3, 0)[0], "spawn");
        // Chunk 9 9 is neither selected nor claimed, so it gets no colour.
        assertNull(minimap.getChunkHighlitColor(Level.OVERWORLD, 9, 9));
        assertNull(minimap.getChunkHighlitColor(Level.NETHER, 0, 0), "another dimension");
        assertEquals("Selected chunk", worldMap.getChunkHighlightSubtleTooltip(Level.OVERWORLD, 0, 5).getString());
        assertEquals("Shed", worldMap.getChunkHighlightBluntTooltip(Level.OVERWORLD, 2, 0).getString());

        // Current sessions are set so redraw requests can be counted; finally resets them to null,
        // as they are static and would otherwise reach other tests.
        XaeroMinimapSession.setCurrentSession(new XaeroMinimapSession());
        WorldMapSession.setCurrentSession(new WorldMapSession());
        try {
            int hash = worldMap.calculateRegionHash(Level.OVERWORLD, 0, 0);
            // Selecting chunk 0 6, next to 0 5, must change the hash of the world map region at 0
            // 0 and ask both maps to redraw.
            game.leftClick(new BlockPos(8, 64, 104), false);
            assertNotEquals(hash, worldMap.calculateRegionHash(Level.OVERWORLD, 0, 0));
            assertTrue(XaeroMinimapSession.getCurrentSession().getMinimapProcessor().getMinimapWriter()
                    .getDimensionHighlightHandler().refreshRequests() > 0, "the minimap redraws");
            assertTrue(WorldMapSession.getCurrentSession().getMapProcessor().getMapWorld()
                    .getDimension(Level.OVERWORLD).getHighlightHandler().clears() > 0, "the world map redraws");
        } finally {
            XaeroMinimapSession.setCurrentSession(null);
            WorldMapSession.setCurrentSession(null);
        }

        // Without the wand the selected chunk loses its colour too.
        game.hold(ItemStack.f_41583_);
        assertNull(minimap.getChunkHighlitColor(Level.OVERWORLD, 0, 5), "nothing without the wand");
    }
}

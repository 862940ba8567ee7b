package ru.torderel.privatearea.regions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import ru.torderel.privatearea.TestGame;
import ru.torderel.privatearea.network.SelectionHudMessagePacket;
import ru.torderel.privatearea.selection.ChunkPosKey;

/**
 * The console's {@code click} and {@code sneak click} with the region wand, by chunk. The mod drops
 * a repeat of the same click within 120 ms, so each test clicks chunks of its own.
 */
final class Wand {
    /**
     * Only static helpers; never built.
     */
    private Wand() {
    }

    /** That player left-clicks a block in the middle of chunk (x, z) with the wand. */
    static void click(TestGame game, String name, int chunkX, int chunkZ, boolean sneaking) {
        game.game.actAs(name);
        game.game.hold("private_area:region_wand");
        // The block sits in the middle of the chunk at y 64. For example, chunk (3, -1) gives
        // block 56, 64, -8, and -8 lies in chunk -1, which spans -16 to -1.
        game.game.leftClick(new BlockPos(chunkX * 16 + 8, 64, chunkZ * 16 + 8), sneaking);
    }

    /** Clicks each chunk of the pairs x0, z0, x1, z1, ... (in simple mode: selects them). */
    static void select(TestGame game, String name, int... pairs) {
        // Takes values two at a time. An odd count reaches past the end at pairs[i + 1] and
        // throws.
        for (int i = 0; i < pairs.length; i += 2) {
            click(game, name, pairs[i], pairs[i + 1], false);
        }
    }

    /**
     * The chunk keys for the same x, z pairs, to compare with a selection. A pair given twice
     * counts once.
     */
    static Set<ChunkPosKey> chunks(int... pairs) {
        Set<ChunkPosKey> chunks = new HashSet<>();
        for (int i = 0; i < pairs.length; i += 2) {
            chunks.add(new ChunkPosKey(pairs[i], pairs[i + 1]));
        }
        return chunks;
    }

    /** The last HUD text the player's client was sent. */
    static String hud(ServerPlayer player) {
        List<SelectionHudMessagePacket> messages = TestGame.packets(player, SelectionHudMessagePacket.class);
        // Throws if no HUD text was sent yet, since get(-1) on an empty list is out of bounds.
        return messages.get(messages.size() - 1).message().getString();
    }
}

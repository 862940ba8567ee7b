// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world;

/**
 * The game's CONSUME_PARTIAL is missing here.
 */
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    /** sidedSuccess: success on the client, consume on the server */
    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }
}

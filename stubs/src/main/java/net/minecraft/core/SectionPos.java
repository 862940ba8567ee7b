// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.core;

/** A 16x16x16 section of blocks; packs into a long as x:22, z:22, y:20 bits. */
public final class SectionPos {
    private final int x;
    private final int y;
    private final int z;

    private SectionPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static SectionPos of(long packed) {
        return new SectionPos((int) (packed >> 42), (int) (packed << 44 >> 44), (int) (packed << 22 >> 42));
    }

    /** The packed section holding a block. */
    public static long asLong(BlockPos pos) {
        return ((long) (pos.m_123341_() >> 4) & 0x3FFFFFL) << 42 | ((long) (pos.m_123343_() >> 4) & 0x3FFFFFL) << 20
                | (long) (pos.m_123342_() >> 4) & 0xFFFFFL;
    }

    /** x */
    public int m_123170_() {
        return x;
    }

    public int y() {
        return y;
    }

    /** z */
    public int m_123222_() {
        return z;
    }
}

// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.phys.shapes;

/** A block's collision shape: here either a full block or nothing. */
public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(true);
    public static final VoxelShape BLOCK = new VoxelShape(false);

    private final boolean empty;

    private VoxelShape(boolean empty) {
        this.empty = empty;
    }

    /** isEmpty */
    public boolean m_83281_() {
        return empty;
    }
}

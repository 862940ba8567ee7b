// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.level.block;

public class VineBlock extends Block {
    public VineBlock(SoundType soundType, boolean solid, boolean container) {
        super(soundType, solid, container);
    }
}

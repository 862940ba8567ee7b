// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** A right-click of an item on a block. */
public class UseOnContext {
    private final Player player;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
        // The hand and the hit are ignored here.
        this.player = player;
    }

    /** getLevel */
    public Level m_43725_() {
        return player.m_9236_();
    }
}

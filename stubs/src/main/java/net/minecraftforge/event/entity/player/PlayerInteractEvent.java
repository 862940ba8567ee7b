// Stand-in for Forge 47, not the real loader: only what the mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * A player's click, posted on the side where it happens (client level or server level). The hand
 * is taken as in Forge but not kept: the mod does not read it.
 */
public abstract class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;
    private final Direction face;
    private InteractionResult cancellationResult;

    protected PlayerInteractEvent(Player player, BlockPos pos, Direction face) {
        super(player);
        this.pos = pos;
        this.face = face;
    }

    public BlockPos getPos() {
        return pos;
    }

    /** The clicked face; null where there is none. */
    public Direction getFace() {
        return face;
    }

    /** The player's level. */
    public Level getLevel() {
        return getEntity().m_9236_();
    }

    public void setCancellationResult(InteractionResult result) {
        cancellationResult = result;
    }

    /** Right click on a block; cancelling stops the block and item use. */
    @Cancelable
    public static class RightClickBlock extends PlayerInteractEvent {
        /**
         * No setUseBlock or setUseItem, unlike Forge; only cancelling stops the use.
         */
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, Direction face) {
            super(player, pos, face);
        }
    }

    /** Right click with an item in the air; cancelling stops the item use. */
    @Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, player.m_20183_(), null);
        }
    }

    /** Left click on a block; cancelling stops the breaking. */
    @Cancelable
    public static class LeftClickBlock extends PlayerInteractEvent {
        public LeftClickBlock(Player player, BlockPos pos, Direction face) {
            super(player, pos, face);
        }
    }

    /** Left click on air, client side only; not cancelable. */
    public static class LeftClickEmpty extends PlayerInteractEvent {
        public LeftClickEmpty(Player player) {
            super(player, player.m_20183_(), null);
        }
    }
}

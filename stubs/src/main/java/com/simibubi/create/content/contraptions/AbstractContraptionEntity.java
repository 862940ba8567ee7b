// Stand-in for the Create mod, not the real mod: only what the mod calls.
package com.simibubi.create.content.contraptions;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import com.simibubi.create.content.contraptions.actors.trainControls.ControlsBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * An entity that carries a contraption of blocks. The stand-in never rotates: local block (0,0,0)
 * sits at the anchor, half a block west and north of the entity's position.
 */
public abstract class AbstractContraptionEntity extends Entity {
    protected Contraption contraption;
    private UUID controllingPlayer;

    protected AbstractContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public Contraption getContraption() {
        return contraption;
    }

    private Vec3 anchorVec() {
        return m_20182_().m_82520_(-0.5, 0, -0.5);
    }

    /** A local position of the contraption in the world. */
    public Vec3 toGlobalVector(Vec3 localVec, float partialTicks) {
        return localVec.m_82549_(anchorVec());
    }

    /** Local block positions to world block positions. */
    protected StructureTransform makeStructureTransform() {
        Vec3 anchor = anchorVec().m_82520_(0.5, 0.5, 0.5);
        return new StructureTransform(BlockPos.m_274561_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_));
    }

    /** The player driving it from its controls, if any. */
    public Optional<UUID> getControllingPlayer() {
        return Optional.ofNullable(controllingPlayer);
    }

    /** A player right-clicks one of its blocks: at the controls the player takes them. */
    public boolean handlePlayerInteraction(Player player, BlockPos localPos, Direction side, InteractionHand interactionHand) {
        // Seats are ignored here; in Create a click on a contraption seat seats the player.
        StructureBlockInfo info = contraption.getBlocks().get(localPos);
        if (info != null && info.f_74676_().m_60734_() instanceof ControlsBlock) {
            controllingPlayer = player.m_20148_();
        }
        return true;
    }

    /** Puts its blocks into the level and goes away. */
    public void disassemble() {
        StructureTransform transform = makeStructureTransform();
        for (Map.Entry<BlockPos, StructureBlockInfo> block : contraption.getBlocks().entrySet()) {
            m_9236_().m_46597_(transform.apply(block.getKey()), block.getValue().f_74676_());
        }
        m_146870_();
    }

    /** getBoundingBox: the box around its blocks. */
    @Override
    public AABB m_20191_() {
        AABB box = null;
        for (BlockPos pos : contraption.getBlocks().keySet()) {
            box = box == null ? new AABB(pos) : box.m_82367_(new AABB(pos));
        }
        return box == null ? super.m_20191_() : box.m_82383_(anchorVec());
    }
}

// Stand-in for the Create mod, not the real mod: only what the mod calls.
package com.simibubi.create.content.contraptions.glue;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;

/** Super glue: an entity whose box joins the blocks inside it. */
public class SuperGlueEntity extends Entity {
    private static final EntityType<SuperGlueEntity> TYPE =
            new EntityType<>(null, MobCategory.MISC, 0.0F, 0.0F, "entity.create.super_glue");
    private final AABB box;

    public SuperGlueEntity(Level level, AABB box) {
        super(TYPE, level);
        this.box = box;
    }

    /** Whether a glue entity holds both blockPos and its neighbour on that face. */
    public static boolean isGlued(LevelAccessor level, BlockPos blockPos, Direction direction, Set<SuperGlueEntity> ignoreGlue) {
        BlockPos other = blockPos.m_121945_(direction);
        return level instanceof Level world && world.entities().stream().anyMatch(entity -> entity instanceof SuperGlueEntity glue
                && contains(glue.box, blockPos) && contains(glue.box, other));
    }

    private static boolean contains(AABB box, BlockPos pos) {
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.5;
        double z = pos.m_123343_() + 0.5;
        return x > box.f_82288_ && x < box.f_82291_ && y > box.f_82289_ && y < box.f_82292_ && z > box.f_82290_ && z < box.f_82293_;
    }
}

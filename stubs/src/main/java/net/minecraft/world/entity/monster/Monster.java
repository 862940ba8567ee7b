// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A hostile mob, such as a zombie. */
public class Monster extends Mob implements Enemy {
    /**
     * Minecraft's Monster extends PathfinderMob.
     */
    public Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }
}

// Stand-in for Minecraft 1.20.1, not the real game: only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** getEntityHitResult: the nearest entity in the box, other than the shooter, whose box the segment crosses */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
        EntityHitResult nearest = null;
        double nearestDistance = maxDistanceSqr;
        for (Entity entity : shooter.m_9236_().entities()) {
            if (entity == shooter || !entity.m_20191_().m_82381_(box) || !filter.test(entity)) {
                continue;
            }
            // Unlike Minecraft, boxes are not grown by the pick radius, and a segment starting
            // inside a box does not hit it.
            Optional<Vec3> hit = entity.m_20191_().m_82371_(from, to);
            if (hit.isPresent() && from.m_82557_(hit.get()) < nearestDistance) {
                nearestDistance = from.m_82557_(hit.get());
                nearest = new EntityHitResult(entity, hit.get());
            }
        }
        return nearest;
    }
}

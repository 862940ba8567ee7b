/*
 * At the start of a Mob tick, an Enemy on a ServerLevel is passed to m_6074_() when
 * killHostileMobs resolves to true at its chunk. The lookup defaults to false, so chunks with no
 * such rule are left untouched.
 */
package ru.torderel.privatearea.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.torderel.privatearea.region.RegionManager;

@Mixin(Mob.class)
public abstract class MobKillHostileInRegionMixin {
    @Inject(method = "tick", at = @At("HEAD"))
    private void privatearea$killHostileInRegion(CallbackInfo ci) {
        Mob self = (Mob) (Object) this;
        if (!(self instanceof Enemy) || !(self.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Only check every 10 ticks.
        if ((self.f_19797_ % 10) != 0 || self.m_21224_()) {
            return;
        }

        // The region lookup runs only on ticks where f_19797_ is a multiple of 10 (0, 10, 20, and
        // so on), which limits the per-mob cost.
        if (RegionManager.getBooleanRuleAt(level, self.m_146902_(), "killHostileMobs").orElse(false)) {
            self.m_6074_();
        }
    }
}

/*
 * Cancels Mob.setTarget at its head when the new target is a ServerPlayer in a ServerLevel chunk
 * whose allowMobTargeting rule is false. Null and non-player targets fail the instanceof test and
 * pass through, as do chunks where no region sets the rule.
 */
package ru.torderel.privatearea.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.torderel.privatearea.region.RegionManager;

@Mixin(Mob.class)
public abstract class MobTargetPlayerInRegionMixin {
    @Inject(method = "setTarget", at = @At("HEAD"), cancellable = true)
    private void privatearea$blockPlayerTargetInRegion(LivingEntity target, CallbackInfo ci) {
        if (!(target instanceof ServerPlayer) || !(target.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // The player's chunk decides, not the mob's, so a mob outside the region still cannot
        // target a player standing inside it.
        ChunkPos chunkPos = target.m_146902_();
        boolean allowed = RegionManager.getBooleanRuleAt(level, chunkPos, "allowMobTargeting").orElse(true);
        if (!allowed) {
            // Cancel the target assignment for a player standing in such a chunk.
            ci.cancel();
        }
    }
}

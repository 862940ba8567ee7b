/*
 * Redirects the getDestroyType call inside Level.explode so that a region rule at the explosion's
 * chunk chooses between DESTROY_WITH_DECAY and DESTROY. The game-rule-based choice is computed
 * first and is kept unless the level is a ServerLevel, the key maps to a rule id, and the region
 * lookup returns a value. require = 0 lets the mixin apply even if the target call is not matched,
 * and in that case explode runs untouched.
 */
package ru.torderel.privatearea.mixin;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import ru.torderel.privatearea.region.RegionManager;

/**
 * Lets a region override the explosion drop-decay game rules. Dispatch is by GameRules.Key identity; other keys keep
 * the vanilla result.
 */
@Mixin(Level.class)
public abstract class LevelExplosionDecayMixin {
    @Redirect(
            method = "explode(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/damagesource/DamageSource;Lnet/minecraft/world/level/ExplosionDamageCalculator;DDDFZLnet/minecraft/world/level/Level$ExplosionInteraction;Z)Lnet/minecraft/world/level/Explosion;",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getDestroyType(Lnet/minecraft/world/level/GameRules$Key;)Lnet/minecraft/world/level/Explosion$BlockInteraction;"
            ),
            require = 0
    )
    private Explosion.BlockInteraction privatearea$regionExplosionDecay(
            Level self,
            GameRules.Key<GameRules.BooleanValue> key,
            Entity source,
            DamageSource damageSource,
            ExplosionDamageCalculator damageCalculator,
            double x,
            double y,
            double z,
            float radius,
            boolean fire,
            Level.ExplosionInteraction interaction,
            boolean spawnParticles
    ) {
        // This is the fallback for every exit: a true game rule gives DESTROY_WITH_DECAY, and
        // false gives DESTROY.
        Explosion.BlockInteraction vanilla = self.m_46469_().m_46207_(key)
                ? Explosion.BlockInteraction.DESTROY_WITH_DECAY
                : Explosion.BlockInteraction.DESTROY;

        if (self instanceof ServerLevel level) {
            String ruleId = privatearea$decayRuleId(key);
            if (ruleId == null) {
                return vanilla;
            }

            // The chunk comes from the block position built from the explosion centre. One
            // explosion therefore uses a single chunk's rule, even if its blast reaches
            // neighbouring chunks.
            Optional<Boolean> regionValue = RegionManager.getBooleanRuleAt(level, new ChunkPos(BlockPos.m_274561_(x, y, z)), ruleId);
            if (regionValue.isEmpty()) {
                return vanilla;
            }

            // A present region value overrides the game rule in both directions. For example, a
            // global rule of true with a region value of false yields DESTROY.
            return regionValue.get()
                    ? Explosion.BlockInteraction.DESTROY_WITH_DECAY
                    : Explosion.BlockInteraction.DESTROY;
        }

        return vanilla;
    }

    /**
     * Maps drop-decay GameRules keys to region rule ids; null for any other key (leave vanilla untouched).
     */
    @Unique
    private static String privatearea$decayRuleId(GameRules.Key<GameRules.BooleanValue> key) {
        // Keys are compared by reference against three GameRules constants, so any other key
        // yields null and keeps the vanilla choice.
        if (key == GameRules.f_254629_) {
            return "blockExplosionDropDecay";
        }
        if (key == GameRules.f_254692_) {
            return "mobExplosionDropDecay";
        }
        if (key == GameRules.f_254705_) {
            return "tntExplosionDropDecay";
        }
        return null;
    }
}

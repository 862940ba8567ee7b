/*
 * Redirects every GameRules boolean read inside Level.explode through a region lookup at the
 * explosion's chunk. On a ServerLevel, keys that privatearea$explosionRuleId maps to an id take
 * the region's value when one exists. Unmapped keys, missing region values and non-server levels
 * return the game rule unchanged. Its three decay keys resolve to the same rule ids as the
 * getDestroyType redirect.
 */
package ru.torderel.privatearea.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import ru.torderel.privatearea.region.RegionManager;

@Mixin(Level.class)
public abstract class LevelExplosionRulesMixin {
    @Redirect(
            method = "explode(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/damagesource/DamageSource;Lnet/minecraft/world/level/ExplosionDamageCalculator;DDDFZLnet/minecraft/world/level/Level$ExplosionInteraction;Z)Lnet/minecraft/world/level/Explosion;",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/GameRules;getBoolean(Lnet/minecraft/world/level/GameRules$Key;)Z"
            )
    )
    private boolean privatearea$regionExplosionRules(
            GameRules gameRules,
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
        boolean vanillaValue = gameRules.m_46207_(key);
        // The (Object) cast is needed because the compiler sees this as the mixin class, which
        // cannot be tested against ServerLevel directly.
        if ((Object) this instanceof ServerLevel level) {
            String ruleId = privatearea$explosionRuleId(key);
            if (ruleId == null) {
                return vanillaValue;
            }

            ChunkPos chunkPos = new ChunkPos(BlockPos.m_274561_(x, y, z));
            // orElse falls back to the game rule when no region defines ruleId. For example, if
            // mobGriefing is true globally but false in this chunk's region, the read returns
            // false.
            return RegionManager.getBooleanRuleAt(level, chunkPos, ruleId).orElse(vanillaValue);
        }

        return vanillaValue;
    }

    /**
     * Maps mob griefing and the drop-decay keys to region rule ids; everything else returns null.
     */
    @Unique
    private static String privatearea$explosionRuleId(GameRules.Key<GameRules.BooleanValue> key) {
        // These are identity checks against the GameRules key constants. Four keys map to ids, and
        // everything else falls through to null.
        if (key == GameRules.f_46132_) {
            return "mobGriefing";
        }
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

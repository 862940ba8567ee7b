/*
 * Before each FoodData tick, looks up the "foodExhaustion" region rule at the player's chunk. If
 * the rule resolves to false, it zeroes the shadowed f_38698_ field. If no region defines the
 * rule, the lookup defaults to true and nothing changes.
 */
package ru.torderel.privatearea.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.torderel.privatearea.region.RegionManager;

@Mixin(FoodData.class)
public abstract class FoodDataExhaustionMixin {
    @Shadow private float f_38698_;

    @Inject(method = "tick", at = @At("HEAD"))
    private void privatearea$regionFoodExhaustion(Player player, CallbackInfo ci) {
        // Only players whose level is a ServerLevel are checked. Any other level returns before
        // the region lookup.
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        ChunkPos chunkPos = player.m_146902_();
        boolean allowExhaustion = RegionManager.getBooleanRuleAt(level, chunkPos, "foodExhaustion").orElse(true);
        if (!allowExhaustion) {
            this.f_38698_ = 0.0f;
        }
    }
}

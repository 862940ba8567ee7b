/*
 * Cancels a vine's random tick when the chunk holding it has the region boolean rule
 * "doVinesSpread" set to false, so vines there skip their random-tick logic.
 */
package ru.torderel.privatearea.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.torderel.privatearea.region.RegionManager;

@Mixin(VineBlock.class)
public abstract class VineBlockDoVinesSpreadMixin {

    @Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
    private void privatearea$cancelRegionVineSpread(
        BlockState state,
        ServerLevel level,
        BlockPos pos,
        RandomSource random,
        CallbackInfo ci
    ) {
        // The rule is looked up by the chunk containing pos. An absent value defaults to true, so
        // vines outside regions or with the rule unset behave normally, and only an explicit false
        // cancels.
        if (!RegionManager.getBooleanRuleAt(level, new ChunkPos(pos), "doVinesSpread").orElse(true)) {
            ci.cancel();
        }
    }
}

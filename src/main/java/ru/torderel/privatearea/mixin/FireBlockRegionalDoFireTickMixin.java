package ru.torderel.privatearea.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.torderel.privatearea.region.RegionManager;

/**
 * Skips the fire tick where the region turns doFireTick off. Fire blocks of other mods that inherit
 * FireBlock's tick are covered as well.
 *
 * <p>RU: Правило работает и для блоков огня из модов, которые наследуют tick от FireBlock.</p>
 */
@Mixin(FireBlock.class)
public abstract class FireBlockRegionalDoFireTickMixin {
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void privatearea$cancelRegionFireTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random, CallbackInfo ci) {
        // With no region rule, fire ticks as normal (defaults to true).
        boolean doFireTick = RegionManager.getBooleanRuleAt(level, new ChunkPos(pos), "doFireTick").orElse(true);
        if (doFireTick) {
            return;
        }

        // Keep the block "alive" cheaply: re-schedule itself instead of rolling any of the fire mechanics.
        // RU: Чтобы блок не "умер", просто планируем следующий тик (дёшево) без запуска механики огня.
        level.m_186460_(pos, state.m_60734_(), 30 + random.m_188503_(10));
        ci.cancel();
    }
}

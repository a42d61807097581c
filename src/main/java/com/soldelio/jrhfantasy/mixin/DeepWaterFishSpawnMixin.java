/*
 * Intercepts WaterAnimal's static surface spawn check before its body runs and asks
 * DeepWaterSpawnRule.inFantasyDeepWater about the position. A yes forces the check to pass. A no
 * hands control back to vanilla with nothing changed, so the result can only become more
 * permissive.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.worldgen.DeepWaterSpawnRule;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets the {@link WaterAnimal} surface spawn check pass wherever
 *  {@link DeepWaterSpawnRule#inFantasyDeepWater} accepts the position; everywhere else the
 *  vanilla rule runs unchanged. */
@Mixin(WaterAnimal.class)
public class DeepWaterFishSpawnMixin {

    /**
     * cancellable = true lets setReturnValue end the vanilla method early; without it Mixin would
     * throw when the value is set.
     */
    @Inject(method = "checkSurfaceWaterAnimalSpawnRules", at = @At("HEAD"), cancellable = true)
    private static void jrhfantasy$allowDeepWater(
            EntityType<? extends WaterAnimal> type,
            LevelAccessor level,
            EntitySpawnReason reason,
            BlockPos pos,
            RandomSource random,
            CallbackInfoReturnable<Boolean> cir) {
        // Returning without touching cir means the vanilla body runs and produces the result for
        // rejected positions.
        if (!DeepWaterSpawnRule.inFantasyDeepWater(level, pos)) return;
        // Setting TRUE cancels the vanilla method, skipping all of its conditions for accepted
        // positions.
        cir.setReturnValue(Boolean.TRUE);
    }
}

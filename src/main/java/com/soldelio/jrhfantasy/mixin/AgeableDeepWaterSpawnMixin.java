/*
 * Hooks the start of the static surface spawn check for ageable water creatures and defers to
 * DeepWaterSpawnRule.inFantasyDeepWater. Only an accepted position changes the outcome, so this
 * hook can widen where these creatures spawn but never narrows it.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.worldgen.DeepWaterSpawnRule;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.AgeableWaterCreature;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the {@link AgeableWaterCreature} surface spawn check pass wherever
 * {@link DeepWaterSpawnRule#inFantasyDeepWater} accepts the position; everywhere else the
 * vanilla rule runs unchanged.
 */
@Mixin(AgeableWaterCreature.class)
public class AgeableDeepWaterSpawnMixin {
    /**
     * cancellable = true is needed because setReturnValue on a non-cancellable Mixin callback
     * throws. Setting the return value is also what skips the vanilla body.
     */
    @Inject(method = "checkSurfaceAgeableWaterCreatureSpawnRules", at = @At("HEAD"), cancellable = true)
    private static void jrhfantasy$allowDeepWater(
            EntityType<? extends AgeableWaterCreature> type,
            LevelAccessor level,
            EntitySpawnReason reason,
            BlockPos pos,
            RandomSource random,
            CallbackInfoReturnable<Boolean> cir) {
        // A rejected position leaves cir unset, so the vanilla check then runs from its first line
        // as if this hook were absent.
        if (!DeepWaterSpawnRule.inFantasyDeepWater(level, pos)) return;
        // Forcing TRUE returns from the vanilla method at once, so none of its own conditions are
        // evaluated for this position.
        cir.setReturnValue(Boolean.TRUE);
    }
}

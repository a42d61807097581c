/*
 * Injects at the head of Axolotl's static spawn rule and consults
 * DeepWaterSpawnRule.inFantasyAxolotlBand. An accepted position makes the rule return true
 * immediately. Any other position leaves the vanilla rule as the sole decider, so this mixin only
 * ever adds spawn spots.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.worldgen.DeepWaterSpawnRule;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.axolotl.Axolotl;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets axolotls spawn wherever {@link DeepWaterSpawnRule#inFantasyAxolotlBand} accepts the
 *  position; everywhere else the vanilla axolotl rule runs unchanged. */
@Mixin(Axolotl.class)
public class AxolotlDeepWaterSpawnMixin {

    /**
     * The hook must be cancellable, since Mixin throws when a return value is set on a
     * non-cancellable callback.
     */
    @Inject(method = "checkAxolotlSpawnRules", at = @At("HEAD"), cancellable = true)
    private static void jrhfantasy$allowLowestOceanBand(
            EntityType<? extends LivingEntity> type,
            ServerLevelAccessor level,
            EntitySpawnReason reason,
            BlockPos pos,
            RandomSource random,
            CallbackInfoReturnable<Boolean> cir) {
        // When the band test fails, nothing is written to cir and the vanilla axolotl rule runs
        // unchanged.
        if (!DeepWaterSpawnRule.inFantasyAxolotlBand(level, pos)) return;
        // A TRUE result cancels the vanilla method, so its checks are skipped for positions inside
        // the band.
        cir.setReturnValue(Boolean.TRUE);
    }
}

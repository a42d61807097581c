/*
 * Intercepts the frog spawn-rule check before the vanilla body runs. For a position inside a
 * Fantasy ocean that sits above an ocean-floor block, the result depends on light alone, and each
 * allowed spawn increments a shared FantasyOceans counter. If either check fails, or anything
 * throws, the vanilla rule runs unchanged.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.worldgen.FantasyOceans;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the result of {@link Frog#checkFrogSpawnRules} in a Fantasy
 * ocean: a frog may spawn above any ocean-floor block, as long as the
 * raw brightness at the spawn position is above 8.
 */
@Mixin(Frog.class)
public abstract class FrogSpawnRulesMixin {

    /**
     * Injected at HEAD and cancellable, so setting a return value skips the vanilla body;
     * returning without setting one leaves vanilla to decide.
     */
    @Inject(method = "checkFrogSpawnRules", at = @At("HEAD"), cancellable = true)
    private static void jrhfantasy$oceanFloor(
            EntityType<? extends Animal> type, LevelAccessor level,
            EntitySpawnReason reason, BlockPos pos, RandomSource random,
            CallbackInfoReturnable<Boolean> cir) {
        try {
            if (!FantasyOceans.inFantasyOcean(level, pos)) return;
            if (!FantasyOceans.isOceanFloor(
                    level.getBlockState(pos.below()))) return;
            // With a darkening amount of 0, sky light counts at full strength; for example, a
            // value of 9 passes and 8 is refused.
            boolean lit = level.getRawBrightness(pos, 0) > 8;
            if (lit) FantasyOceans.FROG_RULE_ALLOWED
                    .incrementAndGet();
            // A dark floor position returns false here, which refuses the spawn outright instead
            // of falling back to vanilla.
            cir.setReturnValue(lit);
        } catch (Throwable ignored) {
        }
    }
}

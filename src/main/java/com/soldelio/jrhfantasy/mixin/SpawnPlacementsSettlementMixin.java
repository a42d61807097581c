/*
 * Lets SettlementExclusion veto a spawn before vanilla's placement rules run. If refuse answers
 * true, checkSpawnRules returns false. If it answers false, or if the gate throws anything, the
 * call carries on into vanilla's own rules.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.spawn.SettlementExclusion;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps wild spawns out of settlements: {@link SettlementExclusion} may refuse a spawn in
 * {@code checkSpawnRules}.
 */
@Mixin(SpawnPlacements.class)
public abstract class SpawnPlacementsSettlementMixin {

    @Inject(method = "checkSpawnRules", at = @At("HEAD"), cancellable = true)
    private static <T extends Entity> void jrhfantasy$noWildInSettlements(EntityType<T> type,
                                                                         ServerLevelAccessor level,
                                                                         EntitySpawnReason reason,
                                                                         BlockPos pos,
                                                                         RandomSource random,
                                                                         CallbackInfoReturnable<Boolean> cir) {
        // Catching Throwable swallows errors as well as exceptions, and nothing is logged, so a
        // failing gate behaves like one that never refuses.
        try {
            // The random source is not passed on, so the refusal depends only on type, level,
            // reason and position.
            if (SettlementExclusion.refuse(type, level, reason, pos)) {
                // Setting the value cancels the rest of checkSpawnRules.
                cir.setReturnValue(false);
            }
        } catch (Throwable t) {
            // A crash in the settlement gate must never become a crash in vanilla spawning.
        }
    }

}

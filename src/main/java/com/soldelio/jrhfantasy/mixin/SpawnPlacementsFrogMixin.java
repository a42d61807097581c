/*
 * Short-circuits the spawn-position check for a frog in water inside a Fantasy ocean whose block
 * below is an ocean-floor block with a sturdy upward face; such a position returns true and
 * increments a shared counter. Unlike the other frog hooks, this one never returns false. A
 * failing floor falls through to vanilla, as do other entity types, dry positions and thrown
 * errors.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.worldgen.FantasyOceans;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * In a Fantasy ocean, a frog's spawn position is accepted in water
 * directly above an ocean-floor block with a sturdy top face. Everywhere
 * else the vanilla placement check runs unchanged.
 */
@Mixin(SpawnPlacements.class)
public abstract class SpawnPlacementsFrogMixin {

    @Inject(method = "isSpawnPositionOk", at = @At("HEAD"),
            cancellable = true)
    private static void jrhfantasy$frogOnOceanFloor(
            EntityType<?> type, LevelReader level, BlockPos pos,
            CallbackInfoReturnable<Boolean> cir) {
        try {
            if (type != EntityTypes.FROG) return;
            if (!level.getFluidState(pos).is(FluidTags.WATER)) return;
            if (!FantasyOceans.inFantasyOcean(level, pos)) return;
            // Both floor tests must pass; a block below that fails either one is left to vanilla,
            // not refused.
            BlockPos below = pos.below();
            BlockState floor = level.getBlockState(below);
            if (!FantasyOceans.isOceanFloor(floor)
                    || !floor.isFaceSturdy(level, below, Direction.UP)) {
                return;
            }
            // The counter is incremented just before returning true, so it tallies accepted
            // positions only.
            FantasyOceans.FROG_POSITION_ALLOWED.incrementAndGet();
            cir.setReturnValue(true);
        } catch (Throwable ignored) {
        }
    }
}

/*
 * Runs after vanilla's nearest-structure search returns. Only when that search produced null in
 * the Fantasy dimension is the result replaced with what CustomPlacementLocator.find returns for
 * the same structures, origin and skip flag. A non-null vanilla result, another dimension or any
 * thrown error leaves vanilla's answer untouched.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.worldgen.structure.CustomPlacementLocator;
import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When vanilla's nearest-structure search finds nothing in the Fantasy
 * dimension, the search falls back to {@link CustomPlacementLocator}.
 */
@Mixin(ChunkGenerator.class)
public abstract class LocateCustomPlacementMixin {

    /**
     * The full descriptor pins the overload that takes a level, holder set, origin, radius and
     * skip flag; searchRadius is not passed on to the fallback.
     */
    @Inject(method = "findNearestMapStructure(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/HolderSet;Lnet/minecraft/core/BlockPos;IZ)Lcom/mojang/datafixers/util/Pair;",
            at = @At("RETURN"), cancellable = true)
    private void jrhfantasy$locateCustomPlacements(
            ServerLevel level,
            HolderSet<Structure> structures, BlockPos from,
            int searchRadius, boolean skipExistingChunks,
            CallbackInfoReturnable<Pair<BlockPos, Holder<Structure>>> cir) {
        try {
            // A vanilla hit always wins; the fallback is consulted only on a miss.
            if (cir.getReturnValue() != null) return;
            if (level == null || !JrhFantasy.FANTASY_LEVEL.equals(
                    level.dimension())) return;
            Pair<BlockPos, Holder<Structure>> found =
                    CustomPlacementLocator.find(level, structures, from,
                            skipExistingChunks);
            // A null from the fallback keeps the null result, so callers still see "not found".
            if (found != null) cir.setReturnValue(found);
        } catch (Throwable ignored) {
        }
    }
}

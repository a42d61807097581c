/*
 * Adds SettlementPadSweep.afterDecoration to the end of every chunk's biome decoration and hands
 * it the same level, chunk and structure manager, so it sees the chunk after decoration has run.
 * There is no dimension check or error handling here, so any exception from the sweep propagates
 * into decoration.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.worldgen.settlement.SettlementPadSweep;

import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Runs {@link SettlementPadSweep} at the end of
 *  {@code applyBiomeDecoration} for every chunk. */
@Mixin(ChunkGenerator.class)
public abstract class SettlementPadSweepMixin {

    @Inject(method = "applyBiomeDecoration", at = @At("TAIL"))
    private void jrhfantasy$settlementPadSweep(WorldGenLevel level,
                                               ChunkAccess chunk,
                                               StructureManager structures,
                                               CallbackInfo ci) {
        SettlementPadSweep.afterDecoration(level, chunk, structures);
    }
}

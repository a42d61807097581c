/*
 * Adds one more veto to spreading structure placements. After vanilla's interaction checks return,
 * a true result is passed to BuildingKeepAway.refuse along with the generator state, this
 * placement and the chunk coordinates, and a refusal turns the result into false.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.worldgen.keepaway.BuildingKeepAway;

import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.AbstractSpreadingStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A structure start that passed vanilla's interaction checks is still
 * dropped when {@link BuildingKeepAway} refuses it.
 */
@Mixin(AbstractSpreadingStructurePlacement.class)
public abstract class StructureKeepAwayMixin {

    @Inject(method = "applyInteractionsWithOtherStructures",
            at = @At("RETURN"), cancellable = true)
    private void jrhfantasy$keepBuildingsApart(
            ChunkGeneratorStructureState state, int chunkX, int chunkZ,
            CallbackInfoReturnable<Boolean> cir) {
        // A false from vanilla already rejects the start, so the keep-away test runs only for
        // starts vanilla accepted and can never turn false into true.
        if (!cir.getReturnValueZ()) return;
        if (BuildingKeepAway.refuse(state,
                (StructurePlacement) (Object) this, chunkX, chunkZ)) {
            cir.setReturnValue(false);
        }
    }
}

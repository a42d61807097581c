/*
 * Filters each mineshaft generation point after vanilla computes it. MineshaftOceanYield.refuse
 * receives the structure, the context and the stub, and a true answer turns the result into an
 * empty Optional, so no mineshaft starts there.
 */
package com.soldelio.jrhfantasy.mixin;

import com.soldelio.jrhfantasy.worldgen.keepaway.MineshaftOceanYield;

import java.util.Optional;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.structures.MineshaftStructure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Drops a mineshaft's generation point when {@link MineshaftOceanYield}
 *  refuses it. */
@Mixin(MineshaftStructure.class)
public abstract class MineshaftOceanYieldMixin {

    @Inject(method = "findGenerationPoint", at = @At("RETURN"), cancellable = true)
    private void jrhfantasy$yieldToOceanStructures(Structure.GenerationContext ctx, CallbackInfoReturnable<Optional<Structure.GenerationStub>> cir) {
        Optional<Structure.GenerationStub> found = cir.getReturnValue();
        // A null or empty result already means no mineshaft, so refuse is not consulted.
        if (found == null || found.isEmpty()) return;
        if (MineshaftOceanYield.refuse((Structure) (Object) this, ctx, found.get())) {
            cir.setReturnValue(Optional.empty());
        }
    }
}

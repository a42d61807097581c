/*
 * After vanilla rebuilds a monument's pieces on load, the lowest Y of the first stored piece is
 * compared with that of the first rebuilt piece. Every rebuilt piece is then moved vertically by
 * the difference. The child pieces held inside each MonumentBuilding are moved separately through
 * OceanMonumentChildPiecesAccessor, which keeps them aligned with their building.
 */
package com.soldelio.jrhfantasy.mixin;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentPieces;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentStructure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Keeps a reloaded ocean monument at its stored height: when the pieces are
 *  regenerated after loading, they (and a building's child pieces) are shifted
 *  by the difference between the stored and the recomputed base height. */
@Mixin(OceanMonumentStructure.class)
public abstract class OceanMonumentReloadMixin {

    @Inject(method = "regeneratePiecesAfterLoad", at = @At("RETURN"))
    private static void jrhfantasy$keepStoredHeight(ChunkPos pos, long seed,
            PiecesContainer loaded,
            CallbackInfoReturnable<PiecesContainer> cir) {
        PiecesContainer regenerated = cir.getReturnValue();
        // Skips when nothing was rebuilt, when vanilla returned the loaded container itself, or
        // when either side has no piece to measure from.
        if (regenerated == null || regenerated == loaded
                || loaded.isEmpty() || regenerated.isEmpty()) return;
        int storedY = loaded.pieces().get(0).getBoundingBox().minY();
        int freshY = regenerated.pieces().get(0).getBoundingBox().minY();
        // Example: a stored minY of 39 and a recomputed minY of 45 give a shift of -6, which
        // lowers every piece by 6 blocks.
        int shift = storedY - freshY;
        if (shift == 0)
            return;
        for (StructurePiece pc : regenerated.pieces()) {
            // Only the Y axis moves; the X and Z positions from regeneration are kept.
            pc.move(0, shift, 0);
            if (pc instanceof OceanMonumentPieces.MonumentBuilding mb) {
                for (StructurePiece child : ((OceanMonumentChildPiecesAccessor) mb)
                        .jrhfantasy$childPieces()) {
                    child.move(0, shift, 0);
                }
            }
        }
    }
}

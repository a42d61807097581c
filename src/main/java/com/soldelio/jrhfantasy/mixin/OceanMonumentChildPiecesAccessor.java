package com.soldelio.jrhfantasy.mixin;

import java.util.List;

import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentPieces;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads a monument building's {@code childPieces} list so the child pieces
 *  can be moved together with the building. */
@Mixin(OceanMonumentPieces.MonumentBuilding.class)
public interface OceanMonumentChildPiecesAccessor {
    /**
     * Returns the building's own list, so moving its elements moves the pieces the building holds.
     */
    @Accessor("childPieces")
    List<StructurePiece> jrhfantasy$childPieces();
}

// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.pieces;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

@FunctionalInterface
public interface StructurePieceType {
    StructurePiece load(StructurePieceSerializationContext context, CompoundTag tag);
}

// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.pieces;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public class StructurePiecesBuilder {
    private final List<StructurePiece> pieces = new ArrayList<>();

    public void addPiece(StructurePiece piece) { pieces.add(piece); }

    public boolean isEmpty() { return pieces.isEmpty(); }

    public BoundingBox getBoundingBox() { return new PiecesContainer(pieces).calculateBoundingBox(); }

    public PiecesContainer build() { return new PiecesContainer(List.copyOf(pieces)); }
}

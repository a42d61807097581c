// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure;
import java.util.List;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

public class StructureStart {
    private final Structure structure;
    private final PiecesContainer pieceContainer;
    private final ChunkPos chunkPos;
    private int references;

    public StructureStart(Structure structure, ChunkPos chunkPos, int references, PiecesContainer pieceContainer) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.references = references;
        this.pieceContainer = pieceContainer;
    }

    public boolean isValid() { return !pieceContainer.isEmpty(); }

    /**
     * Neither caches the box nor passes it through the structure's adjustBoundingBox, as the
     * game's class does.
     */
    public BoundingBox getBoundingBox() { return pieceContainer.calculateBoundingBox(); }

    public ChunkPos getChunkPos() { return chunkPos; }

    public Structure getStructure() { return structure; }

    public List<StructurePiece> getPieces() { return pieceContainer.pieces(); }

}

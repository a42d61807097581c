// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.structures;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

/** Ocean monument: one building piece, based at y 39 around the chunk's middle. */
public class OceanMonumentStructure extends Structure {
    public OceanMonumentStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        int x = ctx.chunkPos().getMiddleBlockX(), z = ctx.chunkPos().getMiddleBlockZ();
        return Optional.of(new GenerationStub(new BlockPos(x, ctx.chunkGenerator().getSeaLevel(), z),
                builder -> builder.addPiece(new OceanMonumentPieces.MonumentBuilding(x - 29, 39, z - 29))));
    }

    /** Rebuilds the pieces of a loaded monument from its chunk. */
    public static PiecesContainer regeneratePiecesAfterLoad(ChunkPos pos, long seed, PiecesContainer loaded) {
        if (loaded.isEmpty()) return loaded;
        int x = pos.getMiddleBlockX(), z = pos.getMiddleBlockZ();
        return new PiecesContainer(List.of(new OceanMonumentPieces.MonumentBuilding(x - 29, 39, z - 29)));
    }

    @Override
    public StructureType<?> type() {
        return () -> null;
    }
}

// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/** Reads the structure starts and references that a level's chunks hold. */
public class StructureManager {
    private final LevelAccessor level;

    public StructureManager(LevelAccessor level) {
        this.level = level;
    }

    public StructureStart getStartForStructure(Structure structure, ChunkAccess chunk) {
        return chunk.getStartForStructure(structure);
    }

    /** Valid starts of matching structures that begin in the chunk (chunkX, chunkZ). */
    public List<StructureStart> startsForStructure(int chunkX, int chunkZ, Predicate<Structure> filter) {
        List<StructureStart> out = new ArrayList<>();
        for (Map.Entry<Structure, StructureStart> e : level.getChunk(chunkX, chunkZ).getAllStarts().entrySet())
            if (filter.test(e.getKey()) && e.getValue().isValid()) out.add(e.getValue());
        return out;
    }

    /** Hands each valid start the references point to (packed chunk positions). */
    public void fillStartsForStructure(Structure structure, LongSet references, Consumer<StructureStart> consumer) {
        for (long packed : references) {
            StructureStart start = level.getChunk((int) packed, (int) (packed >> 32)).getStartForStructure(structure);
            if (start != null && start.isValid()) consumer.accept(start);
        }
    }

    /**
     * Whether the structure starts in the chunk. A server level works the start out the first time it
     * is asked, as its generator's structure step does (the structure's own point, in a biome the
     * structure allows), and keeps it on the chunk, an empty start where there is none.
     */
    public StructureCheckResult checkStructurePresence(ChunkPos pos, Structure structure, StructurePlacement placement,
                                                       boolean skipKnownStructures) {
        ChunkAccess chunk = level.getChunk(pos.x(), pos.z());
        StructureStart start = chunk.getStartForStructure(structure);
        if (start == null && level instanceof net.minecraft.server.level.ServerLevel server) {
            var generator = server.getChunkSource().getGenerator();
            var random = server.getChunkSource().randomState();
            start = structure.generate(new Structure.GenerationContext(server.registryAccess(), generator, generator.getBiomeSource(),
                    random.sampler(), random, server.getStructureTemplateManager(), server.getSeed(), pos, server, structure.biomes()::contains));
            chunk.setStartForStructure(structure, start);
        }
        return start != null && start.isValid() ? StructureCheckResult.START_PRESENT : StructureCheckResult.START_NOT_PRESENT;
    }

    /** The start of a matching structure with a piece covering pos, or an empty start. */
    public StructureStart getStructureWithPieceAt(BlockPos pos, Predicate<Holder<Structure>> filter) {
        var registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        ChunkAccess chunk = level.getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        for (Map.Entry<Structure, LongSet> e : chunk.getAllReferences().entrySet()) {
            if (!filter.test(registry.wrapAsHolder(e.getKey()))) continue;
            for (long packed : e.getValue()) {
                StructureStart start = level.getChunk((int) packed, (int) (packed >> 32)).getStartForStructure(e.getKey());
                if (start == null || !start.isValid()) continue;
                for (StructurePiece piece : start.getPieces())
                    if (piece.getBoundingBox().isInside(pos)) return start;
            }
        }
        return new StructureStart(null, new ChunkPos(pos), 0, new PiecesContainer(List.of()));
    }
}

// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.chunk;
import com.mojang.datafixers.util.Pair;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/**
 * Shapes a level's terrain. The host's noise terrain is not rebuilt: heights and columns are read
 * from the blocks the level holds (an accessor that holds no blocks reads as empty).
 */
public abstract class ChunkGenerator {
    protected final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    public BiomeSource getBiomeSource() { return biomeSource; }

    public abstract int getSeaLevel();

    public abstract int getMinY();

    /** First free Y above the column's top block. */
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
        return level instanceof LevelReader reader ? reader.getHeight(type, x, z) : level.getMinY();
    }

    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState randomState) {
        BlockState[] column = new BlockState[level.getHeight()];
        for (int i = 0; i < column.length; i++)
            column[i] = level instanceof LevelReader reader
                    ? reader.getBlockState(new BlockPos(x, level.getMinY() + i, z)) : Blocks.AIR.defaultBlockState();
        return new NoiseColumn(level.getMinY(), column);
    }

    /** Runs the placed features of the biome at the chunk's middle, step by step, from the chunk's corner. */
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        ChunkPos pos = chunk.getPos();
        BlockPos origin = new BlockPos(pos.getMinBlockX(), level.getMinY(), pos.getMinBlockZ());
        Holder<Biome> biome = level.getBiome(new BlockPos(pos.getMiddleBlockX(), getSeaLevel(), pos.getMiddleBlockZ()));
        // One random from the seed and chunk serves every feature; the host reseeds per step and
        // feature index and also places structure pieces, so results differ.
        RandomSource random = RandomSource.create(level.getSeed() ^ pos.toLong());
        for (HolderSet<PlacedFeature> step : biome.value().getGenerationSettings().features())
            for (Holder<PlacedFeature> feature : step)
                feature.value().place(level, this, random, origin);
    }

    /** Nearest start of the structures within searchRadius grid cells of the position. */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
                                                                  BlockPos pos, int searchRadius,
                                                                  boolean skipKnownStructures) {
        ChunkGeneratorStructureState state = level.getChunkSource().getGeneratorState();
        Pair<BlockPos, Holder<Structure>> best = null;
        double bestD = Double.MAX_VALUE;
        for (Holder<Structure> holder : structures) {
            for (StructurePlacement placement : state.getPlacementsForStructure(holder)) {
                // Concentric-ring placements are skipped here; the host searches them too.
                if (!(placement instanceof RandomSpreadStructurePlacement rs)) continue;
                int cx = pos.getX() >> 4, cz = pos.getZ() >> 4, spacing = rs.spacing();
                // The whole square is scanned for the nearest start; the host walks rings outward
                // and keeps the first hit per placement.
                for (int dx = -searchRadius; dx <= searchRadius; dx++)
                    for (int dz = -searchRadius; dz <= searchRadius; dz++) {
                        ChunkPos cp = rs.getPotentialStructureChunk(state.getLevelSeed(), cx + dx * spacing, cz + dz * spacing);
                        Pair<BlockPos, Holder<Structure>> hit = getStructureGeneratingAt(Set.of(holder), level,
                                level.structureManager(), skipKnownStructures, placement, cp);
                        if (hit == null) continue;
                        double d = hit.getFirst().distSqr(pos);
                        if (d < bestD) { bestD = d; best = hit; }
                    }
            }
        }
        return best;
    }

    private static Pair<BlockPos, Holder<Structure>> getStructureGeneratingAt(Set<Holder<Structure>> structures,
            LevelReader level, StructureManager structureManager, boolean skipKnownStructures,
            StructurePlacement placement, ChunkPos chunkPos) {
        for (Holder<Structure> holder : structures) {
            StructureCheckResult result = structureManager.checkStructurePresence(chunkPos, holder.value(), placement,
                    skipKnownStructures);
            if (result == StructureCheckResult.START_NOT_PRESENT) continue;
            ChunkAccess chunk = level.getChunk(chunkPos.x(), chunkPos.z(), ChunkStatus.STRUCTURE_STARTS);
            StructureStart start = structureManager.getStartForStructure(holder.value(), chunk);
            // The hit sits at the chunk's corner at y 0, without the placement's locate offset the
            // host adds, and with skipKnownStructures no reference is taken, unlike the host.
            if (start != null && start.isValid())
                return Pair.of(new BlockPos(chunkPos.getMinBlockX(), 0, chunkPos.getMinBlockZ()), holder);
        }
        return null;
    }
}

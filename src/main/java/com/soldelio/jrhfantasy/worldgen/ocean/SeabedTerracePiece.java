package com.soldelio.jrhfantasy.worldgen.ocean;

import com.soldelio.jrhfantasy.registry.ModStructures;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * Flattens a seabed area: for every column in the piece's box it turns everything from the base level up to
 * the clear top into water, and fills the open space below the base level with the column's sampled seabed
 * material until it reaches solid ground.
 */
public class SeabedTerracePiece extends StructurePiece {

    /**
     * Used only as the default when a saved tag lacks the level keys.
     */
    private static final int SEA_LEVEL = 63;

    public static final int MARGIN = 3;
    /** How far below the base level we scan to sample the real seabed material and fill gaps. */
    public static final int FILL_DEPTH = 24;
    public static final int CLEAR_MARGIN = 4;

    private static final BlockState WATER = Blocks.WATER.defaultBlockState();
    /** Fallback fill material if we never found real seabed. */
    private static final BlockState FALLBACK = Blocks.STONE.defaultBlockState();

    /** Diagnostic counters. */
    public static final AtomicInteger TERRACES = new AtomicInteger();
    /**
     * These counters are shared by every piece and may be bumped from several generation threads
     * at once, so they are atomic.
     */
    public static final AtomicInteger CLEARED  = new AtomicInteger();
    public static final AtomicInteger FILLED   = new AtomicInteger();
    /** Blocks set to water above the base level. */
    public static final AtomicInteger WATER_RESTORED = new AtomicInteger();
    public static final AtomicInteger WROTE_AT_OR_ABOVE_BASE = new AtomicInteger();

    /** Base level; the column is cleared from here up and filled below it. */
    private final int levelY;
    /** The top of the column we restore underwater. Solid blocks and air between levelY and here become water. */
    private final int clearTopY;

    /**
     * @param levelY    the base level -- the terrace fill runs down from here.
     * @param clearTopY the top of the column to restore as water.
     */
    public SeabedTerracePiece(int minX, int minZ, int maxX, int maxZ, int levelY, int clearTopY) {
        // The box reaches FILL_DEPTH below the base so the seabed scan and the fill lie inside it.
        // With levelY 40 and clearTopY 63 it spans Y 16 to 63.
        super(ModStructures.SEABED_TERRACE_PIECE, 0,
                new BoundingBox(minX, levelY - FILL_DEPTH, minZ, maxX, clearTopY, maxZ));
        this.levelY = levelY;
        this.clearTopY = clearTopY;
    }

    public SeabedTerracePiece(CompoundTag tag) {
        super(ModStructures.SEABED_TERRACE_PIECE, tag);
        // A tag without these keys falls back to SEA_LEVEL for both values.
        this.levelY = tag.getIntOr("jrh_level", SEA_LEVEL);
        this.clearTopY = tag.getIntOr("jrh_cleartop", SEA_LEVEL);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        // These key names must match the ones read in the tag constructor.
        tag.putInt("jrh_level", levelY);
        tag.putInt("jrh_cleartop", clearTopY);
    }

    /** Scan down from the base level for this column's real seabed material. */
    private BlockState sampleSeabed(WorldGenLevel level, int x, int z) {
        // Checks FILL_DEPTH blocks, from levelY down to levelY - FILL_DEPTH + 1. With levelY 40
        // that is Y 40 down to 17.
        for (int y = levelY; y > levelY - FILL_DEPTH; y--) {
            BlockPos p = new BlockPos(x, y, z);
            BlockState s = level.getBlockState(p);
            // Waterlogged blocks carry a fluid, so they are skipped just like water.
            if (!s.isAir() && s.getFluidState().isEmpty()) return s;
        }
        return FALLBACK;
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                            RandomSource random, BoundingBox writeBox, ChunkPos chunkPos, BlockPos pos) {
        BoundingBox mine = getBoundingBox();
        boolean any = false;
        // postProcess runs once per chunk, so only the overlap of this piece and the chunk's write
        // box is touched. With no overlap the loops don't run and any stays false.
        int x0 = Math.max(mine.minX(), writeBox.minX());
        int x1 = Math.min(mine.maxX(), writeBox.maxX());
        int z0 = Math.max(mine.minZ(), writeBox.minZ());
        int z1 = Math.min(mine.maxZ(), writeBox.maxZ());
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                any = true;
                // Sampled before the clearing loop, which would turn a solid block at levelY into
                // water and hide it from the scan.
                BlockState fill = sampleSeabed(level, x, z);
                // Restore the column from the base level up to the clear top as water.
                for (int y = levelY; y <= clearTopY; y++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (y < levelY) {
                        WROTE_AT_OR_ABOVE_BASE.incrementAndGet();
                        continue;
                    }
                    BlockState s = level.getBlockState(p);
                    // Water and other fluid blocks, including waterlogged ones, are left as they
                    // are.
                    if (!s.isAir() && s.getFluidState().isEmpty()) {
                        // Flag 2 sends the change to clients without neighbour updates.
                        level.setBlock(p, WATER, 2);   // solid block becomes water
                        CLEARED.incrementAndGet();
                        WATER_RESTORED.incrementAndGet();
                    } else if (s.isAir()) {
                        // Air becomes water.
                        level.setBlock(p, WATER, 2);
                        WATER_RESTORED.incrementAndGet();
                    }
                }

                // Fill the open space below the base level down to the first solid block.
                for (int y = levelY - 1; y > levelY - FILL_DEPTH; y--) {
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState s = level.getBlockState(p);
                    // Stops at the first solid, non-waterlogged block. Both water and air above it
                    // get filled.
                    if (!s.isAir() && s.getFluidState().isEmpty()) break;
                    // This is FALLBACK stone when the scan found no seabed in the column.
                    level.setBlock(p, fill, 2);
                    FILLED.incrementAndGet();
                }
            }
        }
        // Counts calls that touched at least one column, so a terrace spanning several chunks is
        // counted once per chunk.
        if (any) TERRACES.incrementAndGet();
    }

    /** Formatted summary of the counters. */
    public static String terraceCounts() {
        return "[jrhfantasy] TERRACE COUNTS chunkPasses=" + TERRACES.get()
                + " clearedSolid=" + CLEARED.get()
                + " filled=" + FILLED.get()
                + " waterRestored=" + WATER_RESTORED.get()
                + " wroteAtOrAboveBase=" + WROTE_AT_OR_ABOVE_BASE.get();
    }
}

package com.soldelio.jrhfantasy.worldgen;

import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Clearing — natural glades. Each cell of a {@link #GRID}-block grid may hold an active
 * center; every column within a round 4-6 block radius of the nearest center has its tree
 * stuff stripped from the ocean floor up to {@link #MAX_CLEAR} blocks above it. No floor is
 * laid: the glade is the surviving forest floor.
 */
public class ClearingFeature implements Feature {

    public static final MapCodec<ClearingFeature> CODEC = MapCodec.unit(ClearingFeature::new);

    public MapCodec<ClearingFeature> codec() {
        return CODEC;
    }

    private static final int GRID = 96;
    private static final int MAX_CLEAR = 96;

    @Override
    public boolean place(WorldGenLevel levelIn, ChunkGenerator generatorIn, RandomSource randomIn, BlockPos originIn) {
        FeatureCtx ctx = new FeatureCtx(levelIn, generatorIn, randomIn, originIn);
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();
        // This rounds down to the chunk's minimum corner, for negative coordinates too: -5 & ~15
        // is -16.
        int chunkMinX = origin.getX() & ~15;
        int chunkMinZ = origin.getZ() & ~15;

        // ALL nearby cells (the union rule) — a clearing can lie in a neighbouring grid
        // region.
        int cellX = Math.floorDiv(chunkMinX + 8, GRID);
        int cellZ = Math.floorDiv(chunkMinZ + 8, GRID);
        // The cell holding the chunk centre plus its eight neighbours is enough. A clearing
        // reaches at most 6.5 blocks from its centre, and any centre two cells away is more than
        // 80 blocks from this chunk.
        long[] centers = new long[9];
        int n = 0;
        for (int dcx = -1; dcx <= 1; dcx++) {
            for (int dcz = -1; dcz <= 1; dcz++) {
                // Biome-independent: a clearing clips whatever stands.
                centers[n++] = GridSites.activeCenterAny(GRID, cellX + dcx, cellZ + dcz);
            }
        }

        boolean cleared = false;
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int x = chunkMinX + lx;
                int z = chunkMinZ + lz;
                long c = GridSites.nearest(centers, x, z);
                // A value of 0 marks "no active center", both here and inside centers.
                if (c == 0L) continue;                    // no active center nearby
                int cx = GridSites.centerX(c), cz = GridSites.centerZ(c);
                // floorMod keeps the result in 0..2 even for a negative val, so the radius stays
                // within 4-6.
                int radius = 4 + Math.floorMod(GridSites.val(c), 3); // 4-6 blocks, per cell
                double rh = Math.sqrt((double) (x - cx) * (x - cx) + (double) (z - cz) * (z - cz));
                // The half-block margin rounds the disc. With radius 4, offset (4,2) at 4.47 is
                // cleared, but (4,3) at 5.0 is not.
                if (rh > radius + 0.5) continue;          // footprint is round
                cleared |= clearColumn(level, x, z);
            }
        }
        if (cleared) {
            // Placement records for the centers that lie in this chunk.
            for (long c : centers) {
                if (c == 0L) continue;
                int gx = GridSites.centerX(c), gz = GridSites.centerZ(c);
                // Only the chunk holding a centre records it, so each clearing is recorded once. A
                // centre whose own chunk stripped nothing is never recorded.
                if ((gx & ~15) != chunkMinX || (gz & ~15) != chunkMinZ) continue;
                PlacementRecords.record(level, "jrhfantasy:clearing", gx,
                        level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, gx, gz), gz);
            }
        }
        return cleared;
    }

    /**
     * Strip tree stuff from the column, from the ocean floor up to {@link #MAX_CLEAR} blocks
     * above it (capped below the build limit). Everything but the listed classes is left alone.
     */
    private boolean clearColumn(WorldGenLevel level, int x, int z) {
        // OCEAN_FLOOR_WG gives the first free y above the solid floor, so the floor block itself
        // is never scanned.
        int ground = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z);
        boolean wrote = false;
        int top = Math.min(ground + MAX_CLEAR, level.getMaxY() - 1);
        for (int y = ground; y <= top; y++) {
            BlockPos p = new BlockPos(x, y, z);
            BlockState s = level.getBlockState(p);
            if (isTreeStuff(s)) {
                // Flag 2 sends the change to clients without triggering neighbour updates.
                level.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
                wrote = true;
            }
        }
        return wrote;
    }

    /** What a clearing strips. */
    public static boolean isTreeStuff(BlockState s) {
        return s.is(BlockTags.LOGS)
                || s.is(BlockTags.LEAVES)
                || s.is(Blocks.BAMBOO)
                || s.is(Blocks.BAMBOO_SAPLING)
                || s.is(Blocks.VINE)
                || s.is(Blocks.COCOA)
                || s.is(Blocks.MOSS_CARPET)
                || s.is(Blocks.MANGROVE_ROOTS)
                || s.is(Blocks.MANGROVE_PROPAGULE)
                || s.is(Blocks.BROWN_MUSHROOM_BLOCK)
                || s.is(Blocks.RED_MUSHROOM_BLOCK)
                || s.is(Blocks.MUSHROOM_STEM)
                || s.is(Blocks.BEE_NEST)
                || s.is(Blocks.PALE_HANGING_MOSS) // the pale-garden canopy curtains
                || s.is(Blocks.CREAKING_HEART);
    }

}

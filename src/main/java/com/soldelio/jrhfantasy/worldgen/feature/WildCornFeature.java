package com.soldelio.jrhfantasy.worldgen.feature;

import com.soldelio.jrhfantasy.registry.ModBlocks;
import com.soldelio.jrhfantasy.worldgen.FeatureCtx;
import com.soldelio.jrhfantasy.worldgen.GridSites;
import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Wild corn: small patches of full-grown corn on grass or dirt near water.
 * Each chunk has at most one grid-scattered patch site, and some sites grow a
 * second patch at an offset inside the chunk.
 */
public class WildCornFeature implements Feature {

    public static final MapCodec<WildCornFeature> CODEC = MapCodec.unit(WildCornFeature::new);

    /** A patch is only eligible with water within this horizontal reach of
     *  its centre. */
    public static final int WATER_R = 6;
    /** Water search Y window: the water may sit above or below the surface. */
    public static final int WATER_DY = 4;

    @Override
    public MapCodec<WildCornFeature> codec() { return CODEC; }

    /** Test-measurable placement counts. */
    public static volatile int patchesPlaced = 0;
    public static volatile int rejectedNoWater = 0;
    public static volatile int rejectedOverFluid = 0;
    public static volatile int stalksPlaced = 0;
    /** Placed patch centres (x,y,z); bounded ledger. */
    public static final java.util.List<int[]> PLACED = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
    private static final int LEDGER_CAP = 2048;
    public static volatile int ledgerOverflow = 0;

    public static final int GRID = 16;   // site grid
    private static final int PATCH_R = 2; // patch is a +/-2 square
    private static final float DENSITY = 0.6f; // fraction of patch cells that actually grow
    /** One in this many sites grows a SECOND, offset patch (salt 0xC0DE1C). */
    private static final int DOUBLE_ONE_IN = 3;

    @Override
    public boolean place(WorldGenLevel levelIn, ChunkGenerator generator, RandomSource random, BlockPos originIn) {
        FeatureCtx ctx = new FeatureCtx(levelIn, generator, random, originIn);
        WorldGenLevel level = ctx.level();
        RandomSource rand = ctx.random();
        BlockPos chunkOrigin = ctx.origin();
        int chunkMinX = chunkOrigin.getX() & ~0xF;
        int chunkMinZ = chunkOrigin.getZ() & ~0xF;

        // At most one grid-scattered site per chunk.
        long site = SurfaceSites.siteInChunk(GRID, chunkMinX, chunkMinZ);
        // 0L is the no-site value.
        if (site == 0L) return false; // no site this chunk — no corn

        int sx = GridSites.centerX(site);
        int sz = GridSites.centerZ(site);
        boolean placedAny = patch(level, rand, chunkMinX, chunkMinZ, sx, sz);
        // About one site in three grows a second patch, offset 2..13 blocks
        // inside the chunk by a hash of the site.
        long h = SurfaceSites.hash(sx, sz, 0xC0DE1CL);
        // The hash depends only on the site and the salt, not on rand, so the same site always
        // makes the same choice.
        if (Math.floorMod(h, DOUBLE_ONE_IN) == 0) {
            // Bits from 8 and from 20 give independent offsets in 2..13. A centre there keeps the
            // whole ±2 square, 0..15, inside the chunk.
            int ox = 2 + (int) Math.floorMod(h >>> 8, 12L);
            int oz = 2 + (int) Math.floorMod(h >>> 20, 12L);
            // Unlike ||, |= always runs the second patch, even when the first grew something.
            placedAny |= patch(level, rand, chunkMinX, chunkMinZ, chunkMinX + ox, chunkMinZ + oz);
        }
        return placedAny;
    }

    /** Grows one +/-PATCH_R square centred at (px,pz), if water is in reach.
     *  Returns whether any stalk actually grew. */
    private boolean patch(WorldGenLevel level, RandomSource rand, int chunkMinX, int chunkMinZ,
            int px, int pz) {
        BlockPos origin = new BlockPos(px, 0, pz);
        // No water within reach: skip the whole patch.
        int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, origin.getX(), origin.getZ());
        if (nearestWater(level, origin.getX(), origin.getZ(), surfaceY) < 0) {
            synchronized (WildCornFeature.class) { rejectedNoWater++; }
            return false;
        }
        // Skip patches standing over fluid.
        if (SurfaceSites.overFluid(level, origin.getX(), origin.getZ(), 2, 2)) {
            synchronized (WildCornFeature.class) { rejectedOverFluid++; }
            return false;
        }
        boolean any = false;
        for (int dx = -PATCH_R; dx <= PATCH_R; dx++) {
            for (int dz = -PATCH_R; dz <= PATCH_R; dz++) {
                int x = origin.getX() + dx, z = origin.getZ() + dz;
                // Only cells inside this chunk are grown.
                if ((x & ~0xF) != chunkMinX || (z & ~0xF) != chunkMinZ) continue;
                // nextFloat is in [0,1), so about 60% of cells pass. Every in-chunk cell consumes
                // one draw before the surface checks.
                if (rand.nextFloat() > DENSITY) continue; // thin the cell -> sparse
                int y = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z);
                BlockPos at = new BlockPos(x, y, z);
                // The heightmap top must be air, so the corn goes directly on the ground block.
                if (!level.getBlockState(at).isAir()) continue;
                BlockPos below = at.below();
                BlockState ground = level.getBlockState(below);
                if (!(ground.is(Blocks.GRASS_BLOCK) || ground.is(Blocks.DIRT)
                        || ground.is(Blocks.COARSE_DIRT) || ground.is(Blocks.PODZOL))) {
                    continue;
                }
                // Full-grown (AGE 7).
                BlockState corn = ModBlocks.CORN.defaultBlockState().setValue(CropBlock.AGE, 7);
                level.setBlock(at, corn, 2);
                synchronized (WildCornFeature.class) { stalksPlaced++; }
                any = true;
            }
        }
        // A patch where every cell was thinned or rejected is neither recorded nor counted.
        if (any) {
            PlacementRecords.record(level, "jrhfantasy:wild_corn", origin.getX(), surfaceY, origin.getZ());
            synchronized (WildCornFeature.class) {
                patchesPlaced++;
                if (PLACED.size() < LEDGER_CAP) PLACED.add(new int[]{ origin.getX(), surfaceY, origin.getZ() }); else ledgerOverflow++;
            }
        }
        return any;
    }

    /** Rounded horizontal distance to the nearest {@link net.minecraft.world.level.block.Blocks#WATER}
     *  in a 13x9x13 box centred on (px, surfaceY, pz);
     * -1 if none. */
    public static int nearestWater(net.minecraft.world.level.LevelReader level, int px, int pz, int surfaceY) {
        int best = -1;
        for (int dx = -WATER_R; dx <= WATER_R; dx++)
            for (int dz = -WATER_R; dz <= WATER_R; dz++)
                for (int dy = -WATER_DY; dy <= WATER_DY; dy++) {
                    BlockPos q = new BlockPos(px + dx, surfaceY + dy, pz + dz);
                    // This matches water blocks only. Waterlogged blocks are other blocks and do
                    // not count.
                    if (level.getBlockState(q).is(net.minecraft.world.level.block.Blocks.WATER)) {
                        // The distance is rounded, so a box corner (6,6) gives hypot 8.49, which
                        // returns 8, above WATER_R. The caller only tests for -1, so any water in
                        // the box qualifies.
                        int d = (int) Math.round(Math.hypot(dx, dz));
                        if (best < 0 || d < best) best = d;
                    }
                }
        return best;
    }
}

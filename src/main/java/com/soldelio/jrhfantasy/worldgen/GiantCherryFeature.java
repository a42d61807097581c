package com.soldelio.jrhfantasy.worldgen;

import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * The Giant Cherry — one hand-built cherry tree per active grove grid cell: a thick trunk,
 * ring branches and five leaf blobs. {@link #isLogCell} and {@link #isLeafCell} describe the
 * same shape without a world.
 */
public class GiantCherryFeature implements Feature {

    public static final MapCodec<GiantCherryFeature> CODEC = MapCodec.unit(GiantCherryFeature::new);
    public MapCodec<GiantCherryFeature> codec() { return CODEC; }

    public static final ResourceKey<Biome> GROVE_BIOME = ResourceKey.create(
            Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", "giant_cherry_grove"));

    /**
     * Columns belong to the nearest grove only, so canopies of nearby trees are cut where they
     * meet instead of overlapping.
     */
    private static final int GRID = 30;
    private static final int CANOPY_R = 9;   // diameter 18
    private static final int MIN_GROUND = 55;

    @Override
    public boolean place(WorldGenLevel levelIn, ChunkGenerator generatorIn,
                         RandomSource randomIn, BlockPos originIn) {
        FeatureCtx ctx = new FeatureCtx(levelIn, generatorIn, randomIn, originIn);
        WorldGenLevel level = ctx.level();
        RandomSource rand = ctx.random();
        BlockPos origin = ctx.origin();
        int chunkMinX = origin.getX() & ~15;
        int chunkMinZ = origin.getZ() & ~15;

        BiomeSource bs = ctx.chunkGenerator().getBiomeSource();
        Climate.Sampler sampler = FantasyClimate.sampler(
                level.getLevel().getChunkSource().randomState());

        long[] groves = GridSites.nearby(bs, sampler, GROVE_BIOME, GRID,
                chunkMinX + 8, chunkMinZ + 8, CANOPY_R + 1);
        if (groves.length == 0) return false; // no grove nearby
        boolean painted = false;
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int x = chunkMinX + lx, z = chunkMinZ + lz;
                // The union rule: the nearest grove settles the column.
                long c = GridSites.nearest(groves, x, z);
                int cx = GridSites.centerX(c), cz = GridSites.centerZ(c);
                double rh = Math.sqrt((double) (x - cx) * (x - cx) + (double) (z - cz) * (z - cz));
                if (rh > CANOPY_R + 1) continue;
                // The height is read before paintTree writes to this column, so the record holds
                // the ground height rather than the top of the new trunk.
                int recY = (x == cx && z == cz)
                        ? level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) : 0;
                boolean wroteCol = paintTree(level, rand, x, z, x - cx, z - cz, rh, GridSites.val(c));
                painted |= wroteCol;
                if (wroteCol && x == cx && z == cz) {
                    PlacementRecords.record(level, "jrhfantasy:giant_cherry", cx, recY, cz);
                }
            }
        }
        return painted;
    }

    /** One column of the tree: trunk and branch wood first, then the leaf blobs. */
    private boolean paintTree(WorldGenLevel level, RandomSource rand,
                              int x, int z, int dx, int dz, double rh, int val) {
        // OCEAN_FLOOR_WG is the first free y, so ground is the top solid block and the trunk
        // starts one block above it.
        int ground = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1;
        // This is checked per column, so on uneven ground part of a tree can be missing.
        if (ground < MIN_GROUND) return false; // too low: no tree
        // Height is 36..50 for a non-negative val. For example, with val 7: height 43, crownBase
        // is ground+21, crownMid is ground+33, and the four side blobs centre at ground+27.
        int height = 36 + (val % 15);
        int crownBase = ground + (int) (height * 0.5);
        int crownMid = ground + (int) (height * 0.78);
        boolean wrote = false;
        // Trunk: a round core up to the crown middle.
        if (rh <= 2.4) {
            for (int y = ground + 1; y <= crownMid; y++) {
                if (setIfOpen(level, x, y, z, Blocks.CHERRY_LOG.defaultBlockState())) wrote = true;
            }
        }
        // Branch wood: the rings and spokes of branchWoodAt.
        for (int y = crownBase - 6; y <= crownMid + 8; y++) {
            if (y >= ground + 1 && branchWoodAt(dx, dz, y, crownBase, crownMid)
                    && setIfOpen(level, x, y, z, Blocks.CHERRY_LOG.defaultBlockState())) {
                wrote = true;
            }
        }
        // Canopy: a broad top blob and four smaller blobs halfway up the crown.
        wrote |= leafBlob(level, dx, dz, x, z, 0, 0, crownMid, 9, 7, rand);
        wrote |= leafBlob(level, dx, dz, x, z, 5, 4, crownBase + (crownMid - crownBase) / 2, 5, 4, rand);
        wrote |= leafBlob(level, dx, dz, x, z, -5, 4, crownBase + (crownMid - crownBase) / 2, 5, 4, rand);
        wrote |= leafBlob(level, dx, dz, x, z, 4, -5, crownBase + (crownMid - crownBase) / 2, 5, 4, rand);
        wrote |= leafBlob(level, dx, dz, x, z, -4, -5, crownBase + (crownMid - crownBase) / 2, 5, 4, rand);
        return wrote;
    }

    // ── radial spokes ──────────────────────────────────────────────────────────────────
    // Inside each blob, every BRANCH_RING_STEP y-levels from its center, wood runs along
    // spokes at 45° bearings. PURE (dx,dz,y + val → verdict) so tests can check the
    // structure without a world.
    /** {cx, cz, center class (0=crown middle 1=halfway up the crown), rXZ, rY} of the 5 blobs. */
    private static final int[][] BLOBS = {
            {0, 0, 0, 9, 7}, {5, 4, 1, 5, 4}, {-5, 4, 1, 5, 4},
            {4, -5, 1, 5, 4}, {-4, -5, 1, 5, 4}
    };
    /** Diagnostic seam: lowers the crown middle used by {@link #isLogCell}. */
    public static volatile int trunkTestOffset = 0;
    /** Number of spoke bearings. */
    private static final int BRANCH_BEARINGS = 8;
    /** Branch wood ring: a tier every 4 y-levels. */
    private static final int BRANCH_RING_STEP = 4;
    /** Planar half-width of a spoke. */
    private static final double BRANCH_HALF_W = 0.75;

    /**
     * Branch wood: inside a blob's ellipsoid, on every {@link #BRANCH_RING_STEP}-th level from
     * its center, a core within 1.5 blocks plus spokes of half-width {@link #BRANCH_HALF_W}
     * at 45° bearings.
     */
    private static boolean branchWoodAt(int dx, int dz, int y, int crownBase, int crownMid) {
        for (int[] b : BLOBS) {
            int cy = b[2] == 0 ? crownMid : crownBase + (crownMid - crownBase) / 2;
            double ex = dx - b[0], ez = dz - b[1];
            double planar = Math.sqrt(ex * ex + ez * ez);
            // These are the same planar and vertical bounds as leafBlob, so branch wood always
            // stays inside a blob.
            if (planar > b[3] + 0.5) continue;
            // Between rXZ and rXZ+0.5 the max(0, …) clamps the root to 0, which leaves a one-block
            // layer at cy.
            double hh = b[4] * Math.sqrt(Math.max(0, 1.0 - (planar / b[3]) * (planar / b[3])));
            // The lower bound is rounded and the upper one is not; leafBlob and isLeafCell use the
            // same pair, so the three must change together.
            if (y < (int) Math.round(cy - hh) || y > cy + hh) continue;
            // floorMod keeps levels below the centre on the grid too: with cy 30, both y 26 and y
            // 22 qualify.
            if (Math.floorMod(y - cy, BRANCH_RING_STEP) != 0) continue;
            if (planar <= 1.5) return true;
            double ang = Math.atan2(ez, ex);
            double step = Math.PI / 4;
            // This snaps to the nearest of the eight 45° bearings.
            double nearest = Math.round(ang / step) * step;
            // This is the perpendicular distance to that spoke. Offset (3,1) is 1.0 off bearing 0,
            // so it is not wood; (3,0) and (2,2) lie exactly on a spoke.
            if (Math.abs(planar * Math.sin(ang - nearest)) <= BRANCH_HALF_W) return true;
        }
        return false;
    }

    public static int heightFor(int val) { return 36 + (val % 15); }
    public static int canopyRadius() { return CANOPY_R; }
    public static int minGround() { return MIN_GROUND; }

    /** Whether local column (dx,dz) at height y is trunk or branch wood for a tree with seed
     *  offset {@code val} standing on {@code ground}. Honors {@link #trunkTestOffset}. */
    public static boolean isLogCell(int dx, int dz, int y, int ground, int val) {
        double rh = Math.sqrt((double) dx * dx + (double) dz * dz);
        int height = heightFor(val);
        int crownBase = ground + (int) (height * 0.5);
        int crownMid = ground + (int) (height * 0.78) - trunkTestOffset;
        if (rh <= 2.4 && y >= ground + 1 && y <= crownMid) return true;
        return branchWoodAt(dx, dz, y, crownBase, crownMid);
    }

    /** Whether local column (dx,dz) at height y lies inside a leaf blob. Mirrors
     *  {@code leafBlob}'s shape (planar ≤ rXZ + 0.5, y inside the blob's ellipsoid) but
     *  leaves out its random 8% gaps. */
    public static boolean isLeafCell(int dx, int dz, int y, int ground, int val) {
        // This also returns true for cells that end up as wood, since leaves never replace a block
        // that is not air.
        int height = heightFor(val);
        int crownBase = ground + (int) (height * 0.5);
        int crownMid = ground + (int) (height * 0.78);
        for (int[] b : BLOBS) {
            int cy = b[2] == 0 ? crownMid : crownBase + (crownMid - crownBase) / 2;
            double ex = dx - b[0], ez = dz - b[1];
            double planar = Math.sqrt(ex * ex + ez * ez);
            if (planar > b[3] + 0.5) continue;
            double hh = b[4] * Math.sqrt(Math.max(0, 1.0 - (planar / b[3]) * (planar / b[3])));
            if (y < (int) Math.round(cy - hh) || y > cy + hh) continue;
            return true;
        }
        return false;
    }

    private boolean leafBlob(WorldGenLevel level, int dx, int dz, int x, int z,
                             int bx, int bz, int cy, int rXZ, int rY, RandomSource rand) {
        double ex = dx - bx, ez = dz - bz;
        double planar = Math.sqrt(ex * ex + ez * ez);
        if (planar > rXZ + 0.5) return false;
        double hh = rY * Math.sqrt(Math.max(0, 1.0 - (planar / rXZ) * (planar / rXZ)));
        boolean wrote = false;
        for (int y = (int) Math.round(cy - hh); y <= cy + hh; y++) {
            // Skip about 8% of the cells at random.
            if (rand.nextFloat() < 0.08F) continue;
            if (setIfOpen(level, x, y, z, Blocks.CHERRY_LEAVES.defaultBlockState())) wrote = true;
        }
        return wrote;
    }

    /** Leaves fill only air; wood replaces anything except an existing cherry log. */
    private boolean setIfOpen(WorldGenLevel level, int x, int y, int z, BlockState state) {
        if (y <= level.getMinY() || y >= level.getMaxY()) return false;
        BlockPos p = new BlockPos(x, y, z);
        BlockState cur = level.getBlockState(p);
        boolean isLog = state.is(Blocks.CHERRY_LOG);
        // The only block wood will not replace is an existing cherry log, and such a cell does not
        // count as written.
        if (!cur.isAir() && !cur.is(Blocks.CHERRY_LEAVES) && (!isLog || cur.is(Blocks.CHERRY_LOG))) return false;
        if (!isLog && !cur.isAir()) return false;
        level.setBlock(p, state, 2);
        return true;
    }

    /** Centre of the nearest active giant cherry grove within {@code radius} cells of (px,pz). */
    public static BlockPos findActiveCenter(net.minecraft.server.level.ServerLevel level,
                                            int px, int pz, int radius) {
        return GridSites.findActive(level, GROVE_BIOME, GRID, px, pz, radius);
    }
}

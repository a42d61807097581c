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
 * One giant tree per {@link #GRID}-block grid site that lies in {@link #GROVE_BIOME}.
 *
 * <p>Each call paints only the columns of the current chunk. Every column belongs
 * to the nearest tree centre and is drawn by that tree alone, so neighbouring
 * trees meet at one shared boundary whichever chunk paints them.</p>
 *
 * <p><b>Shape:</b> a tapered trunk ({@link #BASE_R} to {@link #TOP_R} over
 * {@link #TRUNK_H} blocks), a slim tip and spine into the crown, branch wood
 * inside the crown blobs and a crown made of six leaf blobs, capped at
 * {@link #HEIGHT} above ground and at {@link #SUMMIT_CAP}.</p>
 */
public class WorldTreeFeature implements Feature {
    /**
     * The feature takes no settings, so the codec only builds a new instance.
     */
    public static final MapCodec<WorldTreeFeature> CODEC = MapCodec.unit(WorldTreeFeature::new);
    @Override public MapCodec<WorldTreeFeature> codec() { return CODEC; }

    /** Biome a tree centre must lie in. */
    public static final ResourceKey<Biome> GROVE_BIOME = ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", "giant_cherry_grove"));
    /** Grid cell size for tree sites. */
    public static final int GRID = 600;
    /** Trunk radius at the base; tapers linearly to {@link #TOP_R} at the trunk top. */
    private static final int BASE_R = 24;
    /**
     * onBranch's 7-block core radius equals this value.
     */
    private static final int TOP_R = 7;
    /** Height of the tapered trunk above ground. */
    private static final int TRUNK_H = 135;
    /** Crown radius; also the horizontal reach of a tree from its centre. */
    private static final int CROWN_R = 30;
    /** Max height above local ground. */
    private static final int HEIGHT = 180;
    /** Absolute y ceiling regardless of {@link #HEIGHT}. */
    private static final int SUMMIT_CAP = 385;
    /** Minimum acceptable ground y (skip submerged columns). */
    private static final int MIN_GROUND = 55;
    /** Number of branch bearings around a blob centre. */
    private static final int BRANCH_BEARINGS = 32;
    /** Vertical spacing of branch rows. */
    private static final int BRANCH_RING_STEP = 4;
    /** Branch half-width, in blocks. */
    private static final double BRANCH_HALF_W = 0.75;

    /** Test hook: subtracted from the crown centre y in {@link #paint} and {@link #isLogCell}. Normally 0. */
    public static volatile int trunkTestOffset = 0;

    @Override
    public boolean place(WorldGenLevel levelIn, ChunkGenerator generatorIn, RandomSource randomIn, BlockPos originIn) {
        FeatureCtx ctx = new FeatureCtx(levelIn, generatorIn, randomIn, originIn);
        WorldGenLevel level = ctx.level();
        RandomSource rand = ctx.random();
        BlockPos origin = ctx.origin();

        // Clearing the low four bits rounds down to the chunk's first block, negatives included;
        // for example -5 becomes -16.
        int chunkMinX = origin.getX() & ~0xf;
        int chunkMinZ = origin.getZ() & ~0xf;
        BiomeSource bs = ctx.chunkGenerator().getBiomeSource();
        Climate.Sampler sampler = FantasyClimate.sampler(level.getLevel().getChunkSource().randomState());
        // The search is centred on the chunk's middle and uses the same CROWN_R + 1 reach as the
        // column test below.
        long[] centers = GridSites.nearby(bs, sampler, GROVE_BIOME, GRID, chunkMinX + 8, chunkMinZ + 8, CROWN_R + 1);
        if (centers.length == 0) {
            return false;
        }
        boolean painted = false;
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int x = chunkMinX + lx;
                int z = chunkMinZ + lz;
                // Influence field: each column belongs to the nearest tree centre and is
                // drawn by it alone, so two trees meet at one shared boundary with no
                // double-write.
                long c = GridSites.nearest(centers, x, z);
                int cx = GridSites.centerX(c);
                int cz = GridSites.centerZ(c);
                double rh = Math.sqrt((double)(x - cx) * (x - cx) + (double)(z - cz) * (z - cz));
                // Columns more than 31 blocks from their nearest centre are skipped, so side
                // lobes, which reach 36 blocks out, are clipped there.
                if (rh > CROWN_R + 1) continue;
                // Record the placement once, from the tree's own centre column.
                int recY = (x == cx && z == cz)
                        ? level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) : 0;
                boolean wroteCol = paint(level, rand, x, z, x - cx, z - cz, rh);
                painted |= wroteCol;
                // A site is recorded only when its centre column is in this chunk and wrote at
                // least one block.
                if (wroteCol && x == cx && z == cz) {
                    PlacementRecords.record(level, "jrhfantasy:world_tree", cx, recY, cz);
                }
            }
        }
        return painted;
    }

    /** Paint one column of one tree. dx/dz is the column's offset FROM the tree
     *  centre. Returns true if any block was written. */
    private boolean paint(WorldGenLevel level, RandomSource rand, int x, int z, int dx, int dz, double rh) {
        // Every column uses its own ground, so trunk, crown and caps follow the local terrain
        // rather than the centre's.
        int ground = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1;
        // Columns with ground outside 55..220 get nothing, so a tree on steep or low land can have
        // gaps.
        if (ground < MIN_GROUND || ground > 220) return false;

        // With ground 64, the trunk top is 199, the tree top 244, the crown centre 211 and the
        // crown top 241.
        int trunkTopY = Math.min(SUMMIT_CAP, ground + TRUNK_H);
        int treeTopY = Math.min(SUMMIT_CAP, ground + HEIGHT);
        boolean wrote = false;

        // Trunk: tapered from BASE_R just above ground to TOP_R at trunkTopY.
        for (int y = ground + 1; y <= trunkTopY; y++) {
            double f = (y - ground) / (double) TRUNK_H;
            // The radius shrinks linearly, from about 23.9 just above ground through 15.5 halfway
            // to 7 at the trunk top.
            double r = BASE_R - (BASE_R - TOP_R) * f;
            if (rh <= r) {
                if (setOpen(level, x, y, z, Blocks.DARK_OAK_LOG.defaultBlockState())) wrote = true;
            }
        }
        // Slim tip: a TOP_R column from the trunk top up to the crown centre height.
        for (int y = trunkTopY + 1; y <= Math.min(SUMMIT_CAP, ground + TRUNK_H + 12); y++) {
            if (rh <= TOP_R && setOpen(level, x, y, z, Blocks.DARK_OAK_LOG.defaultBlockState())) wrote = true;
        }

        // The crown centre is 12 blocks above the trunk top, where the slim tip ends.
        int crownY = ground + TRUNK_H + 12 - trunkTestOffset;
        int crownTop = Math.min(treeTopY, crownY + CROWN_R);

        // Central spine through the upper crown.
        if (rh <= 3) {
            for (int y = crownY; y <= crownTop; y++) {
                if (setOpen(level, x, y, z, Blocks.DARK_OAK_LOG.defaultBlockState())) wrote = true;
            }
        }

        // Branch wood inside the crown blobs.
        for (int y = crownY - 60; y <= crownTop; y++) {
            if (y < ground + 1 || y > treeTopY) continue;
            if (branchWoodAt(dx, dz, y, crownY, ground, treeTopY, crownTop)
                    && setOpen(level, x, y, z, Blocks.DARK_OAK_LOG.defaultBlockState())) wrote = true;
        }

        // Crown leaves: a top dome, four side lobes and a lower belly.
        wrote |= blob(level, rand, dx, dz, x, z,  0,  0, crownY, 30, 30, treeTopY);
        wrote |= blob(level, rand, dx, dz, x, z,  16,  12, crownY - 22, 16, 16, treeTopY);
        wrote |= blob(level, rand, dx, dz, x, z, -16,  12, crownY - 22, 16, 16, treeTopY);
        wrote |= blob(level, rand, dx, dz, x, z,  12, -16, crownY - 22, 16, 16, treeTopY);
        wrote |= blob(level, rand, dx, dz, x, z, -12, -16, crownY - 22, 16, 16, treeTopY);
        wrote |= blob(level, rand, dx, dz, x, z,   0,   0, crownY - 40, 22, 14, treeTopY);

        return wrote;
    }

    /** Crown blobs as {bx, bz, dy, rXZ, rY}, dy relative to the crown centre y;
     *  the same blobs the leaf pass in {@link #paint} draws. */
    private static final int[][] BLOBS = {
            {   0,   0,   0,  30, 30},
            {  16,  12, -22,  16, 16},
            { -16,  12, -22,  16, 16},
            {  12, -16, -22,  16, 16},
            { -12, -16, -22,  16, 16},
            {   0,   0, -40,  22, 14},
    };

    /** True if (dx, dz) lies within BRANCH_HALF_W of one of the BRANCH_BEARINGS
     *  radial lines, or inside the TOP_R core. */
    private static boolean onBranch(int dx, int dz, double rh) {
        // rh <= 7: the core itself — every column is wood, no angular test.
        if (rh <= 7.0) return true;
        // Bearings are 11.25 degrees apart. At 20 blocks out, a column stays within 0.75 of a
        // bearing only within about 2 degrees of it.
        double ang = Math.atan2((double) dz, (double) dx);
        double step = (2.0 * Math.PI) / BRANCH_BEARINGS;
        // Angles of plus and minus pi snap to the same bearing, so rounding to step 16 or -16 is
        // equivalent.
        double nearest = Math.round(ang / step) * step;
        double off = Math.abs(rh * Math.sin(ang - nearest));
        return off <= BRANCH_HALF_W;
    }

    /** True if (dx, dz, y) is branch wood: inside a crown blob, on a branch row
     *  (every BRANCH_RING_STEP blocks from the blob centre) and near the blob axis
     *  or on a branch bearing. */
    private static boolean branchWoodAt(int dx, int dz, int y, int crownY, int ground, int treeTopY, int crownTop) {
        for (int[] b : BLOBS) {
            int cy = crownY + b[2];
            int rXZ = b[3];
            int rY = b[4];
            int ex = dx - b[0];
            int ez = dz - b[1];
            double planar = Math.sqrt((double) ex * ex + ez * ez);
            if (planar > rXZ + 0.5) continue;
            // This is the blob's half-height at this distance. For rY 30, rXZ 30 and planar 18, it
            // is 24. The max keeps the extra half block of reach at a height of 0.
            double hh = rY * Math.sqrt(Math.max(0.0, 1.0 - planar / rXZ * (planar / rXZ)));
            int lo = (int) Math.round(cy - hh);
            int hi = Math.min(treeTopY, (int) Math.round(cy + hh));
            // floorMod keeps rows every 4 blocks below the centre too: -8 is a row, -6 is not.
            if (y >= lo && y <= hi && Math.floorMod(y - cy, BRANCH_RING_STEP) == 0) {
                if (planar <= 2.0) return true;
                if (onBranch(ex, ez, planar)) return true;
            }
        }
        return false;
    }

    /** Fill the column's span inside one ellipsoidal leaf blob; about 6% of cells
     *  are skipped for a ragged canopy. */
    private boolean blob(WorldGenLevel level, RandomSource rand, int dx, int dz, int x, int z, int bx, int bz, int cy,
            int rXZ, int rY, int capY) {
        double ex = dx - bx;
        double ez = dz - bz;
        double planar = Math.sqrt(ex * ex + ez * ez);
        if (planar > rXZ + 0.5) return false;
        double hh = rY * Math.sqrt(Math.max(0.0, 1.0 - planar / rXZ * (planar / rXZ)));
        boolean wrote = false;
        int lo = (int) Math.round(cy - hh);
        int hi = Math.min(capY, (int) Math.round(cy + hh));
        for (int y = lo; y <= hi; y++) {
            // Each cell draws one float, in blob order, so the skip pattern depends on the chunk's
            // random sequence.
            if (rand.nextFloat() < 0.06F) continue;
            if (setOpen(level, x, y, z, Blocks.DARK_OAK_LEAVES.defaultBlockState())) wrote = true;
        }
        return wrote;
    }

    /** Writes into air, tree leaves or cherry logs; dark oak logs also replace any
     *  other block except dark oak logs. Flag 2, no neighbour updates. */
    private boolean setOpen(WorldGenLevel level, int x, int y, int z, BlockState state) {
        // Nothing is written at the lowest build y or at or above the max y.
        if (y <= level.getMinY() || y >= level.getMaxY()) return false;
        BlockPos p = new BlockPos(x, y, z);
        BlockState cur = level.getBlockState(p);
        boolean isLog = state.is(Blocks.DARK_OAK_LOG);
        if (cur.isAir() || cur.is(Blocks.DARK_OAK_LEAVES) || cur.is(Blocks.CHERRY_LEAVES)
                || cur.is(Blocks.CHERRY_LOG)) {
            level.setBlock(p, state, 2);
            return true;
        }
        // Logs cut through terrain. An existing dark oak log counts as no write, so repainting
        // reports false.
        if (isLog && !cur.is(Blocks.DARK_OAK_LOG)) {
            level.setBlock(p, state, 2);
            return true;
        }
        return false;
    }

    /** True if {@link #paint} would place wood at offset (dx, dz) and height y for the given ground. */
    public static boolean isLogCell(int dx, int dz, int y, int ground) {
        // Mirrors paint's wood rules for a caller-given ground, without its MIN_GROUND check or
        // setOpen's y bounds.
        double rh = Math.sqrt((double) dx * dx + (double) dz * dz);
        int trunkTopY = Math.min(SUMMIT_CAP, ground + TRUNK_H);
        int treeTopY = Math.min(SUMMIT_CAP, ground + HEIGHT);
        int crownY = ground + TRUNK_H + 12 - trunkTestOffset;
        int crownTop = Math.min(treeTopY, crownY + CROWN_R);
        if (y >= ground + 1 && y <= trunkTopY) {
            double f = (y - ground) / (double) TRUNK_H;
            if (rh <= BASE_R - (BASE_R - TOP_R) * f) return true;
        }
        if (rh <= TOP_R && y > trunkTopY && y <= Math.min(SUMMIT_CAP, ground + TRUNK_H + 12)) return true;
        if (rh <= 3 && y >= crownY && y <= crownTop) return true;
        return branchWoodAt(dx, dz, y, crownY, ground, treeTopY, crownTop);
    }

    /** True if (dx, dz, y) lies inside any crown leaf blob for the given ground. */
    public static boolean isLeafCell(int dx, int dz, int y, int ground) {
        int treeTopY = Math.min(SUMMIT_CAP, ground + HEIGHT);
        // The crown centre here is always ground + 147, and the result includes cells the leaf
        // pass may skip at random.
        int crownY = ground + TRUNK_H + 12;
        return inBlob(dx, dz, y,   0,   0, crownY, 30, 30, treeTopY)
                || inBlob(dx, dz, y,  16,  12, crownY - 22, 16, 16, treeTopY)
                || inBlob(dx, dz, y, -16,  12, crownY - 22, 16, 16, treeTopY)
                || inBlob(dx, dz, y,  12, -16, crownY - 22, 16, 16, treeTopY)
                || inBlob(dx, dz, y, -12, -16, crownY - 22, 16, 16, treeTopY)
                || inBlob(dx, dz, y,   0,   0, crownY - 40, 22, 14, treeTopY);
    }

    private static boolean inBlob(int dx, int dz, int y, int bx, int bz, int cy, int rXZ, int rY, int capY) {
        double ex = dx - bx;
        double ez = dz - bz;
        double planar = Math.sqrt(ex * ex + ez * ez);
        if (planar > rXZ + 0.5) return false;
        double hh = rY * Math.sqrt(Math.max(0.0, 1.0 - planar / rXZ * (planar / rXZ)));
        int lo = (int) Math.round(cy - hh);
        int hi = Math.min(capY, (int) Math.round(cy + hh));
        return y >= lo && y <= hi;
    }

    public static int crownRadius() {
        return CROWN_R;
    }

    public static int totalHeight() {
        return HEIGHT;
    }

    public static int summitCap() {
        return SUMMIT_CAP;
    }

    public static int minGround() {
        return MIN_GROUND;
    }

    public static BlockPos findActiveCenter(ServerLevel level, int px, int pz, int cellRadius) {
        return GridSites.findActive(level, GROVE_BIOME, GRID, px, pz, cellRadius);
    }
}

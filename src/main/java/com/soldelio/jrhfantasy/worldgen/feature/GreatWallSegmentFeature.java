package com.soldelio.jrhfantasy.worldgen.feature;

import com.soldelio.jrhfantasy.worldgen.FeatureCtx;
import com.soldelio.jrhfantasy.worldgen.GridSites;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.FluidState;

/**
 * Stone-brick wall segments. A segment is one straight run of stonework on a 208-block grid,
 * placed only where {@code SurfaceSites.groundHolds} accepts the ground under it.
 */
public class GreatWallSegmentFeature implements Feature {

    public static final MapCodec<GreatWallSegmentFeature> CODEC = MapCodec.unit(GreatWallSegmentFeature::new);

    public static final int GRID = 208;
    public static final int MAX_LEN = 15;
    public static final int MIN_LEN = 9;
    public static final int HEIGHT = 5;
    public static final int THICKNESS = 2;
    /** Ground-height spread passed to anchorY; also bounds how deep stone is filled under the run. */
    public static final int MAX_GROUND_SPREAD = 4;

    public static int offered;
    public static int placed;

    @Override
    public MapCodec<GreatWallSegmentFeature> codec() {
        return CODEC;
    }

    public static final AtomicInteger rejectedOverFluid = new AtomicInteger();
    public static final AtomicInteger rejectedNotFlat = new AtomicInteger();
    public static final AtomicInteger rejectedNoGround = new AtomicInteger();
    public static final AtomicInteger rejectedVolcano = new AtomicInteger();
    public static final AtomicInteger rejectedNearSettlement = new AtomicInteger();
    /** Stone filled in under the run's feet so it sits level. */
    public static int flattenBlocks;
    /** Sites where stone had to be filled in under the run. */
    public static int sitesFlattened;
    /** Solid columns whose foot block has air below it. */
    public static int floating;
    /** Fluid (other than lava) above y 62 inside a placed segment. */
    public static int openWater;
    /** Lava found inside a placed segment. */
    public static int lavaOpen;
    /** Sites whose run reaches past this chunk, so part of it was not written here. */
    public static int crossings;
    /** Columns and courses left out by gaps and lowered stretches. */
    public static int decayRemoved;
    public static volatile int lightsPlaced = 0;
    public static volatile int lightsRefused = 0;
    public static int decayBlocks;
    public static final List<String> LEDGER = Collections.synchronizedList(new ArrayList<>());

    @Override
    public boolean place(WorldGenLevel levelIn, ChunkGenerator generatorIn, RandomSource randomIn, BlockPos originIn) {
        FeatureCtx ctx = new FeatureCtx(levelIn, generatorIn, randomIn, originIn);
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();
        // Masking with ~15 rounds down to the chunk's minimum corner, negatives included: x -5
        // gives -16 and x 37 gives 32.
        int chunkMinX = origin.getX() & ~15;
        int chunkMinZ = origin.getZ() & ~15;

        long site = SurfaceSites.siteInChunk(GRID, chunkMinX, chunkMinZ);
        // Zero from siteInChunk means this chunk holds no site, and nothing is counted as offered.
        if (site == 0L) return false;
        synchronized (GreatWallSegmentFeature.class) { offered++; }
        int cx = GridSites.centerX(site);
        int cz = GridSites.centerZ(site);

        // Site-only rejections run before any terrain is read. Each rejection bumps exactly one
        // local counter.
        if (GraveFeature.nearVolcanoSite(cx, cz)) { rejectedVolcano.incrementAndGet(); return false; }
        if (SurfaceSites.nearSettlementCandidate(level, cx, cz)) {
            // The shared SurfaceSites tally is bumped alongside this feature's own counter.
            rejectedNearSettlement.incrementAndGet(); synchronized (SurfaceSites.class) { SurfaceSites.rejectedNearSettlement++; }
            return false;
        }

        long h = SurfaceSites.hash(cx, cz, 0x117A11L);
        // Hashed from the grid row alone, so every site in one row of 208 runs the same direction:
        // cz 0 and cz 207 share row 0, while cz -1 is row -1.
        long rowH = SurfaceSites.hash(0, Math.floorDiv(cz, GRID), 0x117A11L);
        // Length is 9 to 15, taken from the site hash above bit 5.
        int len = MIN_LEN + (int) Math.floorMod(h >>> 5, (long) (MAX_LEN - MIN_LEN + 1));
        // The run covers 2*half+1 columns, so it is always odd: len 9 gives 9 columns, and len 10
        // or 11 both give 11.
        int half = len / 2;
        boolean alongX = Math.floorMod(rowH >>> 9, 2L) == 0L;
        // Half-extents for the terrain checks. Across the run the extent is 1.
        int ax = alongX ? half : 1;
        int az = alongX ? 1 : half;
        if (SurfaceSites.overFluid(level, cx, cz, ax, az)) {
            rejectedOverFluid.incrementAndGet(); return false;
        }
        int baseY = SurfaceSites.anchorY(level, cx, cz, ax, az, MAX_GROUND_SPREAD);
        // anchorY answers Integer.MIN_VALUE when the ground under the footprint spreads too far.
        if (baseY == Integer.MIN_VALUE) { rejectedNotFlat.incrementAndGet(); return false; }

        BlockState bricks = Blocks.STONE_BRICKS.defaultBlockState();
        if (!SurfaceSites.groundHolds(level, bricks, cx, cz, ax, az, baseY)) {
            rejectedNoGround.incrementAndGet();
            return false;
        }

        // Two decay cuts from the site hash: a gap in the run and a stretch lowered to three courses.
        int gapStart = (int) Math.floorMod(h >>> 21, (long) len);
        // The gap starts anywhere in 0..len-1 and is 2 to 4 columns long. The lowered stretch is 3
        // to 6 long. Either may run past the end or overlap the other, and a gapped index wins.
        int gapLen = 2 + (int) Math.floorMod(h >>> 27, 3L);
        int lowStart = (int) Math.floorMod(h >>> 33, (long) len);
        int lowLen = 3 + (int) Math.floorMod(h >>> 39, 4L);

        int written = 0;
        int flat = 0;
        // Out-of-range sentinels. Local coordinates are 0..15, so the first written column
        // replaces them, and the ledger reads them only after something was written.
        int minLX = 99, maxLX = -99, minLZ = 99, maxLZ = -99;
        boolean crossed = false;
        for (int i = -half; i <= half; i++) {
            int idx = i + half;
            // decayRemoved counts once per index, not per thickness column, and also counts
            // indices that fall outside this chunk.
            if (idx >= gapStart && idx < gapStart + gapLen) { synchronized (GreatWallSegmentFeature.class) { decayRemoved++; } continue; }
            int top = (idx >= lowStart && idx < lowStart + lowLen) ? 3 : HEIGHT;
            // A lowered index adds HEIGHT - 3 = 2 removed courses.
            if (top < HEIGHT) { synchronized (GreatWallSegmentFeature.class) { decayRemoved += (HEIGHT - top); } }
            for (int tkn = 0; tkn < THICKNESS; tkn++) {
                int wx = alongX ? cx + i : cx + tkn;
                int wz = alongX ? cz + tkn : cz + i;
                // Each chunk writes only the columns inside it; columns outside count as a crossing.
                if ((wx & ~15) != chunkMinX || (wz & ~15) != chunkMinZ) { crossed = true; continue; }
                minLX = Math.min(minLX, wx & 15); maxLX = Math.max(maxLX, wx & 15);
                minLZ = Math.min(minLZ, wz & 15); maxLZ = Math.max(maxLZ, wz & 15);
                // Fill air or fluid under the run with stone so it sits level.
                for (int y = baseY - 1; y > baseY - MAX_GROUND_SPREAD; y--) {
                    BlockPos under = new BlockPos(wx, y, wz);
                    // Filling reaches at most 3 blocks down, baseY-1 to baseY-3. It stops at the
                    // first block that is neither air nor holding fluid.
                    if (!level.getBlockState(under).isAir() && level.getFluidState(under).isEmpty()) break;
                    level.setBlock(under, Blocks.STONE.defaultBlockState(), 2);
                    synchronized (GreatWallSegmentFeature.class) { flattenBlocks++; } flat++;
                }
                for (int y = 0; y < top; y++) {
                    BlockPos at = new BlockPos(wx, baseY + y, wz);
                    // Passing wz + y gives each course its own input to brickAt.
                    level.setBlock(at, StoneRuinsFeature.brickAt(h, wx, wz + y), 2);
                    written++; synchronized (GreatWallSegmentFeature.class) { decayBlocks++; }
                }
            }
        }
        synchronized (GreatWallSegmentFeature.class) {
            if (crossed) crossings++;
            if (flat > 0) sitesFlattened++;
        }
        // Nothing written means every column fell in a gap or outside this chunk. A crossing may
        // already have been counted.
        if (written == 0) { rejectedNoGround.incrementAndGet(); return false; }

        // Count floating columns and fluid inside the placed run.
        for (int i = -half; i <= half; i++) {
            for (int tkn = 0; tkn < THICKNESS; tkn++) {
                int wx = alongX ? cx + i : cx + tkn;
                int wz = alongX ? cz + tkn : cz + i;
                if ((wx & ~15) != chunkMinX || (wz & ~15) != chunkMinZ) continue;
                BlockPos foot = new BlockPos(wx, baseY, wz);
                // Air at the foot is a gapped column. This pass runs after filling, so floating
                // shows where the 3-block fill fell short.
                if (level.getBlockState(foot).isAir()) continue;
                if (level.getBlockState(foot.below()).isAir()) { synchronized (GreatWallSegmentFeature.class) { floating++; } }
                // Also reads one block above the full wall height.
                for (int y = 0; y <= HEIGHT; y++) {
                    BlockPos at = new BlockPos(wx, baseY + y, wz);
                    FluidState fs = level.getFluidState(at);
                    if (fs.isEmpty()) continue;
                    // Lava counts at any height, other fluid only above y 62.
                    synchronized (GreatWallSegmentFeature.class) {
                        if (fs.is(FluidTags.LAVA)) lavaOpen++;
                        else if (at.getY() > 62) openWater++;
                    }
                }
            }
        }

        // A lantern on top of the wall at each end of the run.
        for (int e = 0; e < 2; e++) {
            int i = (e == 0) ? -half : half;
            boolean got = false;
            for (int tk = 0; tk < THICKNESS && !got; tk++) {
                // Tries two above the top course first, then directly above it. The first cell
                // that is air and where the lantern survives wins, so each end gets at most one
                // lantern.
                for (int dy = 1; dy >= 0 && !got; dy--) {
                    int lx = alongX ? cx + i : cx + tk;
                    int lz = alongX ? cz + tk : cz + i;
                    if ((lx & ~15) != chunkMinX || (lz & ~15) != chunkMinZ) continue;
                    BlockPos at = new BlockPos(lx, baseY + HEIGHT + dy, lz);
                    BlockState lamp = Blocks.LANTERN.defaultBlockState();
                    if (lamp.canSurvive(level, at) && level.getBlockState(at).isAir()) {
                        level.setBlock(at, lamp, 2);
                        synchronized (GreatWallSegmentFeature.class) { lightsPlaced++; } got = true;
                    }
                }
            }
            // At most one refusal per end.
            if (!got) { synchronized (GreatWallSegmentFeature.class) { lightsRefused++; } }
        }

        synchronized (GreatWallSegmentFeature.class) { placed++; }
        // The ledger keeps only the first 256 placements, while placed still counts the rest.
        if (LEDGER.size() < 256) {
            LEDGER.add(cx + "," + baseY + "," + cz + ",len" + len + ",dir" + (alongX ? "X" : "Z")
                    + ",w" + written + ",footprint" + ((maxLX - minLX + 1)) + "x" + ((maxLZ - minLZ + 1)));
        }
        return true;
    }
}

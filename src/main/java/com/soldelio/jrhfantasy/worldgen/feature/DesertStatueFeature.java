package com.soldelio.jrhfantasy.worldgen.feature;

import com.soldelio.jrhfantasy.worldgen.FeatureCtx;
import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;

public class DesertStatueFeature implements Feature {
    public static final MapCodec<DesertStatueFeature> CODEC = MapCodec.unit(DesertStatueFeature::new);

    @Override public MapCodec<DesertStatueFeature> codec() { return CODEC; }

    /** Number of statues placed, per form. */
    public static final int[] PLACED_BY_FORM = new int[3];

    /** Placement and rejection counters. A statue counts as floating when any of
     *  its base blocks has air beneath it after placement. */
    public static volatile int placed = 0, rejectedNotFlat = 0, rejectedOverFluid = 0,
            rejectedNearSettlement = 0, rejectedNoGround = 0, noSiteInChunk = 0,
            floatingBases = 0, rejectedNotClear = 0;

    /** Highest y offset among a form's blocks. */
    static int topOf(int form) {
        int t = 0;
        for (int[] o : FORMS[form]) t = Math.max(t, o[1]);
        return t;
    }

    /** Placed statues as form@x,y,z (with a FLOATING count when set), capped at
     *  {@link #LEDGER_CAP}; read back by {@link #repairPlinths}. */
    public static final List<String> LEDGER = Collections.synchronizedList(new ArrayList<>());
    public static final int LEDGER_CAP = 4096;

    /** Block offsets (dx, dy, dz) of each statue form; dy 0 is the base layer.
     *  The form at a site is chosen by a coordinate hash ({@link #formFor}). */
    public static final int[][][] FORMS = {
            { {-1,0,-1},{0,0,-1},{1,0,-1},
              {-1,0,0}, {0,0,0}, {1,0,0},
              {-1,0,1}, {0,0,1}, {1,0,1},
              {0,1,0},{0,2,0}, {-1,3,0},{0,3,0},{1,3,0}, {0,4,0},{0,5,0} },
            { {-2,0,-1},{-1,0,-1},{0,0,-1},{1,0,-1},{2,0,-1},
              {-2,0,0},{-1,0,0},{0,0,0},{1,0,0},{2,0,0},
              {-2,0,1},{-1,0,1},{0,0,1},{1,0,1},{2,0,1},
              {-2,1,0},{-1,1,0},{0,1,0},{1,1,0},
              {-1,1,-1},{0,1,-1},{-1,1,1},{0,1,1},
              {-2,2,0},{-1,2,0},{0,2,0},{-2,3,0} },
            { {-1,0,-1},{0,0,-1},{1,0,-1},
              {-1,0,0}, {0,0,0}, {1,0,0},
              {-1,0,1}, {0,0,1}, {1,0,1},
              {0,1,0},{1,1,0},{1,2,0},{1,2,1},{1,3,1},
              {0,3,0},{0,3,1},{0,4,0},{0,5,0} },
    };

    /** Half extents of the footprint that is checked and graded under a statue. */
    private static final int HALF_X = 2, HALF_Z = 1;

    public static final int MAX_GROUND_SPREAD = 2;
    public static final int GRID = 144;
    /** Salt for this feature's site stream in SurfaceSites. */
    public static final int SITE_SALT_CELLS = 4057;
    /** How far below the base the undercut search and fill reach. */
    public static final int MAX_UNDERCUT = 6;
    public static int undercutBlocks;
    public static int sitesUndercut;
    public static int rejectedUndercut;

    public static int formFor(int x, int z) {
        long v = (((long) x) * 0x9E3779B97F4A7C15L) ^ (((long) z) * 0xC2B2AE3D27D4EB4FL);
        v ^= v >>> 29;
        v *= 0xBF58476D1CE4E5B9L;
        v ^= v >>> 32;
        return (int) Math.floorMod(v, (long) FORMS.length);
    }

    @Override
    public boolean place(WorldGenLevel rawLevel, ChunkGenerator generator, RandomSource random, BlockPos rawOrigin) {
        FeatureCtx ctx = new FeatureCtx(rawLevel, generator, random, rawOrigin);
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();

        // Clearing the low four bits rounds down to the chunk's minimum corner, including for
        // negative coordinates: -17 & ~15 = -32.
        int chunkMinX = origin.getX() & ~15;
        int chunkMinZ = origin.getZ() & ~15;
        // A null result means this chunk holds no site for this salt.
        BlockPos sitePos = SurfaceSites.saltedSiteInChunk(GRID, chunkMinX, chunkMinZ, SITE_SALT_CELLS);
        if (sitePos == null) { synchronized (DesertStatueFeature.class) { noSiteInChunk++; } return false; }
        int cx = sitePos.getX(), cz = sitePos.getZ();

        if (SurfaceSites.overFluid(level, cx, cz, HALF_X, HALF_Z)) { synchronized (DesertStatueFeature.class) { rejectedOverFluid++; } return false; }
        // This increments both this feature's counter and the shared one in SurfaceSites.
        if (SurfaceSites.nearSettlementCandidate(level, cx, cz)) { synchronized (DesertStatueFeature.class) { rejectedNearSettlement++; } synchronized (SurfaceSites.class) { SurfaceSites.rejectedNearSettlement++; } return false; }
        // Yield to rare surface structures nearby.
        if (WellFeature.nearRareSurfaceCandidate(level, cx, cz)) { synchronized (WellFeature.class) { WellFeature.rejectedNearRare++; } return false; }

        // The footprint's ground heights may differ by at most MAX_GROUND_SPREAD;
        // the base sits at the lowest column.
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        // HALF_X = 2 and HALF_Z = 1 give a 5 x 3 footprint of 15 columns, which matches form 1's
        // widest base layer.
        for (int dx = -HALF_X; dx <= HALF_X; dx++)
            for (int dz = -HALF_Z; dz <= HALF_Z; dz++) {
                int h = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, cx + dx, cz + dz);
                lo = Math.min(lo, h); hi = Math.max(hi, h);
            }
        // With MAX_GROUND_SPREAD = 2, heights 64..66 pass and 64..67 reject.
        if (hi - lo > MAX_GROUND_SPREAD) { synchronized (DesertStatueFeature.class) { rejectedNotFlat++; } return false; }
        int baseY = lo;
        BlockState stone = Blocks.CHISELED_SANDSTONE.defaultBlockState();
        // Every footprint cell at baseY is tested, including cells that no form covers.
        for (int dx = -HALF_X; dx <= HALF_X; dx++)
            for (int dz = -HALF_Z; dz <= HALF_Z; dz++)
                if (!stone.canSurvive(level, new BlockPos(cx + dx, baseY, cz + dz))) {
                    synchronized (DesertStatueFeature.class) { rejectedNoGround++; }
                    return false;
                }

        // The space above the footprint, up to two blocks over the form's top, must
        // hold no fluid and no solid block, except solid blocks in the lowest two
        // rows that rest on solid ground.
        int formTopFor = topOf(formFor(cx, cz));
        for (int dx = -HALF_X; dx <= HALF_X; dx++)
            for (int dz = -HALF_Z; dz <= HALF_Z; dz++)
                for (int ry = 1; ry <= formTopFor + 2; ry++) {
                    BlockPos p = new BlockPos(cx + dx, baseY + ry, cz + dz);
                    BlockState st = level.getBlockState(p);
                    if (!st.getFluidState().isEmpty()) { synchronized (DesertStatueFeature.class) { rejectedNotClear++; } return false; }
                    if (st.isAir() || st.canBeReplaced()) continue;
                    // Rows 1 and 2 may hold terrain from columns up to MAX_GROUND_SPREAD higher
                    // than the lowest. Such a block is accepted only if it is itself supported.
                    if (ry <= 2) {
                        BlockState below = level.getBlockState(p.below());
                        if (below.isAir() || below.canBeReplaced() || !below.getFluidState().isEmpty()) {
                            synchronized (DesertStatueFeature.class) { rejectedNotClear++; }
                            return false;
                        }
                        continue;
                    }
                    synchronized (DesertStatueFeature.class) { rejectedNotClear++; }
                    return false;
                }
        // Every footprint column needs solid, non-fluid ground within MAX_UNDERCUT
        // blocks below the base; the gap above that ground is filled with sandstone.
        if (!undercutFits(level, cx, cz, baseY, HALF_X, HALF_Z)) {
            synchronized (DesertStatueFeature.class) { rejectedUndercut++; } return false;
        }
        // This runs only after undercutFits passed, so each column's loop stops at ground within
        // MAX_UNDERCUT. Flag 2 sends the change to clients without neighbour updates.
        int filledU = fillUndercut(level, cx, cz, baseY, HALF_X, HALF_Z, Blocks.SANDSTONE.defaultBlockState());
        if (filledU > 0) { synchronized (DesertStatueFeature.class) { undercutBlocks += filledU; sitesUndercut++; } }

        // Place the form in chiseled sandstone.
        int form = formFor(cx, cz);
        for (int[] o : FORMS[form])
            level.setBlock(new BlockPos(cx + o[0], baseY + o[1], cz + o[2]), stone, 2);

        // Count base blocks left with air beneath them.
        int floating = 0;
        // Only offsets with dy 0 are base blocks, and the count is taken after the undercut fill.
        for (int[] o : FORMS[form])
            if (o[1] == 0
                    && level.getBlockState(new BlockPos(cx + o[0], baseY - 1, cz + o[2])).isAir()) floating++;
        AIR_AT_PLACE.addAndGet(floating);
        if (floating > 0) { synchronized (DesertStatueFeature.class) { floatingBases++; } }

        PlacementRecords.record(level, "jrhfantasy:desert_statue", cx, baseY, cz);
        synchronized (DesertStatueFeature.class) { placed++; PLACED_BY_FORM[form]++; }
        // Statues placed after the cap is reached get no entry, so repairPlinths never revisits
        // them.
        if (LEDGER.size() < LEDGER_CAP)
            LEDGER.add(form + "@" + cx + "," + baseY + "," + cz
                    + (floating > 0 ? " FLOATING:" + floating : ""));
        return true;
    }

    /** True iff every column of the (2hx+1) x (2hz+1) footprint has solid, non-fluid
     *  ground within {@link #MAX_UNDERCUT} blocks below {@code baseY}. */
    private static boolean undercutFits(WorldGenLevel level, int cx, int cz, int baseY, int hx, int hz) {
        for (int dx = -hx; dx <= hx; dx++)
            for (int dz = -hz; dz <= hz; dz++) {
                boolean found = false;
                // This searches the six cells from baseY-1 to baseY-6. Fluid-holding cells do not
                // count as ground.
                for (int y = baseY - 1; y >= baseY - MAX_UNDERCUT; y--) {
                    BlockPos u = new BlockPos(cx + dx, y, cz + dz);
                    if (!level.getBlockState(u).isAir() && level.getFluidState(u).isEmpty()) { found = true; break; }
                }
                if (!found) return false;
            }
        return true;
    }

    /** Fill the depression: from baseY-1 downward, place {@code fill} until the
     *  first solid, non-fluid block. Returns blocks placed. Only called when
     *  {@link #undercutFits} passed. */
    private static int fillUndercut(WorldGenLevel level, int cx, int cz, int baseY, int hx, int hz, BlockState fill) {
        int n = 0;
        for (int dx = -hx; dx <= hx; dx++)
            for (int dz = -hz; dz <= hz; dz++)
                for (int y = baseY - 1; y >= baseY - MAX_UNDERCUT; y--) {
                    BlockPos u = new BlockPos(cx + dx, y, cz + dz);
                    // Any non-air cell without fluid stops the column. Air and fluid cells above
                    // it are overwritten.
                    if (!level.getBlockState(u).isAir() && level.getFluidState(u).isEmpty()) break;
                    level.setBlock(u, fill, 2);
                    n++;
                }
        return n;
    }

    public static final AtomicInteger AIR_AT_PLACE = new AtomicInteger();
    public static final AtomicInteger AIR_AT_CHUNK_LOAD = new AtomicInteger();
    public static final java.util.List<String> HOLE_STATES = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
    public static final AtomicInteger REPAIRED = new AtomicInteger();
    public static final AtomicInteger REPAIR_REFUSED = new AtomicInteger();

    /** For every ledger entry whose footprint intersects the loaded chunk, fills the
     *  air or fluid cells under the base with {@code fill}, down to the first solid
     *  block or {@link #MAX_UNDERCUT} blocks. Columns without ground in reach are
     *  counted in REPAIR_REFUSED. */
    public static void repairPlinths(LevelChunk chunk, java.util.List<String> ledger, int hx, int hz, BlockState fill) {
        int minX = chunk.getPos().getMinBlockX(), minZ = chunk.getPos().getMinBlockZ();
        java.util.List<String> snapshot;
        // The copy is taken under the list's own lock, so iteration cannot overlap a concurrent
        // add from place.
        synchronized (ledger) { snapshot = new java.util.ArrayList<String>(ledger); }
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (String rec : snapshot) {
            // Entries without '@' are parsed as they stand.
            String body = rec.contains("@") ? rec.substring(rec.indexOf('@') + 1) : rec;
            String[] f = body.trim().split("[ ,]");
            int cx, by, cz;
            // Entries whose first three fields are not integers, or that have fewer than three
            // fields, are skipped.
            try { cx = Integer.parseInt(f[0]); by = Integer.parseInt(f[1]); cz = Integer.parseInt(f[2]); }
            catch (RuntimeException e) { continue; }
            // Skips statues whose footprint box cannot overlap this chunk's 16 x 16 columns.
            if (cx + hx < minX || cx - hx > minX + 15 || cz + hz < minZ || cz - hz > minZ + 15) continue;
            for (int dx = -hx; dx <= hx; dx++) {
                int wx = cx + dx;
                // Only columns inside this chunk are touched, so a statue on a chunk edge is
                // repaired piecewise as each chunk loads.
                if (wx < minX || wx > minX + 15) continue;
                for (int dz = -hz; dz <= hz; dz++) {
                    int wz = cz + dz;
                    if (wz < minZ || wz > minZ + 15) continue;
                    boolean supported = false;
                    // Unlike fillUndercut, cells are filled before ground is known. A column
                    // counted as refused has still had all six cells filled.
                    for (int y = by - 1; y >= by - MAX_UNDERCUT; y--) {
                        p.set(wx, y, wz);
                        BlockState st = chunk.getBlockState(p);
                        if (!st.isAir() && st.getFluidState().isEmpty()) { supported = true; break; }
                        AIR_AT_CHUNK_LOAD.incrementAndGet();
                        // Holds at most 24 samples, recording each cell's block before it is
                        // overwritten.
                        if (HOLE_STATES.size() < 24) HOLE_STATES.add(wx + "," + y + "," + wz + " = " + st.getBlock().toString());
                        chunk.setBlockState(p, fill, 2);
                        REPAIRED.incrementAndGet();
                    }
                    if (!supported) REPAIR_REFUSED.incrementAndGet();
                }
            }
        }
    }

    /** Repairs statue plinths from {@link #LEDGER} with the statue footprint and sandstone fill. */
    public static void repairPlinths(LevelChunk chunk) {
        repairPlinths(chunk, LEDGER, HALF_X, HALF_Z, Blocks.SANDSTONE.defaultBlockState());
    }
}

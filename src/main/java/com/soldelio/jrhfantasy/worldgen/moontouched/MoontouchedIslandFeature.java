package com.soldelio.jrhfantasy.worldgen.moontouched;

import com.soldelio.jrhfantasy.worldgen.FeatureCtx;
import com.soldelio.jrhfantasy.worldgen.GridSites;
import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChorusFlowerBlock;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Paints a cluster of floating end stone islets high above grid sites that
 * sit in open ocean, with the occasional chorus plant on top. Each chunk
 * paints only the columns of the cluster that fall inside it.
 */
public class MoontouchedIslandFeature implements Feature {

    public static final MapCodec<MoontouchedIslandFeature> CODEC = MapCodec.unit(MoontouchedIslandFeature::new);
    @Override
    public MapCodec<MoontouchedIslandFeature> codec() { return CODEC; }

    // ── DIAGNOSTIC COUNTERS ─────────────────────────────────────────────
    public static final AtomicInteger CLUSTERS       = new AtomicInteger();
    public static final AtomicInteger COLUMNS        = new AtomicInteger();
    public static final AtomicInteger END_STONE      = new AtomicInteger();
    public static final AtomicInteger CHORUS         = new AtomicInteger();
    public static final AtomicInteger SITES_OFFERED  = new AtomicInteger();
    public static final AtomicInteger SITES_REFUSED_NOT_OCEAN = new AtomicInteger();

    /** One entry per chunk in which a cluster was painted. */
    public record PlacedCluster(int x, int z) {}
    public static final List<PlacedCluster> LEDGER = Collections.synchronizedList(new ArrayList<>());

    // ── TUNING: SITE GRID ────────────────────────────────────────────────
    /** Size in blocks of the grid cells that may hold a cluster site. */
    public static final int GRID = 1280;

    // ── TUNING: THE CLUSTER ──────────────────────────────────────────────
    /** Vertical band every islet must fit inside; islets outside it are skipped. */
    public static final int BAND_MIN = 490;
    public static final int BAND_MAX = 549;

    /** Islets of one cluster, as {x offset, z offset, radius, base y, thickness}.
     *  The first one sits on the site centre. */
    public static final int[][] CLUSTER = {
        {    0,    0, 100, 490, 45 },
        {  240, -180,  90, 495, 40 },
        { -210,  250,  85, 500, 38 },
        {  170,  280,  95, 505, 44 },
    };
    /**
     * Must cover each islet's offset plus radius × ELONGATION × 1.248, the largest wobble. The
     * fourth islet needs about 328 + 190 = 517.
     */
    public static final int MAX_REACH = 520;   // horizontal reach of the cluster from its site centre
    /** Each islet is stretched along a hashed bearing by this factor and squeezed across it. */
    public static final double ELONGATION = 1.6;
    /** Amplitude of the rim's wobble around the islet. */
    public static final double EDGE_WOBBLE = 0.16;

    public boolean place(WorldGenLevel levelIn, ChunkGenerator generatorIn, RandomSource randomIn, BlockPos originIn) {
        FeatureCtx ctx = new FeatureCtx(levelIn, generatorIn, randomIn, originIn);
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();

        // Rounds down to the chunk's corner. The mask works for negatives too, e.g. -5 becomes
        // -16.
        int chunkMinX = origin.getX() & ~15;
        int chunkMinZ = origin.getZ() & ~15;

        ChunkGenerator gen = ctx.chunkGenerator();
        RandomState rs = level.getLevel().getChunkSource().randomState();
        RandomSource random = ctx.random();
        boolean painted = false;

        // Cell of the chunk centre. floorDiv keeps negative coordinates in the right cell, e.g. a
        // centre at -8 gives cell -1.
        int cellX = Math.floorDiv(chunkMinX + 8, GRID);
        int cellZ = Math.floorDiv(chunkMinZ + 8, GRID);
        // A cluster reaches at most MAX_REACH + 16 = 536 blocks, well under GRID, so its site lies
        // in this cell or one of the eight around it.
        for (int dcx = -1; dcx <= 1; dcx++) for (int dcz = -1; dcz <= 1; dcz++) {
            long site = GridSites.activeCenterAny(GRID, cellX + dcx, cellZ + dcz);
            if (site == 0L) continue;                       // no active site in this cell
            int sx = GridSites.centerX(site), sz = GridSites.centerZ(site);
            // Reach cull: the cluster's reach plus a chunk of margin.
            if (Math.max(Math.abs(sx - (chunkMinX + 8)), Math.abs(sz - (chunkMinZ + 8))) > MAX_REACH + 16) continue;
            // The verdict is cached per site, so every chunk near one site gets the same answer.
            if (isMassiveOcean(gen, level, rs, sx, sz)) {
                painted |= paintCluster(level, random, chunkMinX, chunkMinZ, sx, sz);
                // Recorded only from the chunk holding the site centre, so a cluster spanning many
                // chunks is logged from that one chunk.
                if (painted && (sx & ~15) == chunkMinX && (sz & ~15) == chunkMinZ) {
                    BlockPos arrival = arrivalPoint(sx, sz);
                    PlacementRecords.record(
                            level, "jrhfantasy:moontouched_island", sx, arrival.getY(), sz);
                }
            }
        }
        return painted;
    }

    /**
     * Paints only the columns of the cluster inside the given chunk and returns whether any column
     * was placed. Shapes depend on world positions only, so neighbouring chunks join up.
     */
    private boolean paintCluster(WorldGenLevel level, RandomSource random,
                                 int chunkMinX, int chunkMinZ, int sx, int sz) {
        boolean any = false;
        for (int[] isle : CLUSTER) {
            int icx = sx + isle[0], icz = sz + isle[1];
            int radius = isle[2], base = isle[3], thick = isle[4];
            // Every islet must end at or below BAND_MAX. The fourth ends at 505 + 44 = 549,
            // exactly on the limit.
            int top = base + thick;

            // Shape parameters come from the islet's world position, so every
            // chunk painting it agrees on them.
            long h = shapeHash(sx + isle[0], sz + isle[1]);
            // A half turn covers every bearing because the ellipse is symmetric. The wobble phase
            // spans a full turn.
            double bearing = (h & 0xFFFFL) / 65536.0 * Math.PI;   // direction of the long axis
            double phase = ((h >>> 16) & 0xFFFFL) / 65536.0 * Math.PI * 2.0;
            if (top > BAND_MAX || base < BAND_MIN) continue;       // outside the band: skip this islet

            for (int lx = 0; lx < 16; lx++) for (int lz = 0; lz < 16; lz++) {
                int x = chunkMinX + lx, z = chunkMinZ + lz;
                double dx = x - icx, dz = z - icz;
                // Elliptical rim rotated to the bearing; the wobble scales the
                // rim radius in the same frame.
                double c = Math.cos(bearing), s = Math.sin(bearing);
                // Semi-axes are radius × 1.6 along and radius / 1.6 across, e.g. 160 and 62.5
                // blocks for radius 100.
                double along = (dx * c + dz * s) / (radius * ELONGATION);
                double across = (-dx * s + dz * c) / (radius / ELONGATION);
                double r2 = along * along + across * across;
                double ang = Math.atan2(across, along);
                // The wobble stays between 1 − 0.248 and 1 + 0.248, so the rim never collapses to
                // the centre.
                double wob = 1.0 + EDGE_WOBBLE * Math.sin(ang * 3 + phase)
                                 + EDGE_WOBBLE * 0.55 * Math.sin(ang * 5 - phase * 1.7);
                if (r2 > wob * wob) continue;
                double d = Math.sqrt(r2) / wob * radius;   // distance from the centre, in blocks of the wobbled rim
                // Dome underside: t is 1 at the centre and 0 on the rim, so depth falls off with
                // the square of the distance.
                double t = 1.0 - (d / radius) * (d / radius);
                // At least 3, so rim columns still get a slab. The loop places depth + 1 blocks,
                // e.g. 46 at the centre of the first islet.
                int depth = Math.max(3, (int) Math.round(thick * t));
                int bottom = top - depth;
                for (int y = bottom; y <= top; y++) {
                    // Flag 2 sends the change to clients without neighbour updates.
                    level.setBlock(new BlockPos(x, y, z), Blocks.END_STONE.defaultBlockState(), 2);
                    END_STONE.incrementAndGet();
                }
                COLUMNS.incrementAndGet();
                any = true;
                // Occasional chorus plant on top, kept away from the rim.
                if (d < radius - 6 && random.nextInt(220) == 0) {
                    BlockPos on = new BlockPos(x, top + 1, z);
                    // Another islet or an earlier plant may already fill this spot.
                    if (level.getBlockState(on).isAir()) {
                        ChorusFlowerBlock.generatePlant(level, on, random, 8);  // 8 = max horizontal spread
                        CHORUS.incrementAndGet();
                    }
                }
            }
        }
        // Added once per call that painted, so a cluster appears once for each chunk it touches.
        if (any) LEDGER.add(new PlacedCluster(sx, sz));
        return any;
    }

    public static long shapeHash(int x, int z) {
        // Multiplication binds before XOR, and each int is widened to long first.
        long v = x * -7046029254386353131L ^ z * -4417276706812531889L;
        v ^= v >>> 30; v *= -4658895280553007687L;
        v ^= v >>> 27; v *= -7723592293110705685L;
        v ^= v >>> 31;
        // Sign bit cleared, so the result is never negative.
        return v & Long.MAX_VALUE;
    }

    // ── MASSIVE OCEAN ────────────────────────────────────────────────────
    private static final Map<RandomState, Map<Long, Boolean>> CACHE =
            Collections.synchronizedMap(new WeakHashMap<>());
    /** Ring radii sampled around a site; any sample at or above sea level refuses it. */
    private static final int[] OCEAN_RINGS = { 240, 180, 120, 60 };
    public static boolean isMassiveOcean(ChunkGenerator gen, LevelHeightAccessor acc, RandomState rs, int cx, int cz) {
        // Packs both coordinates into one long. Masking cz keeps a negative z from overwriting the
        // x half, e.g. cz = -1 fills only the low 32 bits.
        long key = ((long) cx << 32) ^ (cz & 0xFFFFFFFFL);
        // One map per RandomState. The weak keys let a discarded RandomState drop its entries.
        Map<Long, Boolean> perSeed = CACHE.computeIfAbsent(rs, k -> new ConcurrentHashMap<>());
        Boolean hit = perSeed.get(key);
        if (hit != null) return hit;
        // Counts evaluations, not cache hits.
        SITES_OFFERED.incrementAndGet();
        // The centre must lie at least 8 below sea level, and 16 points on
        // each ring must all stay below it.
        int sea = gen.getSeaLevel();
        boolean ok = gen.getBaseHeight(cx, cz, Heightmap.Types.OCEAN_FLOOR_WG, acc, rs) <= sea - 8;
        if (ok) {
            scan:
            for (int r : OCEAN_RINGS) {
                for (int a = 0; a < 16; a++) {
                    // 16 bearings, 22.5 degrees apart.
                    double th = a * Math.PI / 8;
                    int px = cx + (int) Math.round(Math.cos(th) * r);
                    int pz = cz + (int) Math.round(Math.sin(th) * r);
                    if (gen.getBaseHeight(px, pz, Heightmap.Types.OCEAN_FLOOR_WG, acc, rs) >= sea) {
                        ok = false; break scan;
                    }
                }
            }
        }
        if (!ok) SITES_REFUSED_NOT_OCEAN.incrementAndGet(); else CLUSTERS.incrementAndGet();
        // At most 8192 verdicts are cached per RandomState. Beyond that, sites are evaluated again
        // on every call and the counters keep rising.
        if (perSeed.size() < 8192) perSeed.put(key, ok);
        return ok;
    }

    /** One block above the top of the first islet, at the site centre. */
    public static BlockPos arrivalPoint(int sx, int sz) {
        // 490 + 45 + 1 = 536.
        return new BlockPos(sx, CLUSTER[0][3] + CLUSTER[0][4] + 1, sz);
    }
}

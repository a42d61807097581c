package com.soldelio.jrhfantasy.worldgen;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

/**
 * Grid-based site selection shared by world-gen features.
 *
 * <p>The world is split into square cells of a per-feature grid size. Each cell has fixed candidate
 * points hashed from its cell coordinates: point 0 jittered around the cell's middle, then 8 ring
 * points around it. A cell is ACTIVE at the first candidate whose noise biome (sampled at quart
 * y 24) matches the target biome. Centres are packed into a long; 0 means no active centre.
 */
public final class GridSites {

    private GridSites() {}
    /** Candidate points tried per cell: point 0 plus the 8 ring points. */
    static final int SEARCH_POINTS = 9;

    /**
     * The active centres of the 3×3 cells around (px,pz) that lie within {@code reach + grid}
     * blocks of (px,pz) on each axis.
     */
    public static long[] nearby(BiomeSource bs, Climate.Sampler s,
                                ResourceKey<Biome> biome, int grid, int px, int pz, int reach) {
        // floorDiv puts negative coordinates in the cell below. With grid 700, px = -1 falls in
        // cell -1, not cell 0.
        int cellX = Math.floorDiv(px, grid), cellZ = Math.floorDiv(pz, grid);
        // One slot per cell of the 3×3 block; the size only happens to equal SEARCH_POINTS.
        long[] out = new long[SEARCH_POINTS];
        int n = 0;
        for (int dcx = -1; dcx <= 1; dcx++) {
            for (int dcz = -1; dcz <= 1; dcz++) {
                long c = activeCenter(bs, s, biome, grid, cellX + dcx, cellZ + dcz);
                // Inactive cells pack to 0 and are skipped. The window is reach + grid per axis,
                // e.g. 203 + 700 = 903 blocks for the hole pits.
                if (c != 0L && Math.abs(centerX(c) - px) <= reach + grid
                        && Math.abs(centerZ(c) - pz) <= reach + grid) out[n++] = c;
            }
        }
        // The full array is returned only when all 9 cells qualify; otherwise a trimmed copy, so
        // callers never see trailing zero slots.
        return n == out.length ? out : Arrays.copyOf(out, n);
    }

    // Unit offsets of the 8 ring points around a cell's base position, in search order.
    private static final int[] RING_X = {-1, 0, 1, 1, 1, 0, -1, -1};
    private static final int[] RING_Z = {-1, -1, -1, 0, 1, 1, 1, 0};
    private static final int CACHE_CAP = 65536;

    /** Memoised {@link #computeActiveCenter}: the packed active centre of a cell, or 0. */
    public static long activeCenter(BiomeSource bs, Climate.Sampler s,
                                    ResourceKey<Biome> biome, int grid, int cellX, int cellZ) {
        // The key holds neither bs nor s. Entries are only valid while those stay the same, and
        // clearCaches drops them.
        CacheKey key = new CacheKey(biome, grid, cellX, cellZ);
        Long hit = CACHE.get(key);
        // Inactive cells are memoised as 0 too, so their 9 biome lookups are not repeated.
        if (hit != null) { CACHE_HITS.increment(); return hit; }
        CACHE_MISSES.increment();
        long r = computeActiveCenter(bs, s, biome, grid, cellX, cellZ);
        // The check and the insert are not atomic. Two threads that miss together both compute,
        // and putIfAbsent keeps the first. At the cap the whole memo is dropped, not a single
        // entry.
        if (CACHE.size() >= CACHE_CAP) CACHE.clear();
        CACHE.putIfAbsent(key, r);
        return r;
    }

    public static long cellHash(int cellX, int cellZ) { return hash(cellX, cellZ); }

    /** Like {@link #computeActiveCenter}, but a candidate is accepted when {@code gate} accepts its biome. */
    public static long activeCenterIn(BiomeSource bs, Climate.Sampler s,
                                      Predicate<Holder<Biome>> gate, int grid, int cellX, int cellZ) {
        long h = hash(cellX, cellZ);
        // The jitter span is clamped to 8..200 and kept at least 8 below grid, and it is never 0
        // for floorMod. Grid 700 gives 200, grid 100 gives 92, and grid 10 gives 8.
        long jit = Math.max(8L, Math.min(grid - 8L, 200L));
        int baseX = cellX * grid + grid / 2, baseZ = cellZ * grid + grid / 2;
        int half = (int) (jit / 2);
        for (int k = 0; k < SEARCH_POINTS; k++) {
            int cx, cz;
            if (k == 0) {
                // Point 0 lies in [base - half, base + jit - 1 - half] before snapping. For grid
                // 700 that is -100..+99 around the cell's middle.
                cx = snapMidChunk(baseX + (int) Math.floorMod(h >>> 8, jit) - half);
                cz = snapMidChunk(baseZ + (int) Math.floorMod(h >>> 20, jit) - half);
            } else {
                // Ring points sit half blocks off the base on each axis. For grid 700, k = 1 is
                // (base-100, base-100).
                cx = snapMidChunk(baseX + RING_X[k - 1] * half);
                cz = snapMidChunk(baseZ + RING_Z[k - 1] * half);
            }
            BIOME_CALLS.increment();
            // Quart coordinates are block >> 2, so quart y 24 is block y 96.
            if (gate.test(FantasyClimate.noiseBiome(bs, cx >> 2, 24, cz >> 2, s))) {
                // val comes from hash bits 33 and up, 0..1023, and is the same whichever candidate
                // k was accepted.
                return pack(cx, cz, (int) Math.floorMod(h >>> 33, 1024L));
            }
        }
        return 0L;
    }

    /** The first of the cell's candidate points lying in {@code biome}, packed, or 0 if none does. */
    public static long computeActiveCenter(BiomeSource bs, Climate.Sampler s,
                                           ResourceKey<Biome> biome, int grid, int cellX, int cellZ) {
        // The candidate order must match activeCenterIn and candidateInChunk, or they would
        // disagree about a cell's centre.
        long h = hash(cellX, cellZ);
        long jit = Math.max(8L, Math.min(grid - 8L, 200L));
        int baseX = cellX * grid + grid / 2, baseZ = cellZ * grid + grid / 2;
        int half = (int) (jit / 2);
        for (int k = 0; k < SEARCH_POINTS; k++) {
            int cx, cz;
            if (k == 0) {
                cx = snapMidChunk(baseX + (int) Math.floorMod(h >>> 8, jit) - half);
                cz = snapMidChunk(baseZ + (int) Math.floorMod(h >>> 20, jit) - half);
            } else {
                cx = snapMidChunk(baseX + RING_X[k - 1] * half);
                cz = snapMidChunk(baseZ + RING_Z[k - 1] * half);
            }
            BIOME_CALLS.increment();
            if (isBiome(bs, s, cx, cz, biome)) {
                return pack(cx, cz, (int) Math.floorMod(h >>> 33, 1024L));
            }
        }
        return 0L;
    }

    /** Point 0 only: the cell's jittered candidate if it lies in {@code biome}, otherwise 0. */
    public static long activeCenterLegacy(BiomeSource bs, Climate.Sampler s,
                                          ResourceKey<Biome> biome, int grid, int cellX, int cellZ) {
        long h = hash(cellX, cellZ);
        long jit = Math.max(8L, Math.min(grid - 8L, 200L));
        // These are the same coordinates as point 0 of computeActiveCenter, so any non-zero result
        // here equals computeActiveCenter's result.
        int cx = snapMidChunk(cellX * grid + grid / 2 + (int) Math.floorMod(h >>> 8, jit) - (int) (jit / 2));
        int cz = snapMidChunk(cellZ * grid + grid / 2 + (int) Math.floorMod(h >>> 20, jit) - (int) (jit / 2));
        if (!isBiome(bs, s, cx, cz, biome)) return 0L;
        return pack(cx, cz, (int) Math.floorMod(h >>> 33, 1024L));
    }

    // Memo of active centres keyed by (biome, grid, cell); cleared whenever it reaches CACHE_CAP entries.
    record CacheKey(ResourceKey<Biome> biome, int grid, int cellX, int cellZ) {}
    private static final ConcurrentHashMap<CacheKey, Long> CACHE = new ConcurrentHashMap<>();

    /** Clears the active-centre memo. */
    public static void clearCaches() { CACHE.clear(); }

    // Counters for memo hits, misses and biome lookups.
    private static final LongAdder CACHE_HITS = new LongAdder();
    private static final LongAdder CACHE_MISSES = new LongAdder();
    private static final LongAdder BIOME_CALLS = new LongAdder();

    /** @return {hits, misses, biomeCalls, size} */
    public static long[] cacheStats() {
        // The four values are read one after another, so under concurrent use they may not form a
        // consistent snapshot.
        return new long[]{CACHE_HITS.sum(), CACHE_MISSES.sum(), BIOME_CALLS.sum(), CACHE.size()};
    }
    /**
     * Resetting the counters leaves the memo itself untouched.
     */
    public static void resetCacheStats() { CACHE_HITS.reset(); CACHE_MISSES.reset(); BIOME_CALLS.reset(); }

    /** Clears the active-centre memo. */
    public static void clearCache() { CACHE.clear(); }

    /** The cell's point-0 candidate, packed, without any biome test. */
    public static long activeCenterAny(int grid, int cellX, int cellZ) {
        long h = hash(cellX, cellZ);
        long jit = Math.max(8L, Math.min(grid - 8L, 200L));
        int cx = snapMidChunk(cellX * grid + grid / 2 + (int) Math.floorMod(h >>> 8, jit) - (int) (jit / 2));
        int cz = snapMidChunk(cellZ * grid + grid / 2 + (int) Math.floorMod(h >>> 20, jit) - (int) (jit / 2));
        // pack sets bit 62, so this never returns 0.
        return pack(cx, cz, (int) Math.floorMod(h >>> 33, 1024L));
    }

    /**
     * True iff a candidate point of some cell lands in the chunk whose minimum corner is
     * ({@code chunkMinX},{@code chunkMinZ}). No biome test is made. With {@code pointZeroOnly}
     * only each cell's point 0 is considered, not its ring points.
     */
    public static boolean candidateInChunk(int grid, int chunkMinX, int chunkMinZ, boolean pointZeroOnly) {
        // Candidates stay near their own cell, so only cells overlapping the chunk plus a margin are checked.
        for (int cellX = Math.floorDiv(chunkMinX - 16, grid); cellX <= Math.floorDiv(chunkMinX + 31, grid); cellX++) {
            for (int cellZ = Math.floorDiv(chunkMinZ - 16, grid); cellZ <= Math.floorDiv(chunkMinZ + 31, grid); cellZ++) {
                long h = hash(cellX, cellZ);
                long jit = Math.max(8L, Math.min(grid - 8L, 200L));
                int baseX = cellX * grid + grid / 2, baseZ = cellZ * grid + grid / 2;
                int half = (int) (jit / 2);
                for (int k = 0; k < (pointZeroOnly ? 1 : SEARCH_POINTS); k++) {
                    int cx, cz;
                    if (k == 0) {
                        cx = snapMidChunk(baseX + (int) Math.floorMod(h >>> 8, jit) - half);
                        cz = snapMidChunk(baseZ + (int) Math.floorMod(h >>> 20, jit) - half);
                    } else {
                        cx = snapMidChunk(baseX + RING_X[k - 1] * half);
                        cz = snapMidChunk(baseZ + RING_Z[k - 1] * half);
                    }
                    // & ~0xf rounds down to the chunk's minimum corner, also for negatives (-1
                    // becomes -16). chunkMinX and chunkMinZ must be multiples of 16, or this never
                    // matches.
                    if ((cx & ~0xf) == chunkMinX && (cz & ~0xf) == chunkMinZ) return true;
                }
            }
        }
        return false;
    }

    /**
     * The active centre nearest (px,pz) among the cells within {@code cellRadius} cells of the
     * cell holding (px,pz), at y 0, or null when none of them is active.
     */
    public static BlockPos findActive(ServerLevel level, ResourceKey<Biome> biome,
                                      int grid, int px, int pz, int cellRadius) {
        BiomeSource bs = level.getChunkSource().getGenerator().getBiomeSource();
        Climate.Sampler s = FantasyClimate.sampler(level.getChunkSource().randomState());
        int cellX = Math.floorDiv(px, grid), cellZ = Math.floorDiv(pz, grid);
        // 0 serves as "none" because a packed centre is never 0.
        long best = 0L; double bd = Double.MAX_VALUE;
        for (int dcx = -cellRadius; dcx <= cellRadius; dcx++) {
            for (int dcz = -cellRadius; dcz <= cellRadius; dcz++) {
                long c = activeCenter(bs, s, biome, grid, cellX + dcx, cellZ + dcz);
                // The strict < keeps the first centre in scan order on a tie.
                if (c != 0L) { double d = dist2(c, px, pz); if (d < bd) { bd = d; best = c; } }
            }
        }
        // y is always 0, not a surface height.
        return best == 0L ? null : new BlockPos(centerX(best), 0, centerZ(best));
    }

    /** The packed centre nearest (x,z); 0 for an empty array. */
    public static long nearest(long[] centers, int x, int z) {
        long best = 0L; double bd = Double.MAX_VALUE;
        // Ties keep the earliest entry.
        for (long c : centers) { double d = dist2(c, x, z); if (d < bd) { bd = d; best = c; } }
        return best;
    }

    /** Whether the noise biome at block (x,z), sampled at quart y 24, is {@code biome}. */
    public static boolean isBiome(BiomeSource bs, Climate.Sampler s, int x, int z,
                                  ResourceKey<Biome> biome) {
        return FantasyClimate.noiseBiome(bs, x >> 2, 24, z >> 2, s).is(biome);
    }
    public static double dist2(long c, int x, int z) {
        // Doubles avoid int overflow: offsets reach 2^25, and their squares would overflow an int.
        double dx = centerX(c) - x, dz = centerZ(c) - z; return dx * dx + dz * dz;
    }
    /**
     * 25 bits less 2^24 give the range -16777216..16777215. Coordinates outside it wrap when
     * packed.
     */
    public static int centerX(long c) { return (int) (c & 0x1FFFFFFL) - 16777216; }
    public static int centerZ(long c) { return (int) ((c >>> 25) & 0x1FFFFFFL) - 16777216; }
    public static int val(long c) { return (int) ((c >>> 50) & 0x3FF); }

    // Moves a coordinate to local offset 7 or 8 within its 16-block chunk.
    static int snapMidChunk(int c) { int l = Math.floorMod(c, 16); if (l < 7) return c + (7 - l); if (l > 8) return c - (l - 8); return c; }

    // Pack: x and z offset by 2^24 (25 bits each, bits 0-24 and 25-49), val in bits 50-59,
    // bit 62 always set so a packed centre is never 0.
    static long pack(int x, int z, int val) {
        // Worked example: pack(0,0,0) = 2^24 | (2^24 << 25) | 2^62. Bits 60, 61 and 63 stay clear.
        return (((long) (x + 16777216)) & 0x1FFFFFFL)
                | ((((long) (z + 16777216)) & 0x1FFFFFFL) << 25)
                | (((long) (val & 0x3FF)) << 50)
                | 0x4000000000000000L;
    }

    static long hash(int x, int z) {
        // The int operands widen to long before multiplying, so only long arithmetic wraps.
        long h = x * 341873128712L + z * 132897987541L + 0x9E3779B97F4A7C15L;
        h ^= h >>> 33; h *= 0xFF51AFD7ED558CCDL; h ^= h >>> 33; h *= 0xC4CEB9FE1A85EC53L; h ^= h >>> 33;
        // 0 is remapped to 1, so the hash is never 0.
        return h == 0L ? 1L : h;
    }
}

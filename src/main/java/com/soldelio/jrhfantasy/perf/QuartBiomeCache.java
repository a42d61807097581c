package com.soldelio.jrhfantasy.perf;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;

/**
 * Per-thread memo of quart cells whose 8 corner biomes ({@code BiomeManager.getNoiseBiomeAtQuart}) all
 * agree. A lookup returns that shared biome, or null when the corners differ.
 */
public final class QuartBiomeCache {

    /** Y threshold used by callers of this cache. */
    public static final int SAFE_Y = -46;

    /**
     * 12 bits give 4096 slots per thread. Colliding cells overwrite each other's slot.
     */
    private static final int BITS = 12;
    private static final int SIZE = 1 << BITS;
    private static final int MASK = SIZE - 1;

    private QuartBiomeCache() {
    }

    /** Value stored when the cell's corners disagree. */
    private static final Holder<Biome> DISAGREE = null;
    /**
     * One instance per thread, so lookups and writes need no locking.
     */
    private static final class Cache {
        final long[] key = new long[SIZE];
        final int[] epochOf = new int[SIZE]; // per-slot epoch
        Object source;                        // the source object of the last lookup
        int epoch;                          // bumped when source changes — invalidates everything in O(1)
        final Object[] val = new Object[SIZE]; // Holder<Biome>
        final boolean[] used = new boolean[SIZE];
        /**
         * This thread's counters: slot 0 = hits, 1 = misses, 2 = disagreed cells.
         */
        final long[] counted = new long[3];

        private Cache() { // registers this thread's counters for readout
            // Registered arrays are never removed, so readout includes threads that have since
            // stopped.
            COUNTERS.add(counted);
        }
    }

    private static final Queue<long[]> COUNTERS = new ConcurrentLinkedQueue<>();
    private static final ThreadLocal<Cache> LOCAL = ThreadLocal.withInitial(Cache::new);
    public static volatile long refusedByY;

    /**
     * Keeps the low 21 bits of each axis in two's complement, so quart coordinates outside
     * -2^20..2^20-1 alias.
     */
    private static long pack(int qx, int qy, int qz) {
        // 21 bits per axis
        return ((long) (qx & 0x1FFFFF) << 42) | ((long) (qy & 0x1FFFFF) << 21) | (qz & 0x1FFFFF);
    }

    /** Looks up the cell of block position (x, y, z), using the BiomeManager itself as the source. */
    public static Holder<Biome> get(BiomeManager biomeManager, int x, int y, int z) {
        return get(biomeManager, biomeManager, x, y, z);
    }

    /** Same as {@link #get(BiomeManager, int, int, int)} with an explicit source object; a new source invalidates the cache. */
    public static Holder<Biome> get(BiomeManager biomeManager, Object source, int x, int y, int z) {
        // Shifting right floors, so x = 2..5 gives qx 0, x = 6 gives 1, and x = 1 gives -1. The
        // corners sampled are then qx and qx + 1.
        int qx = (x - 2) >> 2; // quart cell anchor
        int qy = (y - 2) >> 2;
        int qz = (z - 2) >> 2;
        long packed = pack(qx, qy, qz);
        Cache cache = LOCAL.get();
        // Folds the high bits into the low 12 before masking, so the slot depends on all three
        // axes.
        int slot = (int) ((packed ^ (packed >>> 27)) & MASK);
        // Compared by identity. A new source bumps the epoch, which turns every existing slot into
        // a miss without clearing the arrays.
        if (cache.source != source) {
            cache.source = source;
            cache.epoch++;
        }
        if (!cache.used[slot] || cache.key[slot] != packed || cache.epochOf[slot] != cache.epoch) {
            cache.counted[1]++;
            // MISS: sample the biome at the 8 corners of the cell.
            Holder<Biome> first = null;
            boolean agree = true;
            for (int idx = 0; idx < 8; idx++) {
                int cx = ((idx & 4) == 0 ? qx : qx + 1);
                int cy = ((idx & 2) == 0 ? qy : qy + 1);
                int cz = ((idx & 1) == 0 ? qz : qz + 1);
                Holder<Biome> h = biomeManager.getNoiseBiomeAtQuart(cx, cy, cz);
                if (first == null) {
                    first = h;
                } else if (h != first) {
                    agree = false;
                    break;
                }
            }
            cache.used[slot] = true;
            cache.key[slot] = packed;
            cache.epochOf[slot] = cache.epoch;
            // A disagreeing cell is stored as null, which is what tells it apart on a later hit.
            cache.val[slot] = agree ? first : DISAGREE;
            if (!agree) { cache.counted[2]++; return null; }
            return first;
        }
        Object v = cache.val[slot];
        if (v == null) { cache.counted[2]++; return null; } // disagreed cell
        cache.counted[0]++;
        return (Holder<Biome>) v;
    }

    /** Diagnostic line with the counters summed over all threads. */
    public static String readout() {
        long hits = 0, misses = 0, disagreed = 0;
        for (long[] counter : COUNTERS) {
            hits += counter[0];
            misses += counter[1];
            disagreed += counter[2];
        }
        return "hits " + hits + " misses " + misses + " disagreed " + disagreed + " refusedByY " + refusedByY;
    }
}

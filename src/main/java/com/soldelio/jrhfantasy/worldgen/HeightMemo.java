package com.soldelio.jrhfantasy.worldgen;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Per-thread memo for ChunkGenerator.getBaseHeight, keyed by column and
 * heightmap type. Staleness is all-or-nothing: any change of generator,
 * random state or level height range drops the whole cache. Epoch-stamped
 * slots make the drop O(1).
 */
public final class HeightMemo
{
    private HeightMemo() {}


    /**
     * Three arrays of this size (one long, two int) come to 256 KB per thread.
     */
    private static final int BITS = 14;     // 16384 slots per thread

    private static final int SIZE = 1 << BITS;

    private static final int MASK = SIZE - 1;



    /**
     * Every thread's counter pair is registered once here and never removed.
     */
    private static final Queue<long[]> COUNTERS = new ConcurrentLinkedQueue<>();

    private static final class Cache
    {
        final long[] key = new long[SIZE];

        final int[] val = new int[SIZE];

        final int[] epochOf = new int[SIZE];

        final long[] counted = new long[2]; // {hits, reads}



        ChunkGenerator gen;

        RandomState rs;

        int minY;

        int height;

        int epoch = 1; // epochOf is zero-filled, so nothing starts a hit

        private Cache() { COUNTERS.add(counted); }
    }

    private static final ThreadLocal<Cache> LOCAL = ThreadLocal.withInitial(Cache::new);

    public static int get(ChunkGenerator gen, int x, int z, Heightmap.Types type,
                          LevelHeightAccessor level, RandomState rs) {
        Cache c = LOCAL.get();

        // All-or-nothing staleness: any identity change drops the whole
        // cache.
        int minY = level.getMinY();

        int height = level.getHeight();

        if (c.gen != gen || c.rs != rs || c.minY != minY || c.height != height) {
            c.gen = gen; c.rs = rs; c.minY = minY; c.height = height;
            // Bumping the epoch makes every stamped slot miss without clearing the arrays.
            c.epoch++;
        }

        // Packs the low 26 bits of x into bits 29 to 54, the low 26 bits of z into bits 3 to 28,
        // and the heightmap type ordinal into the low 3 bits. The ordinal must stay below 8.
        long k = ((long) (x & 0x03FF_FFFF) << 29)
            | ((long) (z & 0x03FF_FFFF) << 3)
            | type.ordinal();
        // Folds high key bits into the slot index. Colliding keys overwrite each other, and the
        // full-key check below catches that.
        int slot = (int) ((k ^ (k >>> 17) ^ (k >>> 31)) & MASK);
        if (c.epochOf[slot] == c.epoch && c.key[slot] == k) {
            // Only the owning thread writes these counts. Index 0 counts cache hits and index 1
            // counts calls through to getBaseHeight.
            c.counted[0]++;
            return c.val[slot];
        }
        c.counted[1]++;
        int h = gen.getBaseHeight(x, z, type, level, rs);
        c.key[slot] = k;
        c.val[slot] = h;
        c.epochOf[slot] = c.epoch;
        return h;
    }

    /** "hits X reads Y" summed across every thread seen so far. */
    public static String readout() {
        long hits = 0, reads = 0;
        for (long[] n : COUNTERS) {
            hits += n[0];
            reads += n[1];
        }
        return "hits " + hits + " reads " + reads;
    }
}

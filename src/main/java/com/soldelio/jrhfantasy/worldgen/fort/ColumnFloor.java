package com.soldelio.jrhfantasy.worldgen.fort;

import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Column floor reads for fort site picking, done through the chunk
 * generator's base height.
 */
public final class ColumnFloor {
    /**
     * Holds only static helpers and counters, so it is never instantiated.
     */
    private ColumnFloor() {}

    /** Fast-path read counter. */
    public static final AtomicLong FAST_READS = new AtomicLong();

    /** Fallback read counter; every {@link #oceanFloorNoAquifer} call counts here. */
    public static final AtomicLong FALLBACK_READS = new AtomicLong();

    /** {@code OCEAN_FLOOR_WG} height of the column at (x, z). */
    public static int oceanFloorNoAquifer(
            ChunkGenerator gen, LevelHeightAccessor level, RandomState rs, int x, int z) {
        // Counted before the read, so a call that throws still shows up in the tally.
        FALLBACK_READS.incrementAndGet();
        // Reads the generator's base height for the column, so the chunk at (x, z) does not need
        // to exist yet.
        return gen.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, rs);
    }
}

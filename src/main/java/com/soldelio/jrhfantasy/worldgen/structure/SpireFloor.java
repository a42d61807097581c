package com.soldelio.jrhfantasy.worldgen.structure;

import com.soldelio.jrhfantasy.worldgen.fort.ColumnFloor;

import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/** Floor read for spire terrain. By default the aquifer-free ocean floor; VANILLA switches to the
 * vanilla OCEAN_FLOOR_WG heightmap read. */
public final class SpireFloor {
    private SpireFloor() {}

    /**
     * Volatile, so a toggle made on one thread is seen by worldgen on other threads without
     * locking.
     */
    public static volatile boolean VANILLA = false;
    /** Signed block offset added to the default floor. */
    public static volatile int PERTURB = 0;
    /**
     * Counts every call on either path.
     */
    public static final AtomicLong READS = new AtomicLong();

    public static int oceanFloor(ChunkGenerator gen, LevelHeightAccessor level, RandomState rs, int x, int z) {
        READS.incrementAndGet();
        if (VANILLA) return gen.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, rs);
        // PERTURB applies only here, never to the VANILLA read.
        return ColumnFloor.oceanFloorNoAquifer(gen, level, rs, x, z) + PERTURB;
    }
}

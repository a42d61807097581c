package com.soldelio.jrhfantasy.entity.hostile;

import com.soldelio.jrhfantasy.neoforge.compat.ServerTickEvents;
import com.soldelio.jrhfantasy.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;

/**
 * Spawns the {@link GnollKingEntity} out of an organic clump of gnolls. The king needs a dense
 * clump within a small radius, with a 50% roll per qualifying clump, an exclusion zone, and
 * regional density caps.
 *
 * <p>The pure scan logic lives in the shared {@link KingSpawnScan}; this class
 * supplies only the gnoll→king mappings (entity types, classes, and the tuning constants).
 */
public final class GnollKingSpawner {
    /**
     * These constants only take effect through CONFIG below. The hard-coded 20.0 there is the pack
     * radius: a gnoll within 20 blocks of a living gnoll king is left out of the clump count.
     */
    public static final int GNOLLKING_TRIGGER_COUNT = 3;    // a lone gnoll or two never qualifies
    public static final double GNOLLKING_CLUSTER_RADIUS = 8.0; // how tight the clump must be: 8 = within 8 blocks
    public static final double GNOLLKING_SPAWN_CHANCE = 0.5; // spawn chance per qualifying clump
    public static final int GNOLLKING_SCAN_INTERVAL = 100;  // scan interval (ticks)
    public static final double GNOLLKING_EXCLUSION = 32.0; // no spawn if a king is already within this of the clump
    public static final int MAX_KINGS_PER_REGION = 3;       // max kings counted within KING_REGION_RADIUS
    public static final double KING_REGION_RADIUS = 128.0; // how wide a "region" is for counting kings per cap
    public static final boolean GNOLLKING_DEBUG = false;     // set true to trace spawn-trigger decisions to the log

    private GnollKingSpawner() {}

    public static void register() {
        // Register once. Each registration adds another tick listener, so registering twice would
        // scan twice on every interval tick.
        ServerTickEvents.END_LEVEL_TICK.register(GnollKingSpawner::onLevelTick);
    }

    private static void onLevelTick(ServerLevel level) {
        // Game time is shared across the whole level, so this fires once every 100 ticks (5
        // seconds at 20 ticks per second).
        if (level.getGameTime() % GNOLLKING_SCAN_INTERVAL != 0) {
            return;
        }
        scan(level);
    }

    /** Test/diagnostic hook: runs one spawn scan immediately for the given level. */
    public static void testScan(ServerLevel level) {
        // Skips the interval check, so each call scans straight away.
        scan(level);
    }

    /** The gnoll-faction instantiation of the shared spawn-scan, fed to {@link KingSpawnScan}. */
    private static final KingSpawnScan.Config<GnollEntity, GnollKingEntity> CONFIG =
            new KingSpawnScan.Config<>(ModEntities.GNOLL, ModEntities.GNOLL_KING, GnollEntity.class,
                    GnollKingEntity.class, 20.0, GNOLLKING_TRIGGER_COUNT, GNOLLKING_CLUSTER_RADIUS,
                    GNOLLKING_SPAWN_CHANCE, GNOLLKING_EXCLUSION, MAX_KINGS_PER_REGION, KING_REGION_RADIUS, GNOLLKING_DEBUG,
                    "gnolls", "GNOLLKING", "gnoll king");

    private static void scan(ServerLevel level) {
        KingSpawnScan.scan(level, CONFIG);
    }
}

package com.soldelio.jrhfantasy.entity.hostile;

import com.soldelio.jrhfantasy.neoforge.compat.ServerTickEvents;
import com.soldelio.jrhfantasy.registry.ModEntities;

import net.minecraft.server.level.ServerLevel;

/**
 * Spawns the {@link HobgoblinEntity} out of an organic clump of goblins. It needs a
 * dense clump within a small radius, a 50% roll per qualifying clump, an exclusion zone, and
 * regional density caps.
 *
 * <p>The pure scan logic lives in the shared {@link KingSpawnScan}; this class supplies only the
 * goblin→hob mappings (entity types, classes, and the tuning constants). Constant names are scoped
 * (&quot;HOB...&quot;) so they don't collide with {@link GnollKingSpawner}'s.
 */
public final class HobgoblinSpawner {
    /**
     * These constants only take effect through CONFIG below. The hard-coded 20.0 there is the pack
     * radius: a goblin within 20 blocks of a living hobgoblin doesn't count toward a clump.
     */
    public static final int HOB_TRIGGER_COUNT = 3;    // a lone goblin or two never qualifies
    public static final double HOB_CLUSTER_RADIUS = 8.0; // how tight the clump must be: 8 = within 8 blocks
    public static final double HOB_SPAWN_CHANCE = 0.5; // spawn chance per qualifying clump
    public static final int HOB_SCAN_INTERVAL = 100;  // scan interval (ticks)
    public static final double HOB_EXCLUSION = 32.0; // no spawn if a king is already within this of the clump
    /**
     * This has the same name as the constant in GnollKingSpawner but is a separate value. Each cap
     * counts only its own king type.
     */
    public static final int MAX_KINGS_PER_REGION = 3;       // max kings counted within KING_REGION_RADIUS
    public static final double KING_REGION_RADIUS = 128.0; // how wide a "region" is for counting kings per cap
    public static final boolean HOB_DEBUG = false;     // set true to trace spawn-trigger decisions to the log

    private HobgoblinSpawner() {}

    public static void register() {
        ServerTickEvents.END_LEVEL_TICK.register(HobgoblinSpawner::onLevelTick);
    }

    private static void onLevelTick(ServerLevel level) {
        // The interval equals the gnoll scan's 100, so both scans fire on the same tick.
        if (level.getGameTime() % HOB_SCAN_INTERVAL != 0) {
            return;
        }
        scan(level);
    }

    /** Test/diagnostic hook: runs one spawn scan immediately for the given level. */
    public static void testScan(ServerLevel level) {
        // Skips the interval check, so each call scans straight away.
        scan(level);
    }

    /** The goblin-faction instantiation of the shared spawn-scan, fed to {@link KingSpawnScan}. */
    private static final KingSpawnScan.Config<GoblinEntity, HobgoblinEntity> CONFIG =
            new KingSpawnScan.Config<>(ModEntities.GOBLIN, ModEntities.HOBGOBLIN, GoblinEntity.class,
                    HobgoblinEntity.class, 20.0, HOB_TRIGGER_COUNT, HOB_CLUSTER_RADIUS,
                    HOB_SPAWN_CHANCE, HOB_EXCLUSION, MAX_KINGS_PER_REGION, KING_REGION_RADIUS, HOB_DEBUG,
                    "goblins", "HOB", "hobgoblin");

    private static void scan(ServerLevel level) {
        KingSpawnScan.scan(level, CONFIG);
    }
}

package com.soldelio.jrhfantasy.worldgen;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Resolves overlaps between spires and the {@link HolePitFeature} / {@link VolcanoFeature} sites.
 * A spire yields when a pit or a cone reaches its footprint; pits and cones only count how often
 * they meet a spire. The counters are read out by {@link #readout()}.
 */
public final class FeatureArbiter {

    private FeatureArbiter() {}

    /** Times a minor spire yielded to a pit or a volcano. */
    public static final AtomicInteger SPIRE_YIELDS_TO_HOLE =
            new AtomicInteger();
    /**
     * Volcano counterpart of SPIRE_YIELDS_TO_HOLE.
     */
    public static final AtomicInteger SPIRE_YIELDS_TO_VOLCANO =
            new AtomicInteger();
    /** Times a mega spire yielded to a pit or a volcano. */
    public static final AtomicInteger MEGA_YIELDS_TO_HOLE =
            new AtomicInteger();
    /**
     * Volcano counterpart of MEGA_YIELDS_TO_HOLE.
     */
    public static final AtomicInteger MEGA_YIELDS_TO_VOLCANO =
            new AtomicInteger();
    /** Times a pit or a volcano found a spire within its reach. */
    public static final AtomicInteger HOLE_SAW_SPIRE =
            new AtomicInteger();
    /**
     * Volcano counterpart of HOLE_SAW_SPIRE.
     */
    public static final AtomicInteger VOLCANO_SAW_SPIRE =
            new AtomicInteger();
    /** Number of spire checks. */
    public static final AtomicInteger SPIRE_ASKS =
            new AtomicInteger();
    /** Number of pit and volcano checks. */
    public static final AtomicInteger HOLE_ASKS =
            new AtomicInteger();
    /**
     * Volcano counterpart of HOLE_ASKS.
     */
    public static final AtomicInteger VOLCANO_ASKS =
            new AtomicInteger();

    /** How far beyond the requested distance spire sites are searched, per tier. */
    private static final int MINOR_MAX_REACH = 28;
    private static final int MEGA_MAX_REACH = 62;

    /** Distance from (sx, sz) to the nearest pit centre, or {@link Double#MAX_VALUE} if none was found. */
    private static double nearestPit(BiomeSource bs, Climate.Sampler s, int sx, int sz, int within) {
        // Anchors are searched 203 blocks beyond within. Every pit centre of every anchor found is
        // measured.
        long[] anchors = GridSites.nearby(bs, s, HolePitFeature.HOLE_BIOME,
                HolePitFeature.gridSize(), sx, sz, 203 + within);
        // Stays at MAX_VALUE when nothing is found, so the <= test in spireYields fails.
        double best = Double.MAX_VALUE;
        for (long a : anchors) {
            for (int[] p : HolePitFeature.pitCentres(GridSites.centerX(a), GridSites.centerZ(a))) {
                double d = Math.hypot(p[0] - sx, p[1] - sz);
                if (d < best) best = d;
            }
        }
        return best;
    }

    private static double nearestVolcano(BiomeSource bs, Climate.Sampler s, int sx, int sz, int within) {
        int[][] cones = VolcanoFeature.sitesNear(bs, s, sx, sz, within);
        double best = Double.MAX_VALUE;
        for (int[] c : cones) {
            double d = Math.hypot(c[0] - sx, c[1] - sz);
            if (d < best) best = d;
        }
        return best;
    }

    /** Does this spire column yield? True when a pit or a cone reaches its footprint. */
    public static boolean spireYields(BiomeSource bs, Climate.Sampler s,
                                      int sx, int sz, int spireReach, boolean mega) {
        SPIRE_ASKS.incrementAndGet();
        // Yields when the footprints touch: with a rim of 40 and a reach of 10, any pit centre
        // within 50 blocks. Pits are checked first, so a spire reached by both is counted only as
        // a pit yield.
        if (nearestPit(bs, s, sx, sz, spireReach) <= HolePitFeature.rimRadius() + spireReach) {
            (mega ? MEGA_YIELDS_TO_HOLE : SPIRE_YIELDS_TO_HOLE).incrementAndGet();
            return true;
        }
        // Volcanoes are searched with spireReach as the distance, matching the margin added to the
        // footprint.
        if (nearestVolcano(bs, s, sx, sz, spireReach) <= VolcanoFeature.footprintReach() + spireReach) {
            (mega ? MEGA_YIELDS_TO_VOLCANO : SPIRE_YIELDS_TO_VOLCANO).incrementAndGet();
            return true;
        }
        return false;
    }

    /** {cx, cz, reach} of the spire, across both tiers, whose top-radius edge is nearest to (x,z),
     *  or null if none was found. */
    private static int[] nearestSpire(BiomeSource bs, Climate.Sampler s, ChunkGenerator gen,
                                      LevelHeightAccessor h, RandomState rs,
                                      int x, int z, int within) {
        int[] best = null;
        double bd = Double.MAX_VALUE;
        // The search is widened by MINOR_MAX_REACH, so a spire whose centre lies beyond within but
        // whose top radius reaches in is still found.
        for (long c : SpireSites.nearby(bs, s, gen, h, rs, 52, x, z, within + MINOR_MAX_REACH)) {
            double d = Math.hypot(GridSites.centerX(c) - x, GridSites.centerZ(c) - z);
            // Ranked by distance to the edge, d − reach. This goes negative when (x,z) lies inside
            // the spire.
            int reach = SpireSummit.topRadius(GridSites.val(c)) + 2;
            if (d - reach < bd) { bd = d - reach; best = new int[]{GridSites.centerX(c), GridSites.centerZ(c), reach}; }
        }
        for (long c : GridSites.nearby(bs, s, MegaSpiresFeature.MEGA_SPIRES_BIOME,
                240, x, z, within + MEGA_MAX_REACH)) {
            double d = Math.hypot(GridSites.centerX(c) - x, GridSites.centerZ(c) - z);
            int reach = SpireSummit.megaTopRadius(GridSites.val(c)) + 2;
            // A strict <, so on a tie the minor spire found earlier wins.
            if (d - reach < bd) { bd = d - reach; best = new int[]{GridSites.centerX(c), GridSites.centerZ(c), reach}; }
        }
        return best;
    }

    /** Counts a pit check and whether a spire lies within the pit's rim. */
    public static void holeAsks(BiomeSource bs, Climate.Sampler s, ChunkGenerator gen,
                                LevelHeightAccessor h, RandomState rs, int pitX, int pitZ) {
        HOLE_ASKS.incrementAndGet();
        int[] sp = nearestSpire(bs, s, gen, h, rs, pitX, pitZ, HolePitFeature.rimRadius());
        // Centre distance ≤ rim + reach is the same as edge distance ≤ rim. If any spire meets
        // that, the nearest-edge spire does too.
        if (sp != null && Math.hypot(sp[0] - pitX, sp[1] - pitZ) <= HolePitFeature.rimRadius() + sp[2])
            HOLE_SAW_SPIRE.incrementAndGet();
    }

    /** Counts a volcano check and whether a spire lies within the cone's footprint. */
    public static void volcanoAsks(BiomeSource bs, Climate.Sampler s, ChunkGenerator gen,
                                   LevelHeightAccessor h, RandomState rs, int coneX, int coneZ) {
        VOLCANO_ASKS.incrementAndGet();
        int[] sp = nearestSpire(bs, s, gen, h, rs, coneX, coneZ, VolcanoFeature.footprintReach());
        // Same edge test as for pits, using the cone footprint as the rim.
        if (sp != null && Math.hypot(sp[0] - coneX, sp[1] - coneZ) <= VolcanoFeature.footprintReach() + sp[2])
            VOLCANO_SAW_SPIRE.incrementAndGet();
    }

    /** Diagnostic summary of all counters. */
    public static String readout() {
        // Each counter is read on its own, so under concurrent generation the values can come from
        // slightly different moments.
        return "[jrhfantasy] FEATURE ARBITER spireAsks=" + SPIRE_ASKS.get()
                + " spireYieldsToHole=" + SPIRE_YIELDS_TO_HOLE.get()
                + " spireYieldsToVolcano=" + SPIRE_YIELDS_TO_VOLCANO.get()
                + " megaYieldsToHole=" + MEGA_YIELDS_TO_HOLE.get()
                + " megaYieldsToVolcano=" + MEGA_YIELDS_TO_VOLCANO.get()
                + " holeAsks=" + HOLE_ASKS.get() + " holeSawSpire=" + HOLE_SAW_SPIRE.get()
                + " volcanoAsks=" + VOLCANO_ASKS.get() + " volcanoSawSpire=" + VOLCANO_SAW_SPIRE.get();
    }
}

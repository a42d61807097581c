/*
 * Keeps spire bodies out of temple pads by deciding which minor sites host a temple and whether a
 * given body must step back from one. A minor site is nominated by its top radius. It passes base
 * when its ground and summit fit, when its footprint is reachable from its lattice cell's start
 * chunk, and when FeatureArbiter.spireYields returns false; base results are cached per centre.
 * isAdmittedTempleSite then refuses a site if an outranking admitted site nearby lies within
 * reach, caching in ADMITTED. stepsBack uses those admissions to tell a minor or mega body whether
 * it overlaps one.
 */
package com.soldelio.jrhfantasy.worldgen;

import com.soldelio.jrhfantasy.worldgen.structure.SpireFloor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

public final class TempleStepBack {

    private TempleStepBack() {}

    /**
     * Only sites whose top radius is at least 20 of the 5..26 range are nominated; val 1023 gives
     * 26, val 0 gives 5.
     */
    public static final int TEMPLE_MIN_TOP_R = 20;

    public static final int HALF_FOOTPRINT = 17;

    public static final int CLEAR_MARGIN = 2;

    /**
     * The pad reaches 19 blocks each way from the centre, 39 across: the 35-block footprint plus a
     * 2-block margin.
     */
    public static final int HALF_PAD = HALF_FOOTPRINT + CLEAR_MARGIN;

    /**
     * Square test on both axes; a column exactly 19 off the centre is still inside the pad.
     */
    public static boolean inPad(final long c, final int x, final int z) {
        return Math.abs(x - GridSites.centerX(c)) <= HALF_PAD
                && Math.abs(z - GridSites.centerZ(c)) <= HALF_PAD;
    }

    public static final AtomicInteger ASKS = new AtomicInteger();
    public static final AtomicInteger MINOR_STEPPED_BACK = new AtomicInteger();
    public static final AtomicInteger MEGA_STEPPED_BACK = new AtomicInteger();
    public static final AtomicInteger ADMITTED_SEEN = new AtomicInteger();

    public static boolean isNominated(final long c) {
        return SpireSummit.topRadius(GridSites.val(c)) >= TEMPLE_MIN_TOP_R;
    }

    public static final AtomicInteger FIT_EVALUATED = new AtomicInteger();
    public static final AtomicInteger FIT_REFUSED = new AtomicInteger();
    public static final AtomicInteger YIELD_REFUSED = new AtomicInteger();
    public static final AtomicInteger DOMINATED = new AtomicInteger();

    private static final ConcurrentHashMap<Long, Boolean> BASE =
            new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Long, Boolean> ADMITTED =
            new ConcurrentHashMap<>();

    public static void clearCaches() {
        BASE.clear();
        ADMITTED.clear();
    }

    /** Fit, reachability and yield of a nominated site, cached per centre. */
    private static boolean base(
            final BiomeSource bs, final Climate.Sampler s,
            final ChunkGenerator gen,
            final LevelHeightAccessor height, final RandomState rs,
            final long c) {
        // The nomination check sits outside the cache, so non-nominated centres never enter BASE.
        if (!isNominated(c)) return false;
        return BASE.computeIfAbsent(c, site -> {
            FIT_EVALUATED.incrementAndGet();
            final int sx = GridSites.centerX(site);
            final int sz = GridSites.centerZ(site);
            final int val = GridSites.val(site);
            // Centre ground is one below the ocean-floor height at the centre column; siteSummitY
            // refuses when that ground is under 45 or when the summit, capped at 380, clears it by
            // 6 or less.
            final int cg = SpireFloor.oceanFloor(gen, height, rs, sx, sz) - 1;
            if (SpireSummit.siteSummitY(cg, SpireSummit.heightOf(val), SpireSummit.MIN_GROUND, SpireSummit.CAP_Y)
                    == Integer.MIN_VALUE) {
                FIT_REFUSED.incrementAndGet();
                return false;
            }
            // The temple footprint must be reachable from its own lattice cell's start chunk.
            final long lattice = GridSites.activeCenterAny(
                    SpireSummit.GRID, Math.floorDiv(sx, SpireSummit.GRID),
                    Math.floorDiv(sz, SpireSummit.GRID));
            if (!SpireSummit.templeReachable(
                    GridSites.centerX(lattice), GridSites.centerZ(lattice), sx, sz, HALF_FOOTPRINT)) {
                FIT_REFUSED.incrementAndGet();
                return false;
            }
            // The yield check covers the body's reach, top radius plus 2, and a true answer
            // refuses the site.
            if (FeatureArbiter.spireYields(
                    bs, s, sx, sz, SpireSummit.topRadius(val) + 2, false)) {
                YIELD_REFUSED.incrementAndGet();
                return false;
            }
            return true;
        });
    }

    /** Does {@code t} outrank {@code c}: larger top radius, ties broken by the smaller id. */
    private static boolean dominates(final long t, final long c) {
        // Example: radii 22 against 20 means t dominates; equal radii fall back to the smaller
        // packed id, so of two distinct sites exactly one dominates the other.
        final int tTop = SpireSummit.topRadius(GridSites.val(t));
        final int cTop = SpireSummit.topRadius(GridSites.val(c));
        return tTop > cTop || (tTop == cTop && t < c);
    }

    /** Is {@code t} within the footprint plus {@code c}'s reach of {@code c}, on each axis. */
    private static boolean inReach(final long t, final long c) {
        // The window uses c's radius, not t's; with c's top radius 20 it is 17 + 22 = 39 blocks on
        // each axis.
        final int reach = SpireSummit.topRadius(GridSites.val(c)) + 2;
        return Math.abs(GridSites.centerX(c) - GridSites.centerX(t)) <= HALF_FOOTPRINT + reach
                && Math.abs(GridSites.centerZ(c) - GridSites.centerZ(t)) <= HALF_FOOTPRINT + reach;
    }

    /**
     * Admission: the site passes {@link #base} and no admitted, dominating site is within reach.
     * The recursion terminates because dominance is a strict order.
     */
    public static boolean isAdmittedTempleSite(
            final BiomeSource bs, final Climate.Sampler s,
            final ChunkGenerator gen,
            final LevelHeightAccessor height, final RandomState rs,
            final long c) {
        if (!base(bs, s, gen, height, rs, c)) return false;
        // ADMITTED is read and written with get and put rather than computeIfAbsent, because the
        // loop below recurses into other sites and ConcurrentHashMap does not allow the map to be
        // updated from inside a computeIfAbsent function.
        final Boolean cached = ADMITTED.get(c);
        if (cached != null) return cached;
        boolean admitted = true;
        // The 45-block reach equals the widest inReach window, 17 + 26 + 2, and is below the
        // 52-block grid, so the 3x3 scan holds every site that inReach could accept.
        for (final long t : SpireSites.nearby(bs, s, gen, height, rs, SpireSummit.GRID,
                GridSites.centerX(c), GridSites.centerZ(c), 45)) {
            // Skipping c itself keeps the recursion from calling back into this same site.
            if (t == c || !dominates(t, c) || !inReach(t, c)) continue;
            if (isAdmittedTempleSite(bs, s, gen, height, rs, t)) {
                admitted = false;
                DOMINATED.incrementAndGet();
                break;
            }
        }
        // Both outcomes are stored, so a site's admission is worked out once until clearCaches.
        ADMITTED.put(c, admitted);
        return admitted;
    }

    /** Admission cannot be decided without a biome source. */
    public static boolean isAdmittedTempleSite(
            final ChunkGenerator gen, final LevelHeightAccessor height,
            final RandomState rs, final long c) {
        // Always throws; callers need the form that also takes a biome source and sampler.
        throw new UnsupportedOperationException(
                "JOB 124: admission needs the biome source -- use the six-argument form");
    }

    /**
     * A body that would enter an admitted temple's footprint steps back. An admitted minor site
     * never steps back.
     */
    public static boolean stepsBack(
            final BiomeSource bs, final Climate.Sampler s,
            final ChunkGenerator gen,
            final LevelHeightAccessor height, final RandomState rs,
            final long site, final boolean mega) {
        ASKS.incrementAndGet();
        // Mega bodies skip this check and are always tested against nearby admitted minor sites.
        if (!mega && isAdmittedTempleSite(bs, s, gen, height, rs, site)) return false;
        final int x = GridSites.centerX(site);
        final int z = GridSites.centerZ(site);
        // Mega radii run 30..60, so their reach runs 32..62; minor reach runs 7..28.
        final int topR = mega ? SpireSummit.megaTopRadius(GridSites.val(site))
                : SpireSummit.topRadius(GridSites.val(site));
        final int reach = topR + 2;
        // Only the 3x3 minor-grid cells around the body are scanned, with the pruning window
        // widened by the footprint.
        final long[] minors = SpireSites.nearby(bs, s, gen, height, rs, SpireSummit.GRID, x, z,
                reach + HALF_FOOTPRINT);
        for (final long t : minors) {
            if (t == site || !isAdmittedTempleSite(bs, s, gen, height, rs, t)) continue;
            ADMITTED_SEEN.incrementAndGet();
            final int tx = GridSites.centerX(t);
            final int tz = GridSites.centerZ(t);
            // Example: a minor body of radius 10 has reach 12 and steps back when an admitted
            // centre lies within 29 blocks on both axes.
            if (Math.abs(x - tx) <= HALF_FOOTPRINT + reach
                    && Math.abs(z - tz) <= HALF_FOOTPRINT + reach) {
                (mega ? MEGA_STEPPED_BACK : MINOR_STEPPED_BACK).incrementAndGet();
                return true;
            }
        }
        return false;
    }

    /**
     * Each counter is read separately, so a readout taken while generation runs need not be a
     * consistent snapshot.
     */
    public static String readout() {
        return "[jrhfantasy] TEMPLE STEP-BACK asks=" + ASKS.get()
                + " admittedSeen=" + ADMITTED_SEEN.get()
                + " minorSteppedBack=" + MINOR_STEPPED_BACK.get()
                + " megaSteppedBack=" + MEGA_STEPPED_BACK.get()
                + " fitEvaluated=" + FIT_EVALUATED.get()
                + " fitRefused=" + FIT_REFUSED.get()
                + " yieldRefused=" + YIELD_REFUSED.get()
                + " dominated=" + DOMINATED.get();
    }
}

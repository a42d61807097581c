package com.soldelio.jrhfantasy.worldgen.settlement;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.gate.WorldgenLog;
import com.soldelio.jrhfantasy.worldgen.FantasyClimate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Shared base for the ground settlements. It alone sets the pad, the buildings
 * and the streets as pieces of one generation stub. No per-settlement data here —
 * identity comes from the {@link SettlementBlueprint.Plan} each subclass returns.
 */
public abstract class SettlementStructure extends Structure {

    /** Base ground-spread ceiling for a settlement site. */
    public static final int MAX_GROUND_SPREAD = 16;
    /** Ground-spread ceiling for dwarven sites. */
    public static final int DWARVEN_MAX_GROUND_SPREAD = 40;
    /** Last accepted site's pad height (diagnostics). */
    public static volatile int PAD_Y = 0;
    /** Last accepted site's first sampled column height (diagnostics). */
    public static volatile int PAD_HUB_SAMPLE = 0;
    /** Last accepted site's lowest sampled height (diagnostics). */
    public static volatile int PAD_LO = 0;
    /** Last accepted site's highest sampled height (diagnostics). */
    public static volatile int PAD_HI = 0;
    /** Ground-spread ceiling for elven sites. */
    public static final int ELVEN_MAX_GROUND_SPREAD = 40;

    /**
     * Per-kind ground-spread ceiling, keyed on the plan's kind (currently 40 for every kind).
     * Shared by the site-acceptance gate ({@link #findSite}) and the biome-gap measurement ({@link #measureGap}).
     */
    static int groundSpreadBar(SettlementBlueprint.Plan plan) {
        // Any kind other than "dwarven", including an unknown one, falls through to the elven
        // ceiling.
        return "dwarven".equals(plan.kind()) ? DWARVEN_MAX_GROUND_SPREAD : ELVEN_MAX_GROUND_SPREAD;
    }

    /** Per-kind histogram of footprint ground spread (hi - lo), one bin per block, capped at 200. */
    public static final Map<String, int[]> SPREAD_HIST = new ConcurrentHashMap<>();
    /** {@code kind:cx,cz,spread,lo,hi} for each sampled site, bounded to 4096 entries. */
    public static final List<String> FLATNESS_SITES = Collections.synchronizedList(new ArrayList<>());

    /** Min horizontal distance from world origin a settlement may generate. */
    public static final int MIN_SPAWN_DISTANCE = 400;

    protected SettlementStructure(StructureSettings settings) { super(settings); }

    /** This kind's blueprint. */
    protected abstract SettlementBlueprint.Plan plan();

    /** Number of columns sampled by the last {@code findSite} call (diagnostics). */
    public static volatile int lastSampleCount = 0;
    /** Last reason {@code findSite} rejected, or "none". */
    public static volatile String lastRejection = "none";
    /** Per-kind-per-reason outcome tally (JRHSITEHIST). kind:reason -> count. */
    public static final Map<String, AtomicInteger> REJECTIONS = new ConcurrentHashMap<>();
    private static final int EMIT_EVERY = 25;

    public static void tally(String kind, String reason) {
        // The key is "kind:reason". The counter is created on first use, and n is the count after
        // this increment.
        int n = REJECTIONS.computeIfAbsent(kind + ":" + reason, k -> new AtomicInteger()).incrementAndGet();
        // Only the "offered" tally triggers a dump, every 25th offer of a kind (the 25th, 50th,
        // ...). Each kind has its own offered counter.
        if (reason.equals("offered") && n % EMIT_EVERY == 0) {
            StringBuilder sb = new StringBuilder();
            // Copying into a TreeMap sorts the keys, so the line is grouped by kind and then
            // reason. Counters read here may still be moving.
            new TreeMap<>(REJECTIONS).forEach((k, v) -> sb.append(k).append('=').append(v.get()).append(' '));
            // Logger, not stdout, so the line lands in the log file on a dedicated server too.
            if (WorldgenLog.ON)
                JrhFantasy.LOGGER.info("JRHSITEHIST {}", sb.toString().trim());
        }
    }

    /** JRHSITEGAP: when set, {@link #findSite} also runs {@link #measureGap} for each offered site. */
    public static volatile boolean MEASURE_GAP = false;
    /** JRHSITEGAP outcomes, per kind: sample, agree_keep, agree_refuse, A_centre_yes_stub_no, B_centre_no_stub_yes. */
    public static final Map<String, AtomicInteger> GAP = new ConcurrentHashMap<>();

    private static void gap(String kind, String key) {
        GAP.computeIfAbsent(kind + ":" + key, k -> new AtomicInteger()).incrementAndGet();
    }

    /**
     * JRHSITEGAP: for a site at chunk centre ({@code cx,cz}) whose whole-footprint spread is inside the kind's ceiling, would a biome check at the top ground height agree with the block-centre check? Measure only; never changes the outcome.
     */
    private static void measureGap(GenerationContext ctx, SettlementBlueprint.Plan plan, int cx, int cz) {
        // Catches Throwable so a failure while measuring never escapes into generation.
        try {
            // Compares squared distances in long to avoid a square root and int overflow. 400² =
            // 160000, and cx² alone overflows int once |cx| passes 46340.
            if ((long) cx * cx + (long) cz * cz < (long) MIN_SPAWN_DISTANCE * MIN_SPAWN_DISTANCE) return;
            int sea = ctx.chunkGenerator().getSeaLevel();
            int centreH = ctx.chunkGenerator().getBaseHeight(cx, cz, Heightmap.Types.WORLD_SURFACE_WG, ctx.heightAccessor(), ctx.randomState());
            if (centreH < sea + 1) return;                      // not a real candidate (it failed for another reason)
            // >> 2 turns block coordinates into quart (4-block) coordinates. The shift floors
            // negatives, so -1 >> 2 = -1.
            boolean centreOk = ctx.validBiome().test(FantasyClimate.noiseBiome(ctx.biomeSource(), cx >> 2, centreH >> 2, cz >> 2, FantasyClimate.sampler(ctx.randomState())));
            // Whole footprint (buildings + AABB corners) — the same columns the gate samples.
            List<int[]> cols = new ArrayList<>();
            for (SettlementBlueprint.Building b : plan.buildings()) cols.add(new int[]{cx + b.offX(), cz + b.offZ()});
            cols.add(new int[]{cx + plan.minX(), cz + plan.minZ()}); cols.add(new int[]{cx + plan.maxX(), cz + plan.minZ()});
            cols.add(new int[]{cx + plan.minX(), cz + plan.maxZ()}); cols.add(new int[]{cx + plan.maxX(), cz + plan.maxZ()});
            int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
            for (int[] c : cols) {
                int h = ctx.chunkGenerator().getBaseHeight(c[0], c[1], Heightmap.Types.WORLD_SURFACE_WG, ctx.heightAccessor(), ctx.randomState());
                lo = Math.min(lo, h); hi = Math.max(hi, h);
            }
            // Mirrors the gate's spread and footprint-sea checks. "sample" then counts sites
            // passing those checks whether or not the centre biome passed.
            if (hi - lo > groundSpreadBar(plan)) return;        // too steep — the gate would refuse it anyway
            if (lo < sea + 1) return;
            gap(plan.kind(), "sample");
            // The stub-side biome is taken at the highest footprint height rather than the centre
            // height.
            int S = QuartPos.fromBlock(cx), Ys = QuartPos.fromBlock(hi), Z = QuartPos.fromBlock(cz);
            boolean stubOk = ctx.validBiome().test(FantasyClimate.noiseBiome(ctx.chunkGenerator().getBiomeSource(), S, Ys, Z, FantasyClimate.sampler(ctx.randomState())));
            if (centreOk && stubOk) gap(plan.kind(), "agree_keep");
            else if (!centreOk && !stubOk) gap(plan.kind(), "agree_refuse");
            else if (centreOk) gap(plan.kind(), "A_centre_yes_stub_no");
            else gap(plan.kind(), "B_centre_no_stub_yes");
        } catch (Throwable ignored) { /* measure-only; never break generation */ }
    }

    /**
     * One runtime switch that vetoes every settlement at generation time.
     */
    public static volatile boolean SUPPRESS_ALL_SETTLEMENTS = false;

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        // Veto first, so a suppressed site does no sampling or measuring at all.
        if (SUPPRESS_ALL_SETTLEMENTS) return Optional.empty();
        return findSite(ctx, plan());
    }

    /**
     * Accept or refuse a site at the chunk centre: refuse near the world origin, below sea level, in a vetoed biome, or where the footprint's ground spread exceeds the kind's ceiling. An accepted site gets one pad piece, one piece per building and one streets piece.
     */
    protected static Optional<GenerationStub> findSite(GenerationContext ctx, SettlementBlueprint.Plan plan) {
        int cx = ctx.chunkPos().getMiddleBlockX();
        int cz = ctx.chunkPos().getMiddleBlockZ();
        // Counted before any check, so per kind "offered" equals ACCEPTED plus all rejection
        // tallies.
        tally(plan.kind(), "offered");
        // Runs before the origin check; measureGap applies that check on its own.
        if (MEASURE_GAP) measureGap(ctx, plan, cx, cz);
        // Keep settlements away from the world origin.
        if ((long) cx * cx + (long) cz * cz < (long) MIN_SPAWN_DISTANCE * MIN_SPAWN_DISTANCE) {
            lastRejection = "too_close_to_origin"; tally(plan.kind(), "too_close_to_origin"); return Optional.empty();
        }
        int centreH = ctx.chunkGenerator().getBaseHeight(cx, cz, Heightmap.Types.WORLD_SURFACE_WG, ctx.heightAccessor(), ctx.randomState());
        // The centre must be at least sea level + 1; a height equal to sea level is refused.
        if (centreH < ctx.chunkGenerator().getSeaLevel() + 1) { // water at the centre
            lastRejection = "below_sea_level"; tally(plan.kind(), "below_sea_level"); return Optional.empty();
        }
        // The biome is tested at the centre column and centre height only.
        Holder<Biome> biome = FantasyClimate.noiseBiome(ctx.biomeSource(), cx >> 2, centreH >> 2, cz >> 2, FantasyClimate.sampler(ctx.randomState()));
        if (!ctx.validBiome().test(biome)) { lastRejection = "biome_vetoed"; tally(plan.kind(), "biome_vetoed"); return Optional.empty(); } // wrong biome at the centre ⇒ refuse the whole site
        // Sample each building's column, then the four plan-box corners.
        List<int[]> cols = new ArrayList<>();
        // Order matters: heights[i] for the first buildings().size() entries must match
        // plan.buildings().get(i) below, and the corners come after. heights[0] is the first
        // building, or the min corner if there are none.
        for (SettlementBlueprint.Building b : plan.buildings()) cols.add(new int[]{cx + b.offX(), cz + b.offZ()});
        cols.add(new int[]{cx + plan.minX(), cz + plan.minZ()});
        cols.add(new int[]{cx + plan.maxX(), cz + plan.minZ()});
        cols.add(new int[]{cx + plan.minX(), cz + plan.maxZ()});
        cols.add(new int[]{cx + plan.maxX(), cz + plan.maxZ()});
        // There are always at least four entries (the corners), so the median below never indexes
        // an empty array.
        int[] heights = new int[cols.size()];
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        for (int i = 0; i < cols.size(); i++) {
            int[] c = cols.get(i);
            heights[i] = ctx.chunkGenerator().getBaseHeight(c[0], c[1], Heightmap.Types.WORLD_SURFACE_WG, ctx.heightAccessor(), ctx.randomState());
            lo = Math.min(lo, heights[i]); hi = Math.max(hi, heights[i]);
        }
        lastSampleCount = cols.size();
        // JRHSITEHIST: per-kind spread histogram, recorded before the flatness gate. Observational only.
        int[] h = SPREAD_HIST.computeIfAbsent(plan.kind(), k -> new int[201]);
        // The spread is clamped to 200 so the index stays inside the 201-bin array. The lock
        // guards the shared array across generation threads.
        synchronized (h) { h[Math.min(hi - lo, 200)]++; }
        // JRHSITEHIST: site locations alongside the counts, bounded. Observational only.
        if (FLATNESS_SITES.size() < 4096)
            FLATNESS_SITES.add(plan.kind() + ":" + cx + "," + cz + "," + (hi - lo) + "," + lo + "," + hi);
        // A spread equal to the ceiling passes. With the bar at 40, lo 70 and hi 110 is accepted,
        // while hi 111 is refused.
        if (hi - lo > groundSpreadBar(plan)) // per-kind ceiling
        { lastRejection = "not_flat_enough"; tally(plan.kind(), "not_flat_enough"); return Optional.empty(); }
        // Reuses the "below_sea_level" key, so the tally doesn't separate a wet centre from a wet
        // footprint.
        if (lo < ctx.chunkGenerator().getSeaLevel() + 1) { // part of the footprint below the waterline
            lastRejection = "below_sea_level"; tally(plan.kind(), "below_sea_level"); return Optional.empty();
        }
        lastRejection = "none"; tally(plan.kind(), "ACCEPTED");
        // lo is reassigned above, so the lambda needs this final copy.
        final int lowest = lo;
        // One pad for the whole settlement: the median of the footprint heights, so it
        // always lies within the measured band.
        int[] sorted = heights.clone();
        Arrays.sort(sorted);
        // For an even count this takes the upper median: heights 64,66,70,71 give index 2, which
        // is 70.
        final int padY = sorted[sorted.length / 2];
        // heights[0] is read here, before the fill below overwrites it.
        PAD_HUB_SAMPLE = heights[0]; PAD_Y = padY; PAD_LO = lo; PAD_HI = hi; // dev: pad readout
        // After this every building and the streets use padY, not their sampled heights.
        Arrays.fill(heights, padY); // buildings sit on the pad
        return Optional.of(new GenerationStub(new BlockPos(cx, padY, cz), builder -> {
            // The pad covers the plan box plus a margin on every side.
            final int pm = 4;
            builder.addPiece(new SettlementPiece(plan.kind(), "__pad__", cx, padY, cz, lowest,
                    cx + plan.minX() - pm, cz + plan.minZ() - pm,
                    cx + plan.maxX() + pm, cz + plan.maxZ() + pm, new int[0]));
            for (int i = 0; i < plan.buildings().size(); i++) {
            SettlementBlueprint.Building b = plan.buildings().get(i);
            builder.addPiece(new SettlementPiece(plan.kind(), b.label(),
                    cx + b.offX(), heights[i], cz + b.offZ(), lowest,
                    b.size()));
            }
            // One piece for the whole site's streets, spanning the plan box and carrying the heights.
            builder.addPiece(new SettlementPiece(plan.kind(), "__streets__",
                    cx, heights[0], cz, lowest,
                    cx + plan.minX(), cz + plan.minZ(),
                    cx + plan.maxX(), cz + plan.maxZ(), heights.clone()));
        }));
    }
}

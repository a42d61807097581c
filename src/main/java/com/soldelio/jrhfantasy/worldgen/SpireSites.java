package com.soldelio.jrhfantasy.worldgen;

import com.soldelio.jrhfantasy.worldgen.structure.SpireFloor;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public final class SpireSites {

    private SpireSites() {}

    /**
     * Every biome key here lies in the "jrhfantasy" namespace, so isForest matches a biome only
     * against keys of that namespace.
     */
    private static ResourceKey<Biome> key(final String path) {
        return ResourceKey.create(Registries.BIOME,
                Identifier.fromNamespaceAndPath("jrhfantasy", path));
    }

    public static final int FOREST_RARITY = 128;

    public static final Set<ResourceKey<Biome>> FOREST_BIOMES = Set.of(
            key("forest"),
            key("birch_forest"),
            key("old_growth_birch_forest"),
            key("dark_forest"),
            key("flower_forest"),
            key("taiga"),
            key("snowy_taiga"),
            key("old_growth_pine_taiga"),
            key("old_growth_spruce_taiga"),
            key("jungle"),
            key("sparse_jungle"),
            key("bamboo_jungle"),
            key("pale_garden"),
            key("moonlit_grove"),
            key("bloodroot_woods"),
            key("island_forest"));

    /**
     * Counters: {@code wetRefused} = sites refused because a checked column stands under water;
     * {@code dryAdmitted} = sites whose checked columns all stand dry.
     */
    public static final AtomicInteger WET_REFUSED = new AtomicInteger();

    public static final AtomicInteger DRY_ADMITTED = new AtomicInteger();

    /** centre -> stands dry. */
    private static final ConcurrentHashMap<Long, Boolean> DRY =
            new ConcurrentHashMap<>();

    /**
     * DRY is keyed by centre alone, with no generator or seed in the key, so this must run before
     * sites of another world are judged.
     */
    public static void clearCaches() {
        DRY.clear();
    }

    /**
     * True when the world surface and the ocean floor coincide at this column, so no water stands
     * on it.
     */
    private static boolean columnDry(
            final ChunkGenerator gen, final LevelHeightAccessor h,
            final RandomState rs, final int x, final int z) {
        return gen.getBaseHeight(x, z, Heightmap.Types
                .WORLD_SURFACE_WG, h, rs) == SpireFloor.oceanFloor(gen, h, rs, x, z);
    }

    /**
     * A site is admitted only when its centre column stands dry, and so does every column on the
     * ring at the body's radius (+2) and on the ring one beyond. Cached per centre.
     */
    public static boolean standsDry(
            final ChunkGenerator gen, final LevelHeightAccessor h,
            final RandomState rs, final long c) {
        // computeIfAbsent evaluates each centre once, so the two counters count distinct sites,
        // not queries.
        return DRY.computeIfAbsent(c, site -> {
            final int sx = GridSites.centerX(site);
            final int sz = GridSites.centerZ(site);
            // topR + 2 is where SpireSummit.flankTop reaches the ground, so the rings test the
            // body's outer edge and one block beyond it.
            final int r = SpireSummit.topRadius(GridSites.val(site)) + 2;
            // The centre is tested alone first; a wet centre is refused without sampling any ring.
            if (!columnDry(gen, h, rs, sx, sz)) {
                WET_REFUSED.incrementAndGet();
                return false;
            }
            for (int rr = r; rr <= r + 1; rr++) {
                // About one sample per block of circumference: rr = 7 gives ceil(43.98) = 44
                // angles.
                final int n = (int) Math.ceil(2 * Math.PI * rr);
                for (int k = 0; k < n; k++) {
                    final double a = 2 * Math.PI * k / (double) n;
                    // Offsets are rounded to whole blocks, so neighbouring angles can land on the
                    // same column.
                    if (!columnDry(gen, h, rs, sx + (int) Math.round(rr * Math.cos(a)),
                            sz + (int) Math.round(rr * Math.sin(a)))) {
                        WET_REFUSED.incrementAndGet();
                        return false;
                    }
                }
            }
            DRY_ADMITTED.incrementAndGet();
            return true;
        });
    }

    /** Counter readout. */
    public static String readout() {
        return "wetRefused=" + WET_REFUSED.get() + " dryAdmitted=" + DRY_ADMITTED.get();
    }

    /**
     * One cell in {@code FOREST_RARITY} is forest-active, decided by the high bits of its cell
     * hash. Deterministic.
     */
    public static boolean forestCellActive(final int cellX, final int cellZ) {
        // The unsigned shift keeps the value non-negative before the modulus; a remainder of 0
        // selects one cell in 128.
        return Math.floorMod(GridSites.cellHash(cellX, cellZ) >>> 45, (long) FOREST_RARITY) == 0L;
    }

    private static boolean isForest(final Holder<Biome> b) {
        for (final ResourceKey<Biome> k : FOREST_BIOMES) {
            if (b.is(k)) return true;
        }
        return false;
    }

    /**
     * The active body centre of one cell: the spire-fields centre if there is one, else, for a
     * forest-active cell, its forest centre. Returns 0 when there is none or it does not stand dry.
     */
    public static long activeCenter(
            final BiomeSource bs, final Climate.Sampler s,
            final ChunkGenerator gen, final LevelHeightAccessor h,
            final RandomState rs, final int grid, final int cellX, final int cellZ) {
        // A spire-fields centre wins; the forest lattice is consulted only when the cell has none
        // and is forest-active. 0 stands for no centre throughout.
        long c = GridSites.activeCenter(
                bs, s, SpireFieldsFeature.SPIRE_FIELDS_BIOME, grid, cellX, cellZ);
        if (c == 0L && forestCellActive(cellX, cellZ)) {
            c = GridSites.activeCenterIn(bs, s, SpireSites::isForest, grid, cellX, cellZ);
        }
        if (c == 0L) return 0L;
        // A centre over standing water is no site.
        return standsDry(gen, h, rs, c) ? c : 0L;
    }

    /**
     * Every active centre within the 3x3 cells around a column, not just the nearest, pruned to
     * those within {@code reach + grid} of it on each axis.
     */
    public static long[] nearby(
            final BiomeSource bs, final Climate.Sampler s,
            final ChunkGenerator gen, final LevelHeightAccessor h,
            final RandomState rs, final int grid, final int px, final int pz, final int reach) {
        // floorDiv puts negative coordinates in the right cell: px = -1 with grid 52 gives cell
        // -1, not 0.
        final int cellX = Math.floorDiv(px, grid);
        final int cellZ = Math.floorDiv(pz, grid);
        final long[] out = new long[9];
        int n = 0;
        for (int dcx = -1; dcx <= 1; dcx++)
            for (int dcz = -1; dcz <= 1; dcz++) {
                final long c = activeCenter(bs, s, gen, h, rs, grid, cellX + dcx, cellZ + dcz);
                if (c == 0L) continue;
                // The pruning is a square, reach + grid on each axis, not a circle.
                if (Math.abs(GridSites.centerX(c) - px) > reach + grid
                        || Math.abs(GridSites.centerZ(c) - pz) > reach + grid) continue;
                out[n++] = c;
            }
        // At most nine centres, one per cell; the array is trimmed only when some cells gave none.
        return n == out.length ? out : Arrays.copyOf(out, n);
    }
}

package com.soldelio.jrhfantasy.umbra;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.levelgen.material.MaterialRuleContext;
import net.minecraft.world.level.levelgen.material.condition.ConditionEvaluator;
import net.minecraft.world.level.levelgen.material.condition.MaterialCondition;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;

/**
 * Material condition that holds where the colour region at a column has the given colour.
 *
 * <p>Regions are jittered Voronoi cells of {@code cellSize} blocks, with the position
 * domain-warped by two-octave simplex noise. Each cell's jitter and colour come from
 * a position-seeded random drawn from the {@link #RANDOM} factory, so the same layout
 * gives the same regions wherever it is evaluated.
 */
public record ColourRegion(int colour, int cellSize, float jitter, int warp, int warpWavelength) implements MaterialCondition {
    /** The region colours; a colour is an index into this array. */
    public static final String[] COLOURS = {"purple", "green", "blue", "red", "amber", "white"};
    /** Id of the random factory the region field is seeded from. */
    public static final Identifier RANDOM = Identifier.fromNamespaceAndPath("jrhfantasy", "colour_regions");

    /**
     * cell_size and warp_wavelength are at least 16, so the divisions by them are never by zero. A
     * jitter of at most 1 keeps each site inside its own cell.
     */
    public static final MapCodec<ColourRegion> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
        Codec.intRange(0, COLOURS.length - 1).fieldOf("colour").forGetter(ColourRegion::colour),
        Codec.intRange(16, 65536).fieldOf("cell_size").forGetter(ColourRegion::cellSize),
        Codec.floatRange(0f, 1f).fieldOf("jitter").forGetter(ColourRegion::jitter),
        Codec.intRange(0, 4096).fieldOf("warp").forGetter(ColourRegion::warp),
        Codec.intRange(16, 65536).fieldOf("warp_wavelength").forGetter(ColourRegion::warpWavelength)
    ).apply(i, ColourRegion::new));


    /** Registers the codec so the condition can be named in worldgen JSON. */
    public static void register() {
        Registry.register(BuiltInRegistries.MATERIAL_CONDITION_TYPE,
            Identifier.fromNamespaceAndPath("jrhfantasy", "colour_region"), CODEC);
    }

    public MapCodec<ColourRegion> codec() {
        return CODEC;
    }

    /**
     * The field is looked up once per compile, and only the colour test runs per column.
     */
    public ConditionEvaluator compile(MaterialRuleContext ctx) {
        final Field f = field(ctx.getOrCreateRandomFactory(RANDOM), new Layout(cellSize, jitter, warp, warpWavelength));
        return new MaterialRuleContext.LazyXZCondition(ctx) {
            protected boolean compute() {
                return f.colourAt(context.blockX(), context.blockZ()) == colour;
            }
        };
    }

    /** Every layout any constructed condition has used. */
    public static final Set<Layout> SEEN = ConcurrentHashMap.newKeySet();

    /**
     * Every condition built, including ones decoded from JSON, records its layout so farLayout can
     * find it.
     */
    public ColourRegion {
        SEEN.add(new Layout(cellSize, jitter, warp, warpWavelength));
    }


    /** The cell layout parameters of a region field. */
    public record Layout(int cellSize, float jitter, int warp, int warpWavelength) {
    }


    /** Cache key for a field: one per random factory and layout. */
    private record Key(PositionalRandomFactory factory, Layout layout) {
    }

    /**
     * Shared across threads. computeIfAbsent gives one Field per factory and layout.
     */
    private static final Map<Key, Field> FIELDS = new ConcurrentHashMap<>();

    static Field field(PositionalRandomFactory factory, Layout layout) {
        return FIELDS.computeIfAbsent(new Key(factory, layout), k -> new Field(factory, layout));
    }


    /**
     * A seeded colour field for one factory and layout. Evaluation warps the position,
     * then picks the nearest site among the 3×3 surrounding cells; the last lookup is
     * cached per thread.
     */
    public static final class Field {
        final PositionalRandomFactory factory;
        final Layout l;
        final SimplexNoise wx, wz;
        /**
         * A per-thread cache holding the last column key and its colour, because the Field itself
         * is shared between threads.
         */
        private final ThreadLocal<long[]> last = ThreadLocal.withInitial(() -> new long[]{Long.MIN_VALUE, 0});

        Field(PositionalRandomFactory factory, Layout l) {
            this.factory = factory;
            this.l = l;
            this.wx = new SimplexNoise(
                factory.fromHashOf("jrhfantasy:colour_warp_x"));
            this.wz = new SimplexNoise(
                factory.fromHashOf("jrhfantasy:colour_warp_z"));
        }

        public int colourAt(int x, int z) {
            // x goes in the high 32 bits and z in the low 32, so each column packs to its own key.
            long key = (((long) x) << 32) ^ (z & 0xFFFFFFFFL);
            long[] c = last.get();
            if (c[0] == key) return (int) c[1];
            int colour = compute(x, z);
            c[0] = key;
            c[1] = colour;
            return colour;
        }

        /** The position after the domain warp: a two-octave simplex offset per axis, scaled by the warp. */
        double[] warped(double x, double z) {
            // This must stay the same as the warp in compute. nearestCentre inverts this copy, and
            // any difference would move its answer off the region.
            double px = x, pz = z;
            if (l.warp() > 0) {
                double s = 1.0 / l.warpWavelength();
                // The octaves weigh 1 and 0.5, and dividing by 1.5 makes the weights sum to one.
                px += l.warp() * (wx.get(x * s, z * s) + 0.5 * wx.get(2 * x * s, 2 * z * s)) / 1.5;
                pz += l.warp() * (wz.get(x * s, z * s) + 0.5 * wz.get(2 * x * s, 2 * z * s)) / 1.5;
            }
            return new double[]{px, pz};
        }

        private int compute(int x, int z) {
            double px = x, pz = z;
            if (l.warp() > 0) {
                double s = 1.0 / l.warpWavelength();
                px += l.warp() * (wx.get(x * s, z * s) + 0.5 * wx.get(2 * x * s, 2 * z * s)) / 1.5;
                pz += l.warp() * (wz.get(x * s, z * s) + 0.5 * wz.get(2 * x * s, 2 * z * s)) / 1.5;
            }
            // u and v are in cell units, and cell (ci, cj) holds the warped point.
            double u = px / l.cellSize(), v = pz / l.cellSize();
            int ci = (int) Math.floor(u), cj = (int) Math.floor(v);
            double best = Double.MAX_VALUE;
            int colour = 0;
            for (int i = ci - 1; i <= ci + 1; i++)
                for (int j = cj - 1; j <= cj + 1; j++) {
                    // A cell's random is seeded by its indices alone, so its site and colour come
                    // out the same on every visit. The draw order (x, then z, then colour) must
                    // match nearestCentre.
                    RandomSource r = factory.at(i, 0, j);
                    double fx = i + 0.5 + l.jitter() * (r.nextDouble() - 0.5);
                    double fz = j + 0.5 + l.jitter() * (r.nextDouble() - 0.5);
                    int draw = r.nextInt(COLOURS.length);
                    double d = (fx - u) * (fx - u) + (fz - v) * (fz - v);
                    // The comparison is strict, so on a tie the first cell in loop order keeps the
                    // colour.
                    if (d < best) {
                        best = d;
                        colour = draw;
                    }
                }
            return colour;
        }

    }


    /** The colour at (x, z) in this level's field for the given layout. */
    public static int colourAt(ServerLevel level, Layout layout, int x, int z) {
        return field(level.getChunkSource().randomState()
                .getOrCreateRandomFactory(RANDOM), layout)
            .colourAt(x, z);
    }

    /** The seen layout with a cell size of 540, else any seen layout, else a default one. */
    public static Layout farLayout() {
        for (var l : SEEN)
            if (l.cellSize() == 540) return l;
        // SEEN has no set order, so which layout this fallback returns is arbitrary.
        for (var l : SEEN) return l;
        return new Layout(540, 0.5f, 48, 512);
    }

    /**
     * The nearest centre of a region of {@code colour} to (x, z), as
     * {x, z, cellI, cellJ}, or null if none is found within the search rings.
     * Cells are searched ring by ring; a ring with a match is checked together
     * with the next ring, since a closer site may lie just outside it.
     */
    public static int[] nearestCentre(ServerLevel level, Layout layout, int colour, int x, int z) {
        Field f = field(level.getChunkSource().randomState()
            .getOrCreateRandomFactory(RANDOM), layout);
        // The search starts from the cell of the unwarped position, and the distances below are
        // unwarped too.
        int ci = Math.floorDiv(x, layout.cellSize()), cj = Math.floorDiv(z, layout.cellSize());
        double best = Double.MAX_VALUE;
        double[] site = null;
        int bi = 0, bj = 0;
        int hit = -1;
        // Ring 12 plus the ring after it caps the search at 27 × 27 cells. With cell size 540 that
        // reaches about 7000 blocks each way.
        for (int ring = 0; ring <= 12 && (site == null || ring <= hit); ring++)
            for (int ring2 = ring; ring2 <= ring + 1; ring2++)
                for (int i = ci - ring2; i <= ci + ring2; i++)
                    for (int j = cj - ring2; j <= cj + ring2; j++) {
                        // Only cells exactly ring2 away in Chebyshev distance are visited, since
                        // the inner ones were already searched.
                        if (Math.max(Math.abs(i - ci), Math.abs(j - cj)) != ring2) continue;
                        RandomSource r = f.factory.at(i, 0, j);
                        double fx = i + 0.5 + layout.jitter() * (r.nextDouble() - 0.5);
                        double fz = j + 0.5 + layout.jitter() * (r.nextDouble() - 0.5);
                        // The two jitter draws come before the colour draw even for cells that get
                        // skipped, which keeps the sequence the same as in compute.
                        if (r.nextInt(COLOURS.length) != colour) continue;
                        double wx = fx * layout.cellSize(), wz = fz * layout.cellSize();
                        double d = (wx - x) * (wx - x) + (wz - z) * (wz - z);
                        if (d < best) {
                            best = d;
                            site = new double[]{wx, wz};
                            bi = i;
                            bj = j;
                            if (hit < 0) hit = ring2;
                        }
                    }
        if (site == null) return null;
        // Invert the warp by fixed-point iteration: find the world position that warps onto the site.
        double px = site[0], pz = site[1];
        // Twelve fixed-point steps with no convergence test. The last estimate is the one
        // returned.
        for (int it = 0; it < 12; it++) {
            double[] w = f.warped(px, pz);
            px += site[0] - w[0];
            pz += site[1] - w[1];
        }
        // Math.round gives a long here, which is narrowed to int.
        return new int[]{(int) Math.round(px), (int) Math.round(pz), bi, bj};
    }
}

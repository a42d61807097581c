package com.soldelio.jrhfantasy.umbra;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HugeMushroomBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Tall mushrooms in several silhouettes. Each shape is laid out as a map of
 * positions relative to the origin, marked {@link #STEM} or {@link #CAP};
 * if it doesn't fit, shorter heights are tried down to the minimum.
 */
public record TallMushroomFeature(
        String shape,      // "red", "brown", "glowcap", "plaza", "inkcap", "ambercap"
        Identifier cap,          // cap block id
        Identifier stem,         // stem block id
        int minHeight,
        int maxHeight,
        Identifier soil   // block tag gating placement
) implements Feature {

    /**
     * Both heights are limited to 3..40. They may arrive in either order, because place() sorts
     * them.
     */
    public static final MapCodec<TallMushroomFeature> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("shape").forGetter(TallMushroomFeature::shape),
            Identifier.CODEC.fieldOf("cap").forGetter(TallMushroomFeature::cap),
            Identifier.CODEC.fieldOf("stem").forGetter(TallMushroomFeature::stem),
            Codec.intRange(3, 40).fieldOf("min_height").forGetter(TallMushroomFeature::minHeight),
            Codec.intRange(3, 40).fieldOf("max_height").forGetter(TallMushroomFeature::maxHeight),
            Identifier.CODEC.fieldOf("soil").forGetter(TallMushroomFeature::soil)
    ).apply(i, TallMushroomFeature::new));

    /** Every mushroom the feature has actually placed this session. */
    public record Built(String shape, BlockPos at, int height, int capRadius) {}

    /**
     * A thread-safe list, since features may be placed from several worldgen threads. It gains one
     * entry per placed mushroom, and nothing here clears it.
     */
    public static final List<Built> BUILT = new CopyOnWriteArrayList<>();
    /** The mushroom last placed on this thread; cleared at the start of each placement. */
    public static final ThreadLocal<Built> LAST = new ThreadLocal<>();

    /**
     * Cell markers used as map values in shape(), fits() and build().
     */
    static final int STEM = 1, CAP = 2;

    static {
        if (Feature.class == null) throw new IllegalStateException();
    }

    public MapCodec<TallMushroomFeature> codec() { return CODEC; }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator gen, RandomSource random, BlockPos origin) {
        LAST.remove();
        BlockPos below = origin.below();
        // Only the block directly under the origin is checked against the soil tag.
        if (!level.getBlockState(below).is(TagKey.create(Registries.BLOCK, soil))) return false;

        int lo = Math.min(minHeight, maxHeight), hi = Math.max(minHeight, maxHeight);
        // h is drawn from lo..hi inclusive. For example, 5..9 gives five possible heights.
        int h = lo + random.nextInt(hi - lo + 1);
        long seed = random.nextLong(); // same shape seed for every height attempt
        while (h >= lo) {
            Map<BlockPos, Integer> cells = new HashMap<>();
            int r = shape(cells, origin, h, RandomSource.create(seed));
            // Each attempt builds a fresh map. If even lo does not fit, nothing is placed and
            // false is returned.
            if (!fits(level, cells)) { h--; continue; } // try one block shorter
            build(level, cells);
            Built b = new Built(shape, origin.immutable(), h, r);
            BUILT.add(b);
            LAST.set(b);
            return true;
        }
        return false;
    }

    static boolean fits(WorldGenLevel l, Map<BlockPos, Integer> cells) {
        for (BlockPos p : cells.keySet())
            if (l.isOutsideBuildHeight(p) || !l.getBlockState(p).isAir() || !l.getFluidState(p).isEmpty()) return false;
        return true;
    }

    void build(WorldGenLevel l, Map<BlockPos, Integer> cells) {
        var cap = BuiltInRegistries.BLOCK.getValue(this.cap);
        var stem = BuiltInRegistries.BLOCK.getValue(this.stem);
        for (var e : cells.entrySet()) {
            BlockPos p = e.getKey();
            // Every cell not marked CAP becomes stem.
            Block b = e.getValue() == CAP ? cap : stem;
            var st = b.defaultBlockState();
            if (b instanceof HugeMushroomBlock) {
                // Cap faces show unless they touch another cap block; stem
                // faces show only on exposed horizontal sides.
                for (Direction d : Direction.values()) {
                    Integer n = cells.get(p.relative(d));
                    // A cap face shows unless the neighbour is also cap. Stem faces never show up
                    // or down.
                    boolean on = e.getValue() == CAP
                            ? (n == null || n != CAP) : (n == null && d.getAxis().isHorizontal());
                    st = st.setValue(face(d), on);
                }
            }
            // Flag 2 sends the change to clients without neighbour updates.
            l.setBlock(p, st, 2);
        }
    }

    /**
     * Populate {@code m} with the shape: offsets from the origin mapped to
     * {@link #STEM}/{@link #CAP}. Returns the widest cap radius.
     */
    int shape(Map<BlockPos, Integer> m, BlockPos o, int h, RandomSource r) {
        switch (shape) {
            case "red": { // stem with a stepped cap
                int t = h - 1;                 // cap top height
                // R is 3 once the cap top is at 8 or more (h ≥ 9), otherwise 2.
                int R = t >= 8 ? 3 : 2;
                int k = R - 2;
                for (int y = 0; y < t; y++) m.put(o.above(y), STEM);
                for (int y = t - 3; y <= t; y++) { // rim of radius R without corners below the top,
                    int j = y < t ? R : R - 1;     // a full square of radius R - 1 on top
                    for (int dx = -j; dx <= j; dx++)
                        for (int dz = -j; dz <= j; dz++) {
                            boolean ex = dx == -j || dx == j, ez = dz == -j || dz == j;
                            // With R = 2, each rim layer is the 16 border cells minus 4 corners,
                            // which is 12. The top layer is a 3×3 of 9.
                            if (y >= t || ex != ez) m.put(o.offset(dx, y, dz), CAP);
                        }
                }
                return R;
            }
            case "brown": { // flat, wide cap on a stem
                // Radius is fixed at 3: a 7×7 disc minus 4 corners, 45 cells at y = t.
                int t = h - 1, R = 3;
                for (int y = 0; y < t; y++) m.put(o.above(y), STEM);
                for (int dx = -R; dx <= R; dx++)     // flat, wide disc
                    for (int dz = -R; dz <= R; dz++)
                        if (Math.abs(dx) != R || Math.abs(dz) != R) // corners chipped off → round
                            m.put(o.offset(dx, t, dz), CAP);
                return R;
            }
            case "glowcap": // dome on a stem
            case "plaza": { // same machinery, wider dome and thick stem
                boolean plaza = shape.equals("plaza");
                // plaza uses R 5 and dome height 3. glowcap uses R 4 from h 12 up, otherwise 3,
                // with dome height R - 1.
                int R = plaza ? 5 : (h >= 12 ? 4 : 3);
                int rv = plaza ? 3 : R - 1;     // dome height
                // The dome top lands at h - 1. For glowcap with h = 10: R 3, rv 2, rim at 7, stem
                // 0..8.
                int base = h - 1 - rv;        // dome rim height
                stem(m, o, base + rv - 1, plaza);
                dome(m, o.above(base), R, rv);
                return R;
            }
            case "inkcap": // small cap on top with a hanging skirt of rings
            {
                // The skirt is at least 3 rings deep. For h = 10 it is round(4.5) = 5 rings, from
                // top - 1 down to top - 5.
                int top = h - 1, len = Math.max(3, Math.round(h * 0.45f));
                for (int y = 0; y < top; y++) m.put(o.above(y), STEM);
                for (int dx = -1; dx <= 1; dx++)
                    for (int dz = -1; dz <= 1; dz++) m.put(o.offset(dx, top, dz), CAP);
                for (int y = top - 1; y >= top - len; y--) ring(m, o.above(y), 2);
                return 2;
            }
            case "ambercap": { // wide round flat cap with a ring under its rim
                int top = h - 1, R = h >= 8 ? 5 : 4;
                for (int y = 0; y < top; y++) m.put(o.above(y), STEM);
                for (int dx = -R; dx <= R; dx++)
                    for (int dz = -R; dz <= R; dz++)
                        if (dx * dx + dz * dz <= R * R + R) m.put(o.offset(dx, top, dz), CAP);
                // The ring leaves its centre empty, so the stem cell at that height stays.
                ring(m, o.above(top - 1), R); // exposed gill layer just under the rim
                return R;
            }
            // An unknown shape adds no cells and reports radius 0.
            default: return 0;
        }
    }

    /** The huge-mushroom BooleanProperty for a direction. */
    public static BooleanProperty face(Direction d) {
        return switch (d) {
            case UP -> HugeMushroomBlock.UP;
            case DOWN -> HugeMushroomBlock.DOWN;
            case NORTH -> HugeMushroomBlock.NORTH;
            case SOUTH -> HugeMushroomBlock.SOUTH;
            case EAST -> HugeMushroomBlock.EAST;
            case WEST -> HugeMushroomBlock.WEST;
        };
    }

    static void stem(Map<BlockPos, Integer> m, BlockPos o, int topY, boolean thick) {
        // A thick stem adds four horizontal neighbours up to topY - 2, so its top two blocks are
        // single.
        for (int y = 0; y <= topY; y++) { // heights relative to the origin, 0..topY
            m.put(o.above(y), STEM);
            if (thick && y <= topY - 2)
                for (Direction d : Direction.Plane.HORIZONTAL) m.put(o.above(y).relative(d), STEM);
        }
    }

    /** Hollow dome: an ellipsoid shell with a filled top layer at dy == rv. */
    static void dome(Map<BlockPos, Integer> m, BlockPos rim, int R, int rv) {
        // The shell lies between radii half a block outside and inside. For R 3 and rv 2: outer
        // 3.5/2.5, inner 2.5/1.5.
        double ro = R + 0.5, vo = rv + 0.5, ri = R - 0.5, vi = rv - 0.5;
        for (int dy = 0; dy <= rv; dy++)
            for (int dx = -R; dx <= R; dx++)
                for (int dz = -R; dz <= R; dz++) {
                    double h = dx * dx + dz * dz;
                    double outer = h / (ro * ro) + dy * dy / (vo * vo);
                    double inner = h / (ri * ri) + dy * dy / (vi * vi);
                    // A cell is kept when it is inside the outer ellipsoid and outside the inner
                    // one. The top layer is kept whole.
                    if (outer <= 1.0 && (inner > 1.0 || dy == rv)) m.put(rim.offset(dx, dy, dz), CAP);
                }
    }

    static void ring(Map<BlockPos, Integer> m, BlockPos c, int r) {
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                // A band one block wide around radius r. For r = 2, (2,0) and (2,1) are in, while
                // (1,1) and (2,2) are out.
                if (d > r - 0.5 && d <= r + 0.5) m.put(c.offset(dx, 0, dz), CAP);
            }
    }
}

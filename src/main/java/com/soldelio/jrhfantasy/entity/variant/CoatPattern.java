package com.soldelio.jrhfantasy.entity.variant;

import net.minecraft.util.RandomSource;

/**
 * Coat patterns drawn over the base coat. Each non-solid constant has an overlay texture named
 * after it ({@code textures/entity/pattern/<name>.png}); the two solid ones draw nothing.
 *
 * <p>A horse carries a primary pattern, a secondary pattern and a set of {@link Mark}s. Marks are
 * patterns too (face and leg whites), but they are only ever set through the mark bits, never
 * rolled as a primary or secondary pattern.
 *
 * <p>The ordinal is stored in the packed variant (8 bits for the primary, 6 for the secondary),
 * so new constants go at the end.
 */
public enum CoatPattern {
    SOLID(HorseVariant.Palette.GENERAL, Layer.BODY, Shade.NONE, 8),
    DAPPLED(HorseVariant.Palette.GENERAL, Layer.SPOTS, Shade.LIGHT, 3),
    PINTO(HorseVariant.Palette.GENERAL, Layer.BODY, Shade.LIGHT, 2),
    APPALOOSA(HorseVariant.Palette.GENERAL, Layer.SPOTS, Shade.DARK, 2),
    ROAN(HorseVariant.Palette.GENERAL, Layer.BODY, Shade.LIGHT, 2),
    SPLASHED(HorseVariant.Palette.GENERAL, Layer.BODY, Shade.LIGHT, 1),
    DORSAL_STRIPE(HorseVariant.Palette.GENERAL, Layer.SPOTS, Shade.DARK, 2),
    STAR(HorseVariant.Palette.GENERAL, Layer.MARK, Shade.LIGHT, 0),
    BLAZE(HorseVariant.Palette.GENERAL, Layer.MARK, Shade.LIGHT, 0),
    SNIP(HorseVariant.Palette.GENERAL, Layer.MARK, Shade.LIGHT, 0),
    SOCKS(HorseVariant.Palette.GENERAL, Layer.MARK, Shade.LIGHT, 0),
    STOCKINGS(HorseVariant.Palette.GENERAL, Layer.MARK, Shade.LIGHT, 0),
    SOLID_FLAME(HorseVariant.Palette.NIGHTMARE, Layer.BODY, Shade.NONE, 6),
    EMBER_VEINS(HorseVariant.Palette.NIGHTMARE, Layer.BODY, Shade.LIGHT, 2),
    CINDER_FLECKS(HorseVariant.Palette.NIGHTMARE, Layer.SPOTS, Shade.LIGHT, 2);

    public static final CoatPattern[] VALUES = values();

    /** Chance that a general horse carries a secondary pattern at all. */
    public static final float SECOND_PATTERN_CHANCE = 0.3F;
    /** Chance of each single mark on a general horse. */
    public static final float MARK_CHANCE = 0.15F;

    /** Which part of the coat a pattern covers; two patterns of one layer would hide each other. */
    public enum Layer {
        BODY,
        SPOTS,
        MARK
    }

    /** Whether the overlay lightens or darkens the coat; NONE for the solid patterns. */
    public enum Shade {
        NONE,
        LIGHT,
        DARK
    }

    /** Face and leg marks, one bit each in the packed variant. */
    public enum Mark {
        STAR(CoatPattern.STAR),
        BLAZE(CoatPattern.BLAZE),
        SNIP(CoatPattern.SNIP),
        SOCKS(CoatPattern.SOCKS),
        STOCKINGS(CoatPattern.STOCKINGS);

        public static final Mark[] VALUES = values();

        /** The pattern whose texture draws this mark. */
        public final CoatPattern overlay;

        Mark(CoatPattern overlay) {
            this.overlay = overlay;
        }

        /** This mark's bit in the mark set. */
        public int bit() {
            return 1 << this.ordinal();
        }
    }

    public final HorseVariant.Palette palette;
    public final Layer layer;
    public final Shade shade;
    /** Relative weight when rolled; 0 for marks, which are never rolled as patterns. */
    public final int weight;

    CoatPattern(HorseVariant.Palette palette, Layer layer, Shade shade, int weight) {
        this.palette = palette;
        this.layer = layer;
        this.shade = shade;
        this.weight = weight;
    }

    /** True for the patterns without an overlay. */
    public boolean isSolid() {
        return this.shade == Shade.NONE;
    }

    /** A primary pattern of the palette that the coat can carry. */
    public static CoatPattern roll(HorseVariant.Palette palette, RandomSource random, CoatColor coat) {
        return pick(palette, random, coat, null);
    }

    /** A primary pattern of the palette, whatever the coat. */
    public static CoatPattern roll(HorseVariant.Palette palette, RandomSource random) {
        return pick(palette, random, null, null);
    }

    /**
     * The secondary pattern: always {@link #SOLID} for nightmares; for other palettes a pattern
     * different from the primary, legal on the coat and with the primary, with
     * {@link #SECOND_PATTERN_CHANCE}, else {@link #SOLID}.
     */
    public static CoatPattern rollSecond(HorseVariant.Palette palette, RandomSource random, CoatColor coat,
                                         CoatPattern first) {
        if (palette == HorseVariant.Palette.NIGHTMARE || random.nextFloat() >= SECOND_PATTERN_CHANCE) {
            return SOLID;
        }
        CoatPattern second = pick(palette, random, coat, first);
        return second != null && !second.isSolid() ? second : SOLID;
    }

    /** Rolls the mark set, keeping only marks that show on the coat. Nightmares carry none. */
    public static int rollMarks(HorseVariant.Palette palette, RandomSource random, CoatColor coat) {
        int marks = rollMarks(palette, random);
        for (Mark mark : Mark.VALUES) {
            if ((marks & mark.bit()) != 0 && !CoatGate.legal(coat, mark.overlay)) {
                marks &= ~mark.bit();
            }
        }
        return marks;
    }

    /** Rolls the mark set without regard to the coat. Nightmares carry none. */
    public static int rollMarks(HorseVariant.Palette palette, RandomSource random) {
        if (palette == HorseVariant.Palette.NIGHTMARE) return 0;
        int marks = 0;
        for (Mark mark : Mark.VALUES) {
            if (random.nextFloat() < MARK_CHANCE) marks |= mark.bit();
        }
        return marks;
    }

    /**
     * Weighted pick among the palette's rollable patterns; with a coat only those legal on it,
     * with a partner only those that differ from it and form a legal pair with it. Falls back to
     * the palette's solid pattern when nothing qualifies.
     */
    private static CoatPattern pick(HorseVariant.Palette palette, RandomSource random, CoatColor coat,
                                    CoatPattern partner) {
        int total = 0;
        for (CoatPattern p : VALUES) {
            if (candidate(p, palette, coat, partner)) total += p.weight;
        }
        if (total > 0) {
            int n = random.nextInt(total);
            for (CoatPattern p : VALUES) {
                if (!candidate(p, palette, coat, partner)) continue;
                n -= p.weight;
                if (n < 0) return p;
            }
        }
        return palette == HorseVariant.Palette.NIGHTMARE ? SOLID_FLAME : SOLID;
    }

    private static boolean candidate(CoatPattern p, HorseVariant.Palette palette, CoatColor coat,
                                     CoatPattern partner) {
        if (p.palette != palette || p.weight <= 0) return false;
        if (coat != null && !CoatGate.legal(coat, p)) return false;
        return partner == null || (p != partner && CoatGate.legalPair(partner, p));
    }
}

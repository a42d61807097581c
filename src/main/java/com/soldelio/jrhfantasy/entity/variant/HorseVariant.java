package com.soldelio.jrhfantasy.entity.variant;

import net.minecraft.util.RandomSource;

/**
 * Packs a horse's coat variant into one int.
 *
 * <p>Coat color in bits 0-7, pattern in bits 8-15, horn tint in bits 16-17,
 * secondary pattern in bits 18-23, wing tint in bits 24-25 and the mark set in
 * bits 26-30. Each trait is stored as its enum ordinal.
 */
public final class HorseVariant {

    /** Which set of coats a horse draws from. */
    public enum Palette {
        GENERAL,
        NIGHTMARE
    }

    public enum Rarity {
        COMMON,
        RARE
    }

    public static final float RARE_COLOR_CHANCE = 0.08F;
    /** Chance that a bred trait is rolled fresh instead of inherited. */
    public static final float MUTATION_CHANCE = 0.05F;

    /** Bit layout of the secondary pattern and of the mark set. */
    public static final int PATTERN2_SHIFT = 18;
    /**
     * With six bits, pattern2 reads back correctly only for CoatPattern ordinals below 64.
     */
    public static final int PATTERN2_MASK = 63;
    public static final int MARK_SHIFT = 26;
    public static final int MARK_BITS = 5;
    /**
     * This must stay equal to (1 << MARK_BITS) - 1. The top mark lands on bit 30, so bit 31 stays
     * clear and packed values are never negative.
     */
    public static final int MARK_MASK = 31;

    private HorseVariant() {
    }

    /** Packs a variant with no marks and a solid secondary pattern. */
    public static int pack(CoatColor coat, CoatPattern pattern, HornTint horn, WingTint wing) {
        return pack(coat, pattern, horn, wing, 0);
    }

    /** Packs a variant with a solid secondary pattern. */
    public static int pack(CoatColor coat, CoatPattern pattern, HornTint horn, WingTint wing,
                           int marks) {
        return pack(coat, pattern, CoatPattern.SOLID, horn, wing, marks);
    }

    /** Packs a fully specified variant. */
    public static int pack(CoatColor coat, CoatPattern pattern, CoatPattern pattern2,
                           HornTint horn, WingTint wing, int marks) {
        // Each field is masked to its width so a large ordinal cannot spill into its neighbour.
        // Example: coat 3, pattern 2, horn 1, wing 2, pattern2 ordinal 0 and marks 5 give 3 + 512
        // + 65536 + 33554432 + 335544320 = 369164803.
        return (coat.ordinal() & 0xFF)
                | ((pattern.ordinal() & 0xFF) << 8)
                | ((horn.ordinal() & 0x03) << 16)
                | ((wing.ordinal() & 0x03) << 24)
                | ((pattern2.ordinal() & PATTERN2_MASK) << PATTERN2_SHIFT)
                | ((marks & MARK_MASK) << MARK_SHIFT);
    }

    public static CoatColor color(int variant) {
        // Out-of-range ordinals fall back to the first entry rather than
        // indexing off the end.
        int ordinal = variant & 0xFF;
        return CoatColor.VALUES[ordinal < CoatColor.VALUES.length ? ordinal : 0];
    }

    public static CoatPattern pattern(int variant) {
        int ordinal = (variant >> 8) & 0xFF;
        return CoatPattern.VALUES[ordinal < CoatPattern.VALUES.length ? ordinal : 0];
    }

    /** The secondary pattern (same range check). */
    public static CoatPattern pattern2(int variant) {
        int ordinal = (variant >> PATTERN2_SHIFT) & PATTERN2_MASK;
        return CoatPattern.VALUES[ordinal < CoatPattern.VALUES.length ? ordinal : 0];
    }

    public static HornTint horn(int variant) {
        // Unlike color, there is no range fallback here, so the two-bit value read must be a valid
        // HornTint ordinal. The same holds for wing below.
        return HornTint.VALUES[(variant >> 16) & 0x03];
    }

    public static WingTint wing(int variant) {
        return WingTint.VALUES[(variant >> 24) & 0x03];
    }

    /** The mark set, one bit per mark. */
    public static int marks(int variant) {
        return (variant >> MARK_SHIFT) & MARK_MASK;
    }

    /** Rolls a fresh variant for a naturally spawned horse. */
    public static int roll(Palette palette, RandomSource random) {
        // Coat is rolled first because pattern, pattern2 and marks all depend on it.
        CoatColor coat = CoatColor.roll(palette, random);
        CoatPattern pattern = CoatPattern.roll(palette, random, coat);
        CoatPattern pattern2 = CoatPattern.rollSecond(palette, random, coat, pattern);
        HornTint horn = HornTint.roll(random);
        WingTint wing = WingTint.roll(random);
        return pack(coat, pattern, pattern2, horn, wing, CoatPattern.rollMarks(palette, random, coat));
    }

    /**
     * Picks a foal's traits from its parents: each usually comes from one
     * parent, with a small {@link #MUTATION_CHANCE} of an entirely fresh roll.
     *
     * <p>Traits outside the palette or not allowed by {@link CoatGate} are
     * rerolled. Nightmares get a solid secondary pattern and no marks; marks
     * the foal's coat can't carry are dropped.
     *
     * @return a packed variant
     */
    public static int inherit(int mother, int father, Palette palette, RandomSource random) {
        // Each trait comes from the mother with chance 0.95 × 0.5 = 0.475, from the father with
        // the same chance, and from a fresh roll with chance 0.05.
        CoatColor coat = random.nextFloat() < MUTATION_CHANCE
                ? CoatColor.roll(palette, random)
                : random.nextBoolean() ? color(mother) : color(father);
        CoatPattern pattern = random.nextFloat() < MUTATION_CHANCE
                ? CoatPattern.roll(palette, random)
                : random.nextBoolean() ? pattern(mother) : pattern(father);
        HornTint horn = random.nextFloat() < MUTATION_CHANCE
                ? HornTint.roll(random)
                : random.nextBoolean() ? horn(mother) : horn(father);
        WingTint wing = random.nextFloat() < MUTATION_CHANCE
                ? WingTint.roll(random)
                : random.nextBoolean() ? wing(mother) : wing(father);

        // Parents may carry traits from another palette, and those are rerolled here. Coat is
        // settled before pattern because the pattern rerolls depend on it.
        if (coat.palette != palette) {
            coat = CoatColor.roll(palette, random);
        }
        if (pattern.palette != palette) {
            pattern = CoatPattern.roll(palette, random, coat);
        }
        if (!CoatGate.legal(coat, pattern)) {
            pattern = CoatPattern.roll(palette, random, coat);
        }

        CoatPattern pattern2 = random.nextFloat() < MUTATION_CHANCE
                ? CoatPattern.rollSecond(palette, random, coat, pattern)
                : random.nextBoolean() ? pattern2(mother) : pattern2(father);
        // Pattern is final by this point, and pattern2 must differ from it and form a legal pair
        // with it.
        if (palette == Palette.NIGHTMARE || pattern2.palette != palette
                || pattern2 == pattern || !CoatGate.legal(coat, pattern2)
                || !CoatGate.legalPair(pattern, pattern2)) {
            pattern2 = palette == Palette.NIGHTMARE
                    ? CoatPattern.SOLID
                    : CoatPattern.rollSecond(palette, random, coat, pattern);
        }

        // Marks inherit per bit, rerolled on the usual chance, then clamped to
        // what the foal's own coat can carry.
        int marks;
        if (palette == Palette.NIGHTMARE) {
            marks = 0;
        } else {
            int motherMarks = marks(mother);
            int fatherMarks = marks(father);
            marks = 0;
            // Each bit picks its own parent, so a foal can mix marks from both. A mutated bit
            // keeps only that one bit from a full fresh mark roll.
            for (int bit = 0; bit < MARK_BITS; bit++) {
                boolean granted = (random.nextFloat() < MUTATION_CHANCE
                        ? (CoatPattern.rollMarks(palette, random) & (1 << bit)) != 0
                        : ((random.nextBoolean() ? motherMarks : fatherMarks) & (1 << bit)) != 0);
                if (granted) {
                    marks |= 1 << bit;
                }
            }
            // This runs after every bit is chosen, so inherited and mutated marks are both checked
            // against the foal's final coat.
            for (CoatPattern.Mark mark : CoatPattern.Mark.VALUES) {
                if ((marks & mark.bit()) != 0 && !CoatGate.legal(coat, mark.overlay)) {
                    marks &= ~mark.bit();
                }
            }
        }
        return pack(coat, pattern, pattern2, horn, wing, marks);
    }
}

package com.soldelio.jrhfantasy.worldgen.farmhouse;

/**
 * Pure-geometry blueprint for an old run-down farmhouse: a small oak-plank box on a
 * cobblestone base, a leaking plank roof, one gap in a wall, and a garden plot on
 * one side of the house.
 *
 * Everything derives from a site hash, so every chunk rebuilds the same house.
 *
 * All offsets are relative to the house's X/Z centre, with the house floor at
 * relative Y = 0.
 */
public final class FarmhouseBlueprint {

    private FarmhouseBlueprint() {}

    // ================================================================
    // SIZE RANGE — each dimension comes from its own hash bits
    // ================================================================

    public static final int MIN_W = 5;
    /**
     * widthOf adds 0..2 to MIN_W, so MAX_W must stay MIN_W + 2 to describe the real range.
     */
    public static final int MAX_W = 7;
    public static final int MIN_D = 5;
    public static final int MAX_D = 7;

    // ================================================================
    // GEOMETRY
    // ================================================================

    /** Wall height in blocks above the floor. */
    public static final int WALL_H = 3;

    /**
     * Chance that a non-corner wall block is left out.
     */
    public static final double WALL_DECAY = 0.14;

    /** Share of the roof lost to the open sky (leaks). */
    public static final double ROOF_LOSS = 0.30;

    /** Gap width on the gapped wall. */
    public static final int GAP_MIN = 2;
    /**
     * gapWidthOf adds 0 or 1 to GAP_MIN, so GAP_MAX must stay GAP_MIN + 1.
     */
    public static final int GAP_MAX = 3;

    // ================================================================
    // GARDEN — a small plot on one side of the house
    // ================================================================

    public static final int GARDEN_W = 5;
    public static final int GARDEN_D = 4;
    /** Gap between the house and the garden. */
    public static final int GARDEN_GAP = 2;

    /** Share of garden cells planted on farmland. */
    public static final double PLOT_PLANTED = 0.55;
    /** Of the unplanted remainder, the share laid as coarse dirt (the rest turn to grass). */
    public static final double COARSE_SHARE = 0.55;
    /** Weed chances on unplanted cells: dead bush, then grass, then fern. */
    public static final double WEED_DEAD = 0.15;
    /**
     * Weed thresholds are cumulative: below 0.15 dead bush, below 0.60 grass, below 0.78 fern, and
     * the remaining 22% bare.
     */
    public static final double WEED_GRASS = 0.45;
    public static final double WEED_FERN = 0.18;
    /** Share of garden cells left as bare dirt. */
    public static final double PLOT_TRAMPLED = 0.0;

    /** Water cells in the garden. */
    public static final int TROUGH_CELLS = 2;

    /** Chance the garden grows corn. */
    public static final double CORN_CHANCE = 0.25;

    // ================================================================
    // PLACEMENT
    // ================================================================

    public static final int MAX_SPREAD = 3;

    // ================================================================
    // TERRAIN
    // ================================================================

    public static final int APRON = 3;

    /** Depth of the fill beneath the floor. */
    public static final int FOUNDATION_DEPTH = 4;

    /** Radius around the centre covering the house and garden. */
    public static int halfExtent() {
        // Fixed reach. The garden's far edge sits at hd 3 + GARDEN_GAP 2 + GARDEN_D 4 = 9, and its
        // sides at gw 2, so 14 covers house and garden.
        return 14;
    }

    /** House width (x) from the site hash. */
    public static int widthOf(long hash) {
        // hash >>> 3 is never negative, so the result is 0..2 and the width is 5..7. Hash 40 gives
        // 5 mod 3 = 2, so width 7.
        return MIN_W + (int) Math.floorMod(hash >>> 3, 3L);
    }

    /** House depth (z) from the site hash. */
    public static int depthOf(long hash) {
        // The result is 0..2, so the depth is 5..7.
        return MIN_D + (int) Math.floorMod(hash >>> 9, 3L);
    }

    /** Which house wall holds the gap: 0=south,1=north,2=east,3=west. */
    public static int gapWallOf(long hash) {
        return (int) Math.floorMod(hash >>> 15, 4L);
    }

    /** Gap width: 2 or 3. */
    public static int gapWidthOf(long hash) {
        return GAP_MIN + (int) Math.floorMod(hash >>> 21, 2L);
    }

    /** Which side the garden sits on (0=south,1=north,2=east,3=west). */
    public static int gardenSideOf(long hash) {
        return (int) Math.floorMod(hash >>> 27, 4L);
    }

    /** Whether the garden also grows corn. */
    public static boolean hasCorn(long hash) {
        // 25% of 1000 is 250, so values 0..249 of the thousand grow corn.
        return Math.floorMod(hash >>> 33, 1000L) < (long) (CORN_CHANCE * 1000);
    }
}

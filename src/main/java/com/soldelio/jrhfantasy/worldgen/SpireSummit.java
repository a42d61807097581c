package com.soldelio.jrhfantasy.worldgen;

public final class SpireSummit {

    private SpireSummit() {}

    public static final int GRID = 52;

    public static final int MAX_TOP_R = 21 + 5;

    public static final int LAKE_MIN_R = 20 - 6;

    public static final int LAKE_R = 6;

    public static final int MIN_GROUND = 45;

    public static final int CAP_Y = 380;

    public static final double TOP_RADIUS_EXPONENT = 0.35;

    public static final int MEGA_GRID = 240;

    public static final int MEGA_MAX_TOP_R = 60;

    public static final int MEGA_LAKE_MIN_R = 45;

    public static final int MEGA_LAKE_R = 6;

    public static final int MEGA_MIN_GROUND = 45;

    public static final int MEGA_CAP_Y = 388;

    /** The chunk distance a temple footprint may lie from its structure start chunk. */
    public static final int START_REFERENCE_CHUNKS = 8;

    /** A site's top radius, 5..26, from its value 0..1023. */
    public static int topRadius(final int val) {
        // val 0 gives 5 and val 1023 gives 26, which is MAX_TOP_R. The exponent below 1 lifts
        // small values, so val 512 already gives 21.
        return 5 + (int) (21.0 * Math.pow(val / 1023.0, TOP_RADIUS_EXPONENT));
    }

    /** A summit's height above ground -- 25..64. */
    public static int heightOf(final int val) {
        // Only bits 3 and up count: val 1023 gives 25 + 127 % 40 = 32.
        return 25 + (val >>> 3) % 40;
    }

    public static int summitY(final int ground, final int height, final int capY) {
        // The cap wins over the height, so high ground can leave a summit only a few blocks above
        // it.
        return Math.min(capY, ground + height);
    }

    /** The summit for a site value, capped at {@link #CAP_Y}. */
    public static int summitY(final int ground, final int val) {
        return summitY(ground, heightOf(val), CAP_Y);
    }

    public static boolean hasLake(final int val) {
        return topRadius(val) >= LAKE_MIN_R;
    }

    /**
     * A site is buildable when its ground is at least {@link #MIN_GROUND} and its summit rises more
     * than 6 above that ground.
     */
    public static boolean isBuildable(final int ground, final int val) {
        return ground >= MIN_GROUND && summitY(ground, val) > ground + LAKE_R;
    }

    /**
     * The body's top at horizontal distance {@code rh} from its axis: the summit within
     * {@code topR}, then falling linearly to the ground over the next 2 blocks.
     */
    public static int flankTop(final double rh, final int topR, final int summitY, final int ground) {
        if (rh <= topR) return summitY;
        // f reaches 1 at topR + 2. With summit 100, ground 60 and rh = topR + 1, f = 0.5 and the
        // top is 100 - 20 = 80.
        final double f = (rh - topR) / 2.0;
        final int buildTop = summitY - (int) Math.round(f * (summitY - ground));
        // Beyond topR + 2 the line falls below ground and is clamped to it.
        return buildTop <= ground ? ground : buildTop;
    }

    /**
     * The site's summit Y, or {@link Integer#MIN_VALUE} when the centre ground is below
     * {@code minGround} or the summit does not rise more than 6 above it.
     */
    public static int siteSummitY(
            final int centreGround, final int height, final int minGround, final int capY) {
        if (centreGround < minGround) return Integer.MIN_VALUE;
        final int summitY = summitY(centreGround, height, capY);
        // Integer.MIN_VALUE is the refusal value; callers compare against it.
        return summitY <= centreGround + LAKE_R ? Integer.MIN_VALUE : summitY;
    }

    /** The painted top of one column; bare ground where the column or the site is not buildable. */
    public static int paintedTopLevel(
            final double rh, final int topR, final int siteSummitY, final int ground, final int minGround) {
        if (ground < minGround) return ground;
        if (siteSummitY <= ground + 6) return ground;
        return flankTop(rh, topR, siteSummitY, ground);
    }

    /**
     * True when every chunk edge of the footprint around the site lies within
     * {@link #START_REFERENCE_CHUNKS} chunks of the lattice centre's chunk.
     */
    public static boolean templeReachable(
            final int latticeX, final int latticeZ, final int siteX, final int siteZ, final int halfFootprint) {
        // >> 4 is floor division by 16, right for negative coordinates too. Example: lattice x 100
        // is chunk 6; site x 200 with half 17 spans chunks 11..13, all within 8 of 6.
        final int scx = latticeX >> 4;
        final int scz = latticeZ >> 4;
        final int minCx = (siteX - halfFootprint) >> 4;
        final int maxCx = (siteX + halfFootprint) >> 4;
        final int minCz = (siteZ - halfFootprint) >> 4;
        final int maxCz = (siteZ + halfFootprint) >> 4;
        return Math.abs(minCx - scx) <= START_REFERENCE_CHUNKS && Math.abs(maxCx - scx) <= START_REFERENCE_CHUNKS
                && Math.abs(minCz - scz) <= START_REFERENCE_CHUNKS && Math.abs(maxCz - scz) <= START_REFERENCE_CHUNKS;
    }

    /** A mega site's top radius, 30..60. */
    public static int megaTopRadius(final int val) {
        // val % 31 gives 0..30.
        return 30 + val % 31;
    }

    /** A mega summit's height above ground, 120..299. */
    public static int megaHeightOf(final int val) {
        return 120 + (val >>> 3) % 180;
    }
}

package com.soldelio.jrhfantasy.worldgen.structure;

/**
 * The wall's geometry, as plain numbers. Kept free of Minecraft types so the
 * layout can be measured in a unit test rather than only seen in the world.
 */
public final class GreatWallBlueprint {

    private GreatWallBlueprint() {}

    /** Farthest any arm strays from its post along x; the build radius follows. */
    public static final int MAX_WRITE_RADIUS = 120;
    /**
     * 120 * 2 - 15 = 225, exactly the columns PIECES covers from -112 to 112.
     */
    public static final int SEGMENT_LENGTH = MAX_WRITE_RADIUS * 2 - 15;

    // Rampart height varies per post.
    public static final int HEIGHT = 5;
    public static final int THICKNESS = 4;
    public static final int HEIGHT_MIN = 8;
    public static final int HEIGHT_MAX = 12;

    /**
     * The same (cx, cz) always gets the same height. The multiplications wrap in int, and the
     * shifts fold high bits down.
     */
    public static int heightFor(int cx, int cz) {
        int h = cx * 374761393 + cz * 668265263;
        h ^= h >>> 13;
        h *= 1274126177;
        h ^= h >>> 16;
        // floorMod keeps a negative hash in range: floorMod(h, 5) is 0..4, so heights run 8..12
        // inclusive.
        return HEIGHT_MIN + Math.floorMod(h, HEIGHT_MAX - HEIGHT_MIN + 1);
    }

    // Two columns in every MERLON_PERIOD along the parapet carry a merlon.
    public static final int MERLON_PERIOD = 4;
    public static final int MERLON_WIDTH = 2;

    public static final int MAX_GROUND_SPREAD = 4;
    public static final int STEP_LENGTH = THICKNESS;
    /** STEP_LENGTH+2: the most the base may rise or fall from one column to the next. */
    public static final int MAX_STEP = STEP_LENGTH + 2;
    /** Never bury more than this; a deeper hollow refuses the run instead. */
    public static final int FILL_LIMIT = 12;

    /** Air left above the platform for someone to walk along. */
    public static int clearWalkway() {
        return 2;
    }

    /** True where a parapet column should carry a merlon. */
    public static boolean merlonAt(int column) {
        // With period 4 and width 2, columns 0 and 1 carry a merlon and 2 and 3 do not. floorMod
        // keeps the pattern for negative columns: -4 carries, -1 does not.
        return Math.floorMod(column, MERLON_PERIOD) < MERLON_WIDTH;
    }

    /** Courses at risk any time neighbours sample different ground heights. */
    public static int worstOverlapCourses() {
        return 3;
    }

    /** Lowest ground under the STEP_LENGTH-column run that holds alongRun. */
    public static int stepBase(int[] ground, int span, int alongRun) {
        // floorDiv rounds negative offsets down, so alongRun -1 falls in the run -4..-1 rather
        // than in 0..3. Adding span turns an offset into an array index.
        int run = Math.floorDiv(alongRun, STEP_LENGTH) * STEP_LENGTH;
        int lo = Integer.MAX_VALUE;
        for (int i = 0; i < STEP_LENGTH; i++) {
            int idx = run + i + span;
            if (idx >= 0 && idx < ground.length) {
                lo = Math.min(lo, ground[idx]);
            }
        }
        // If the whole run lies outside ground, this falls back to the single clamped sample.
        // ground must not be empty.
        return lo == Integer.MAX_VALUE ? ground[Math.max(0, Math.min(ground.length - 1, alongRun + span))] : lo;
    }

    /**
     * The five pieces, as {minX, maxX} offsets from the post, in order along the
     * road. Which of them spawn is a per-post decision in GreatWallStructure.
     */
    public static final int[][] PIECES = {
            {-112, -73},  // wall_arm_b_west
            {-72, -25},   // wall_arm_a_west
            {-24, 24},    // wall_core
            {25, 72},     // wall_arm_a_east
            {73, 112},    // wall_arm_b_east
    };
    /**
     * Same order as PIECES: PIECE_NAMES[i] names PIECES[i].
     */
    public static final String[] PIECE_NAMES = {
            "wall_arm_b_west", "wall_arm_a_west", "wall_core", "wall_arm_a_east", "wall_arm_b_east",
    };

    /** Per-arm presence chance. */
    public static final float ARM_PRESENT_P = 0.70f;

    /** Whether gaps may be left in the wall. */
    public static final boolean GAPS_ENABLED = false;

    public static int pieceLength(int piece) {
        return PIECES[piece][1] - PIECES[piece][0] + 1;
    }

    public static int furthestWrite() {
        int half = MERLON_WIDTH;
        int m = 0;
        for (int[] p : PIECES) m = Math.max(m, Math.max(Math.abs(p[0]), Math.abs(p[1])));
        return Math.max(m, half);
    }

    /** Longest run of connected columns. */
    public static int longestRun() {
        // Slot i stands for offset i - MAX_WRITE_RADIUS. The pieces abut without a gap, so with
        // this table the result is 225.
        boolean[] on = new boolean[MAX_WRITE_RADIUS * 2 + 1];
        for (int[] p : PIECES)
            for (int x = p[0]; x <= p[1]; x++) {
                int idx = x + MAX_WRITE_RADIUS;
                if (idx >= 0 && idx < on.length) on[idx] = true;
            }
        int best = 0, run = 0;
        for (boolean b : on) {
            run = b ? run + 1 : 0;
            best = Math.max(best, run);
        }
        return best;
    }

    /** Columns claimed by more than one piece. */
    public static int overlappingColumns() {
        // Neighbouring pieces meet at -73/-72, -25/-24, 24/25 and 72/73 without sharing a column,
        // so this is 0.
        int[] hits = new int[MAX_WRITE_RADIUS * 2 + 1];
        for (int[] p : PIECES)
            for (int x = p[0]; x <= p[1]; x++) {
                int idx = x + MAX_WRITE_RADIUS;
                if (idx >= 0 && idx < hits.length) hits[idx]++;
            }
        int n = 0;
        for (int h : hits) if (h > 1) n++;
        return n;
    }

    /** Index of the piece that spans the post itself. */
    public static int coreIndex() {
        // This is index 2 with the current table. The middle index is only used when no piece
        // covers offset 0.
        for (int i = 0; i < PIECES.length; i++)
            if (PIECES[i][0] <= 0 && PIECES[i][1] >= 0) return i;
        return PIECES.length / 2;
    }

    public static final int CUTS_MIN = 3;
    public static final int CUTS_MAX = 4;

    public static int cutCount(int cx, int cz) {
        // The salt wraps in int and makes this hash differ from heightFor's for the same post. The
        // result is 3 or 4.
        int h = cx * 374761393 + cz * 668265263 + 7 * Integer.MAX_VALUE;
        h = (h ^ (h >>> 13)) * 1274126177;
        return CUTS_MIN + Math.floorMod(h ^ (h >>> 16), CUTS_MAX - CUTS_MIN + 1);
    }

    public static int cutCenter(int cx, int cz, int k) {
        int reach = 112;
        // k salts each cut separately. The centre lies in -112..112, the span of PIECES.
        int h = cx * 374761393 + cz * 668265263 + k * Integer.MAX_VALUE;
        h = (h ^ (h >>> 13)) * 1274126177;
        h = h ^ (h >>> 16);
        return Math.floorMod(h, 2 * reach + 1) - reach;
    }

    /** Whether this course has been cut away at this column. */
    public static boolean inCut(int cx, int cz, int wx, int course) {
        int n = cutCount(cx, cz);
        // A cut is a V notch: at course c it removes the 2c+1 columns within c of its centre.
        // Course 0 loses one column and course 3 loses seven. Negative courses are never cut.
        for (int k = 0; k < n; k++) if (Math.abs(wx - cutCenter(cx, cz, k)) <= course) return true;
        return false;
    }

    // About NIBBLE_PCT percent of top cells are left out.
    public static boolean nibbleTop(int wx, int wz) {
        // Keyed by world x and z, so a cell gets the same answer whichever piece or chunk asks.
        int h = wx * 374761393 + wz * 668265263;
        h ^= h >>> 13;
        h *= 1274126177;
        h ^= h >>> 16;
        return Math.floorMod(h, 100) < NIBBLE_PCT;
    }

    public static final int NIBBLE_PCT = 12;

    /** The fraction of a segment's face removed by the given number of cuts, capped at 1. */
    public static double cutFraction(int cuts, int wallHeight) {
        // Each cut counts as an (h+1)-square against a 225-wide face. With h = 10 and 4 cuts: 4 *
        // 121 / 2475 ≈ 0.196.
        double perCut = (double) (wallHeight + 1) * (wallHeight + 1);
        double total = (double) GreatWallBlueprint.SEGMENT_LENGTH * (wallHeight + 1);
        return Math.min(1.0, cuts * perCut / total);
    }

    public static final int[][] OUTER_NEEDS_INNER = {
            {0, 1},  // arm-west-b needs arm-west-a
            {4, 3},  // arm-east-b needs arm-east-a
    };
}

package com.soldelio.jrhfantasy;

/**
 * Deterministic moon state: pure functions of the fantasy world's game time.
 *
 * <p><b>Phases</b> are derived from elapsed days (blue 8-day cycle, green 8 phases over 9 days).
 *
 * <p><b>Eclipses</b> need two things at once: the moon is new and it is at its node
 * (every {@code *_NODE_PERIOD} days).
 */
public final class FantasyMoons {

    // ---- phase and node periods ---------------------------------------------------------
    public static final int BLUE_PHASE_PERIOD = 8;
    public static final int BLUE_NODE_PERIOD = 16;
    public static final int GREEN_PHASE_PERIOD = 9;
    public static final int GREEN_NODE_PERIOD = 2;

    // ---- eclipse window -----------------------------------------------------------------
    /** An eclipse ramps over +/- this many ticks around the centre tick. */
    public static final long ECLIPSE_HALF_WIDTH_TICKS = 6000L;
    public static final long ECLIPSE_CENTRE_TICK = 6000L;

    // ---- orbit cadence ------------------------------------------------------------------
    public static final long BLUE_CADENCE_DAYS = 16L;
    public static final long GREEN_CADENCE_DAYS = 18L;
    public static final long BLUE_FIRST_ECLIPSE_DAY = 9L;
    public static final long GREEN_FIRST_ECLIPSE_DAY = 5L;

    public static final long DAY_TICKS = 24000L;

    private FantasyMoons() {
    }

    /** Blue phase index in [0, 8): 4 = new, 0 = full. */
    public static int bluePhaseIndex(long dayCount) {
        // The +3 offset makes day 0 phase 3, so blue is new on days 1, 9, 17, and so on.
        return Math.floorMod(dayCount + 3L, BLUE_PHASE_PERIOD);
    }

    /** Green phase index in [0, 8): eight phases spread over nine days; 4 = new, 0 = full. */
    public static int greenPhaseIndex(long dayCount) {
        // floor(8d / 9) mod 8 repeats every 9 days, and phase 0 spans days 0 and 1. Day 5 gives 40
        // / 9 = 4, which is new.
        return (int) Math.floorMod(Math.floorDiv(dayCount * 8L, GREEN_PHASE_PERIOD), 8L);
    }

    /** Elapsed days for a dayTime. Floor division, so negative dayTime gives negative days. */
    public static long dayFromDayTime(long dayTime) {
        return Math.floorDiv(dayTime, DAY_TICKS);
    }

    public static boolean blueIsNew(long day) {
        // This repeats bluePhaseIndex(day) == 4; change both together.
        return Math.floorMod(day + 3L, BLUE_PHASE_PERIOD) == 4L;
    }

    public static boolean greenIsNew(long day) {
        return Math.floorMod(Math.floorDiv(day * 8L, GREEN_PHASE_PERIOD), 8L) == 4L;
    }

    /** Whether the blue moon is at its node on this day. */
    public static boolean blueAtNode(long day) {
        // True on days 9, 25, 41, and so on. Every one of these is also a blue new day, so blue
        // eclipses fall every 16 days from day 9, which matches BLUE_FIRST_ECLIPSE_DAY and
        // BLUE_CADENCE_DAYS.
        return Math.floorMod(day + 7L, BLUE_NODE_PERIOD) == 0;
    }

    /** Whether the green moon is at its node on this day. */
    public static boolean greenAtNode(long day) {
        // Odd days. Green is new on days 5, 14, 23, and so on, so eclipses land on the odd ones,
        // 5, 23, 41, every 18 days, which matches the GREEN cadence constants.
        return Math.floorMod(day - 1L, GREEN_NODE_PERIOD) == 0;
    }

    public static boolean blueEclipseDay(long day) {
        return blueIsNew(day) && blueAtNode(day);
    }

    public static boolean greenEclipseDay(long day) {
        return greenIsNew(day) && greenAtNode(day);
    }

    public static boolean doubleEclipseDay(long day) {
        // Both conditions hold on days 41, 185, 329, and so on, which is every lcm(16, 18) = 144
        // days.
        return blueEclipseDay(day) && greenEclipseDay(day);
    }

    // ---- orbit offsets ------------------------------------------------------------------

    /** Angle (radians, 0..2pi) through the cadence cycle, 0 at each eclipse centre. */
    private static float orbitOffset(long dayTime, long firstDay, long cadenceDays) {
        long period = cadenceDays * DAY_TICKS;
        // Measured from the first eclipse's centre tick: for blue, 9 * 24000 + 6000 = 222000.
        // floorMod keeps earlier times in [0, period).
        long since = dayTime - (firstDay * DAY_TICKS + ECLIPSE_CENTRE_TICK);
        return (float) (2.0 * Math.PI * Math.floorMod(since, period) / period);
    }

    public static float blueOrbitOffset(long dayTime) {
        return orbitOffset(dayTime, BLUE_FIRST_ECLIPSE_DAY, BLUE_CADENCE_DAYS);
    }

    public static float greenOrbitOffset(long dayTime) {
        return orbitOffset(dayTime, GREEN_FIRST_ECLIPSE_DAY, GREEN_CADENCE_DAYS);
    }

    // ---- eclipse darkness and tint ------------------------------------------------------
    public static final float[] BLUE_ECLIPSE_TINT = { 0.55f, 0.7f, 1.0f };
    public static final float[] GREEN_ECLIPSE_TINT = { 0.72f, 0.85f, 0.35f };

    /** The two eclipse tints weighted by each moon's eclipse factor; white when neither is eclipsing. */
    public static float[] eclipseTint(long dayTime) {
        float b = blueEclipseFactor(dayTime);
        float g = greenEclipseFactor(dayTime);
        // Returning white here also keeps sum nonzero in the division below.
        if (b <= 0f && g <= 0f) {
            return new float[] { 1f, 1f, 1f };
        }
        float sum = b + g;
        float[] out = new float[3];
        for (int i = 0; i < 3; i++) {
            out[i] = (BLUE_ECLIPSE_TINT[i] * b + GREEN_ECLIPSE_TINT[i] * g) / sum;
        }
        return out;
    }

    /** True within +/- ECLIPSE_HALF_WIDTH_TICKS of the eclipse centre tick. */
    public static boolean inEclipseWindow(long dayTime) {
        long t = Math.floorMod(dayTime, DAY_TICKS);
        // The centre at 6000 with half-width 6000 spans ticks 0 to 12000 inclusive, the whole
        // daytime half.
        return Math.abs(t - ECLIPSE_CENTRE_TICK) <= ECLIPSE_HALF_WIDTH_TICKS;
    }

    /** 0..1 darkness: 0 at the window edges, 1 at the centre tick, linear in between. */
    public static float eclipseRamp(long dayTime) {
        long t = Math.floorMod(dayTime, DAY_TICKS);
        long d = Math.abs(t - ECLIPSE_CENTRE_TICK);
        if (d > ECLIPSE_HALF_WIDTH_TICKS) {
            return 0.0f;
        }
        // t = 3000 gives d = 3000 and a darkness of 0.5. Both edges give 0, so the day boundary at
        // t = 0 has no jump.
        return 1.0f - d / (float) ECLIPSE_HALF_WIDTH_TICKS;
    }

    public static float blueEclipseFactor(long dayTime) {
        return blueEclipseDay(dayFromDayTime(dayTime)) ? eclipseRamp(dayTime) : 0.0f;
    }

    public static float greenEclipseFactor(long dayTime) {
        return greenEclipseDay(dayFromDayTime(dayTime)) ? eclipseRamp(dayTime) : 0.0f;
    }

    /** The darkness of the stronger eclipse. */
    public static float eclipseDarkness(long dayTime) {
        return Math.max(blueEclipseFactor(dayTime), greenEclipseFactor(dayTime));
    }
}

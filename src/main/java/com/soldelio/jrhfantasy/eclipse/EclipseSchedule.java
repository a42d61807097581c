package com.soldelio.jrhfantasy.eclipse;

import java.util.ArrayList;
import java.util.List;

/**
 * Pure math for the eclipse cycle: no clock, no world, no side. Everything is computed from a
 * run tick and the settings.
 */
public final class EclipseSchedule {
    /** Half-angle, in radians, of an orbit's crossing during an eclipse. */
    public static final double CROSSING_HALF_ANGLE = 0.6;

    private EclipseSchedule() {}

    /** What the sky is showing at a given tick. */
    public enum State {
        NONE,     // eclipses disabled, or none coming soon
        WARNING,  // within the warning window before the next eclipse
        GREEN,
        BLUE,
        DOUBLE
    }

    /** GREEN and BLUE are singles; a DOUBLE carries both. */
    public enum Kind {
        GREEN, BLUE, DOUBLE;

        public boolean hasGreen() { return this != BLUE; }

        public boolean hasBlue() { return this != GREEN; }

        public State state() { return this == GREEN ? State.GREEN : this == BLUE ? State.BLUE : State.DOUBLE; }

        /** Lower-case word for the kind. */
        public String word() {
            return this == GREEN ? "green" : this == BLUE ? "blue" : "double";
        }
    }

    /** One eclipse window, in server run-ticks. {@code end} is exclusive. */
    public record Eclipse(long index, Kind kind, long start, long end) {
        public long length() { return end - start; }
        public long mid() { return start + (end - start) / 2; }
    }

    /** The kind is a function of the cycle number: every {@code doubleEvery}-th cycle is a
     *  DOUBLE, and the singles between alternate GREEN and BLUE. */
    public static Kind kindOf(long n, EclipseSettings s) {
        // floorMod by zero throws, so doubleEvery must be nonzero. Example with doubleEvery 3:
        // cycles 0..5 are GREEN, BLUE, DOUBLE, GREEN, BLUE, DOUBLE.
        if (Math.floorMod(n + 1, (long) s.doubleEvery()) == 0) return Kind.DOUBLE;
        // Of the remaining cycles, green and blue alternate by how many singles came before.
        long singlesBefore = n - Math.floorDiv(n + 1, s.doubleEvery());
        return Math.floorMod(singlesBefore, 2) == 0 ? Kind.GREEN : Kind.BLUE;
    }

    public static Eclipse eclipse(long n, EclipseSettings s) {
        Kind k = kindOf(n, s);
        // One eclipse per day cycle: cycle n starts at n·dayTicks + offsetTicks.
        long start = n * s.dayTicks() + s.offsetTicks();
        long len = k == Kind.DOUBLE ? s.doubleTicks() : s.singleTicks();
        return new Eclipse(n, k, start, start + len);
    }

    private static long dayAtOrBefore(long t, EclipseSettings s) {
        // floorDiv keeps ticks before the offset negative rather than rounding to cycle 0.
        // dayTicks must be positive.
        return Math.floorDiv(t - s.offsetTicks(), s.dayTicks());
    }

    /** The eclipse t sits in, or null in the clear. */
    public static Eclipse current(long t, EclipseSettings s) {
        if (!s.enabled()) return null;
        long n = dayAtOrBefore(t, s);
        // Before cycle 0 there is never an eclipse.
        if (n < 0) return null;
        Eclipse e = eclipse(n, s);
        return (t >= e.start() && t < e.end()) ? e : null;
    }

    /** The next eclipse starting strictly after t. */
    public static Eclipse next(long t, EclipseSettings s) {
        // Clamped to 0 so no negative cycle is returned. A cycle that already started is skipped
        // for the next.
        long n = Math.max(0, dayAtOrBefore(t, s));
        Eclipse e = eclipse(n, s);
        return e.start() > t ? e : eclipse(n + 1, s);
    }

    /** The next eclipse of a kind, searched over a bounded number of cycles. */
    public static Eclipse nextOfKind(long t, Kind kind, EclipseSettings s) {
        Eclipse e = next(t, s);
        // The search is bounded. If the kind never turns up (doubleEvery 1 has no singles), the
        // last eclipse checked is returned, whatever its kind.
        for (int i = 0; i < 4 * s.doubleEvery() + 8 && e.kind() != kind; i++) e = eclipse(e.index() + 1, s);
        return e;
    }

    /** The next {@code count} eclipses starting after t. */
    public static List<Eclipse> nextN(long t, int count, EclipseSettings s) {
        List<Eclipse> out = new ArrayList<>(count);
        Eclipse e = next(t, s);
        for (int i = 0; i < count; i++) { out.add(e); e = eclipse(e.index() + 1, s); }
        return out;
    }

    /** What the sky is showing right now. Warning outranks NONE when an eclipse is coming. */
    public static State state(long t, EclipseSettings s) {
        if (!s.enabled()) return State.NONE;
        Eclipse c = current(t, s);
        if (c != null) return c.kind().state();
        Eclipse n = next(t, s);
        // Example: with warningTicks 6000, an eclipse starting 5000 ticks ahead shows WARNING.
        return (n.start() - t) <= s.warningTicks() ? State.WARNING : State.NONE;
    }

    /** 0 at an eclipse's edges, 1 at its centre. */
    private static float ramp(Eclipse e, long t) {
        double half = e.length() / 2.0;
        // The +0.5 samples the middle of the tick. Example: start 0, length 1000 gives 0.999 at t
        // = 499 and 0.001 at t = 0.
        double d = Math.abs((t + 0.5) - (e.start() + half));
        return d >= half ? 0f : (float) (1.0 - d / half);
    }

    /** 0 at an eclipse's edges, 1 at its center — how green the sky is right now. */
    public static float greenFactor(long t, EclipseSettings s) {
        Eclipse c = current(t, s);
        return c != null && c.kind().hasGreen() ? ramp(c, t) : 0f;
    }

    /** As {@link #greenFactor} for the blue light; a double has both. */
    public static float blueFactor(long t, EclipseSettings s) {
        Eclipse c = current(t, s);
        return c != null && c.kind().hasBlue() ? ramp(c, t) : 0f;
    }

    private static boolean carries(Kind k, boolean green) {
        return green ? k.hasGreen() : k.hasBlue();
    }

    /**
     * Shader-time offset (radians) for a colour's orbiting ring: it sweeps from -a to +a across
     * an eclipse carrying that colour, then from a to 2π - a over the time until the next one.
     * Tracks the previous and next eclipse carrying the same colour.
     */
    public static float orbitOffset(long t, boolean green, EclipseSettings s) {
        double a = CROSSING_HALF_ANGLE; // half-angle from centre
        // During its own eclipse: sweep -a → +a. A double crosses for both.
        Eclipse c = current(t, s);
        if (c != null && carries(c.kind(), green)) {
            // f is strictly between 0 and 1 inside the eclipse.
            double f = (t + 0.5 - c.start()) / c.length();
            return (float) (-a + 2 * a * f);
        }
        // Between eclipses: from the previous carrying eclipse's end up to the next carrying
        // eclipse's start.
        Eclipse nx = next(t, s);
        for (int i = 0; i < 4 * s.doubleEvery() + 8 && !carries(nx.kind(), green); i++) nx = eclipse(nx.index() + 1, s);
        long prevEnd = Long.MIN_VALUE;
        // Look back no further than the forward bound and never below cycle 0.
        for (long n = dayAtOrBefore(t, s); n >= 0 && n >= nx.index() - (4L * s.doubleEvery() + 8); n--) {
            Eclipse p = eclipse(n, s);
            if (p.end() <= t && carries(p.kind(), green)) { prevEnd = p.end(); break; }
        }
        // With no earlier carrying eclipse, the gap is taken as at most one day before the next
        // start, keeping f in [0, 1].
        if (prevEnd == Long.MIN_VALUE) prevEnd = Math.min(t, nx.start() - s.dayTicks());
        // The max(1, …) keeps the divisor nonzero.
        double f = (t - prevEnd) / (double) Math.max(1, nx.start() - prevEnd);
        return (float) (a + (2 * Math.PI - 2 * a) * f);
    }

    /** "about 3 hours 20 minutes": ticks rounded to whole minutes. */
    public static String aboutTime(long ticks) {
        // 1200 ticks is a minute. Example: 240000 ticks is 200 minutes, so "about 3 hours 20
        // minutes". Negative input gives "about 0 minutes".
        long minutes = Math.max(0, Math.round(ticks / 1200.0));
        long h = minutes / 60, m = minutes % 60;
        if (h == 0) return "about " + m + (m == 1 ? " minute" : " minutes");
        return "about " + h + (h == 1 ? " hour " : " hours ") + m + (m == 1 ? " minute" : " minutes");
    }
}

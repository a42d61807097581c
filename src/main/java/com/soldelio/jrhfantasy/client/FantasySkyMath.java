package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.eclipse.EclipseSchedule;
import com.soldelio.jrhfantasy.eclipse.EclipseSettings;

/** Pure math for the eclipse sky (phases, flash curve, tint ramp) and the sound hush. */
public final class FantasySkyMath {
    /**
     * Hard cap on flash length, whatever flashTicks is passed.
     */
    public static final int FLASH_MAX_TICKS = 20;

    private FantasySkyMath() {}

    /* ---- defaults for the tuning knobs ---- */
    public static final int DEFAULT_SLIDE_OFF_TICKS = 20 * 60;     // flash + tint fade after the eclipse ends
    public static final int DEFAULT_FLASH_TICKS = 20;
    public static final int DEFAULT_HUSH_FADE_TICKS = 40;
    public static final float DEFAULT_FLASH_PEAK = 0.85f;      // crisp flash
    public static final float DEFAULT_FLASH_GENTLE = 0.20f;    // soft pulse
    public static final float DEFAULT_WASH_ALPHA = 0.88f;
    public static final float DEFAULT_HUSH_VOLUME = 0.10f;

    /* ---- per-frame visual evaluation (client) ---- */

    /**
     * @param phase "none" | "warning" | "totality" | "slide-off"
     * @param cover 0 = clear .. 1 = fully covered
     * @param wash  0..1 eclipse tint wash
     * @param flash the transition flash, up to the chosen peak
     */
    public record Visual(String phase, EclipseSchedule.Kind kind, float cover,
                         float blueOffset, float greenOffset,
                         float blueCover, float greenCover,
                         float wash, float flash, long t) {}

    public static float flash(double dt, int flashTicks, float peak) {
        // Clamps to 1..20. Since rise is at most n/4, n - rise stays positive and the tail never
        // divides by zero.
        int n = Math.max(1, Math.min(FLASH_MAX_TICKS, flashTicks));
        // Zero before the transition and once the flash has run its length.
        if (dt < 0 || dt >= n) return 0f;
        // Rise over the first few ticks, then a quadratic tail to zero.
        double rise = Math.min(3.0, n / 4.0);
        // With n = 20, rise = 3. At dt 1.5 v is 0.5, at dt 3 v is 1, and at dt 11.5 v is 0.25.
        double v = dt < rise ? dt / rise : Math.pow(1.0 - (dt - rise) / (n - rise), 2.0);
        return (float) (v * peak);
    }

    /**
     * Smoothstep on x clamped to 0..1. For example, smooth(0.25) = 0.15625 and smooth(0.5) = 0.5.
     */
    public static float smooth(float x) {
        x = Math.max(0f, Math.min(1f, x));
        return x * x * (3f - 2f * x);
    }

    public static float wrap(float a) {
        // Java's % keeps the dividend's sign, so negative input needs the second correction. For
        // example, wrap(4) ≈ -2.283.
        double w = a % (2 * Math.PI);
        if (w > Math.PI) w -= 2 * Math.PI;
        if (w < -Math.PI) w += 2 * Math.PI;
        return (float) w;
    }

    private static float lerpAngle(float a, float b, float f) {
        return a + f * wrap(b - a);
    }

    /**
     * @param gentle use the soft pulse peak instead of the crisp one.
     */
    public static Visual at(long t, float partial, EclipseSettings s,
                            int slideOffTicks, int flashTicks, float flashPeak, float gentlePeak, boolean gentle) {
        double tt = t + partial; // sub-tick, so the sky never steps
        float peak = gentle ? gentlePeak : flashPeak;
        // Both bodies' orbit offsets, unconditionally; each kind uses the ones it involves.
        var bo = wrap(lerpAngle(EclipseSchedule.orbitOffset(t, false, s),
                EclipseSchedule.orbitOffset(t + 1, false, s), partial));
        var go = wrap(lerpAngle(EclipseSchedule.orbitOffset(t, true, s),
                EclipseSchedule.orbitOffset(t + 1, true, s), partial));

        // Offsets are still returned when disabled, so the bodies keep orbiting with no eclipse.
        if (!s.enabled())
            return new Visual("none", null, 0f, bo, go, 0f, 0f, 0f, 0f, t);

        var cur = EclipseSchedule.current(t, s);
        if (cur != null) {
            var k = cur.kind();
            float fl = flash(tt - cur.start(), flashTicks, peak);
            // The tint wash ramps in over the first 40 ticks of totality.
            float wash = smooth((float) ((tt - cur.start()) / 40.0));
            return new Visual("totality", k, 1f,
                    k.hasBlue() ? 0f : bo, k.hasGreen() ? 0f : go,
                    k.hasBlue() ? 1f : 0f, k.hasGreen() ? 1f : 0f, wash, fl, t);
        }

        var nx = EclipseSchedule.next(t, s);
        if (nx.start() - t <= s.warningTicks()) {
            // p goes from 0 when the warning starts to 1 at the eclipse start.
            float p = smooth((float) (1.0 - (nx.start() - tt) / s.warningTicks()));
            var k = nx.kind();
            // A faint wash only in the closing sliver (p > 0.8), max 0.35.
            float wash = 0.35f * Math.max(0f, (p - 0.8f) / 0.2f);
            return new Visual("warning", k, p,
                    // Offsets of the involved bodies shrink toward zero as cover rises.
                    k.hasBlue() ? bo * (1f - p) : bo, k.hasGreen() ? go * (1f - p) : go,
                    k.hasBlue() ? p : 0f, k.hasGreen() ? p : 0f, wash, 0f, t);
        }
        // Index 0 has no earlier eclipse to slide off from.
        if (nx.index() > 0) {
            var prev = EclipseSchedule.eclipse(nx.index() - 1, s);
            double since = tt - prev.end();
            // A slideOffTicks of 0 or less skips this phase entirely.
            if (since >= 0 && since < slideOffTicks) {
                float q = smooth((float) (since / slideOffTicks));
                var k = prev.kind();
                // Everything slides back together from the eclipse's end: offsets
                // return while cover and wash drain (1-q). Same routing as warning.
                return new Visual("slide-off", k, 1f - q,
                        k.hasBlue() ? bo * q : bo, k.hasGreen() ? go * q : go,
                        k.hasBlue() ? 1f - q : 0f, k.hasGreen() ? 1f - q : 0f,
                        1f - q, flash(since, flashTicks, peak), t);
            }
        }
        return new Visual("none", null, 0f, bo, go, 0f, 0f, 0f, 0f, t);
    }

    /**
     * Volume factor (0..1): eases down to {@code level} over {@code fadeTicks} at the start
     * of totality, back up over {@code fadeTicks} after it ends, and is 1 otherwise.
     */
    public static float hush(long t, float partial, EclipseSettings s, int fadeTicks, float level) {
        if (!s.enabled()) return 1f;
        double tt = t + partial;
        // Clamping fade and level keeps the division finite and the volume in 0..1.
        int fade = Math.max(1, fadeTicks);
        float lo = Math.max(0f, Math.min(1f, level));
        EclipseSchedule.Eclipse cur = EclipseSchedule.current(t, s);
        if (cur != null)
            return 1f - (1f - lo) * smooth((float) ((tt - cur.start()) / fade));
        EclipseSchedule.Eclipse nx = EclipseSchedule.next(t, s);
        if (nx.index() > 0) {
            double since = tt - EclipseSchedule.eclipse(nx.index() - 1, s).end();
            if (since >= 0 && since < fade)
                return lo + (1f - lo) * smooth((float) (since / fade));
        }
        return 1f;                                               // quiet
    }

}

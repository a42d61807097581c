package com.soldelio.jrhfantasy.entity.elf;

/**
 * Bell timing for the elf greet-bow: the bow ramps in, holds, and eases out.
 */
public final class GreetBow {

    /** Ease-in ramp. */
    public static final int EASE_IN_TICKS = 10;

    /** The bow held at full angle. */
    public static final int HOLD_TICKS = 12;

    /** Ease-out ramp, matching {@link #EASE_IN_TICKS}. */
    public static final int EASE_OUT_TICKS = 10;

    /** Total bell length, {@link #EASE_IN_TICKS} + {@link #HOLD_TICKS} + {@link #EASE_OUT_TICKS}. */
    public static final int TOTAL_TICKS = EASE_IN_TICKS + HOLD_TICKS + EASE_OUT_TICKS;

    /** Forward-bow amplitude, degrees at full ease. */
    public static final float MAX_ANGLE_DEG = 25.0F;

    private GreetBow() {
    }

    /**
     * Smooth 0->1->0 bow progress for {@code elapsed} ticks since the greet began.
     *
     * @param elapsed ticks since the greet began (may include a fractional partial tick)
     * @return the bow weight in [0, 1] — 0 before/after the bell, 1 across the held crest
     */
    public static float progress(float elapsed) {
        // Both ends are exclusive. Elapsed 0, 32 or anything negative returns 0.
        if (elapsed <= 0.0F || elapsed >= TOTAL_TICKS) {
            return 0.0F;
        }
        if (elapsed < EASE_IN_TICKS) {
            return smoothstep(elapsed / EASE_IN_TICKS);
        }
        if (elapsed < EASE_IN_TICKS + HOLD_TICKS) {
            return 1.0F;
        }
        // Counts the ticks remaining instead of elapsed. At 27: (32 - 27) / 10 = 0.5, and
        // smoothstep(0.5) = 0.5.
        return smoothstep((TOTAL_TICKS - elapsed) / EASE_OUT_TICKS);
    }

    /** Hermite smooth-step over {@code t} in [0, 1]. */
    private static float smoothstep(float t) {
        // Has no clamp of its own; progress() only passes fractions inside [0, 1].
        return t * t * (3.0F - 2.0F * t);
    }
}

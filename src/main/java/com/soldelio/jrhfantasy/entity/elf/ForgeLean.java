package com.soldelio.jrhfantasy.entity.elf;

/**
 * Timing for the forward lean of an elf working the forge: the torso tips forward up to
 * {@value #MAX_ANGLE_DEG}° in an eased bell that repeats every {@link #PERIOD_TICKS} ticks.
 */
public final class ForgeLean {

    /** Maximum forward lean amplitude, degrees from upright. */
    public static final float MAX_ANGLE_DEG = 13.0F;

    /** Ease-in ramp (torso tips forward). */
    public static final int EASE_DOWN_TICKS = 20;
    /** Hold at full lean after easing in. */
    public static final int HOLD_TICKS = 10;
    /** Ease-out ramp (torso straightens). */
    public static final int EASE_UP_TICKS = 20;
    /** Rest at neutral before the next cycle. */
    public static final int REST_TICKS = 10;

    /** Total bell length. */
    public static final int PERIOD_TICKS = EASE_DOWN_TICKS + HOLD_TICKS + EASE_UP_TICKS + REST_TICKS;

    /** Envelope-in window, in ticks. */
    public static final int ENVELOPE_IN_TICKS = 10;

    /** Envelope-out window, in ticks. */
    public static final int ENVELOPE_OUT_TICKS = 5;

    private ForgeLean() {
    }

    /**
     * The 0->1->0 lean over one {@link #PERIOD_TICKS} cycle — 0 = upright, 1 = fully leaned.
     * Eases in over {@link #EASE_DOWN_TICKS}, holds for {@link #HOLD_TICKS}, eases out over
     * {@link #EASE_UP_TICKS}, then rests at neutral for {@link #REST_TICKS}.
     */
    public static float cycle(float clock) {
        // Java's % keeps the dividend's sign, so the second modulo wraps negative clocks into [0,
        // 60). For example, -5 gives 55, which falls in the rest phase.
        float t = ((clock % PERIOD_TICKS) + PERIOD_TICKS) % PERIOD_TICKS;
        if (t < EASE_DOWN_TICKS) {
            return shape(t / (float) EASE_DOWN_TICKS);
        }
        t -= EASE_DOWN_TICKS;
        if (t < HOLD_TICKS) {
            return 1.0F;
        }
        t -= HOLD_TICKS;
        if (t < EASE_UP_TICKS) {
            // Ease-out mirrors ease-in. At t = 35: 35 - 20 - 10 = 5, then 1 - 5/20 = 0.75, and
            // shape gives 0.84375.
            return shape(1.0F - t / (float) EASE_UP_TICKS);
        }
        return 0.0F; // REST: neutral until the next cycle
    }

    /**
     * Smoothstep ease ({@code 3t^2 - 2t^3}) over {@code t} clamped to [0,1].
     */
    public static float shape(float t) {
        // Clamping keeps out-of-range input on the 0..1 curve instead of overshooting it.
        t = Math.clamp(t, 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }
}

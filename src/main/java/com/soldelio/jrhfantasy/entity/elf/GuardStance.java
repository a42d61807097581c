package com.soldelio.jrhfantasy.entity.elf;

/**
 * Shape of the combat stance: while an elf has a target it crouches forward into a guard, the
 * envelope ({@link HighElfBlacksmith#combatStanceAmount}) rising and falling over about ten ticks.
 * The renderer multiplies {@link #shape} by its stance angle.
 */
public final class GuardStance {

    private GuardStance() {
    }

    /**
     * Smoothstep ease ({@code 3t^2 - 2t^3}) over the stance envelope {@code t} clamped to [0,1]:
     * 0 = upright, 1 = full guard.
     */
    public static float shape(float t) {
        // Clamping keeps out-of-range input on the 0..1 curve instead of overshooting it.
        t = Math.clamp(t, 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }
}

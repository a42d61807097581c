package com.soldelio.jrhfantasy;

/**
 * Night glow tint from the two moons: the tint leans toward the fuller moon's colour, and its
 * strength grows with how unequal the two moons' fullness is, with the fuller moon's fullness
 * and with the darkness of the night. Equal moons give no glow.
 */
public final class FantasyGlow {

    /** The strongest the tint can ever blend. */
    public static final float MAX_BLEND = 0.55F;

    /**
     * How fast the glow ramps with the fullness difference {@code |bf - gf|}: 0 gives no glow,
     * full strength is reached at a difference of 1 / EQUALITY_SHARPNESS.
     */
    public static final float EQUALITY_SHARPNESS = 2.5F;

    /** The two glow colours (0..1 RGB). */
    public static final float[] BLUE_GLOW = { 0.45F, 0.58F, 1.0F };
    public static final float[] GREEN_GLOW = { 0.5F, 1.0F, 0.55F };

    /** Set once the lightmap mixin has run. */
    public static volatile boolean LIGHTMAP_MIXIN_RAN = false;

    /** Darkness factor: 0 in daytime, ramping to 1 at dusk, back to 0 before dawn. */
    public static float nightFactor(long clockTime) {
        // floorMod keeps negative clock times in [0, 24000), so times before zero get the same
        // curve.
        long t = Math.floorMod(clockTime, 24000L);
        if (t < 12000L) {
            return 0.0f;
        }
        // Dusk ramp over 1500 ticks: t = 12750 gives 0.5.
        if (t < 13500L) {
            return (t - 12000L) / 1500.0f;
        }
        if (t < 22500L) {
            return 1.0f;
        }
        // The dawn ramp mirrors dusk: t = 22500 gives 1.0 and t = 23999 gives 1/1500, so it meets
        // the plateau with no jump.
        return (24000 - t) / 1500.0f;
    }

    /** Glow strength 0..{@link #MAX_BLEND}: inequality x the fuller moon x the night. */
    public static float strength(long clockTime) {
        long day = FantasyMoons.dayFromDayTime(clockTime);
        float bf = fullness(FantasyMoons.bluePhaseIndex(day));
        float gf = fullness(FantasyMoons.greenPhaseIndex(day));
        // Full inequality is reached at a difference of 0.4. bf = 1 and gf = 0.75 give 0.25 * 2.5
        // = 0.625.
        float eq = Math.min(1.0f, Math.abs(bf - gf) * EQUALITY_SHARPNESS);
        // Continuing that example at full night: 1 * 0.625 * 1 * 0.55 = 0.34375.
        return Math.max(bf, gf) * eq * nightFactor(clockTime) * MAX_BLEND;
    }

    /** The colour the tint leans toward: the fuller moon's (green when equal). */
    public static float[] dominantGlow(long clockTime) {
        long day = FantasyMoons.dayFromDayTime(clockTime);
        float diff = fullness(FantasyMoons.bluePhaseIndex(day))
                - fullness(FantasyMoons.greenPhaseIndex(day));
        // A tie picks green, but strength is 0 then, so the colour has no effect.
        return diff > 0 ? BLUE_GLOW : GREEN_GLOW;
    }

    /**
     * All intermediate values of the glow computation for one clock reading.
     */
    public record Debug(long day, long dayTick,
                        int bluePhase, float blueFull,
                        int greenPhase, float greenFull,
                        String dominant, float delta,
                        float nightFactor, float strength,
                        float glowR, float glowG, float glowB,
                        float tintR, float tintG, float tintB) {
    }

    /** The full debug breakdown for one clock reading. */
    public static Debug computeDebug(long clockTime) {
        long day = FantasyMoons.dayFromDayTime(clockTime);
        int bp = FantasyMoons.bluePhaseIndex(day);
        int gp = FantasyMoons.greenPhaseIndex(day);
        float bf = fullness(bp);
        float gf = fullness(gp);
        float diff = bf - gf;
        float nf = nightFactor(clockTime);
        float eq = Math.min(1.0f, Math.abs(diff) * EQUALITY_SHARPNESS);
        float s = Math.max(bf, gf) * eq * nf * MAX_BLEND;
        float[] glow = diff > 0 ? BLUE_GLOW : GREEN_GLOW;
        // The label uses a 1e-4 tolerance while the glow colour uses diff > 0, so "none(equal)"
        // can appear with the green colour.
        String dom = Math.abs(diff) < 1.0e-4f ? "none(equal)" : (diff > 0 ? "blue" : "green");
        return new Debug(day, Math.floorMod(clockTime, 24000L),
                bp, bf, gp, gf, dom, Math.abs(diff),
                nf, s, glow[0], glow[1], glow[2],
                // the resulting tint: white lerped toward the glow colour by the strength
                1 - s + glow[0] * s, 1 - s + glow[1] * s, 1 - s + glow[2] * s);
    }

    private FantasyGlow() {
    }

    /** 1 at full (phase 0), 0 at new (phase 4), linear in between. */
    public static float fullness(int phaseIndex) {
        // Distance to phase 0 around the 8-phase ring: phase 6 gives d = 2 and fullness 0.5. Green
        // indices also lie in [0, 8), so BLUE_PHASE_PERIOD serves both moons.
        int d = Math.min(phaseIndex, FantasyMoons.BLUE_PHASE_PERIOD - phaseIndex);
        return 1.0f - d / (float) (FantasyMoons.BLUE_PHASE_PERIOD / 2);
    }
}

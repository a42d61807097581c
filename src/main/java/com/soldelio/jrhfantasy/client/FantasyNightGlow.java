package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.FantasyGlow;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Blends the fantasy glow from {@link FantasyGlow} into the sky light colour.
 * With no glow active, night leaves the colour untouched and day brightens it
 * slightly (capped at 1.0).
 */
public final class FantasyNightGlow {

    /**
     * Shared result vector: callers must copy it before the next apply call overwrites it.
     */
    private static final Vector3f SCRATCH = new Vector3f();

    /** Daytime brightening factor applied when no glow is active. */
    private static final float DAY_BRIGHTEN = 1.12F;
    private static final long DAY_LENGTH = 24_000L;
    private static final long NIGHT_START = 12_000L;

    private static boolean isDay(long dayTime) {
        // floorMod keeps negative times in 0..23999; ticks 0 to 11999 count as day.
        return Math.floorMod(dayTime, DAY_LENGTH) < NIGHT_START;
    }

    /** @return {@code skyLightColor} with the fantasy glow blended in; the returned vector is shared and reused. */
    public static Vector3fc apply(Vector3fc skyLightColor, long dayTime) {
        float glow = FantasyGlow.strength(dayTime);
        // Glow at or below 0.002 is treated as none.
        if (glow <= 0.002f) {
            if (!isDay(dayTime)) {
                // Night with no glow returns the caller's own vector, not SCRATCH.
                return skyLightColor;
            }
            SCRATCH.set(
                    Math.min(1.0f, skyLightColor.x() * DAY_BRIGHTEN),
                    Math.min(1.0f, skyLightColor.y() * DAY_BRIGHTEN),
                    Math.min(1.0f, skyLightColor.z() * DAY_BRIGHTEN));
            return SCRATCH;
        }
        float[] rgb = FantasyGlow.dominantGlow(dayTime);
        // Linear blend: strength 0.25 keeps 75% of the sky colour and adds 25% of the glow.
        float strength = glow;
        float inv = 1.0f - strength;
        SCRATCH.set(
                skyLightColor.x() * inv + rgb[0] * strength,
                skyLightColor.y() * inv + rgb[1] * strength,
                skyLightColor.z() * inv + rgb[2] * strength);
        return SCRATCH;
    }

    private FantasyNightGlow() {}
}

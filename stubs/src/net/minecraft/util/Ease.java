// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.util;

/**
 * Easing curves; inOutExpo pins t outside 0..1.
 */
public class Ease {
    public static float inQuad(float t) {
        return t * t;
    }

    public static float inOutSine(float t) {
        return -((float) Math.cos(Math.PI * t) - 1f) / 2f;
    }

    public static float inOutExpo(float t) {
        if (t <= 0f) return 0f;
        if (t >= 1f) return 1f;
        return t < 0.5f
                ? (float) Math.pow(2, 20 * t - 10) / 2f
                : (2f - (float) Math.pow(2, -20 * t + 10)) / 2f;
    }
}

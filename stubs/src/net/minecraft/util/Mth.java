// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    public static final float SQRT_OF_TWO = (float) Math.sqrt(2.0);

    /**
     * Exact Math.sin here, while the game's Mth.sin reads a lookup table, so results can differ
     * slightly.
     */
    public static float sin(float value) {
        return (float) Math.sin(value);
    }

    /**
     * Exact Math.cos here, unlike the game's table-based Mth.cos.
     */
    public static float cos(float value) {
        return (float) Math.cos(value);
    }

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }

    public static int floor(float value) {
        return (int) Math.floor(value);
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static int ceil(float value) {
        return (int) Math.ceil(value);
    }

    public static int ceil(double value) {
        return (int) Math.ceil(value);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static long clamp(long value, long min, long max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static double inverseLerp(double value, double start, double end) {
        return (value - start) / (end - start);
    }

    public static float inverseLerp(float value, float start, float end) {
        return (value - start) / (end - start);
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    public static float wrapDegrees(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    public static double wrapDegrees(double degrees) {
        double d = degrees % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }

    /** From origin (clamped into [min, max]) outward, alternately above and below, in steps. */
    public static java.util.stream.IntStream outFromOrigin(int origin, int min, int max, int step) {
        // Unlike the game's Mth, this stub does not check that step is at least 1 or that min is
        // at most max; the game throws an exception for those.
        int o = Math.max(min, Math.min(max, origin));
        java.util.stream.IntStream.Builder out = java.util.stream.IntStream.builder();
        out.add(o);
        for (int k = step; o - k >= min || o + k <= max; k += step) {
            if (o + k <= max) out.add(o + k);
            if (o - k >= min) out.add(o - k);
        }
        return out.build();
    }
}

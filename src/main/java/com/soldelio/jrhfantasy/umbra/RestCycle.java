package com.soldelio.jrhfantasy.umbra;

import net.minecraft.world.level.Level;

/**
 * The rest cycle: a fixed window of the overworld day during which creatures rest. The server asks
 * {@link #resting}; the client eases the shown rest in and out with {@link #factor}.
 */
public final class RestCycle {
    private RestCycle() {}

    /** Length of the overworld day, in ticks. */
    public static final int DAY = 24_000;
    /** Time of day at which rest begins. */
    public static final int REST_START = 12_542;
    /** …and the time of day at which it ends. */
    public static final int REST_END = 23_460;
    /** Length of the eased transition in and out of rest, in ticks. */
    public static final int RAMP = 600;

    public static long dayTime(Level level) {
        // floorMod keeps the result in 0..23999 even for a negative clock.
        return Math.floorMod(level.getOverworldClockTime(), (long) DAY);
    }

    /** Is it rest time? */
    public static boolean resting(Level level) {
        long t = dayTime(level);
        // The start tick counts as rest; the end tick does not.
        return t >= REST_START && t < REST_END;
    }

    /** How much rest to show, 0..1, eased in and out. */
    public static float factor(long worldClock, float partialTick) {
        double t = Math.floorMod(worldClock, (long) DAY) + partialTick;
        // Eases in over 600 ticks. At tick 12842, f = 0.5 and the result is 0.5.
        if (t >= REST_START && t < REST_START + RAMP) return smooth((float) ((t - REST_START) / RAMP));
        if (t >= REST_START + RAMP && t < REST_END) return 1f;
        // The ease-out starts at REST_END, where resting() already returns false, so the shown
        // rest lags behind the server.
        if (t >= REST_END && t < REST_END + RAMP) return 1f - smooth((float) ((t - REST_END) / RAMP));
        return 0f;
    }

    private static float smooth(float f) {
        f = Math.max(0f, Math.min(1f, f));
        // Smoothstep, 3f² − 2f³: 0 gives 0, 0.5 gives 0.5, and 1 gives 1.
        return f * f * (3f - 2f * f);
    }
}

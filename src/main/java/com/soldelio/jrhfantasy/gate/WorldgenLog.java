package com.soldelio.jrhfantasy.gate;

/**
 * Switch for worldgen diagnostics; on when the {@code WORLDGEN_LOG} dev environment value is set.
 */
public final class WorldgenLog {
    private WorldgenLog() { }

    /**
     * Any non-null value switches it on. Volatile, so runtime changes are seen on every thread.
     */
    public static volatile boolean ON = DevEnv.get("WORLDGEN_LOG") != null;

    public static boolean on() { return ON; }
}

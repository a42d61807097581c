/*
 * Keeps a client-side eclipse clock. A registered network receiver stores each sync payload's
 * settings and tick count. A client tick listener then advances that count locally between syncs.
 * Disconnecting clears the synced flag, which turns off active() and stops the local counting.
 * Query methods read the volatile fields separately, so one call can combine a tick count and
 * settings from different syncs.
 */
package com.soldelio.jrhfantasy.client;

import com.soldelio.jrhfantasy.FantasyMoons;
import com.soldelio.jrhfantasy.eclipse.EclipseClock;
import com.soldelio.jrhfantasy.eclipse.EclipseSchedule;
import com.soldelio.jrhfantasy.eclipse.EclipseSettings;
import com.soldelio.jrhfantasy.neoforge.compat.ClientPlayConnectionEvents;
import com.soldelio.jrhfantasy.neoforge.compat.ClientPlayNetworking;
import com.soldelio.jrhfantasy.neoforge.compat.ClientTickEvents;

import org.slf4j.LoggerFactory;

/**
 * Client copy of the eclipse schedule, synced from the server. Settings are held as a single
 * snapshot so a sync never leaves a mix of old and new values. When not synced or disabled,
 * every query falls back to FantasyMoons.
 */
public final class ClientEclipse {
    private ClientEclipse() {
    }

    /**
     * False until the first payload arrives and again after disconnect; it gates both tick
     * counting and active().
     */
    private static volatile boolean synced;
    private static volatile long runTicks;
    /**
     * Starts as the defaults with enabling off, so settings() returns a value before any sync.
     */
    private static volatile EclipseSettings settings = EclipseSettings.DEFAULTS.withEnabled(false);

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(EclipseClock.SyncPayload.TYPE, (p, ctx) -> accept(p));
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // Counting stops while paused or with no level loaded; each sync overwrites any drift
            // from the server.
            if (synced && mc.level != null && !mc.isPaused()) {
                runTicks++;
            }
        });
        // Only the flag is cleared; the last settings and tick count stay in place but are ignored
        // while active() is false.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> synced = false);
    }

    /**
     * Never reset, so only the first payload since the class was loaded is logged, even across
     * reconnects.
     */
    private static volatile boolean LOGGED_FIRST;

    static void accept(EclipseClock.SyncPayload p) {
        settings = p.settings();
        runTicks = p.runTicks();
        // Written after the values, so the first time a reader sees it as true, it also sees this
        // payload's settings and tick count.
        synced = true;
        if (!LOGGED_FIRST) {
            LOGGED_FIRST = true;
            LoggerFactory.getLogger("jrhfantasy-client").info("[jrhfantasy] eclipse clock received: enabled {} run {} state {}", p.enabled(), p.runTicks(),
                    EclipseSchedule.state(p.runTicks(), settings));
        }
    }

    public static boolean active() {
        return synced && settings.enabled();
    }

    public static long runTicks() {
        return runTicks;
    }

    public static EclipseSettings settings() {
        return settings;
    }

    public static EclipseSchedule.State state() {
        // Unlike the factor and offset queries, this returns NONE when inactive instead of asking
        // FantasyMoons.
        return active() ? EclipseSchedule.state(runTicks, settings) : EclipseSchedule.State.NONE;
    }

    public static float blueFactor(long dayTime) {
        return active() ? EclipseSchedule.blueFactor(runTicks, settings) : FantasyMoons.blueEclipseFactor(dayTime);
    }

    public static float greenFactor(long dayTime) {
        return active() ? EclipseSchedule.greenFactor(runTicks, settings) : FantasyMoons.greenEclipseFactor(dayTime);
    }

    public static float blueOrbitOffset(long dayTime) {
        return active() ? EclipseSchedule.orbitOffset(runTicks, false, settings) : FantasyMoons.blueOrbitOffset(dayTime);
    }

    public static float greenOrbitOffset(long dayTime) {
        return active() ? EclipseSchedule.orbitOffset(runTicks, true, settings) : FantasyMoons.greenOrbitOffset(dayTime);
    }

    public static float darkness(long dayTime) {
        // The stronger of the two eclipses sets the darkness.
        return Math.max(blueFactor(dayTime), greenFactor(dayTime));
    }

    public static float[] tint(long dayTime) {
        float b = blueFactor(dayTime);
        float g = greenFactor(dayTime);
        // Returns white when neither eclipse is present, which also avoids dividing by a zero sum
        // below.
        if (b <= 0.0F && g <= 0.0F) {
            return new float[]{1.0F, 1.0F, 1.0F};
        }
        // Blends the two tints, weighted by their factors; for example, b = 0.6 and g = 0.2 give a
        // sum of 0.8, so each channel is 75% blue tint and 25% green tint.
        float sum = b + g;
        float[] out = new float[3];
        for (int i = 0; i < 3; i++) {
            out[i] = (FantasyMoons.BLUE_ECLIPSE_TINT[i] * b + FantasyMoons.GREEN_ECLIPSE_TINT[i] * g) / sum;
        }
        return out;
    }
}

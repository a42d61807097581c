package com.soldelio.jrhfantasy.eclipse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;

/**
 * Listener lists for the start and end of an eclipse. Anything that wants to know when an
 * eclipse begins or ends can register here.
 */
public final class EclipseEvents {
    private EclipseEvents() {}

    /**
     * Copy-on-write lets a listener register during a fire without a
     * ConcurrentModificationException. The loop sees the list as it was when firing began.
     * Listeners run in the order they were added, and one added twice is called twice.
     */
    private static final List<Listener> STARTED = new CopyOnWriteArrayList<>();
    private static final List<Listener> ENDED = new CopyOnWriteArrayList<>();

    public static void onStarted(Listener l) { STARTED.add(l); }
    public static void onEnded(Listener l) { ENDED.add(l); }

    /**
     * Package-private, so only eclipse code can fire these.
     */
    static void fireStarted(MinecraftServer s, EclipseSchedule.Kind k) { for (Listener l : STARTED) l.on(s, k); }
    static void fireEnded(MinecraftServer s, EclipseSchedule.Kind k) { for (Listener l : ENDED) l.on(s, k); }

    @FunctionalInterface
    public interface Listener {
        void on(MinecraftServer server, EclipseSchedule.Kind kind);
    }
}

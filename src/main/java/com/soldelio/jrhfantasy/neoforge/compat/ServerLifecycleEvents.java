/*
 * Declares four listener shapes for the server's lifecycle, starting, started, stopping and
 * stopped, and keeps one static Event field for each. Every callback returns nothing, so listeners
 * observe a step but cannot cancel it.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    /**
     * Private so the class serves only as a holder for the static event fields.
     */
    private ServerLifecycleEvents() {}

    @FunctionalInterface
    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }

    /**
     * Each event passes the server whose lifecycle step it marks.
     */
    public static final Event<ServerStarting> SERVER_STARTING = new Event<>();
    public static final Event<ServerStarted> SERVER_STARTED = new Event<>();
    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>();
    public static final Event<ServerStopped> SERVER_STOPPED = new Event<>();
}

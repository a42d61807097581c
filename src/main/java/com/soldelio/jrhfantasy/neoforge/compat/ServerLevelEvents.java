/*
 * Declares two events, LOAD and UNLOAD, each with its own listener type; every listener receives
 * the running server together with the one server level concerned.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class ServerLevelEvents {
    private ServerLevelEvents() {}

    @FunctionalInterface
    public interface Load {
        void onLevelLoad(MinecraftServer server, ServerLevel level);
    }

    @FunctionalInterface
    public interface Unload {
        void onLevelUnload(MinecraftServer server, ServerLevel level);
    }

    public static final Event<Load> LOAD = new Event<>();
    public static final Event<Unload> UNLOAD = new Event<>();
}

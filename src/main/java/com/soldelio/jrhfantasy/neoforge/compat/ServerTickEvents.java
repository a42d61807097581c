/*
 * Declares four tick events: START_SERVER_TICK and END_SERVER_TICK, whose listeners receive the
 * server, and START_LEVEL_TICK and END_LEVEL_TICK, whose listeners receive one server level. The
 * server and level variants share the method names onStartTick and onEndTick but differ in
 * parameter type.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class ServerTickEvents {
    private ServerTickEvents() {}

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface StartLevelTick {
        void onStartTick(ServerLevel level);
    }

    @FunctionalInterface
    public interface EndLevelTick {
        void onEndTick(ServerLevel level);
    }

    public static final Event<StartTick> START_SERVER_TICK = new Event<>();
    public static final Event<EndTick> END_SERVER_TICK = new Event<>();
    public static final Event<StartLevelTick> START_LEVEL_TICK = new Event<>();
    public static final Event<EndLevelTick> END_LEVEL_TICK = new Event<>();
}

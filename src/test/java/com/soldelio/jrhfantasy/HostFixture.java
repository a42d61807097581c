package com.soldelio.jrhfantasy;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FantasyHost;

/**
 * The game as the launcher starts it, once per test run: the mod constructed, the registry and setup
 * events posted (JrhFantasy.onInitialize ran), the server with its levels, one player, one tick.
 */
public final class HostFixture {
    private HostFixture() {
    }

    public static synchronized MinecraftServer server() {
        if (FantasyHost.server() == null) {
            try {
                // The placeholder line keeps the start from reading commands from standard input.
                FantasyHost.start(new String[] {"--ticks", "1", "#"});
            } catch (Exception e) {
                throw new IllegalStateException("the host did not start", e);
            }
        }
        return FantasyHost.server();
    }

    public static ServerLevel overworld() {
        return server().overworld();
    }

    public static ServerPlayer player() {
        server();
        return FantasyHost.player();
    }

    /** Runs a command line as the player, with operator rights; returns the command's result. */
    public static int command(String line) {
        ServerPlayer player = player();
        CommandSourceStack source = new CommandSourceStack(server(), player.level(), player, 4);
        return server().getCommands().performPrefixedCommand(source, line);
    }
}

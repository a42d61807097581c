package com.soldelio.jrhfantasy;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FantasyHost;

/**
 * The game as the launcher's --client start starts it, once per test run: the mod and its client part
 * constructed, the registry and setup events posted (JrhFantasy.onInitialize ran), the server with its
 * levels, one player, the client joined as that player, one tick.
 */
public final class HostFixture {
    private HostFixture() {
    }

    /**
     * The client's player in that dimension: unless it is there, the player goes there (onto the top of
     * its column) and the server ticks, and the client, joined by the --client start, follows it.
     */
    public static LocalPlayer clientJoined(ResourceKey<Level> dimension) {
        ServerPlayer player = player();
        if (player.level().dimension() != dimension) {
            ServerLevel to = server().getLevel(dimension);
            int y = to.getHeight(Heightmap.Types.WORLD_SURFACE, player.getBlockX(), player.getBlockZ());
            player.teleportTo(to, player.getX(), y, player.getZ(), Set.of(), 0F, 0F, false);
            server().tickServer();
        }
        return Minecraft.getInstance().player;
    }

    public static synchronized MinecraftServer server() {
        if (FantasyHost.server() == null) {
            try {
                // A fresh game directory, so no saved data of an earlier run is read back.
                System.setProperty("fantasy.gameDir", java.nio.file.Files.createTempDirectory("jrhfantasy-test").toString());
                FantasyHost.start(new String[] {"--client", "--ticks", "1"});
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

package com.soldelio.jrhfantasy;

import java.util.List;

import com.soldelio.jrhfantasy.neoforge.FantasyNeoForge;
import com.soldelio.jrhfantasy.neoforge.FantasyNeoForgeClient;
import com.soldelio.jrhfantasy.neoforge.compat.ClientModInitializer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.loading.FantasyHost;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The game as the launcher starts it, once per test run: the mod constructed, the registry and setup
 * events posted (JrhFantasy.onInitialize ran), the server with its levels, one player, one tick.
 */
public final class HostFixture {
    private static List<Event> clientEvents;

    private HostFixture() {
    }

    /**
     * The client's part on top of the started game, as the launcher's --client start does it: the
     * client @Mod class constructed on the mod bus, the mod's client entrypoints run (on a client its
     * item registration does that), then the client registration events posted. Returns those events.
     */
    public static synchronized List<Event> clientStarted() {
        server();
        if (clientEvents == null) {
            new FantasyNeoForgeClient(FantasyHost.modBus());
            for (String cls : FantasyNeoForge.entrypoints("client")) {
                try {
                    ((ClientModInitializer) Class.forName(cls).getDeclaredConstructor().newInstance()).onInitializeClient();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("could not create " + cls, e);
                }
            }
            clientEvents = FantasyHost.postClientEvents();
            // One process: what the client sends goes straight to the server's handlers, as the player.
            ClientPacketDistributor.toServer = payload -> PayloadRegistrar.receiveOnServer(payload, player());
        }
        return clientEvents;
    }

    /**
     * The client joins the server in that dimension: a client level and its player, a connection
     * that has the server's payload channels, and the log-in event. Returns the client player.
     */
    public static LocalPlayer clientJoined(ResourceKey<Level> dimension) {
        clientStarted();
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.level = new ClientLevel(dimension, server().registryAccess());
        mc.player = new LocalPlayer(mc.level, "Dev");
        mc.gui.setScreen(null);
        ClientPacketListener connection = new ClientPacketListener();
        PayloadRegistrar.SERVER_HANDLERS.keySet().forEach(connection::addChannel);
        mc.setConnection(connection);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        return mc.player;
    }

    /** The client registration event of that class, as the client start posted it. */
    public static <E extends Event> E clientEvent(Class<E> type) {
        return clientStarted().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    public static synchronized MinecraftServer server() {
        if (FantasyHost.server() == null) {
            try {
                // A fresh game directory, so no saved data of an earlier run is read back.
                System.setProperty("fantasy.gameDir", java.nio.file.Files.createTempDirectory("jrhfantasy-test").toString());
                FantasyHost.start(new String[] {"--ticks", "1"});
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

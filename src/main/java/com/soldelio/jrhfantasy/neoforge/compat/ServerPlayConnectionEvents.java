/*
 * Server-side join and disconnect callbacks for play connections, each held in a static Event;
 * both receive the player's connection handler and the MinecraftServer.
 */
package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
    private ServerPlayConnectionEvents() {}

    @FunctionalInterface
    public interface Join {
        /**
         * handler is the joining player's connection; sender sends payloads to that player.
         */
        void onPlayReady(ServerGamePacketListenerImpl handler, PacketSender sender, MinecraftServer server);
    }

    @FunctionalInterface
    public interface Disconnect {
        /**
         * Unlike Join, gets no PacketSender, so no sender is handed over for messaging the leaving
         * player.
         */
        void onPlayDisconnect(ServerGamePacketListenerImpl handler, MinecraftServer server);
    }

    public static final Event<Join> JOIN = new Event<>();
    public static final Event<Disconnect> DISCONNECT = new Event<>();
}

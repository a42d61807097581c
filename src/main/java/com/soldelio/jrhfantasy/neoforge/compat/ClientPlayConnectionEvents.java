package com.soldelio.jrhfantasy.neoforge.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

public final class ClientPlayConnectionEvents {
    private ClientPlayConnectionEvents() {}

    @FunctionalInterface
    public interface Join {
        /**
         * sender sends payloads to the server.
         */
        void onPlayReady(ClientPacketListener handler, PacketSender sender, Minecraft client);
    }

    @FunctionalInterface
    public interface Disconnect {
        /**
         * handler may be null when the connection is already gone.
         */
        void onPlayDisconnect(ClientPacketListener handler, Minecraft client);
    }

    public static final Event<Join> JOIN = new Event<>();
    public static final Event<Disconnect> DISCONNECT = new Event<>();
}

// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.network;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection to the server; it knows which payload channels the other side takes. */
public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public final ServerPlayer player;
    private final Set<CustomPacketPayload.Type<?>> channels = new HashSet<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return channels.contains(type);
    }

    public void addChannel(CustomPacketPayload.Type<?> type) {
        channels.add(type);
    }
    /** Packets sent to this player, newest last; there is no client in the stand-in to read them. */
    private final java.util.List<net.minecraft.network.protocol.Packet<?>> sent = new java.util.ArrayList<>();
    public void send(net.minecraft.network.protocol.Packet<?> packet) {
        sent.add(packet);
    }

    /** The client at the other end when one joined this process (the launcher's --client start). */
    public net.minecraft.client.multiplayer.ClientPacketListener client;

    /** A menu opened for the player: the joined client gets its id, type, title and the opening data the writer puts in. */
    public void openScreen(int containerId, net.minecraft.world.inventory.MenuType<?> type, net.minecraft.network.chat.Component title,
            java.util.function.Consumer<net.minecraft.network.RegistryFriendlyByteBuf> writer) {
        if (client == null) return;
        net.minecraft.network.RegistryFriendlyByteBuf data = new net.minecraft.network.RegistryFriendlyByteBuf();
        writer.accept(data);
        client.handleOpenScreen(containerId, type, title, data);
    }

    /** The client clicked a button of its open menu: the player's menu of that id takes the click and sends its changes. */
    public void handleContainerButtonClick(int containerId, int buttonId) {
        if (player.containerMenu.containerId == containerId && player.containerMenu.stillValid(player)
                && player.containerMenu.clickMenuButton(player, buttonId)) {
            player.containerMenu.broadcastChanges();
        }
    }

    /** The client closed the screen of that menu. */
    public void handleContainerClose(int containerId) {
        if (player.containerMenu.containerId == containerId) player.doCloseContainer();
    }

    /** The player picked an offer on the trade screen: the merchant menu works with it and moves the payment for it. */
    public void handleSelectTrade(int index) {
        if (player.containerMenu instanceof net.minecraft.world.inventory.MerchantMenu menu && menu.stillValid(player)) {
            menu.setSelectionHint(index);
            menu.tryMoveItems(index);
        }
    }
}

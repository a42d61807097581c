// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.multiplayer;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** The client's connection; in one process its other end is the server's player. */
public class ClientPacketListener {
    private final ServerPlayer server;

    public ClientPacketListener(ServerPlayer server) {
        this.server = server;
    }

    /** Payload channels the server announced it can receive. */
    private final Set<CustomPacketPayload.Type<?>> channels = ConcurrentHashMap.newKeySet();

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return channels.contains(type);
    }

    public void addChannel(CustomPacketPayload.Type<?> type) {
        channels.add(type);
    }

    /**
     * The log-in: the server's payload channels, payloads to the server handed to its handlers as
     * the player, menus the server opens sent here, a level and a player, and the log-in event.
     */
    public void handleLogin() {
        Minecraft mc = Minecraft.getInstance();
        PayloadRegistrar.SERVER_HANDLERS.keySet().forEach(this::addChannel);
        ClientPacketDistributor.toServer = payload -> PayloadRegistrar.receiveOnServer(payload, server);
        server.connection.client = this;
        mc.setConnection(this);
        mc.gameMode = new net.minecraft.client.multiplayer.MultiPlayerGameMode(mc, this);
        handleRespawn(mc);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /** The server player's vehicle as last sent here. */
    private Entity vehicle;

    /**
     * Each client tick: a player the server moved to another level is followed there; the server's
     * news are handled: its player's vehicle when that changed, and the level's time every second.
     */
    public void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level.dimension() != server.level().dimension()) handleRespawn(mc);
        if (server.getVehicle() != vehicle) handleSetPassengers(mc, server.getVehicle());
        ServerLevel level = server.level();
        if (server.getServer().getTickCount() % 20 == 0) mc.level.setTimeFromServer(level.getGameTime(), level.getDayTime());
    }

    /** The local player rides the client's entity of the server player's vehicle, or gets off. */
    private void handleSetPassengers(Minecraft mc, Entity now) {
        vehicle = now;
        Entity ridden = now == null ? null : mc.level.getEntity(now.getId());
        if (ridden != null) mc.player.startRiding(ridden, true, false);
        else mc.player.stopRiding();
    }

    /** A client level of the player's dimension at the server's time, and the local player where the server has it. */
    private void handleRespawn(Minecraft mc) {
        ServerLevel level = server.level();
        mc.level = new ClientLevel(level);
        mc.player = new LocalPlayer(mc.level, server.getScoreboardName());
        mc.player.setPos(server.getX(), server.getY(), server.getZ());
        vehicle = null;
        mc.gui.setScreen(null);
    }

    /** The server opened a menu: the client builds its own of that type from the opening data and opens the screen registered for it. */
    public void handleOpenScreen(int containerId, MenuType<?> type, Component title, RegistryFriendlyByteBuf data) {
        Minecraft mc = Minecraft.getInstance();
        AbstractContainerMenu menu = type.create(containerId, mc.player.getInventory(), data);
        AbstractContainerScreen<?> screen = MenuScreens.create(type, menu, mc.player.getInventory(), title);
        if (screen == null) return;
        mc.player.containerMenu = menu;
        // The default 854x480 window at GUI scale 2.
        screen.init(mc, 427, 240);
        mc.gui.setScreen(screen);
    }

    /** The server sent the stack of a slot of the open menu. */
    public void handleContainerSetSlot(int containerId, int slot, net.minecraft.world.item.ItemStack stack) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && player.containerMenu.containerId == containerId) player.containerMenu.setItem(slot, 0, stack);
    }

    /** The server sent the value of a data slot of the open menu. */
    public void handleContainerSetData(int containerId, int id, int value) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && player.containerMenu.containerId == containerId) player.containerMenu.setData(id, value);
    }

    /** The server closed the menu: its screen closes here. */
    public void handleContainerClose(int containerId) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && player.containerMenu.containerId == containerId) player.clientSideCloseContainer();
    }

    /** Sends a menu button click to the server. */
    public void sendContainerButtonClick(int containerId, int buttonId) {
        server.connection.handleContainerButtonClick(containerId, buttonId);
    }

    /** Tells the server that the screen of that menu closed. */
    public void sendContainerClose(int containerId) {
        server.connection.handleContainerClose(containerId);
    }
}

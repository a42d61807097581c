// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/** A player on a server; it has a connection and a server level. */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public ServerLevel serverLevel() {
        return level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The keys the client last reported; the stand-in's client sets them through setLastClientInput. */
    private net.minecraft.world.entity.player.Input lastClientInput = net.minecraft.world.entity.player.Input.EMPTY;

    public net.minecraft.world.entity.player.Input getLastClientInput() {
        return lastClientInput;
    }

    public void setLastClientInput(net.minecraft.world.entity.player.Input input) {
        this.lastClientInput = input;
    }

    public static class SavedPosition {
    }
}

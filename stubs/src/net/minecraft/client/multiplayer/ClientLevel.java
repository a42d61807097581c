// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<Player> players = new ArrayList<>();
    /** The server's level of this dimension, whose entities the server tracks to this client (one process). */
    private ServerLevel server;

    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, true, registryAccess);
    }

    /** The client's copy of a server level: its dimension, kind and time, and the entities it tracks here. */
    public ClientLevel(ServerLevel server) {
        this(server.dimension(), server.registryAccess());
        setDimensionType(server.dimensionType());
        setTimeFromServer(server.getGameTime(), server.getDayTime());
        this.server = server;
    }

    /** The server's game time and time of day, as it sends them. */
    public void setTimeFromServer(long gameTime, long dayTime) {
        this.gameTime = gameTime;
        setDayTime(dayTime);
    }

    /** The entity of that id here, or else the one the server tracks to this client. */
    @Override
    public Entity getEntity(int id) {
        Entity own = super.getEntity(id);
        return own != null || server == null ? own : server.getEntity(id);
    }

    @Override
    public List<? extends Player> players() {
        return players;
    }

    /** The time of day on the level's default clock. */
    public long getDefaultClockTime() {
        return getDayTime();
    }
}

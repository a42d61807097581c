// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.network.config;

import java.util.Optional;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Picks where a joining player appears: the saved level and position when the save has a
 * position, otherwise the overworld's spawn.
 */
public class PrepareSpawnTask {
    private final MinecraftServer server;
    private final ServerPlayer.SavedPosition saved;
    private ServerLevel spawnLevel;
    private Vec3 spawnPosition;

    public PrepareSpawnTask(MinecraftServer server, ServerPlayer.SavedPosition saved) {
        this.server = server;
        this.saved = saved;
    }

    public void start() {
        Optional<Vec3> position = saved.position();
        ServerLevel level = saved.dimension().map(server::getLevel).orElse(null);
        if (position.isPresent()) {
            // A level the server does not have falls back to the overworld, at the saved coordinates.
            spawnLevel = level != null ? level : server.overworld();
            spawnPosition = position.get();
        } else {
            spawnLevel = server.overworld();
            spawnPosition = Vec3.atBottomCenterOf(spawnLevel.getRespawnData().pos());
        }
    }

    public ServerLevel spawnLevel() {
        return spawnLevel;
    }

    public Vec3 spawnPosition() {
        return spawnPosition;
    }
}

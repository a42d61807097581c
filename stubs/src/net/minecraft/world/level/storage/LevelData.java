// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

/** A level's saved state: its clock and where players respawn. */
public interface LevelData {
    long getGameTime();

    RespawnData getRespawnData();

    /** Where (and facing which way) players respawn. */
    record RespawnData(BlockPos pos, float yaw, float pitch) {
    }
}

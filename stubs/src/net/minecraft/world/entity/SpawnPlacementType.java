// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

@FunctionalInterface
public interface SpawnPlacementType {
    boolean isSpawnPositionOk(LevelReader level, BlockPos pos, EntityType<?> type);

    default BlockPos adjustSpawnPosition(LevelReader level, BlockPos pos) {
        return pos;
    }
}

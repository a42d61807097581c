// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LevelReader;

public final class SpawnPlacementTypes {
    private SpawnPlacementTypes() {
    }

    /** Anywhere. */
    public static final SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;

    /** In water, with no solid block just above. */
    public static final SpawnPlacementType IN_WATER = (level, pos, type) ->
            level.getFluidState(pos).is(FluidTags.WATER) && !level.getBlockState(pos.above()).isSolid();

    /** On a solid block, with free (not solid, no fluid) feet and head space. */
    public static final SpawnPlacementType ON_GROUND = (level, pos, type) ->
            level.getBlockState(pos.below()).isSolid() && empty(level, pos) && empty(level, pos.above());

    private static boolean empty(LevelReader level, BlockPos pos) {
        return !level.getBlockState(pos).isSolid() && level.getFluidState(pos).isEmpty();
    }
}

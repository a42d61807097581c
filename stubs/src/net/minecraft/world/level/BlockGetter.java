// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level;

import net.minecraft.world.level.material.FluidState;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockGetter extends LevelHeightAccessor {
    BlockState getBlockState(BlockPos pos);

    BlockEntity getBlockEntity(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * Height of the floor one stands on inside the block at pos: 1 when the block itself is solid,
     * 0 on top of a solid block below, negative infinity over nothing.
     */
    default double getBlockFloorHeight(BlockPos pos) {
        if (!getBlockState(pos).getCollisionShape(this, pos).isEmpty()) return 1.0;
        BlockPos below = pos.below();
        return getBlockState(below).getCollisionShape(this, below).isEmpty() ? Double.NEGATIVE_INFINITY : 0.0;
    }
}

// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A barrel's 27 slots. */
public class BarrelBlockEntity extends RandomizableContainerBlockEntity {
    public BarrelBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.BARREL, pos, state, 27);
    }
}

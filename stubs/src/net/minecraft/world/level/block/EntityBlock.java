// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block;

/** A block that keeps a block entity (chests, barrels, signs, beds...). */
public interface EntityBlock {
    /** The block entity a newly set state of this block carries. */
    net.minecraft.world.level.block.entity.BlockEntity newBlockEntity(net.minecraft.core.BlockPos pos,
            net.minecraft.world.level.block.state.BlockState state);
}

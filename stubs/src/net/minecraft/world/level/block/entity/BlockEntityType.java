// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.block.entity;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of block entity and the blocks that may carry it. */
public class BlockEntityType<T extends BlockEntity> {
    private final Set<Block> validBlocks;

    public BlockEntityType(Set<Block> validBlocks) {
        this.validBlocks = new LinkedHashSet<>(validBlocks);
    }

    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.getBlock());
    }

    /** The blocks that may carry this block entity; NeoForge's BlockEntityTypeAddBlocksEvent adds to it. */
    public Set<Block> getValidBlocks() {
        return validBlocks;
    }
}

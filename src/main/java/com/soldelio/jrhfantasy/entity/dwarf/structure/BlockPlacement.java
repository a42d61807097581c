package com.soldelio.jrhfantasy.entity.dwarf.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One block of an outpost, expressed as an offset relative to the structure's
 * origin (north-west, lowest corner). {@code state} is the block to set; an
 * air state clears the block (used for carving interiors). {@code signLines}
 * is non-null only for sign/hanging-sign entries and carries the four text
 * lines to write onto the block entity after placement.
 */
public record BlockPlacement(BlockPos pos, BlockState state, String[] signLines) {
    /**
     * Non-sign placements pass null for signLines, so any code reading sign text has to check for
     * null first.
     */
    public BlockPlacement(BlockPos pos, BlockState state) {
        this(pos, state, null);
    }
}

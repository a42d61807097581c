/*
 * Pairs a block position and state with optional sign text; the two-argument constructor leaves
 * signLines null.
 */
package com.soldelio.jrhfantasy.entity.elf.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public record BlockPlacement(BlockPos pos, BlockState state, String[] signLines) {

    public BlockPlacement(BlockPos pos, BlockState state) {
        this(pos, state, null);
    }
}

/*
 * Appends eight wall torches around a square footprint spanning 0..max on x and z, two per corner
 * at height y, each set one block outside the corner and facing away from it.
 */
package com.soldelio.jrhfantasy.entity.dwarf.structure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Shared fort-style corner torches for the generated structures. */
public final class CornerTorches {
    private CornerTorches() {}

    /** Add a wall torch on each outer face of all four corners. */
    public static void apply(List<BlockPlacement> out, int max, int y) {
        for (int x : new int[]{0, max}) {
            for (int z : new int[]{0, max}) {
                // For max = 10, ox and oz are -1 beside the west or north corners and 11 beside
                // the east or south ones.
                int ox = (x == 0) ? -1 : max + 1;
                int oz = (z == 0) ? -1 : max + 1;
                out.add(new BlockPlacement(new BlockPos(ox, y, z),
                        Blocks.WALL_TORCH.defaultBlockState()
                                .setValue(BlockStateProperties.HORIZONTAL_FACING,
                                        x == 0 ? Direction.WEST : Direction.EAST)));
                // This second torch keeps the corner's x and steps out along z instead.
                out.add(new BlockPlacement(new BlockPos(x, y, oz),
                        Blocks.WALL_TORCH.defaultBlockState()
                                .setValue(BlockStateProperties.HORIZONTAL_FACING,
                                        z == 0 ? Direction.NORTH : Direction.SOUTH)));
            }
        }
    }
}

/*
 * Supplies the footprint tests and block-state helpers both generators call while filling a
 * placement list: inShape and isWall classify cells, outward orients roof stairs, marble draws
 * wall blocks from the caller's Random, and add and redBed append placements.
 */
package com.soldelio.jrhfantasy.entity.elf.structure;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;

/**
 * Shared geometry and marble palette for the elven structures: an 11x11
 * footprint with chamfered corners. Walls are the in-shape cells with an
 * out-of-shape 4-neighbour, and the roof steps inward one ring per layer.
 */
final class ElvenCottageShape {

    static final int SIZE_11 = 11;
    /**
     * MAX is the last index on each axis, 10, and MID the centre, 5.
     */
    static final int MAX = SIZE_11 - 1;
    static final int MID = MAX / 2;
    static final int CHAMFER = 2;
    static final int WALL_TOP = 4;
    static final int ROOF_BASE = WALL_TOP + 1;

    private ElvenCottageShape() {
    }

    static void redBed(List<BlockPlacement> out, BlockPos head, Direction facing) {
        BlockState def = net.minecraft.world.level.block.Blocks.BED.red()
                .defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
        add(out, head.getX(), head.getY(), head.getZ(),
                def.setValue(BlockStateProperties.BED_PART, BedPart.HEAD));
        // The foot is one step against facing: SOUTH with a head at (8,1,8) puts it at (8,1,7).
        add(out, head.getX() - facing.getStepX(), head.getY(), head.getZ() - facing.getStepZ(),
                def.setValue(BlockStateProperties.BED_PART, BedPart.FOOT));
    }

    /**
     * A cell is cut when its x and z distances to some corner sum below CHAMFER, so each corner
     * loses three cells: for (0,0) that is (0,0), (1,0) and (0,1), while (1,1), summing to 2,
     * stays.
     */
    static boolean cut(int x, int z) {
        return x + z < CHAMFER || MAX - x + z < CHAMFER
                || x + (MAX - z) < CHAMFER || MAX - x + (MAX - z) < CHAMFER;
    }

    static boolean inShape(int x, int z) {
        return x >= 0 && x <= MAX && z >= 0 && z <= MAX && !cut(x, z);
    }

    /**
     * (1,1) is a wall because its neighbour (0,1) is cut, whereas (1,2) has all four neighbours in
     * shape, so the wall steps along the chamfer.
     */
    static boolean isWall(int x, int z) {
        return inShape(x, z) && (!inShape(x - 1, z) || !inShape(x + 1, z)
                || !inShape(x, z - 1) || !inShape(x, z + 1));
    }

    /** Which of the four edges a rim cell sits on (corner -> the chosen edge). */
    static Direction outward(int x, int z, int lo, int hi) {
        // Ties go west, east, north, south in that order, so the corner (lo,lo) reports WEST.
        int dW = x - lo, dE = hi - x, dN = z - lo, dS = hi - z;
        int min = Math.min(Math.min(dW, dE), Math.min(dN, dS));
        if (dW == min) return Direction.WEST;
        if (dE == min) return Direction.EAST;
        if (dN == min) return Direction.NORTH;
        return Direction.SOUTH;
    }

    static BlockState quartzStair(Direction facing, boolean top) {
        return net.minecraft.world.level.block.Blocks.QUARTZ_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(BlockStateProperties.HALF, top ? Half.TOP : Half.BOTTOM);
    }

    static BlockState marble(Random rng) {
        // Weights over 0..99: polished diorite 40%, diorite 15%, smooth quartz 25%, quartz bricks
        // 13%, chiseled quartz 7%; each call consumes one draw.
        int r = rng.nextInt(100);
        if (r < 40) return net.minecraft.world.level.block.Blocks.POLISHED_DIORITE.defaultBlockState();
        if (r < 55) return net.minecraft.world.level.block.Blocks.DIORITE.defaultBlockState();
        if (r < 80) return net.minecraft.world.level.block.Blocks.SMOOTH_QUARTZ.defaultBlockState();
        if (r < 93) return net.minecraft.world.level.block.Blocks.QUARTZ_BRICKS.defaultBlockState();
        return net.minecraft.world.level.block.Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState();
    }

    static void add(List<BlockPlacement> out, int x, int y, int z, BlockState state) {
        out.add(new BlockPlacement(new BlockPos(x, y, z), state));
    }
}

package com.soldelio.jrhfantasy.entity.elf.structure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Pure, deterministic geometry for the Elven well: a quartz floor, a 3×3
 * chiseled quartz curb around a water cell, four lapis-capped corner posts,
 * a slab roof with a lapis crown and a hanging lantern beneath it.
 * Origin {@code (0,0,0)} = corner of the footprint; +X East, +Z South.
 */
public final class ElvenWellGenerator {

    public static final int SIZE = 5;

    private static final int MAX = SIZE - 1;
    private static final int MID = SIZE / 2; // 2

    /** Roof top above the floor. */
    public static final int TOP_Y = 5;

    /** The well water cell. */
    public static final BlockPos WATER = new BlockPos(MID, 1, MID);

    /** Draw stand at the edge of the footprint, in front of the curb. */
    public static final BlockPos DRAW = new BlockPos(MID, 1, 0);

    private ElvenWellGenerator() {
    }

    /**
     * The frame faces east, so it hangs on the east face of the corner post at (0,2,0).
     */
    public static List<ElvenBlacksmithGenerator.FrameSpec> itemFrames() {
        return List.of(
                new ElvenBlacksmithGenerator.FrameSpec(new BlockPos(1, 2, 0), Direction.EAST, false, Items.BUCKET));
    }

    public static List<BlockPlacement> generate() {
        List<BlockPlacement> raw = new ArrayList<>();

        // Pass 1: quartz floor over the footprint, air above it, then the
        // curb with the water cell in its centre.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                add(raw, x, 0, z, Blocks.SMOOTH_QUARTZ.defaultBlockState());
                for (int y = 1; y <= 3; y++) {
                    // Air at y1–3 clears the whole footprint first. Every later block in those
                    // layers replaces its air entry.
                    add(raw, x, y, z, Blocks.AIR.defaultBlockState());
                }
            }
        }
        for (int x = 1; x <= 3; x++) {
            for (int z = 1; z <= 3; z++) {
                // The water at (2,1,2) is enclosed by curb blocks on all four sides and by the
                // floor below.
                add(raw, x, 1, z, x == MID && z == MID
                        ? Blocks.WATER.defaultBlockState()
                        : Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState());
            }
        }

        // Pass 2: four corner posts (y1-2 pillar, lapis cap at y3).
        net.minecraft.world.level.block.state.BlockState post =
                Blocks.QUARTZ_PILLAR.defaultBlockState()
                        .setValue(BlockStateProperties.AXIS, Direction.Axis.Y);
        for (int[] c : new int[][] { {0, 0}, {MAX, 0}, {0, MAX}, {MAX, MAX} }) {
            add(raw, c[0], 1, c[1], post);
            add(raw, c[0], 2, c[1], post);
            // The caps at y3 sit directly under the roof slabs at y4.
            add(raw, c[0], 3, c[1], Blocks.LAPIS_BLOCK.defaultBlockState());
        }

        // Pass 3: roof — quartz slab @ y4 over the footprint, lapis crown over
        // the water cell.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                add(raw, x, 4, z, x == MID && z == MID
                        ? Blocks.LAPIS_BLOCK.defaultBlockState()
                        : Blocks.SMOOTH_QUARTZ_SLAB.defaultBlockState());
            }
        }
        // The lantern replaces the air placed at (2,3,2) in pass 1 and hangs beneath the lapis
        // crown at y4.
        add(raw, MID, 3, MID, Blocks.LANTERN.defaultBlockState()
                .setValue(BlockStateProperties.HANGING, true));

        // Later placements win, so the curb, posts and lantern overwrite the air entries while
        // keeping their first-insertion order.
        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        for (BlockPlacement p : raw) {
            byPos.put(p.pos(), p);
        }
        List<BlockPlacement> result = new ArrayList<>(byPos.values());
        result.sort(Comparator.comparingInt(p -> p.pos().getY()));
        return result;
    }

    private static void add(List<BlockPlacement> out, int x, int y, int z, BlockState state) {
        out.add(new BlockPlacement(new BlockPos(x, y, z), state));
    }
}

/*
 * Builds the study as block placements in local coordinates, layer by layer: quartz floor, cleared
 * interior, seeded marble walls, windows, a stepped roof, then door, furniture, lights and sign,
 * with later placements overwriting earlier ones at the same position. A final pass keeps one
 * placement per position and orders the list bottom-up by y. LECTERN and BED_HEAD feed generate
 * directly, while the frame positions sit above hard-coded bookshelves.
 */
package com.soldelio.jrhfantasy.entity.elf.structure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Elven librarian study: a marble building with stained-glass windows,
 * a lectern, bookshelves, a red bed, book and paper item frames, and an
 * entrance sign.
 */
public final class LibrarianStudyGenerator {

    public static final int SIZE = ElvenCottageShape.SIZE_11;
    /**
     * Equals ROOF_BASE + 5, the height of the end rod, the highest block generate places.
     */
    public static final int TOP_Y = 10;
    /** Lectern position. */
    public static final BlockPos LECTERN = new BlockPos(3, 1, 7);
    /** Red bed HEAD; the foot block sits to the north. */
    public static final BlockPos BED_HEAD = new BlockPos(8, 1, 8);

    /** Item frames hang on the south wall, facing into the study. */
    public static List<ElvenBlacksmithGenerator.FrameSpec> itemFrames() {
        // Both frames are at y 3, directly above the z 9 bookshelf row that reaches y 2.
        return List.of(
                new ElvenBlacksmithGenerator.FrameSpec(new BlockPos(4, 3, 9), Direction.NORTH, false, Items.BOOK),
                new ElvenBlacksmithGenerator.FrameSpec(new BlockPos(6, 3, 9), Direction.NORTH, false, Items.PAPER)
        );
    }

    /**
     * A fixed seed makes marble draw the same sequence on each call, so every generated study has
     * the same wall pattern.
     */
    private static final long SEED = 20260708L;

    private LibrarianStudyGenerator() {
    }

    public static List<BlockPlacement> generate() {
        List<BlockPlacement> raw = new ArrayList<>();
        Random rng = new Random(SEED);

        // floor: smooth quartz under the whole footprint
        for (int x = 0; x <= ElvenCottageShape.MAX; x++) {
            for (int z = 0; z <= ElvenCottageShape.MAX; z++) {
                ElvenCottageShape.add(raw, x, 0, z, Blocks.SMOOTH_QUARTZ.defaultBlockState());
            }
        }

        // In-shape cells of 1..9 get air; some of them, such as (1,1), are walls and are
        // overwritten by the wall pass that follows.
        for (int x = 1; x <= ElvenCottageShape.MAX - 1; x++) {
            for (int z = 1; z <= ElvenCottageShape.MAX - 1; z++) {
                if (ElvenCottageShape.inShape(x, z)) {
                    for (int y = 1; y <= ElvenCottageShape.WALL_TOP; y++) {
                        ElvenCottageShape.add(raw, x, y, z, Blocks.AIR.defaultBlockState());
                    }
                }
            }
        }

        // walls: marble with a lapis band on top
        for (int x = 0; x <= ElvenCottageShape.MAX; x++) {
            for (int z = 0; z <= ElvenCottageShape.MAX; z++) {
                if (!ElvenCottageShape.isWall(x, z)) continue;
                for (int y = 1; y <= ElvenCottageShape.WALL_TOP; y++) {
                    // Marble is drawn for every wall cell below the band, including cells that
                    // windows, door and lanterns replace later, so those replacements leave the
                    // random pattern unchanged.
                    ElvenCottageShape.add(raw, x, y, z,
                            y == ElvenCottageShape.WALL_TOP
                                    ? net.minecraft.world.level.block.Blocks.LAPIS_BLOCK.defaultBlockState()
                                    : ElvenCottageShape.marble(rng));
                }
            }
        }

        // stained-glass windows, two blocks tall
        BlockState glass = net.minecraft.world.level.block.Blocks.STAINED_GLASS.lightBlue().defaultBlockState();
        // Windows at (0,5), (10,5), (3,0) and (7,0), replacing marble at y 2 and 3.
        int[][] windows = {{0, ElvenCottageShape.MID}, {ElvenCottageShape.MAX, ElvenCottageShape.MID},
                {ElvenCottageShape.MID - 2, 0}, {ElvenCottageShape.MID + 2, 0}};
        for (int[] win : windows) {
            ElvenCottageShape.add(raw, win[0], 2, win[1], glass);
            ElvenCottageShape.add(raw, win[0], 3, win[1], glass);
        }

        // stepped quartz-stair roof
        for (int ring = 0; ring <= 4; ring++) {
            // Ring r spans lo..hi at y ROOF_BASE + r and fills its whole square: ring 0 covers
            // 1..9 at y 5 and ring 4 is the single cell (5,5) at y 9.
            int lo = 1 + ring, hi = ElvenCottageShape.MAX - 1 - ring;
            int y = ElvenCottageShape.ROOF_BASE + ring;
            if (lo > hi) break;
            for (int x = lo; x <= hi; x++) {
                for (int z = lo; z <= hi; z++) {
                    boolean edge = x == lo || x == hi || z == lo || z == hi;
                    BlockState st;
                    // Ring 1's rim is lapis; other rims get bottom-half stairs facing opposite
                    // their outward edge, so (1,5) on ring 0, nearest west, faces east.
                    if (ring == 1 && edge) st = net.minecraft.world.level.block.Blocks.LAPIS_BLOCK.defaultBlockState();
                    else if (edge) st = ElvenCottageShape.quartzStair(ElvenCottageShape.outward(x, z, lo, hi).getOpposite(), false);
                    else st = net.minecraft.world.level.block.Blocks.SMOOTH_QUARTZ.defaultBlockState();
                    ElvenCottageShape.add(raw, x, y, z, st);
                }
            }
        }
        // The end rod stands on the ring 4 cell, at y 10.
        ElvenCottageShape.add(raw, 5, ElvenCottageShape.ROOF_BASE + 5, 5,
                Blocks.END_ROD.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP));

        // door facing north
        BlockState door = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT);
        // The door replaces the wall cell (5,0).
        ElvenCottageShape.add(raw, 5, 1, 0, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        ElvenCottageShape.add(raw, 5, 2, 0, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));

        // lectern facing east
        BlockState lectern = net.minecraft.world.level.block.Blocks.LECTERN.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST);
        ElvenCottageShape.add(raw, LECTERN.getX(), LECTERN.getY(), LECTERN.getZ(), lectern);

        // bookshelf walls
        for (int z = 4; z <= 8; z++) {
            ElvenCottageShape.add(raw, 1, 1, z, Blocks.BOOKSHELF.defaultBlockState());
            ElvenCottageShape.add(raw, 1, 2, z, Blocks.BOOKSHELF.defaultBlockState());
        }
        for (int x = 4; x <= 6; x++) {
            ElvenCottageShape.add(raw, x, 1, 9, Blocks.BOOKSHELF.defaultBlockState());
            ElvenCottageShape.add(raw, x, 2, 9, Blocks.BOOKSHELF.defaultBlockState());
        }

        // light-blue carpet rug
        BlockState rug = net.minecraft.world.level.block.Blocks.CARPET.lightBlue().defaultBlockState();
        for (int x = 4; x <= 6; x++) ElvenCottageShape.add(raw, x, 1, 6, rug);

        // red bed in the south-east corner
        ElvenCottageShape.redBed(raw, BED_HEAD, Direction.SOUTH);
        // This sea lantern replaces the floor block at (4,0,7), next to the lectern at (3,1,7).
        ElvenCottageShape.add(raw, 4, 0, 7, Blocks.SEA_LANTERN.defaultBlockState());

        // light: hanging lantern and sea lanterns set into the walls
        ElvenCottageShape.add(raw, 5, 4, 5,
                Blocks.LANTERN.defaultBlockState().setValue(BlockStateProperties.HANGING, true));
        // The loop value serves as a horizontal coordinate, putting sea lanterns into the wall at
        // y 1 at (3,0), (7,0), (3,10), (7,10), (0,3), (0,7), (10,3) and (10,7); the north pair sit
        // under the windows.
        for (int y : new int[]{ElvenCottageShape.MID - 2, ElvenCottageShape.MID + 2}) {
            for (var d : new int[][]{{y, 0}, {y, ElvenCottageShape.MAX}, {0, y}, {ElvenCottageShape.MAX, y}}) {
                ElvenCottageShape.add(raw, d[0], 1, d[1], Blocks.SEA_LANTERN.defaultBlockState());
            }
        }

        // wall sign above the door
        raw.add(new BlockPlacement(new BlockPos(5, 3, -1),
                Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH),
                new String[]{"", "Elven", "Scribe", ""}));

        // Putting an existing key replaces its value but keeps its first insertion slot, so the
        // last placement wins; List.sort is stable, so within each y layer that first-appearance
        // order survives.
        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        for (BlockPlacement p : raw) byPos.put(p.pos(), p);
        List<BlockPlacement> out = new ArrayList<>(byPos.values());
        out.sort(Comparator.comparingInt(p -> p.pos().getY()));
        return out;
    }
}

/*
 * Builds either office variant as block placements with the same shell as the study: floor,
 * cleared interior, seeded marble walls, windows, stepped roof and door, then desk, bookshelves,
 * rug, lights and sign. The Office value picks the sign's third line, the two framed items, and
 * whether two chests are added. Later placements win at a shared position, and the result is
 * deduplicated and ordered bottom-up by y.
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
 * Elven government office: one shell, two variants, a Deed Office or a
 * Recruitment office, differing in sign text, item frames and chests.
 */
public final class OfficeGenerator {

    public static final int SIZE = ElvenCottageShape.SIZE_11;
    /**
     * Matches the end rod at ROOF_BASE + 5, the highest placement.
     */
    public static final int TOP_Y = 10;

    /**
     * Each constant holds the sign's third line and the items for the left (x 4) and right (x 6)
     * frames; both use emerald on the right.
     */
    public enum Office {
        DEED_OFFICE("Deed Office", Items.PAPER, Items.EMERALD),
        RECRUITMENT_OFFICE("Recruitment", Items.IRON_SWORD, Items.EMERALD);

        private final String signLine;
        private final net.minecraft.world.item.Item frameLeft;
        private final net.minecraft.world.item.Item frameRight;

        Office(String signLine, net.minecraft.world.item.Item frameLeft,
               net.minecraft.world.item.Item frameRight) {
            this.signLine = signLine;
            this.frameLeft = frameLeft;
            this.frameRight = frameRight;
        }
    }

    /** Where the clerk stands, behind the desk. */
    public static final BlockPos STAND = new BlockPos(5, 1, 7);
    /** Corners of the interior volume. */
    public static final BlockPos VAULT_MIN = new BlockPos(1, 0, 1);
    /**
     * Together with VAULT_MIN it bounds x and z 1..9, the range the interior pass clears, and y 0
     * up to WALL_TOP.
     */
    public static final BlockPos VAULT_MAX = new BlockPos(9, 4, 9);

    /** Item frames on the south wall, left and right item per office. */
    public static List<ElvenBlacksmithGenerator.FrameSpec> itemFrames(Office office) {
        // Frames sit at y 3 above the z 9 bookshelves, which reach y 2; office must be non-null,
        // as its fields are read.
        return List.of(
                new ElvenBlacksmithGenerator.FrameSpec(new BlockPos(4, 3, 9), Direction.NORTH, false, office.frameLeft),
                new ElvenBlacksmithGenerator.FrameSpec(new BlockPos(6, 3, 9), Direction.NORTH, false, office.frameRight)
        );
    }

    /**
     * Fixed seed, so every office of either variant gets the same marble pattern: marble is drawn
     * only in the wall pass, which the variant does not change.
     */
    private static final long SEED = 20260707L;

    private OfficeGenerator() {
    }

    /**
     * A null office fails the deed office check and then throws a NullPointerException when its
     * sign line is read.
     */
    public static List<BlockPlacement> generate(Office office) {
        List<BlockPlacement> raw = new ArrayList<>();
        Random rng = new Random(SEED);

        // floor: smooth quartz under the whole footprint
        for (int x = 0; x <= ElvenCottageShape.MAX; x++) {
            for (int z = 0; z <= ElvenCottageShape.MAX; z++) {
                ElvenCottageShape.add(raw, x, 0, z, Blocks.SMOOTH_QUARTZ.defaultBlockState());
            }
        }

        // hollow out the interior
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
                    ElvenCottageShape.add(raw, x, y, z,
                            y == ElvenCottageShape.WALL_TOP
                                    ? net.minecraft.world.level.block.Blocks.LAPIS_BLOCK.defaultBlockState()
                                    : ElvenCottageShape.marble(rng));
                }
            }
        }

        // stained-glass windows, two blocks tall
        BlockState glass = net.minecraft.world.level.block.Blocks.STAINED_GLASS.lightBlue().defaultBlockState();
        int[][] windows = {{0, ElvenCottageShape.MID}, {ElvenCottageShape.MAX, ElvenCottageShape.MID},
                {ElvenCottageShape.MID - 2, 0}, {ElvenCottageShape.MID + 2, 0}};
        for (int[] win : windows) {
            ElvenCottageShape.add(raw, win[0], 2, win[1], glass);
            ElvenCottageShape.add(raw, win[0], 3, win[1], glass);
        }

        // stepped quartz-stair roof
        for (int ring = 0; ring <= 4; ring++) {
            // Ring r fills the square lo..hi at y ROOF_BASE + r, from 1..9 at y 5 down to the
            // single cell (5,5) at y 9.
            int lo = 1 + ring, hi = ElvenCottageShape.MAX - 1 - ring;
            int y = ElvenCottageShape.ROOF_BASE + ring;
            if (lo > hi) break;
            for (int x = lo; x <= hi; x++) {
                for (int z = lo; z <= hi; z++) {
                    boolean edge = x == lo || x == hi || z == lo || z == hi;
                    BlockState st;
                    // Ring 1's rim is the lapis band; other rims are bottom-half stairs facing
                    // away from their nearest edge, so (1,5) on ring 0 faces east.
                    if (ring == 1 && edge) st = net.minecraft.world.level.block.Blocks.LAPIS_BLOCK.defaultBlockState();
                    else if (edge) st = ElvenCottageShape.quartzStair(ElvenCottageShape.outward(x, z, lo, hi).getOpposite(), false);
                    else st = net.minecraft.world.level.block.Blocks.SMOOTH_QUARTZ.defaultBlockState();
                    ElvenCottageShape.add(raw, x, y, z, st);
                }
            }
        }
        ElvenCottageShape.add(raw, 5, ElvenCottageShape.ROOF_BASE + 5, 5,
                Blocks.END_ROD.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP));

        // door facing north, hinge on the left
        BlockState door = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH);
        // Both halves replace the wall cell (5,0) and carry the same facing and hinge.
        ElvenCottageShape.add(raw, 5, 1, 0, door
                .setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT)
                .setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        ElvenCottageShape.add(raw, 5, 2, 0, door
                .setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT)
                .setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));

        // the desk, with the clerk standing behind it at STAND
        for (int x = 3; x <= 7; x++) {
            // Five blocks along z 5 from x 3 to 7: chiseled quartz at MID, x 5, quartz bricks
            // elsewhere, topped at y 2 by default-state smooth quartz slabs.
            ElvenCottageShape.add(raw, x, 1, 5,
                    x == ElvenCottageShape.MID ? net.minecraft.world.level.block.Blocks.CHISELED_QUARTZ_BLOCK
                            .defaultBlockState()
                            : net.minecraft.world.level.block.Blocks.QUARTZ_BRICKS
                            .defaultBlockState());
        }
        for (int x = 3; x <= 7; x++)
            ElvenCottageShape.add(raw, x, 2, 5,
                    net.minecraft.world.level.block.Blocks.SMOOTH_QUARTZ_SLAB.defaultBlockState());

        // bookshelves along the south wall
        for (int x = 4; x <= 6; x++) {
            ElvenCottageShape.add(raw, x, 1, 9, Blocks.BOOKSHELF.defaultBlockState());
            ElvenCottageShape.add(raw, x, 2, 9, Blocks.BOOKSHELF.defaultBlockState());
        }

        // deed office only: two chests facing east
        if (office == Office.DEED_OFFICE) {
            BlockState chest = Blocks.CHEST.defaultBlockState().setValue(
                    BlockStateProperties.HORIZONTAL_FACING, Direction.EAST);
            // VAULT_MIN x + 1 gives x 2, so the chests go at (2,1,6) and (2,1,7) on the west side,
            // facing east into the room.
            ElvenCottageShape.add(raw, VAULT_MIN.getX() + 1, 1, 6, chest);
            ElvenCottageShape.add(raw, VAULT_MIN.getX() + 1, 1, 7, chest);
        }

        // rug from the door, then lighting: floor and hanging lanterns, sea lanterns in the walls
        BlockState rug = net.minecraft.world.level.block.Blocks.CARPET.lightBlue().defaultBlockState();
        // The rug runs along x 5 from just inside the door, z 1, to z 4, ending against the desk;
        // the sea lantern below it replaces floor at (5,0,3).
        for (int z = 1; z <= 4; z++) ElvenCottageShape.add(raw, 5, 1, z, rug);
        ElvenCottageShape.add(raw, 5, 0, 3, Blocks.SEA_LANTERN.defaultBlockState());
        // Hangs at y 4, just under the ring 0 roof block at (5,5,5).
        ElvenCottageShape.add(raw, 5, 4, 5,
                Blocks.LANTERN.defaultBlockState().setValue(BlockStateProperties.HANGING, true));
        // The loop value is used as a horizontal coordinate, giving eight wall sea lanterns at y
        // 1, at positions 3 and 7 along each side.
        for (int y : new int[]{ElvenCottageShape.MID - 2, ElvenCottageShape.MID + 2}) {
            for (var d : new int[][]{{y, 0}, {y, ElvenCottageShape.MAX}, {0, y}, {ElvenCottageShape.MAX, y}}) {
                ElvenCottageShape.add(raw, d[0], 1, d[1], Blocks.SEA_LANTERN.defaultBlockState());
            }
        }

        // wall sign above the door names the office
        raw.add(new BlockPlacement(new BlockPos(5, 3, -1),
                Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH),
                new String[]{"", "Elven", office.signLine, ""}));

        // The last placement per position wins while keeping first-insertion order, and the stable
        // sort by y keeps that order within each layer.
        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        for (BlockPlacement p : raw) byPos.put(p.pos(), p);
        List<BlockPlacement> out = new ArrayList<>(byPos.values());
        out.sort(Comparator.comparingInt(p -> p.pos().getY()));
        return out;
    }
}

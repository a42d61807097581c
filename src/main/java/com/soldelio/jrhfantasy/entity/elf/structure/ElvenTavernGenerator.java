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
import net.minecraft.world.level.block.state.properties.Half;

/**
 * Pure-logic generator for the Elven Tavern: a 13x13 chamfered shell of mixed marble with a lapis
 * band on top, light-blue windows, a stepped quartz roof capped by a quartz pillar and an end rod,
 * a carpet runner from the door to a bar counter with stools, two tables, hanging lanterns,
 * sea-lantern accents and a sign over the entrance.
 */
public final class ElvenTavernGenerator {

    public static final int SIZE = 13;
    private static final int MAX = SIZE - 1;
    private static final int MID = MAX / 2;
    /**
     * A cell is cut when its x+z distance from any corner is below CHAMFER. That is three cells
     * per corner, e.g. (0,0), (1,0) and (0,1).
     */
    private static final int CHAMFER = 2;
    private static final int WALL_TOP = 4;
    private static final int ROOF_BASE = WALL_TOP + 1;
    public static final int TOP_Y = 10;  // ridge end-rod at y = 10
    /**
     * BAR is (6,1,7), the last carpet cell, with a stool at z=8 and the counter at z=9 beyond it.
     */
    public static final BlockPos BAR = new BlockPos(MID, 1, MID + 1);
    /**
     * The seed is fixed, so the wall mix is the same on every call. Each marble(r) call consumes
     * one roll, so reordering wall placements changes the pattern.
     */
    private static final long SEED = 20260707L;

    private ElvenTavernGenerator() {}

    /**
     * Item frames on the inner face of the back wall behind the bar: a glass bottle, bread and
     * sweet berries.
     */
    public static List<ElvenBlacksmithGenerator.FrameSpec> itemFrames() {
        List<ElvenBlacksmithGenerator.FrameSpec> frames = new ArrayList<>();
        // The frames sit at x 4, 6 and 8, over the ends and middle of the counter row.
        int y = 3, z = MAX - 1;  // inner face of the back wall
        frames.add(new ElvenBlacksmithGenerator.FrameSpec(new BlockPos(MID - 2, y, z), Direction.NORTH, false, Items.GLASS_BOTTLE));
        frames.add(new ElvenBlacksmithGenerator.FrameSpec(new BlockPos(MID, y, z), Direction.NORTH, false, Items.BREAD));
        frames.add(new ElvenBlacksmithGenerator.FrameSpec(new BlockPos(MID + 2, y, z), Direction.NORTH, false, Items.SWEET_BERRIES));
        return frames;
    }

    public static List<BlockPlacement> generate() {
        List<BlockPlacement> raw = new ArrayList<>();
        Random r = new Random(SEED);

        for (int x = 0; x <= MAX; x++) {       // quartz floor slab
            for (int z = 0; z <= MAX; z++) add(raw, x, 0, z, Blocks.SMOOTH_QUARTZ.defaultBlockState());
        }
        // Hollow interior.
        for (int x = 1; x <= MAX - 1; x++) {
            for (int z = 1; z <= MAX - 1; z++) {
                // Interior air is laid before the walls. Perimeter cells such as (1,1) get air
                // here, and the later wall block wins.
                if (!inShape(x, z)) continue;
                for (int y = 1; y <= WALL_TOP; y++) add(raw, x, y, z, Blocks.AIR.defaultBlockState());
            }
        }
        // Walls: mixed marble courses with a lapis course at the wall top.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                if (!isWall(x, z)) continue;
                for (int y = 1; y <= WALL_TOP; y++) {
                    add(raw, x, y, z, y == WALL_TOP ? Blocks.LAPIS_BLOCK.defaultBlockState() : marble(r));
                }
            }
        }
        BlockState glass = Blocks.STAINED_GLASS.lightBlue().defaultBlockState();
        // The windows are on the two side walls and the back wall only. The entrance wall at z=0
        // has none.
        for (int[] gp : new int[][]{{0, MID - 2}, {0, MID + 2}, {MAX, MID - 2}, {MAX, MID + 2},
                                    {MID - 2, MAX}, {MID + 2, MAX}}) {
            add(raw, gp[0], 2, gp[1], glass);
            add(raw, gp[0], 3, gp[1], glass);
        }

        // Stepped quartz roof: five setback layers with quartz-stair rims; the second layer's rim
        // is lapis.
        for (int c = 0; c <= 4; c++) {
            // Layer c spans lo..hi at y=5+c. For example, c=0 covers 1..11 at y=5 and c=4 covers
            // 5..7 at y=9. The break only takes effect if SIZE shrinks far enough that a layer
            // would be empty.
            int lo = 1 + c, hi = MAX - 1 - c, y = ROOF_BASE + c;
            if (lo > hi) break;
            for (int x = lo; x <= hi; x++) {
                for (int z = lo; z <= hi; z++) {
                    boolean rim = x == lo || x == hi || z == lo || z == hi;
                    // Rim stairs face inward, opposite the nearest edge.
                    BlockState floor = c == 1 && rim ? Blocks.LAPIS_BLOCK.defaultBlockState()
                            : rim ? quartzStair(outward(x, z, lo, hi).getOpposite(), false)
                            : Blocks.SMOOTH_QUARTZ.defaultBlockState();
                    add(raw, x, y, z, floor);
                }
            }
        }
        // Roof cap: quartz pillar + end rod.
        add(raw, MID, TOP_Y - 1, MID, Blocks.QUARTZ_PILLAR.defaultBlockState().setValue(BlockStateProperties.AXIS, Direction.Axis.Y));
        add(raw, MID, TOP_Y, MID, Blocks.END_ROD.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP));

        // Front door in the entrance wall, banners flanking.
        BlockState door = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT);
        add(raw, MID, 1, 0, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        add(raw, MID, 2, 0, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        // Wall banners flanking the door, on the inside.
        add(raw, MID - 1, 2, 1, Blocks.WALL_BANNER.red().defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        add(raw, MID + 1, 2, 1, Blocks.WALL_BANNER.red().defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));

        BlockState carpet = Blocks.CARPET.red().defaultBlockState();
        // Aisle: carpet runner from the door up to the bar stools.
        for (int z = 1; z <= MID + 1; z++) {
            add(raw, MAX / 2, 1, z, carpet);
        }

        // Bar counter: chiseled quartz topped with quartz slabs.
        for (int x = MID - 2; x <= MID + 2; x++) {
            add(raw, x, 1, MAX - 3, Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState());
            add(raw, x, 2, MAX - 3, Blocks.SMOOTH_QUARTZ_SLAB.defaultBlockState());
        }
        for (int x : new int[]{MID - 2, MID, MID + 2}) {  // stools in front of the counter
            // The stools sit at z=8, between BAR and the counter.
            add(raw, x, 1, MAX - 4, quartzStair(Direction.NORTH, false));
        }
        // Storage chest behind the bar.
        add(raw, MID - 3, 1, MAX - 2, Blocks.CHEST.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST));

        // Tables: fence post with a pressure-plate top, stair seats on either side.
        int[][] pedestals = {{MID - 3, 4}, {MID + 3, 4}};
        for (int[] pd : pedestals) {
            add(raw, pd[0], 1, pd[1], Blocks.OAK_FENCE.defaultBlockState());
            add(raw, pd[0], 2, pd[1], Blocks.OAK_PRESSURE_PLATE.defaultBlockState());
            add(raw, pd[0] - 1, 1, pd[1], quartzStair(Direction.WEST, false));
            add(raw, pd[0] + 1, 1, pd[1], quartzStair(Direction.EAST, false));
        }
        // Lanterns hanging from the roof.
        BlockState hangingLantern = Blocks.LANTERN.defaultBlockState().setValue(BlockStateProperties.HANGING, true);
        // At y=4 these hang directly under the first roof layer at y=5.
        add(raw, MID - 3, 4, MID - 3, hangingLantern);
        add(raw, MID + 3, 4, MID - 3, hangingLantern);
        add(raw, MID - 3, 4, MID + 3, hangingLantern);
        add(raw, MID + 3, 4, MID + 3, hangingLantern);
        // Sea lanterns set into the floor beside the bar spot, plus wall accents.
        add(raw, MID - 1, 0, MID + 1, Blocks.SEA_LANTERN.defaultBlockState());
        add(raw, MID + 1, 0, MID + 1, Blocks.SEA_LANTERN.defaultBlockState());
        // Each of the eight accents replaces a marble block at y=1, three cells from a corner.
        // None of them lands in a chamfer cut.
        for (int cx : new int[]{MID - 3, MID + 3}) {  // wall accents
            add(raw, cx, 1, 0, Blocks.SEA_LANTERN.defaultBlockState());
            add(raw, cx, 1, MAX, Blocks.SEA_LANTERN.defaultBlockState());
            add(raw, 0, 1, cx, Blocks.SEA_LANTERN.defaultBlockState());
            add(raw, MAX, 1, cx, Blocks.SEA_LANTERN.defaultBlockState());
        }
        // Tavern sign outside the entrance wall.
        raw.add(new BlockPlacement(
                new BlockPos(MID, 3, -1),
                Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH),
                new String[]{"", "Elven", "Tavern", ""}));

        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        for (BlockPlacement p : raw) byPos.put(p.pos(), p);
        List<BlockPlacement> out = new ArrayList<>(byPos.values());
        out.sort(Comparator.comparingInt(b -> b.pos().getY()));
        return out;
    }

    private static boolean cut(int x, int z) {
        return (x + z < CHAMFER) || (MAX - x + z < CHAMFER)
                || (x + MAX - z < CHAMFER) || (MAX - x + MAX - z < CHAMFER);
    }

    private static boolean inShape(int x, int z) {
        return x >= 0 && x <= MAX && z >= 0 && z <= MAX && !cut(x, z);
    }

    private static boolean isWall(int x, int z) {
        // A wall cell is in the shape and has at least one of its four neighbours outside it. The
        // chamfer wall therefore runs diagonally, e.g. (2,0), (1,1), (0,2).
        return inShape(x, z) && (!inShape(x - 1, z) || !inShape(x + 1, z) || !inShape(x, z - 1) || !inShape(x, z + 1));
    }

    /** Perimeter side closest to the given position (roof eave direction). */
    private static Direction outward(int x, int z, int lo, int hi) {
        int dW = x - lo, dE = hi - x, dN = z - lo, dS = hi - z;
        // Ties go to the first match in W, E, N, S order. A corner such as (lo,lo) therefore
        // counts as WEST, and its rim stair faces EAST.
        int min = Math.min(Math.min(dW, dE), Math.min(dN, dS));
        if (dW == min) return Direction.WEST;
        if (dE == min) return Direction.EAST;
        if (dN == min) return Direction.NORTH;
        return Direction.SOUTH;
    }

    private static BlockState quartzStair(Direction facing, boolean top) {
        return Blocks.QUARTZ_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(BlockStateProperties.HALF, top ? Half.TOP : Half.BOTTOM);
    }

    private static BlockState marble(Random r) {
        // The roll is 0..99: 40% polished diorite, 15% diorite, 25% smooth quartz, 13% quartz
        // bricks, 7% chiseled quartz.
        int roll = r.nextInt(100);
        if (roll < 40) return Blocks.POLISHED_DIORITE.defaultBlockState();
        if (roll < 55) return Blocks.DIORITE.defaultBlockState();
        if (roll < 80) return Blocks.SMOOTH_QUARTZ.defaultBlockState();
        if (roll < 93) return Blocks.QUARTZ_BRICKS.defaultBlockState();
        return Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState();
    }

    private static void add(List<BlockPlacement> out, int x, int y, int z, BlockState state) {
        out.add(new BlockPlacement(new BlockPos(x, y, z), state));
    }
}

/*
 * Builds a 15 by 15 library with chamfered corners as a list of block placements in local
 * coordinates. generate writes the layers into one raw list in a fixed order: floor, interior air,
 * marble walls, windows, a stepped roof, then door, furnishings and lights. Later entries replace
 * earlier ones at the same position. The list is then cut to one placement per position and sorted
 * by height. A seeded Random gives the same walls on every call.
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
import net.minecraft.world.level.block.state.properties.Half;

public final class PublicLibraryGenerator {

    private PublicLibraryGenerator() {}

    /**
     * MAX is the last index (14) and MID is the centre (7). CHAMFER 3 cuts each corner where the
     * distance to that corner, x plus z, is under 3.
     */
    public static final int SIZE = 15;
    private static final int MAX = SIZE - 1;
    private static final int MID = SIZE / 2;
    private static final int CHAMFER = 3;

    private static final int WALL_TOP = 6;
    private static final int ROOF_BASE = WALL_TOP + 1;
    /**
     * Walls fill y 1 to 6 and the roof starts at y 7. TOP_Y works out to 7 + 3 * 2 = 13, the apex
     * where the end rod goes.
     */
    public static final int TOP_Y = ROOF_BASE + CHAMFER * 2;

    /** The centre reading spot and its lectern. */
    public static final BlockPos READING = new BlockPos(MID, 1, MID + 1);
    /**
     * The lectern stands two blocks north of the reading spot (7,1,8) and faces south toward it.
     */
    public static final BlockPos LECTERN = new BlockPos(MID, 1, MID - 1);

    /**
     * A fixed seed makes the walls identical on every run, as long as the wall loop keeps its
     * order.
     */
    private static final long SEED = 20_260_709L;

    /** Three item frames for the library's prop trio. */
    public static List<ElvenBlacksmithGenerator.FrameSpec> itemFrames() {
        // The frames hang at y 3 on row z = 13, just inside the south wall, at x 5, 7 and 9,
        // facing north into the room.
        return List.of(
                new ElvenBlacksmithGenerator.FrameSpec(new BlockPos(MID - 2, 3, MAX - 1), Direction.NORTH, false, Items.BOOK),
                new ElvenBlacksmithGenerator.FrameSpec(new BlockPos(MID, 3, MAX - 1), Direction.NORTH, false, Items.WRITABLE_BOOK),
                new ElvenBlacksmithGenerator.FrameSpec(new BlockPos(MID + 2, 3, MAX - 1), Direction.NORTH, false, Items.PAPER));
    }

    public static List<BlockPlacement> generate() {
        List<BlockPlacement> raw = new ArrayList<>();
        Random random = new Random(SEED);

        // The floor covers the full square, including the corner cells that the chamfer leaves
        // outside the walls.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                add(raw, x, 0, z, Blocks.SMOOTH_QUARTZ.defaultBlockState());
            }
        }

        // Chamfer-edge cells such as (1,2) get air here, but the wall loop overwrites them because
        // the later placement wins.
        for (int x = 1; x <= MAX - 1; x++) {
            for (int z = 1; z <= MAX - 1; z++) {
                if (!inShape(x, z)) {
                    continue;
                }
                for (int y = 1; y <= WALL_TOP; y++) {
                    add(raw, x, y, z, Blocks.AIR.defaultBlockState());
                }
            }
        }

        // marble draws one number per wall block below the top, in x, z, y order. Reordering this
        // loop, or drawing before it, changes the whole pattern.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                if (!isWall(x, z)) {
                    continue;
                }
                for (int y = 1; y <= WALL_TOP; y++) {
                    add(raw, x, y, z, y == WALL_TOP
                            ? Blocks.LAPIS_BLOCK.defaultBlockState() : marble(random));
                }
            }
        }

        BlockState glass = Blocks.STAINED_GLASS.lightBlue().defaultBlockState();
        // Windows sit three cells either side of centre on all four walls and replace the marble
        // from y 2 to 4.
        for (int[] c : new int[][]{{MID - 3, 0}, {MID + 3, 0}, {0, MID - 3}, {0, MID + 3},
                {MAX, MID - 3}, {MAX, MID + 3}, {MID - 3, MAX}, {MID + 3, MAX}}) {
            for (int y = 2; y <= WALL_TOP - 2; y++) {
                add(raw, c[0], y, c[1], glass);
            }
        }

        // Each layer shrinks one cell per side and rises one block. Layer 0 spans 1 to 13 at y 7,
        // and layer 6 is the single cell (7,13,7), which the end rod later replaces.
        for (int c = 0; c <= 6; c++) {
            int lo = 1 + c;
            int hi = MAX - 1 - c;
            int y = ROOF_BASE + c;
            if (lo > hi) {
                break;
            }
            for (int x = lo; x <= hi; x++) {
                for (int z = lo; z <= hi; z++) {
                    boolean rim = x == lo || x == hi || z == lo || z == hi;
                    // The layer-1 rim is lapis. Other rims are bottom-half stairs that face the
                    // centre, and inner cells are solid quartz.
                    add(raw, x, y, z, c == 1 && rim
                            ? Blocks.LAPIS_BLOCK.defaultBlockState()
                            : rim ? quartzStair(outward(x, z, lo, hi).getOpposite(), false)
                            : Blocks.SMOOTH_QUARTZ.defaultBlockState());
                }
            }
        }

        add(raw, MID, TOP_Y, MID, Blocks.END_ROD.defaultBlockState()
                .setValue(BlockStateProperties.FACING, Direction.UP));

        BlockState door = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT);
        // The two door halves replace the wall blocks at (7,1,0) and (7,2,0).
        add(raw, MID, 1, 0, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        add(raw, MID, 1 + 1, 0, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));

        BlockState banner = Blocks.WALL_BANNER.red().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
        add(raw, MID - 1, 1 + 1, 1, banner);
        add(raw, MID + 1, 1 + 1, 1, banner);

        // Shelves line x 1 and x 13 for z 4 to 10, three blocks high.
        for (int z = MID - 3; z <= MID + 3; z++) {
            for (int y = 1; y <= 3; y++) {
                add(raw, 1, y, z, Blocks.BOOKSHELF.defaultBlockState());
                add(raw, MAX - 1, y, z, Blocks.BOOKSHELF.defaultBlockState());
            }
        }

        add(raw, LECTERN.getX(), LECTERN.getY(), LECTERN.getZ(),
                Blocks.LECTERN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        // A two-high shelf row at z = 5 stands right behind the lectern.
        for (int x = MID - 2; x <= MID + 2; x++) {
            add(raw, x, 1, MID - 2, Blocks.BOOKSHELF.defaultBlockState());
            add(raw, x, 1 + 1, MID - 2, Blocks.BOOKSHELF.defaultBlockState());
        }

        BlockState rug = Blocks.CARPET.lightBlue().defaultBlockState();
        // The rug spans x 5 to 9 and z 7 to 9, so it covers the reading spot.
        for (int x = MID - 2; x <= MID + 2; x++) {
            for (int z = MID; z <= MID + 2; z++) {
                add(raw, x, 1, z, rug);
            }
        }
        add(raw, MID - 3, 1, MID + 1, quartzStair(Direction.WEST, false));
        add(raw, MID + 3, 1, MID + 1, quartzStair(Direction.EAST, false));
        add(raw, MID - 2, 1, MID + 3, quartzStair(Direction.SOUTH, false));
        add(raw, MID + 2, 1, MID + 3, quartzStair(Direction.SOUTH, false));

        // Both sea lanterns replace floor blocks under the rug.
        add(raw, MID - 2, 0, MID, Blocks.SEA_LANTERN.defaultBlockState());
        add(raw, MID + 2, 0, MID + 2, Blocks.SEA_LANTERN.defaultBlockState());
        BlockState hangingLantern = Blocks.LANTERN.defaultBlockState()
                .setValue(BlockStateProperties.HANGING, true);
        add(raw, MID - 3, WALL_TOP, MID - 3, hangingLantern);
        add(raw, MID + 3, WALL_TOP, MID - 3, hangingLantern);
        add(raw, MID - 3, WALL_TOP, MID + 3, hangingLantern);
        add(raw, MID + 3, WALL_TOP, MID + 3, hangingLantern);
        BlockState exteriorLight = Blocks.SEA_LANTERN.defaultBlockState();
        // These lights replace the lowest marble block below each of the eight windows.
        for (int c : new int[]{MID - 3, MID + 3}) {
            add(raw, c, 1, 0, exteriorLight);
            add(raw, c, 1, MAX, exteriorLight);
            add(raw, 0, 1, c, exteriorLight);
            add(raw, MAX, 1, c, exteriorLight);
        }

        // The sign sits at z = -1, outside the square, and carries its text in the placement.
        raw.add(new BlockPlacement(new BlockPos(MID, 3, -1),
                Blocks.OAK_WALL_SIGN.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH),
                new String[]{"", "Elven", "Library", ""}));

        // put replaces the value but keeps the first insertion slot, so the last block at a
        // position wins while its place in the order comes from the first write.
        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        for (BlockPlacement p : raw) {
            byPos.put(p.pos(), p);
        }
        List<BlockPlacement> result = new ArrayList<>(byPos.values());
        // List.sort is stable, so within a layer the insertion order stays. Lower blocks come
        // first, for example the door's lower half before its upper half.
        result.sort(Comparator.comparingInt(p -> p.pos().getY()));
        return result;
    }

    private static boolean cut(int x, int z) {
        // For example, (0,2) has 0 + 2 = 2 < 3 and is cut, while (0,3) and (1,2) stay.
        return x + z < CHAMFER
                || (MAX - x) + z < CHAMFER
                || x + (MAX - z) < CHAMFER
                || (MAX - x) + (MAX - z) < CHAMFER;
    }

    private static boolean inShape(int x, int z) {
        return x >= 0 && x <= MAX && z >= 0 && z <= MAX && !cut(x, z);
    }

    private static boolean isWall(int x, int z) {
        // This gives the straight sides plus the corner steps (0,3), (1,2), (2,1) and (3,0).
        return inShape(x, z) && (!inShape(x - 1, z) || !inShape(x + 1, z)
                || !inShape(x, z - 1) || !inShape(x, z + 1));
    }

    private static Direction outward(int x, int z, int lo, int hi) {
        int dW = x - lo;
        int dE = hi - x;
        int dN = z - lo;
        int dS = hi - z;
        int min = Math.min(Math.min(dW, dE), Math.min(dN, dS));
        // Ties go to west, then east, then north, so corner (lo,lo) counts as west. For layer 0,
        // cell (1,5) has dW = 0, so it is WEST and the stair faces EAST.
        if (dW == min) {
            return Direction.WEST;
        }
        if (dE == min) {
            return Direction.EAST;
        }
        if (dN == min) {
            return Direction.NORTH;
        }
        return Direction.SOUTH;
    }

    private static BlockState quartzStair(Direction facing, boolean top) {
        return Blocks.QUARTZ_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(BlockStateProperties.HALF, top ? Half.TOP : Half.BOTTOM);
    }

    private static BlockState marble(Random r) {
        // Rolls 0 to 99 split as polished diorite 40%, diorite 15%, smooth quartz 25%, quartz
        // bricks 13% and chiseled quartz 7%.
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

package com.soldelio.jrhfantasy.entity.dwarf.structure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * The dwarven guard post: a 9x9 stone tower with a ladder up through the deck
 * to a crenellated roof. The blocks are listed one layer high; at the end the
 * bottom layer is dropped and everything is lowered by one.
 */
public final class GuardPostGenerator {

    /**
     * Outside torches reach one block past this, to -1 and MAX + 1.
     */
    public static final int SIZE = 9;          // 0..8 both axes
    private static final int MAX = SIZE - 1;   // 8
    private static final int CENTER = SIZE / 2; // 4
    /**
     * This is a raw height. After lowering, the deck is at 11 and the interior air at y 1-10, the
     * layer GUARD_SPOTS use.
     */
    private static final int DECK_Y = 12;      // roof deck above the interior
    /**
     * This is a raw height; the finished merlon tops end at y 13.
     */
    public static final int TOP_Y = 14;        // top of the merlons

    /** Stand points for the two guards. */
    public static final BlockPos[] GUARD_SPOTS = {new BlockPos(3, 1, 4), new BlockPos(5, 1, 4)};
    public static final int GUARD_LEASH_RADIUS = 9;

    /** Base heights of the two-tall window slits. */
    private static final int[] SLIT_BASES = {4, 8};

    /**
     * The fixed seed gives the same stone mix on every call. Adding or reordering any draw shifts
     * all later blocks.
     */
    private static final long SEED = 20260707L;

    private GuardPostGenerator() {
    }

    public static List<BlockPlacement> generate() {
        List<BlockPlacement> raw = new ArrayList<>();
        Random random = new Random(SEED);

        // --- Solid two-layer stone base.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                // The y 0 layer is dropped at the end, but its draws still advance the Random.
                add(raw, x, 0, z, mixedStone(random));
                add(raw, x, 1, z, mixedStone(random));
            }
        }

        // --- Hollow walls up to the deck; the interior and the four corner
        // columns are air.
        for (int x = 0; x <= MAX; x++) {
            // The corner columns stay open over y 2-11; the corner torches later hang inside them.
            for (int z = 0; z <= MAX; z++) {
                boolean wall = x == 0 || x == MAX || z == 0 || z == MAX;
                boolean cornerGroove = (x == 0 || x == MAX) && (z == 0 || z == MAX);
                for (int y = 2; y <= DECK_Y - 1; y++) {
                    add(raw, x, y, z, (wall && !cornerGroove)
                            ? mixedStone(random)
                            : Blocks.AIR.defaultBlockState());
                }
            }
        }

        // --- Solid deck y12: the roof of the interior.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                add(raw, x, DECK_Y, z, mixedStone(random));
            }
        }

        // --- Hatch in the deck for the ladder.
        add(raw, 2, DECK_Y, 7, Blocks.AIR.defaultBlockState());

        // --- Battlements on the deck edge: two-high stone merlons on even cells,
        // fences between them.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                if (x != 0 && x != MAX && z != 0 && z != MAX) {
                    continue;
                }
                // Merlons go where x + z is even. With SIZE 9, every corner sum (0, 8, 16) is
                // even, so each side runs merlon to merlon: 5 merlons and 4 fences.
                if ((x + z) % 2 == 0) {
                    add(raw, x, 13, z, mixedStone(random));
                    add(raw, x, 14, z, mixedStone(random));
                } else {
                    add(raw, x, 13, z, Blocks.OAK_FENCE.defaultBlockState());
                }
            }
        }

        // --- Door: a gap in the north wall (z=0) with a stair step at the sill,
        // the oak door set one block in, and a stone frame around it.
        add(raw, 4, 2, 0, Blocks.AIR.defaultBlockState());
        add(raw, 4, 3, 0, Blocks.AIR.defaultBlockState());
        // The sill replaces base stone at raw y 1, which becomes the ground layer after lowering.
        add(raw, 4, 1, 0, Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        BlockState door = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT);
        add(raw, 4, 2, 1, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        add(raw, 4, 3, 1, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        // This lintel, with the posts at x 3 and 5, frames the door one block inside the wall.
        add(raw, 4, 4, 1, mixedStone(random));
        for (int y = 2; y <= 4; y++) {
            add(raw, 3, y, 1, mixedStone(random));
            add(raw, 5, y, 1, mixedStone(random));
        }

        // --- Window slits on every wall; the north wall, which has the door,
        // only gets the upper one.
        BlockState pane = Blocks.GLASS_PANE.defaultBlockState();
        for (int base : SLIT_BASES) {
            for (int dy = 0; dy <= 1; dy++) {
                // The check compares against SLIT_BASES[0], so the north wall skips whichever base
                // is listed first. At y 4-5 that slit would sit directly above the door gap at y
                // 2-3.
                if (base != SLIT_BASES[0]) {
                    add(raw, 4, base + dy, 0, pane);   // north
                }
                add(raw, 6, base + dy, 8, pane);       // south
                add(raw, 0, base + dy, 4, pane);       // west
                add(raw, 8, base + dy, 4, pane);       // east
            }
        }

        // --- Ladder up the inside of the south wall to the deck hatch.
        BlockState ladder = Blocks.LADDER.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH);
        // The ladder reaches y 12, so it overwrites the hatch air: the hatch holds the top rung.
        // Facing north, each rung rests on the south wall at z 8.
        for (int y = 2; y <= DECK_Y; y++) {
            add(raw, 2, y, 7, ladder);
        }

        // --- Wall torches inside on the east and west walls.
        wallTorch(raw, 1, 6, CENTER, Direction.EAST);
        wallTorch(raw, MAX - 1, 6, CENTER, Direction.WEST);
        wallTorch(raw, 1, 10, CENTER, Direction.EAST);
        wallTorch(raw, MAX - 1, 10, CENTER, Direction.WEST);
        // Torches on the deck's inner corners.
        add(raw, 1, 13, 1, Blocks.TORCH.defaultBlockState());
        add(raw, MAX - 1, 13, 1, Blocks.TORCH.defaultBlockState());
        add(raw, 1, 13, MAX - 1, Blocks.TORCH.defaultBlockState());
        add(raw, MAX - 1, 13, MAX - 1, Blocks.TORCH.defaultBlockState());

        // --- Torches on the outside faces: two flanking the door, one on each
        // other wall.
        wallTorch(raw, CENTER - 1, 3, -1, Direction.NORTH);
        wallTorch(raw, CENTER + 1, 3, -1, Direction.NORTH);
        wallTorch(raw, CENTER, 3, MAX + 1, Direction.SOUTH);
        wallTorch(raw, -1, 3, CENTER, Direction.WEST);
        wallTorch(raw, MAX + 1, 3, CENTER, Direction.EAST);

        // --- Wall torches in the open corner columns.
        for (int cx : new int[]{0, MAX}) {
            for (int cz : new int[]{0, MAX}) {
                // Each torch hangs on the wall block one step inward along x.
                wallTorch(raw, cx, 3, cz, cx == 0 ? Direction.WEST : Direction.EAST);
            }
        }

        // Dedupe by position (later write wins) and sort bottom-up.
        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        for (BlockPlacement p : raw) {
            byPos.put(p.pos(), p);
        }
        List<BlockPlacement> result = new ArrayList<>(byPos.values());
        result.sort(Comparator.comparingInt(p -> p.pos().getY()));
        // Drop the bottom layer and shift everything else down by one.
        List<BlockPlacement> lowered = new ArrayList<>(result.size());
        for (BlockPlacement p : result) {
            // Only raw y > 0 is kept. below() moves the rest down one, so the upper base layer
            // becomes y 0 and the bottom-up order holds.
            if (p.pos().getY() > 0) {
                lowered.add(new BlockPlacement(p.pos().below(), p.state(), p.signLines()));
            }
        }
        return PaneConnections.connect(lowered);
    }

    private static void add(List<BlockPlacement> out, int x, int y, int z, BlockState state) {
        out.add(new BlockPlacement(new BlockPos(x, y, z), state));
    }

    /** Weighted random mix of stone blocks. */
    private static BlockState mixedStone(Random random) {
        // Weights out of 100: 58 stone bricks, 16 cobblestone, 13 mossy, 13 cracked.
        int roll = random.nextInt(100);
        if (roll < 58) {
            return Blocks.STONE_BRICKS.defaultBlockState();
        }
        if (roll < 74) {
            return Blocks.COBBLESTONE.defaultBlockState();
        }
        if (roll < 87) {
            return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        }
        return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
    }

    private static void wallTorch(List<BlockPlacement> out, int x, int y, int z, Direction facing) {
        add(out, x, y, z, Blocks.WALL_TORCH.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
    }
}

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
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Deed Office: an 11x11 mixed-stone building with oak-log corners, an oak
 * stair gable roof with a plank crest, a single door on the north facade,
 * glass panes front and back, a deed lectern, a chest, three signs, wall
 * torches, and a fence post with a lantern in front of the facade.
 * Generated origin is the NW floor corner (north-facing door).
 */
public final class DeedShopGenerator {
    public static final int SIZE = 11;
    private static final int MAX = SIZE - 1;
    /** Highest clearance block (roof ridge + 1). */
    public static final int TOP_Y = 8;

    /** Architect stand, floor centre. */
    public static final BlockPos ARCHITECT_STAND = new BlockPos(5, 1, 5);
    /** Deed lectern position. */
    public static final BlockPos LECTERN_POS = new BlockPos(7, 1, 5);
    /** Deed vault bounds, relative to the origin. */
    public static final BlockPos VAULT_MIN = new BlockPos(1, -1, 1);
    /**
     * With MAX 10 the vault spans x and z 1..9, from one below the floor up to y 6.
     */
    public static final BlockPos VAULT_MAX = new BlockPos(MAX - 1, 6, MAX - 1);
    /** Fixed seed so the stone mix is the same every time. */
    private static final long SEED = 20260706L;

    private DeedShopGenerator() {}

    /**
     * Order matters: merge keeps the last state per cell, so the door, panes, roof and gable fill
     * overwrite the walls and air set earlier.
     */
    public static List<BlockPlacement> generate() {
        List<BlockPlacement> list = new ArrayList<>();
        // Each mixedStone call takes one roll, so reordering or adding calls changes which stone
        // lands where. Corner cells use logs and take no roll.
        var rng = new Random(SEED);

        // Floor: mixed-stone blocks, so the interior reads like a finished
        // building rather than one carpeted plane.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                add(list, x, 0, z, mixedStone(rng));
            }
        }
        // Carve the interior.
        for (int x = 1; x <= MAX - 1; x++) {
            for (int z = 1; z <= MAX - 1; z++) {
                // Air fills y 1..6; the roof stairs at x 1 and 9 later overwrite their cells, and
                // the rest stays open up to the crest.
                for (int y = 1; y <= 6; y++) {
                    add(list, x, y, z, Blocks.AIR.defaultBlockState());
                }
            }
        }

        // Walls 4 high: stone blocks, oak-log corners.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                boolean wall = (x == 0 || x == MAX || z == 0 || z == MAX);
                boolean corner = (x == 0 || x == MAX) && (z == 0 || z == MAX);
                if (!wall) {
                    continue;
                }
                for (int y = 1; y <= 4; y++) {
                    add(list, x, y, z, corner ? Blocks.OAK_LOG.defaultBlockState() : mixedStone(rng));
                }
            }
        }

        // Front door: one oak door in the middle of the north facade.
        BlockState left = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT);
        // These replace the wall cells at (5,1,0) and (5,2,0); both halves share the facing and
        // hinge set on left.
        add(list, 5, 1, 0, left.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        add(list, 5, 2, 0, left.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));

        // Windows (glass panes) on either side of the door, front and back.
        BlockState pane = Blocks.GLASS_PANE.defaultBlockState();
        for (int x : new int[]{3, 7}) {
            add(list, x, 2, 0, pane); // facade
            add(list, x, 2, MAX, pane); // rear
        }

        // Gable roof over the full 11x11 footprint.
        BlockState stairEast = Blocks.OAK_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST);
        BlockState stairWest = Blocks.OAK_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST);
        for (int z = 0; z <= MAX; z++) {
            add(list, 0, 5, z, stairEast);
            add(list, MAX, 5, z, stairWest);
            add(list, 1, 6, z, stairEast);
            add(list, MAX - 1, 6, z, stairWest);
            for (int x = 2; x <= MAX - 2; x++) {
                add(list, x, 7, z, Blocks.OAK_PLANKS.defaultBlockState()); // crest
            }
        }
        // Gable ends: fill the front and back walls up under the roof slope.
        for (int z : new int[]{0, MAX}) {
            for (int x = 1; x <= MAX - 1; x++) {
                // At y 5 the fill starts at x 1, keeping the eave stairs at x 0 and 10; at y 6 it
                // starts at x 2, keeping the stairs at x 1 and 9.
                add(list, x, 5, z, mixedStone(rng));
            }
            for (int x = 2; x <= MAX - 2; x++) {
                add(list, x, 6, z, mixedStone(rng));
            }
        }
        // Torches along the roof crest.
        add(list, 5, 8, 2, Blocks.TORCH.defaultBlockState());
        add(list, 5, 8, 5, Blocks.TORCH.defaultBlockState());
        add(list, 5, 8, 8, Blocks.TORCH.defaultBlockState());

        // Deed lectern.
        add(list, LECTERN_POS.getX(), LECTERN_POS.getY(), LECTERN_POS.getZ(),
                Blocks.LECTERN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST));

        // Single chest against the back wall.
        chest(list, 1, 9, Direction.NORTH, ChestType.SINGLE);

        // Two instruction signs on the back wall.
        list.add(new BlockPlacement(new BlockPos(3, 3, 9),
                Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH),
                new String[]{"Put materials", "in the chests", "to pay for", "deeds."}));
        list.add(new BlockPlacement(new BlockPos(7, 3, 9),
                Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH),
                new String[]{"Sneak-click me", "to pick a deed.", "Right-click", "twice to buy."}));

        // Wall torches: inside the facade and back wall, and outside the
        // side and rear walls.
        wallTorch(list, 5, 3, 1, Direction.SOUTH);
        wallTorch(list, 2, 3, 1, Direction.SOUTH);
        wallTorch(list, 8, 3, 1, Direction.SOUTH);
        wallTorch(list, 3, 4, 9, Direction.NORTH);
        wallTorch(list, 7, 4, 9, Direction.NORTH);
        wallTorch(list, -1, 2, 5, Direction.WEST);
        wallTorch(list, SIZE, 2, 5, Direction.EAST);
        wallTorch(list, 5, 3, SIZE, Direction.SOUTH);

        // Outdoor fence post with a lantern in front of the facade, plus
        // the shop sign.
        add(list, 7, 1, -1, Blocks.OAK_FENCE.defaultBlockState());
        add(list, 7, 2, -1, Blocks.LANTERN.defaultBlockState());
        // Faces NORTH from z -1, so it hangs on the facade block at (5,3,0) above the door.
        list.add(new BlockPlacement(new BlockPos(5, 3, -1),
                Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH),
                new String[]{"", "Deed Office", "", ""}));

        // Merging first leaves one placement per cell before sorting; pane connection runs last on
        // the final list.
        return PaneConnections.connect(sorted(merge(list)));
    }

    private static void add(List<BlockPlacement> list, int x, int y, int z, BlockState state) {
        list.add(new BlockPlacement(new BlockPos(x, y, z), state));
    }

    /** Last-placed-wins by cell. */
    private static List<BlockPlacement> merge(List<BlockPlacement> raw) {
        LinkedHashMap<BlockPos, BlockPlacement> map = new LinkedHashMap<>();
        for (BlockPlacement p : raw) {
            // Putting an existing key keeps its first slot but replaces the value, so each cell
            // keeps its earliest position with its latest state. A torch in a carved cell
            // therefore sits ahead of its wall within the layer.
            map.put(p.pos(), p);
        }
        return new ArrayList<>(map.values());
    }

    /** Sorted low to high so blocks never spawn floating. */
    private static List<BlockPlacement> sorted(List<BlockPlacement> list) {
        // Stable sort by Y only: the door's lower half goes before its upper half, and cells on
        // one Y keep merge order.
        list.sort(Comparator.comparingInt(p -> p.pos().getY()));
        return list;
    }

    private static BlockState mixedStone(Random r) {
        // Weights: 60% stone bricks, 15% cobblestone, 13% mossy, 12% cracked.
        int roll = r.nextInt(100);
        if (roll < 60) {
            return Blocks.STONE_BRICKS.defaultBlockState();
        }
        if (roll < 75) {
            return Blocks.COBBLESTONE.defaultBlockState();
        }
        if (roll < 88) {
            return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        }
        return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
    }

    private static void chest(List<BlockPlacement> list, int x, int z, Direction facing, ChestType type) {
        add(list, x, 1, z, Blocks.CHEST.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(BlockStateProperties.CHEST_TYPE, type));
    }

    private static void wallTorch(List<BlockPlacement> list, int x, int y, int z, Direction facing) {
        add(list, x, y, z, Blocks.WALL_TORCH.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
    }
}

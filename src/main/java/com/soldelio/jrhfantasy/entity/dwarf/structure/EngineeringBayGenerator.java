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
import net.minecraft.world.level.block.state.properties.SlabType;

/**
 * The engineering bay: a 17x23 stone hall with three levels, chest banks on the
 * lower two, and a fenced ramp along the east side up to a drop-off chest on the
 * top level.
 */
public final class EngineeringBayGenerator {

    /**
     * The footprint is SIZE by SIZE in x and z. The hall takes x 0-16 and the ramp takes x 17-22.
     */
    public static final int SIZE = 23;
    private static final int MAX = SIZE - 1;     // 22
    private static final int HALL_MAX_X = 16;    // east hall wall; x 17-21 is the ramp run
    private static final int FLOOR2_Y = 7;
    private static final int FLOOR3_Y = 14;
    private static final int ROOF_Y = 21;        // flat slab roof
    /**
     * This is one above the roof slabs (ROOF_Y + 1), the layer the roof torches stand in. pad
     * clears the interior up to TOP_Y - 2 = 20, the layer under the roof.
     */
    public static final int TOP_Y = 22;

    // --- key positions in structure-local coordinates ---
    public static final BlockPos ENGINEER_STAND = new BlockPos(8, 1, 11);   // beside the lectern, ground floor
    /**
     * The x, z and top y match what pad clears: x 1-15, z 1-21, up to y 20.
     */
    public static final BlockPos VAULT_MIN = new BlockPos(1, -1, 1);        // hall interior bounds
    public static final BlockPos VAULT_MAX = new BlockPos(15, 20, 21);
    /**
     * y 15 stands on the third-floor planks at FLOOR3_Y = 14, level with the top of the ramp. A
     * and B must stay adjacent in z for dropOff to join them into one double chest.
     */
    public static final BlockPos DROPOFF_A = new BlockPos(15, 15, 16);      // sign "Dump cargo" faces west at (15,16,16)
    public static final BlockPos DROPOFF_B = new BlockPos(15, 15, 17);
    /** The deed lectern. */
    public static final BlockPos LECTERN_POS = new BlockPos(10, 1, 11);

    /**
     * The fixed seed makes every call produce the same block mix. All steps draw from one Random,
     * so adding, removing or reordering any mixedStone or mixedDeepslate call shifts the pattern
     * of everything generated after it.
     */
    private static final long SEED = 20260723L;

    private EngineeringBayGenerator() {
    }

    public static List<BlockPlacement> generate() {
        List<BlockPlacement> raw = new ArrayList<>();
        Random random = new Random(SEED);

        // Order matters because a later write to a position replaces an earlier one. pad's air and
        // hallShell's walls must come first so that floors, stairs, the ramp's wall opening,
        // glowstone and furnishings overwrite them.
        pad(raw, random);
        hallShell(raw, random);
        floorsAndStairs(raw, random);
        doorAndWindows(raw, random);
        ramp(raw, random);
        dropOff(raw);
        warehouse(raw);
        lighting(raw);
        roofTorches(raw);

        // put on an existing key replaces the value but keeps the first insertion slot. The last
        // write wins, and the list keeps first-write order.
        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        for (BlockPlacement p : raw) {
            byPos.put(p.pos(), p);
        }
        List<BlockPlacement> result = new ArrayList<>(byPos.values());
        // The sort is stable, so blocks within a layer keep that order. Every lower layer is
        // emitted before the ones above it.
        result.sort(Comparator.comparingInt(p -> p.pos().getY()));
        // Connect the glass panes to their neighbours.
        return PaneConnections.connect(result);
    }

    /** Solid 23x23 stone base with the hall interior cleared above it. */
    private static void pad(List<BlockPlacement> raw, Random random) {
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                add(raw, x, 0, z, mixedStone(random));
            }
        }
        // This clears x 1-15, z 1-21, y 1-20, everything inside the hall walls below the roof. The
        // ramp columns x 17-22 are left untouched.
        for (int x = 1; x <= HALL_MAX_X - 1; x++) {
            for (int z = 1; z <= MAX - 1; z++) {
                for (int y = 1; y <= TOP_Y - 2; y++) {
                    add(raw, x, y, z, Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    /** Hollow hall walls from the ground to the flat roof. */
    private static void hallShell(List<BlockPlacement> raw, Random random) {
        for (int x = 0; x <= HALL_MAX_X; x++) {
            for (int z = 0; z <= MAX; z++) {
                boolean shell = x == 0 || x == HALL_MAX_X || z == 0 || z == MAX;
                boolean corner = (x == 0 || x == HALL_MAX_X) && (z == 0 || z == MAX);
                if (shell) {
                    for (int y = 1; y <= ROOF_Y - 1; y++) {
                        // Deepslate bands mark the ground course and both floor levels (y 1, 7,
                        // 14). Corners are always tiles.
                        boolean band = y == 1 || y == FLOOR2_Y || y == FLOOR3_Y;
                        add(raw, x, y, z, corner
                                ? Blocks.DEEPSLATE_TILES.defaultBlockState()
                                : band ? mixedDeepslate(random) : mixedStone(random));
                    }
                }
            }
        }
        // Flat slab roof with a deepslate rim.
        for (int x = 0; x <= HALL_MAX_X; x++) {
            for (int z = 0; z <= MAX; z++) {
                boolean edge = x == 0 || x == HALL_MAX_X || z == 0 || z == MAX;
                add(raw, x, ROOF_Y, z, edge
                        ? mixedDeepslate(random)
                        : Blocks.STONE_BRICK_SLAB.defaultBlockState()
                                .setValue(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM));
            }
        }
    }

    /**
     * The upper floors cover the whole interior. stairFlight then cuts the openings the flights
     * rise through.
     */
    private static void floorsAndStairs(List<BlockPlacement> raw, Random random) {
        // Plank floors for the two upper levels, with stair flights along the
        // west side climbing south.
        for (int floorY : new int[]{FLOOR2_Y, FLOOR3_Y}) {
            for (int x = 1; x <= HALL_MAX_X - 1; x++) {
                for (int z = 1; z <= MAX - 1; z++) {
                    add(raw, x, floorY, z, Blocks.OAK_PLANKS.defaultBlockState());
                }
            }
        }
        // baseY 1 to floor 7 gives 7 - 1 + 1 = 7 treads at z 3-9, x 2-3.
        stairFlight(raw, random, 1, 3, FLOOR2_Y);              // z=3..9
        stairFlight(raw, random, FLOOR2_Y + 1, 12, FLOOR3_Y);  // z=12..18
    }

    /**
     * Builds a two-wide flight (x 2-3) that rises one block per block south, from baseY at startZ
     * to floorY at startZ + steps - 1. The top tread is level with the floor. floorY must not be
     * below baseY, or no treads are made.
     */
    private static void stairFlight(List<BlockPlacement> raw, Random random, int baseY, int startZ, int floorY) {
        BlockState stair = Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
        int steps = floorY - baseY + 1;
        for (int i = 0; i < steps; i++) {
            int z = startZ + i;
            int y = baseY + i;
            for (int x = 2; x <= 3; x++) {
                add(raw, x, y, z, stair);
                // Fills stone under the tread down to baseY; the first tread gets no fill.
                for (int fill = baseY; fill < y; fill++) {
                    add(raw, x, fill, z, mixedStone(random));  // solid tread underneath
                }
            }
        }
        // Clear the upper-level floor above the upper treads and land one
        // step onto the plank floor at the south edge.
        for (int z = startZ + 2; z < startZ + steps; z++) {
            for (int x = 2; x <= 3; x++) {
                add(raw, x, floorY, z, Blocks.AIR.defaultBlockState());
            }
        }
        // Puts back the top tread that the clearing loop just replaced with air. It must run after
        // that loop.
        for (int x = 2; x <= 3; x++) {
            add(raw, x, floorY, startZ + steps - 1, stair);
        }
    }

    /** Oak door in the north wall and glass windows on the levels. */
    private static void doorAndWindows(List<BlockPlacement> raw, Random random) {
        BlockState door = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT);
        add(raw, 8, 1, 0, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        add(raw, 8, 1 + 1, 0, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        // Windows on the north, south and west walls.
        BlockState pane = Blocks.GLASS_PANE.defaultBlockState();
        // No panes go on the east wall, which the ramp covers from outside.
        for (int y : new int[]{1 + 1, FLOOR2_Y + 3, FLOOR3_Y + 3}) {
            for (int x : new int[]{4, 12}) {
                add(raw, x, y, 0, pane);    // north
                add(raw, x, y, MAX, pane);  // south
            }
            for (int z : new int[]{5, 11, 17}) {
                add(raw, 0, y, z, pane);    // west
            }
        }
    }

    /** Fenced ramp along the east side up to the drop-off level, with an opening
     *  cut in the east hall wall at the top. */
    private static void ramp(List<BlockPlacement> raw, Random random) {
        BlockState climb = Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
        // Step n is a tread at y = n, z = n across x 17-21 with stone beneath it. After 14 steps
        // the ramp reaches y 14, level with the third-floor planks.
        for (int step = 1; step <= 14; step++) {
            for (int x = 17; x <= 21; x++) {
                add(raw, x, step, step, climb);
                for (int y = 1; y < step; y++) {
                    add(raw, x, y, step, mixedStone(random));
                }
            }
            // Side wall up to the step, then a fence to guard the drop.
            for (int y = 1; y <= step; y++) {
                add(raw, 22, y, step, mixedStone(random));
            }
            add(raw, 22, step + 1, step, Blocks.OAK_FENCE.defaultBlockState());
        }
        // Flat top run to the south corner.
        for (int z = 15; z <= MAX; z++) {
            for (int x = 17; x <= 21; x++) {
                boolean closing = z == MAX;
                // Solid to y 14, so the flat run's top matches the last step and the third floor.
                for (int y = 1; y <= 14; y++) {
                    add(raw, x, y, z, mixedStone(random));
                }
                if (closing) {
                    add(raw, x, 15, z, Blocks.OAK_FENCE.defaultBlockState());  // fence along the south edge
                }
            }
            for (int y = 1; y <= 14; y++) {
                add(raw, 22, y, z, mixedStone(random));
            }
            add(raw, 22, 15, z, Blocks.OAK_FENCE.defaultBlockState());
        }
        // Open the east hall wall at the ramp top.
        for (int z = 17; z <= 19; z++) {
            // The opening is three wide at x 16, z 17-19, starting at y 15 on the third-floor
            // level. It runs after hallShell, so the air replaces the wall.
            for (int y = 15; y <= 19; y++) {
                add(raw, 16, y, z, Blocks.AIR.defaultBlockState());
            }
        }
        // Post lanterns bracket the access, wall torches climb the run.
        add(raw, 17, 15, 15, Blocks.OAK_FENCE.defaultBlockState());
        add(raw, 17, 16, 15, Blocks.LANTERN.defaultBlockState());
        add(raw, 21, 15, 21, Blocks.OAK_FENCE.defaultBlockState());
        add(raw, 21, 16, 21, Blocks.LANTERN.defaultBlockState());
        for (int z : new int[]{4, 8, 12}) {
            // Each torch is three above the tread at its z (y = z + 3). Facing east, it hangs on
            // the hall's east wall at x 16.
            add(raw, 17, z + 3, z, Blocks.WALL_TORCH.defaultBlockState()
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST));
        }
    }

    /** The drop-off: a double chest on the top level and a sign explaining it. */
    private static void dropOff(List<BlockPlacement> raw) {
        // The two halves need the same facing and opposite chest types to join.
        BlockState chest = Blocks.CHEST.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST);
        add(raw, DROPOFF_A.getX(), DROPOFF_A.getY(), DROPOFF_A.getZ(),
                chest.setValue(BlockStateProperties.CHEST_TYPE, ChestType.RIGHT));
        add(raw, DROPOFF_B.getX(), DROPOFF_B.getY(), DROPOFF_B.getZ(),
                chest.setValue(BlockStateProperties.CHEST_TYPE, ChestType.LEFT));
        // Sign above the chest, facing west.
        raw.add(new BlockPlacement(new BlockPos(15, 16, 16),
                Blocks.OAK_WALL_SIGN.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST),
                new String[]{"Dump cargo", "in this chest --", "it is sorted to", "the warehouse."}));
    }

    /** Chest banks on the ground and second floors, the deed lectern, and
     *  glowstone above the drop-off. */
    private static void warehouse(List<BlockPlacement> raw) {
        // Pairs at x 6-7 and 9-10 leave x 8 free as an aisle in line with the door in the north
        // wall.
        BlockState front = Blocks.CHEST.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
        for (int z : new int[]{3, 5, 7}) {
            // These rows start at x 4 because the first stair flight fills x 2-3 over z 3-9.
            chestRow(raw, front, 1, z, new int[]{4, 6, 9, 11, 13});
        }
        for (int z : new int[]{15, 17, 19}) {
            // South of the first flight, which ends at z 9, these rows add a pair at x 2-3.
            chestRow(raw, front, 1, z, new int[]{2, 4, 6, 9, 11, 13});
        }
        for (int z : new int[]{3, 5, 7, 15, 17, 19}) {
            // Second-floor rows keep x 2-3 clear for the first flight's floor opening (z 5-9) and
            // the second flight (z 12-18).
            chestRow(raw, front, FLOOR2_Y + 1, z, new int[]{4, 6, 9, 11, 13});
        }
        // It faces west, toward ENGINEER_STAND two blocks away at x 8.
        add(raw, LECTERN_POS.getX(), LECTERN_POS.getY(), LECTERN_POS.getZ(),
                Blocks.LECTERN.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST));
        add(raw, 15, 19, 16, Blocks.GLOWSTONE.defaultBlockState());
        add(raw, 15, 19, 17, Blocks.GLOWSTONE.defaultBlockState());
    }

    /** Double chests stacked three high, one pair at each start x. */
    private static void chestRow(List<BlockPlacement> raw, BlockState front, int y, int z, int[] pairStarts) {
        // Each start takes x and x + 1, RIGHT then LEFT, for layers y to y + 2. Starts closer than
        // two apart would overwrite each other's halves.
        for (int xLo : pairStarts) {
            for (int dy = 0; dy <= 2; dy++) {
                add(raw, xLo, y + dy, z, front.setValue(BlockStateProperties.CHEST_TYPE, ChestType.RIGHT));
                add(raw, xLo + 1, y + dy, z, front.setValue(BlockStateProperties.CHEST_TYPE, ChestType.LEFT));
            }
        }
    }

    private static void lighting(List<BlockPlacement> raw) {
        for (int y : new int[]{1 + 3, 11, ROOF_Y - 3}) {
            wallTorch(raw, 1, y, 6, Direction.EAST);
            wallTorch(raw, 1, y, 16, Direction.EAST);
            wallTorch(raw, 15, y, 6, Direction.WEST);
            wallTorch(raw, 15, y, 16, Direction.WEST);
            wallTorch(raw, 8, y, 1, Direction.SOUTH);
            wallTorch(raw, 8, y, 21, Direction.NORTH);
        }
        for (int x : new int[]{5, 10, 14}) {   // glowstone set into the floors
            for (int z : new int[]{4, 9, 16, 20}) {
                // These run after pad and floorsAndStairs, so they replace base stone at y 0 and
                // planks at FLOOR2_Y.
                add(raw, x, 0, z, Blocks.GLOWSTONE.defaultBlockState());
                add(raw, x, FLOOR2_Y, z, Blocks.GLOWSTONE.defaultBlockState());
            }
        }
        for (int x : new int[]{4, 9, 14}) {
            for (int z : new int[]{4, 9, 14, 19}) {
                add(raw, x, FLOOR3_Y, z, Blocks.GLOWSTONE.defaultBlockState());
            }
        }
        // The explainer: where to drive the wagons, and how to buy a deed.
        raw.add(new BlockPlacement(new BlockPos(15, 1 + 3, 10),
                Blocks.OAK_WALL_SIGN.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST),
                new String[]{"Wagon cargo:", "drive the ramp,", "dump in the", "top drop-off."}));
        raw.add(new BlockPlacement(new BlockPos(15, 1 + 3, 12),
                Blocks.OAK_WALL_SIGN.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST),
                new String[]{"Sneak-click me", "to pick a deed.", "Right-click", "twice to buy."}));
        // Lanterns on top of the corner chest stacks on both levels.
        for (int[] spot : new int[][]{{4, 3}, {13, 7}, {4, 15}, {13, 19}}) {
            // y 4 and FLOOR2_Y + 4 = 11 are just above the three-high stacks (y 1-3, 8-10). Each
            // spot is the first x of a chest pair.
            add(raw, spot[0], 1 + 3, spot[1], Blocks.LANTERN.defaultBlockState());
            add(raw, spot[0], FLOOR2_Y + 4, spot[1], Blocks.LANTERN.defaultBlockState());
        }
        // Torches on the outside of the walls.
        wallTorch(raw, 4, 3, -1, Direction.NORTH);
        wallTorch(raw, 12, 3, -1, Direction.NORTH);
        wallTorch(raw, 4, 3, 23, Direction.SOUTH);
        wallTorch(raw, 12, 3, 23, Direction.SOUTH);
        wallTorch(raw, -1, 3, 5, Direction.WEST);
        wallTorch(raw, -1, 3, 11, Direction.WEST);
        wallTorch(raw, -1, 3, 17, Direction.WEST);
    }

    /** Torches standing on the roof. */
    private static void roofTorches(List<BlockPlacement> raw) {
        for (int[] spot : new int[][]{{4, 4}, {12, 4}, {8, 11}, {4, 18}, {12, 18}}) {
            add(raw, spot[0], ROOF_Y, spot[1], Blocks.STONE_BRICKS.defaultBlockState());
            add(raw, spot[0], TOP_Y, spot[1], Blocks.TORCH.defaultBlockState());
        }
    }

    private static void add(List<BlockPlacement> out, int x, int y, int z, BlockState state) {
        out.add(new BlockPlacement(new BlockPos(x, y, z), state));
    }

    private static BlockState mixedStone(Random random) {
        // Weights out of 100: 52 stone bricks, 14 cracked, 8 chiseled, 12 mossy bricks, 9
        // cobblestone, 5 mossy cobblestone. Each call makes exactly one draw.
        int roll = random.nextInt(100);
        if (roll < 52) {
            return Blocks.STONE_BRICKS.defaultBlockState();
        }
        if (roll < 66) {
            return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        }
        if (roll < 74) {
            return Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
        }
        if (roll < 86) {
            return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        }
        if (roll < 95) {
            return Blocks.COBBLESTONE.defaultBlockState();
        }
        return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
    }

    private static BlockState mixedDeepslate(Random random) {
        // Split 60/40 between bricks and tiles.
        return random.nextInt(100) < 60
                ? Blocks.DEEPSLATE_BRICKS.defaultBlockState()
                : Blocks.DEEPSLATE_TILES.defaultBlockState();
    }

    private static void wallTorch(List<BlockPlacement> out, int x, int y, int z, Direction facing) {
        add(out, x, y, z, Blocks.WALL_TORCH.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
    }
}

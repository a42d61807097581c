/*
 * Builds a fixed 17-block-square stone hall with a planked roof as a list of block placements
 * relative to its north-west floor corner. generate appends layers to one raw list in a set order,
 * so a later placement at a shared position wins; it then collapses duplicates and sorts the
 * result bottom-up by Y. A Random with a constant seed picks the floor, footing and wall
 * materials, so every call yields the same layout as long as the number and order of rolls stay
 * the same. The public positions and itemFrames give callers fixed spots inside that same
 * footprint.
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

public final class DeedOfficeGenerator {
    /**
     * With SIZE 17, MAX is 16 and MID is 8, so the footprint spans x and z from 0 to 16 and the
     * door column is x = 8.
     */
    public static final int SIZE = 17;
    private static final int MAX = SIZE - 1;
    private static final int MID = SIZE / 2;

    /**
     * Walls run from y = 1 to 6 and the plank roof is at y = 7; TOP_Y is 9, the height of the
     * torch on the centre pillar.
     */
    private static final int WALL_TOP = 6;
    private static final int ROOF_Y = WALL_TOP + 1;
    public static final int TOP_Y = ROOF_Y + 2;

    /**
     * Centre of the ground floor, (8, 1, 8).
     */
    public static final BlockPos STAND = new BlockPos(MID, 1, MID);
    /**
     * Resolves to (11, 1, 5); generate puts the lectern here.
     */
    public static final BlockPos PEDESTAL = new BlockPos(MAX - 5, 1, 5);
    /**
     * One block above PEDESTAL at (11, 2, 5); generate places nothing at this position.
     */
    @Deprecated
    public static final BlockPos CATALOG_SHELF = new BlockPos(MAX - 5, 2, 5);

    public static final BlockPos CATALOG_LECTERN = PEDESTAL;

    /**
     * Chest spot at (2, 1, 3) near the west wall; generate places a chest here facing east.
     */
    public static final BlockPos SEED_CHEST = new BlockPos(2, 1, 3);

    /**
     * Inner box from (1, 0, 1) to (15, 6, 15): everything inside the outer walls, from the floor
     * layer to the wall top.
     */
    public static final BlockPos VAULT_MIN = new BlockPos(1, 0, 1);
    public static final BlockPos VAULT_MAX = new BlockPos(MAX - 1, WALL_TOP, MAX - 1);

    private static final long SEED = 20260710L;

    private DeedOfficeGenerator() {
    }

    /**
     * Two frames on the inner face of the south wall at (7, 3, 15) and (9, 3, 15), facing north,
     * holding paper and an emerald; they are returned separately and are not part of generate's
     * placements.
     */
    public static List<ElvenBlacksmithGenerator.FrameSpec> itemFrames() {
        return List.of(
                new ElvenBlacksmithGenerator.FrameSpec(new BlockPos(MID - 1, 3, MAX - 1),
                        Direction.NORTH, false, Items.PAPER),
                new ElvenBlacksmithGenerator.FrameSpec(new BlockPos(MID + 1, 3, MAX - 1),
                        Direction.NORTH, false, Items.EMERALD));
    }

    /**
     * Returns each position of the hall once, lowest layer first, so supporting blocks come before
     * the doors, torches and signs attached to them.
     */
    public static List<BlockPlacement> generate() {
        List<BlockPlacement> raw = new ArrayList<>();
        // Every floor, footing and brick call consumes a roll from r in loop order, so reordering
        // loops or adding rolls shifts every material picked after that point.
        Random r = new Random(SEED);

        // Floor layer at y = 0: 289 random picks across the whole 17 by 17 square.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                add(raw, x, 0, z, floor(r));
            }
        }

        // Replaces the random floor block under the door, (8, 0, 0), with smooth quartz.
        add(raw, MID, 0, 0, Blocks.SMOOTH_QUARTZ.defaultBlockState());

        // Fills the interior (x and z 1 to 15, y 1 to 6) with air; later steps overwrite some of
        // these entries.
        for (int x = 1; x <= MAX - 1; x++) {
            for (int z = 1; z <= MAX - 1; z++) {
                for (int y = 1; y <= WALL_TOP; y++) {
                    add(raw, x, y, z, Blocks.AIR.defaultBlockState());
                }
            }
        }

        // Outer ring of walls; interior columns are skipped before any roll is taken, so only
        // non-corner wall blocks draw from r.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                boolean shell = x == 0 || x == MAX || z == 0 || z == MAX;
                if (!shell) {
                    continue;
                }
                // Corners become oak log columns from y = 1 to 6 and take no random roll.
                boolean corner = (x == 0 || x == MAX) && (z == 0 || z == MAX);
                for (int y = 1; y <= WALL_TOP; y++) {
                    BlockState state;
                    if (corner) {
                        state = Blocks.OAK_LOG.defaultBlockState();
                    } else if (y == 1) {
                        state = footing(r);
                    } else if (y == WALL_TOP - 2) {
                        state = Blocks.OAK_PLANKS.defaultBlockState();
                    } else {
                        state = brick(r);
                    }
                    add(raw, x, y, z, state);
                }
            }
        }

        BlockState pane = Blocks.STAINED_GLASS.lightBlue().defaultBlockState();
        // Two-block windows (y = 2 and 3) at positions 4, 8 and 12 along each wall, overwriting
        // the stone placed above.
        for (int c : new int[] {4, MID, MAX - 4}) {
            for (int y = 2; y <= 3; y++) {
                // The north wall skips column 8 because the door and its lapis block occupy that
                // column from y = 1 to 3.
                if (c != MID) {
                    add(raw, c, y, 0, pane);
                }
                add(raw, c, y, MAX, pane);
                add(raw, 0, y, c, pane);
                add(raw, MAX, y, c, pane);
            }
        }

        // Door in the north wall at (8, 1, 0) and (8, 2, 0); both halves share facing and hinge
        // and differ only in the half property.
        BlockState doorLower = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT);
        add(raw, MID, 1, 0, doorLower.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        add(raw, MID, 2, 0, doorLower.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        add(raw, MID, 3, 0, Blocks.LAPIS_BLOCK.defaultBlockState());

        // Roof: a full plank layer at y = 7, with smooth quartz slabs around its edge at y = 8.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                add(raw, x, ROOF_Y, z, Blocks.OAK_PLANKS.defaultBlockState());
                if (x == 0 || x == MAX || z == 0 || z == MAX) {
                    add(raw, x, WALL_TOP + 2, z, Blocks.SMOOTH_QUARTZ_SLAB.defaultBlockState());
                }
            }
        }

        // A quartz pillar stands at the roof centre (8, 8, 8), topped by a torch at TOP_Y.
        add(raw, MID, WALL_TOP + 2, MID, Blocks.QUARTZ_PILLAR.defaultBlockState()
                .setValue(BlockStateProperties.AXIS, Direction.Axis.Y));
        add(raw, MID, TOP_Y, MID, Blocks.TORCH.defaultBlockState());

        add(raw, SEED_CHEST.getX(), SEED_CHEST.getY(), SEED_CHEST.getZ(),
                Blocks.CHEST.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST));

        add(raw, CATALOG_LECTERN.getX(), CATALOG_LECTERN.getY(), CATALOG_LECTERN.getZ(), Blocks.LECTERN.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));

        // Blue banners at (6, 3, 1) and (10, 3, 1), on the inner face of the north wall either
        // side of the door, facing into the hall.
        BlockState banner = Blocks.WALL_BANNER.blue().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
        add(raw, MID - 2, 3, 1, banner);
        add(raw, MID + 2, 3, 1, banner);

        // Interior wall torches at y = 4 in columns 3, 8 and 13, one block in from each wall and
        // facing away from it.
        for (int c : new int[] {MID - 5, MID, MID + 5}) {
            wallTorch(raw, c, 4, 1, Direction.SOUTH);
            wallTorch(raw, c, 4, MAX - 1, Direction.NORTH);
            wallTorch(raw, 1, 4, c, Direction.EAST);
            wallTorch(raw, MAX - 1, 4, c, Direction.WEST);
        }
        // Six torches stand on the roof at y = 8, with x and z taken from 4, 8 and 12.
        for (int[] beam : new int[][] {{4, 4}, {MAX - 4, 4}, {4, MAX - 4}, {MAX - 4, MAX - 4}, {MID, 4}, {MID, MAX - 4}}) {
            add(raw, beam[0], WALL_TOP + 2, beam[1], Blocks.TORCH.defaultBlockState());
        }

        // Outside torches sit one block beyond the walls at -1 and 17, so placements reach past
        // the 0..16 footprint; the north face gets only columns 3 and 13, while column 8 carries
        // the entrance sign at (8, 3, -1).
        for (int c : new int[] {MID - 5, MID + 5}) {
            wallTorch(raw, c, 4, -1, Direction.NORTH);
        }
        for (int c : new int[] {MID - 5, MID, MID + 5}) {
            wallTorch(raw, c, 4, MAX + 1, Direction.SOUTH);
            wallTorch(raw, -1, 4, c, Direction.WEST);
            wallTorch(raw, MAX + 1, 4, c, Direction.EAST);
        }

        // Outside sign above the door, facing north; its first and last lines are blank, so the
        // text sits on the middle two.
        raw.add(new BlockPlacement(new BlockPos(MID, 3, -1),
                Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH),
                new String[] {"", "Elven", "Deed Office", ""}));

        // Both plaques share one state and hang on the inner face of the south wall at (4, 3, 15)
        // and (12, 3, 15), beyond the item frames at columns 7 and 9.
        BlockState plaque = Blocks.OAK_WALL_SIGN.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH);
        raw.add(new BlockPlacement(new BlockPos(MID - 4, 3, MAX - 1), plaque,
                new String[] {
                        "Fill this hall",
                        "with chests of",
                        "raw materials",
                        "to pay for deeds."
                }));
        raw.add(new BlockPlacement(new BlockPos(MID + 4, 3, MAX - 1), plaque,
                new String[] {
                        "Sneak-click the",
                        "Architect to",
                        "browse. Click",
                        "twice to buy."
                }));

        // A later entry replaces an earlier one at the same position but keeps that position's
        // first insertion slot; for example the lower door half replaces the footing block that
        // the wall loop put at (8, 1, 0).
        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        for (BlockPlacement placement : raw) {
            byPos.put(placement.pos(), placement);
        }
        List<BlockPlacement> result = new ArrayList<>(byPos.values());
        // List.sort is stable, so blocks with equal Y keep the map order.
        result.sort(Comparator.comparingInt(placement -> placement.pos().getY()));
        return result;
    }

    /**
     * Floor mix: rolls 0-54 give stone bricks (55%), 55-74 cobblestone (20%), 75-89 cracked (15%)
     * and 90-99 mossy (10%).
     */
    private static BlockState floor(Random r) {
        int roll = r.nextInt(100);
        if (roll < 55) {
            return Blocks.STONE_BRICKS.defaultBlockState();
        }
        if (roll < 75) {
            return Blocks.COBBLESTONE.defaultBlockState();
        }
        if (roll < 90) {
            return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        }
        return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
    }

    /**
     * Footing course: 75% cobblestone and 25% mossy cobblestone, one roll per block.
     */
    private static BlockState footing(Random r) {
        return r.nextInt(100) < 75 ? Blocks.COBBLESTONE.defaultBlockState()
                : Blocks.MOSSY_COBBLESTONE.defaultBlockState();
    }

    /**
     * Wall mix: 70% stone bricks, 18% cracked and 12% mossy.
     */
    private static BlockState brick(Random r) {
        int roll = r.nextInt(100);
        if (roll < 70) {
            return Blocks.STONE_BRICKS.defaultBlockState();
        }
        if (roll < 88) {
            return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        }
        return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
    }

    private static void add(List<BlockPlacement> out, int x, int y, int z, BlockState state) {
        out.add(new BlockPlacement(new BlockPos(x, y, z), state));
    }

    /**
     * Facing is the direction the torch points, away from the block it hangs on.
     */
    private static void wallTorch(List<BlockPlacement> out, int x, int y, int z, Direction facing) {
        add(out, x, y, z, Blocks.WALL_TORCH.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
    }
}

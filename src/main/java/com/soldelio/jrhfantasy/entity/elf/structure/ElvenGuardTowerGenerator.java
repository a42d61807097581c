/*
 * Builds a 9-block-square hollow marble tower with a lookout deck at y = 11 and a crenellated
 * crown, as block placements relative to its north-west base corner. generate appends the floor,
 * shaft, deck, crown, entrance, slits, ladder and lights to one list in that order, so a later
 * placement at the same position replaces an earlier one; duplicates are then collapsed and the
 * list is sorted by Y. marble draws from a Random with a fixed seed, so the stone pattern repeats
 * as long as the sequence of marble calls is unchanged. The public spots mark ground-floor
 * positions inside the shaft.
 */
package com.soldelio.jrhfantasy.entity.elf.structure;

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
 * A small elven defensive tower, generated as a list of block placements.
 */
public final class ElvenGuardTowerGenerator {
    /**
     * SIZE 9 gives MAX 8 and CENTER 4; TOP_Y 13 is the height of the crown's slab caps.
     */
    public static final int SIZE = 9;
    private static final int MAX = SIZE - 1;
    private static final int CENTER = SIZE / 2;
    private static final int DECK_Y = 11;
    public static final int TOP_Y = DECK_Y + 2;

    // Guard stations on either side of the tower's centre.
    public static final BlockPos[] GUARD_SPOTS = {
            new BlockPos(CENTER - 1, 1, CENTER),
            new BlockPos(CENTER + 1, 1, CENTER)
    };
    /**
     * Rally point at the shaft centre (4, 1, 4), between the guard spots (3, 1, 4) and (5, 1, 4);
     * REST is two blocks south at (4, 1, 6).
     */
    public static final BlockPos RALLY = new BlockPos(CENTER, 1, CENTER);
    public static final BlockPos REST = new BlockPos(CENTER, 1, CENTER + 2);

    /**
     * Lower Y of each two-block slit, so the slits cover y = 3-4 and 7-8.
     */
    private static final int[] SLIT_BASES = {CENTER - 1, CENTER + 3};

    /**
     * Fixed seed, so every call picks the same marble variants.
     */
    private static final long SEED = 20260707L;

    private ElvenGuardTowerGenerator() {
    }

    /**
     * Returns each position of the tower once, lowest Y first.
     */
    public static List<BlockPlacement> generate() {
        List<BlockPlacement> raw = new ArrayList<>();
        Random r = new Random(SEED);

        // Solid base layer at y = 0 across all 81 columns.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                add(raw, x, 0, z, marble(r));
            }
        }

        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                boolean shell = x == 0 || x == MAX || z == 0 || z == MAX;
                boolean corner = (x == 0 || x == MAX) && (z == 0 || z == MAX);
                // Each column gets y = 1 to 10 as air or wall, then a deck block at y = 11, so the
                // deck is solid across the top, corners included.
                for (int y = 1; y < DECK_Y; y++) {
                    BlockState state;
                    if (!shell || corner) {
                        // Corners stay open, giving the shaft grooved edges.
                        state = Blocks.AIR.defaultBlockState();
                    } else if (y == 4 || y == 8) {
                        // Two lapis string-course bands.
                        state = Blocks.LAPIS_BLOCK.defaultBlockState();
                    } else {
                        state = marble(r);
                    }
                    add(raw, x, y, z, state);
                }
                add(raw, x, DECK_Y, z, marble(r));
            }
        }

        // Opens the deck at (2, 11, 7), directly above the ladder column; the ladder loop later
        // places its top rung here, replacing this air.
        add(raw, 2, DECK_Y, 7, Blocks.AIR.defaultBlockState());

        // A short crown around the deck: quartz merlons capped with slabs,
        // alternating with open fence battlements.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                if (x == 0 || x == MAX || z == 0 || z == MAX) {
                    // Edge blocks with an even x + z get a merlon and slab cap, and odd ones a
                    // fence; the corners sum to 0, 8 or 16, so each corner gets a merlon.
                    if ((x + z) % 2 == 0) {
                        add(raw, x, DECK_Y + 1, z, Blocks.QUARTZ_BRICKS.defaultBlockState());
                        add(raw, x, DECK_Y + 2, z, Blocks.SMOOTH_QUARTZ_SLAB.defaultBlockState());
                    } else {
                        add(raw, x, DECK_Y + 1, z, Blocks.OAK_FENCE.defaultBlockState());
                    }
                }
            }
        }

        // Opens the front wall at (4, 1, 0) and (4, 2, 0) over a gold threshold; the door itself
        // stands one block inside, at z = 1.
        add(raw, CENTER, 1, 0, Blocks.AIR.defaultBlockState());
        add(raw, CENTER, 2, 0, Blocks.AIR.defaultBlockState());
        add(raw, CENTER, 0, 0, Blocks.GOLD_BLOCK.defaultBlockState());

        BlockState doorLower = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT);
        add(raw, CENTER, 1, 1, doorLower.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        add(raw, CENTER, 2, 1, doorLower.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        add(raw, CENTER, 3, 1, Blocks.GOLD_BLOCK.defaultBlockState());

        // Marble jambs at x = 3 and 5 of the first inner row flank the door from y = 1 to 3; each
        // takes a marble roll.
        for (int y = 1; y <= 3; y++) {
            add(raw, CENTER - 1, y, 1, marble(r));
            add(raw, CENTER + 1, y, 1, marble(r));
        }

        BlockState slit = Blocks.STAINED_GLASS.lightBlue().defaultBlockState();
        // A slit replaces the lapis band where it crosses it: base 3 covers y = 3 and 4, base 7
        // covers y = 7 and 8.
        for (int base : SLIT_BASES) {
            for (int dy = 0; dy <= 1; dy++) {
                // The front wall gets only the upper slit; the lower pair would fall at (4, 3, 0)
                // and (4, 4, 0), just above the entrance opening.
                if (base != SLIT_BASES[0]) {
                    add(raw, CENTER, base + dy, 0, slit);
                }
                // The back-wall slit sits at x = 6 rather than the centre column.
                add(raw, CENTER + 2, base + dy, SIZE - 1, slit);
                add(raw, 0, base + dy, CENTER, slit);
                add(raw, SIZE - 1, base + dy, CENTER, slit);
            }
        }

        // Ladder up the inside of the back wall to the lookout deck.
        BlockState ladder = Blocks.LADDER.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH);
        // Rungs run from y = 1 to the deck at (2, y, 7), facing north against the back wall at z =
        // 8; the y = 11 rung fills the deck opening.
        for (int y = 1; y <= DECK_Y; y++) {
            add(raw, 2, y, MAX - 1, ladder);
        }

        // Floor lantern by the entrance, deck torches and interior wall torches.
        add(raw, CENTER, 0, 3, Blocks.SEA_LANTERN.defaultBlockState());
        // Deck torches stand at (1, 12, 1) and (7, 12, 7), inside the crown.
        add(raw, 1, DECK_Y + 1, 1, Blocks.TORCH.defaultBlockState());
        add(raw, MAX - 1, DECK_Y + 1, MAX - 1, Blocks.TORCH.defaultBlockState());
        // These torches hang on (0, 5, 4) and (8, 5, 4), which become sea lanterns below.
        wallTorch(raw, 1, 5, CENTER, Direction.EAST);
        wallTorch(raw, MAX - 1, 5, CENTER, Direction.WEST);

        // Sea lanterns set into the middle of each wall.
        add(raw, CENTER, 5, 0, Blocks.SEA_LANTERN.defaultBlockState());
        add(raw, CENTER, 5, SIZE - 1, Blocks.SEA_LANTERN.defaultBlockState());
        add(raw, 0, 5, CENTER, Blocks.SEA_LANTERN.defaultBlockState());
        add(raw, SIZE - 1, 5, CENTER, Blocks.SEA_LANTERN.defaultBlockState());

        // The last placement at a position wins but keeps that position's first slot; for example
        // the ladder replaces the air at (2, 11, 7).
        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        for (BlockPlacement placement : raw) {
            byPos.put(placement.pos(), placement);
        }
        List<BlockPlacement> result = new ArrayList<>(byPos.values());
        // Stable sort by Y, so supporting layers come before the blocks attached to them.
        result.sort(Comparator.comparingInt(p -> p.pos().getY()));
        return result;
    }

    /**
     * Marble mix: 34% diorite, 21% polished diorite, 23% smooth quartz, 14% quartz bricks and 8%
     * chiseled quartz.
     */
    private static BlockState marble(Random r) {
        int roll = r.nextInt(100);
        if (roll < 34) {
            return Blocks.DIORITE.defaultBlockState();
        }
        if (roll < 55) {
            return Blocks.POLISHED_DIORITE.defaultBlockState();
        }
        if (roll < 78) {
            return Blocks.SMOOTH_QUARTZ.defaultBlockState();
        }
        if (roll < 92) {
            return Blocks.QUARTZ_BRICKS.defaultBlockState();
        }
        return Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState();
    }

    /**
     * Facing is the direction the torch points, away from the wall it hangs on.
     */
    private static void wallTorch(List<BlockPlacement> out, int x, int y, int z, Direction facing) {
        add(out, x, y, z, Blocks.WALL_TORCH.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
    }

    private static void add(List<BlockPlacement> out, int x, int y, int z, BlockState state) {
        out.add(new BlockPlacement(new BlockPos(x, y, z), state));
    }
}

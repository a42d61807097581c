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
 * Pure-logic generator for the Large Elven Guard Tower: a 13x13 marble shaft with open corner edges,
 * lapis bands at the floor heights, three wooden floors and a guard deck at {@code y=23}, a crenellated
 * crown at {@code y=25}, arrow-slits in every face, a ladder up the back wall (ladder column at
 * {@code x=3,z=11}, opening in the deck above it), a gold block with an end rod on the crown, and
 * torch and sea-lantern lighting.
 */
public final class ElvenLargeGuardTowerGenerator {

    /**
     * Every coordinate in generate() is local: x and z run 0..MAX, and y=0 is the base layer. With
     * SIZE 13, MAX is 12 and CENTER is 6.
     */
    public static final int SIZE = 13;
    private static final int MAX = SIZE - 1;
    private static final int CENTER = MAX / 2;
    public static final int TOP_Y = 25;

    /** Heights of the wooden floors; the walls carry a lapis band at each of them. */
    private static final int[] FLOOR_YS = {6, 12, 18};
    private static final int DECK_Y = 23;

    /**
     * These spots use the same local coordinates as generate(). At y=1 they stand on the base
     * layer inside the walls.
     */
    public static final BlockPos[] GUARD_SPOTS = {new BlockPos(4, 1, 6), new BlockPos(8, 1, 6), new BlockPos(6, 1, 8)};
    public static final BlockPos RALLY = new BlockPos(6, 1, 6);
    public static final BlockPos REST = new BlockPos(6, 1, 10);

    /** Lower y of each 2-tall arrow-slit. */
    private static final int[] SLIT_BASES = {3, 8, 14, 20};
    private static final int LADDER_X = 3;
    /**
     * The seed is fixed, so every call yields the same marble mix. Each marble(r) call consumes
     * one roll, so adding, removing or reordering a marble placement reshuffles every later one.
     */
    private static final long SEED = 20260708L;

    private ElvenLargeGuardTowerGenerator() {}

    public static List<BlockPlacement> generate() {
        List<BlockPlacement> raw = new ArrayList<>();
        Random r = new Random(SEED);

        // 1. Marble base layer.
        for (int x = 0; x <= MAX; x++) for (int z = 0; z <= MAX; z++) add(raw, x, 0, z, marble(r));

        // 2. Shell: marble walls with lapis bands at the floor heights, open corner edges, air interior,
        //    and a solid marble deck on top.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                boolean wall = x == 0 || x == MAX || z == 0 || z == MAX;
                // The four corner columns stay air from y=1 to 22. The base layer and the deck
                // still cover them.
                boolean bevel = (x == 0 || x == MAX) && (z == 0 || z == MAX);
                for (int y = 1; y < DECK_Y; y++) {
                    // The band heights are written out here rather than read from FLOOR_YS, so the
                    // two must be changed together.
                    add(raw, x, y, z, !wall || bevel ? Blocks.AIR.defaultBlockState()
                            : (y == 6 || y == 12 || y == 18) ? Blocks.LAPIS_BLOCK.defaultBlockState() : marble(r));
                }
                add(raw, x, DECK_Y, z, marble(r));
            }
        }

        // 3. Wooden floors, leaving the ladder column open; the deck gets an opening above it.
        for (int floorY : FLOOR_YS) {
            for (int x = 1; x <= MAX - 1; x++) {
                for (int z = 1; z <= MAX - 1; z++) {
                    // This skips x=3,z=11. The ladder in step 7 fills that column at every height
                    // anyway, since later placements win.
                    if (x != LADDER_X || z != MAX - 1) add(raw, x, floorY, z, Blocks.OAK_PLANKS.defaultBlockState());
                }
            }
        }
        // This air replaces the deck marble. The ladder loop runs up to DECK_Y and then puts a
        // ladder into this same cell.
        add(raw, LADDER_X, DECK_Y, MAX - 1, Blocks.AIR.defaultBlockState());

        // 4. Crown.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                if (x == 0 || x == MAX || z == 0 || z == MAX) {
                    // Perimeter cells alternate between even and odd x+z. All four corners have
                    // even sums (0, 12, 12, 24), so each corner gets a brick with a slab on top.
                    if ((x + z) % 2 == 0) {
                        add(raw, x, DECK_Y + 1, z, Blocks.QUARTZ_BRICKS.defaultBlockState());
                        add(raw, x, TOP_Y, z, Blocks.SMOOTH_QUARTZ_SLAB.defaultBlockState());
                    } else {
                        add(raw, x, DECK_Y + 1, z, Blocks.OAK_FENCE.defaultBlockState());
                    }
                }
            }
        }
        add(raw, CENTER, DECK_Y + 1, CENTER, Blocks.GOLD_BLOCK.defaultBlockState());
        add(raw, CENTER, TOP_Y, CENTER, Blocks.END_ROD.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP));

        // 5. Entrance arch + door (gold threshold).
        add(raw, CENTER, 1, 0, Blocks.AIR.defaultBlockState());
        add(raw, CENTER, 2, 0, Blocks.AIR.defaultBlockState());
        // The gold threshold replaces the base-layer marble under the arch.
        add(raw, CENTER, 0, 0, Blocks.GOLD_BLOCK.defaultBlockState());
        BlockState door = Blocks.OAK_DOOR.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH).setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT);
        // The door stands at z=1, one block inside the two-high arch cut through the wall at z=0.
        add(raw, CENTER, 1, 1, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        add(raw, CENTER, 2, 1, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        add(raw, CENTER, 3, 1, Blocks.GOLD_BLOCK.defaultBlockState());
        // Marble jambs on both sides of the door.
        for (int y = 1; y <= 3; y++) {
            add(raw, CENTER - 1, y, 1, marble(r));
            add(raw, CENTER + 1, y, 1, marble(r));
        }

        // 6. Arrow-slit windows: 2-tall light-blue-stained slits in every face; the entrance face skips
        //    the lowest one.
        BlockState slit = Blocks.STAINED_GLASS.lightBlue().defaultBlockState();
        for (int yb : SLIT_BASES) {
            for (int dy = 0; dy <= 1; dy++) {
                // Slits span y 3-4, 8-9, 14-15 and 20-21, clear of the lapis bands and the deck.
                // The entrance face skips y=3, so the wall directly above its arch stays closed.
                if (yb != SLIT_BASES[0]) add(raw, CENTER, yb + dy, 0, slit);
                add(raw, CENTER + 2, yb + dy, MAX, slit);
                add(raw, 0, yb + dy, CENTER, slit);
                add(raw, MAX, yb + dy, CENTER, slit);
            }
        }

        // 7. Ladder against the back wall, from the ground up through the deck opening.
        BlockState ladder = Blocks.LADDER.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH);
        for (int y = 1; y <= DECK_Y; y++) {
            add(raw, LADDER_X, y, MAX - 1, ladder);
        }

        // 8. Lighting: a sea lantern in the ground floor and wall torches on the inside of every face
        //    on each storey.
        add(raw, CENTER, 0, 4, Blocks.SEA_LANTERN.defaultBlockState());
        // There is one torch row below each floor (6, 12, 18) and one below the deck. Each torch
        // sits next to a wall and faces away from it.
        for (int y : new int[]{5, 11, 17, 21}) {
            wallTorch(raw, 1, y, CENTER, Direction.EAST);
            wallTorch(raw, MAX - 1, y, CENTER, Direction.WEST);
            wallTorch(raw, CENTER, y, 1, Direction.SOUTH);
            wallTorch(raw, CENTER, y, MAX - 1, Direction.NORTH);
        }
        add(raw, 1, DECK_Y + 1, 1, Blocks.TORCH.defaultBlockState());
        add(raw, MAX - 1, DECK_Y + 1, MAX - 1, Blocks.TORCH.defaultBlockState());

        // 9. Sea lanterns set into the first lapis band.
        add(raw, CENTER, 6, 0, Blocks.SEA_LANTERN.defaultBlockState());
        add(raw, CENTER, 6, MAX, Blocks.SEA_LANTERN.defaultBlockState());
        add(raw, 0, 6, CENTER, Blocks.SEA_LANTERN.defaultBlockState());
        add(raw, MAX, 6, CENTER, Blocks.SEA_LANTERN.defaultBlockState());
        add(raw, 2, 6, MAX, Blocks.SEA_LANTERN.defaultBlockState());
        add(raw, 10, 6, MAX, Blocks.SEA_LANTERN.defaultBlockState());

        // Dedupe (later wins) + y-sorted.
        LinkedHashMap<net.minecraft.core.BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        // put() on an existing key replaces the value but keeps the key's first position. The last
        // placement wins, and its order comes from the first.
        for (BlockPlacement p : raw) byPos.put(p.pos(), p);
        List<BlockPlacement> out = new ArrayList<>(byPos.values());
        // List.sort is stable, so within a layer, walls laid in step 2 stay ahead of the torches
        // and ladder fixed to them.
        out.sort(Comparator.comparingInt(b -> b.pos().getY()));
        return out;
    }

    private static BlockState marble(Random r) {
        // The roll is 0..99: 34% diorite, 21% polished diorite, 23% smooth quartz, 14% quartz
        // bricks, 8% chiseled quartz.
        int roll = r.nextInt(100);
        if (roll < 34) return Blocks.DIORITE.defaultBlockState();
        if (roll < 55) return Blocks.POLISHED_DIORITE.defaultBlockState();
        if (roll < 78) return Blocks.SMOOTH_QUARTZ.defaultBlockState();
        if (roll < 92) return Blocks.QUARTZ_BRICKS.defaultBlockState();
        return Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState();
    }

    private static void wallTorch(List<BlockPlacement> out, int x, int y, int z, Direction facing) {
        add(out, x, y, z, Blocks.WALL_TORCH.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
    }

    private static void add(List<BlockPlacement> out, int x, int y, int z, BlockState state) {
        out.add(new BlockPlacement(new BlockPos(x, y, z), state));
    }
}

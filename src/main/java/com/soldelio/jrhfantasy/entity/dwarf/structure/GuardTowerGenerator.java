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
 * A stone guard tower: hollow mixed-stone walls, three ladder-linked wooden floors, a stone deck and a
 * crenellated battlement ({@link #TOP_Y}).
 *
 * <p>Stone-brick, oak, glass-pane arrowslit. Origin = floor corner.
 */
public final class GuardTowerGenerator {
    private GuardTowerGenerator() {}

    // Footprint is SIZE x SIZE.
    public static final int SIZE = 13;
    private static final int MAX = SIZE - 1;   // 12
    private static final int CENTER = MAX / 2; // 6

    // Wooden floor levels, and the stone deck the battlement rides on.
    private static final int[] FLOOR_YS = {7, 13, 19};
    private static final int DECK_Y = 24;
    /** Height of the battlement merlons. */
    public static final int TOP_Y = 26;

    /** Guard standing spots on the ground floor. */
    public static final BlockPos[] GUARD_SPOTS = {
            new BlockPos(4, 1, CENTER),
            new BlockPos(8, 1, CENTER),
            new BlockPos(CENTER, 1, CENTER + 2)
    };
    public static final int GUARD_LEASH_RADIUS = 11;

    // Base heights of the two-high arrowslits on each face.
    private static final int[] SLIT_BASES = {4, 9, 15, 21};

    private static final int LADDER_X = CENTER / 2; // off-centre ladder column

    private static final long SEED = 20260708L;

    public static List<BlockPlacement> generate() {
        List<BlockPlacement> raw = new ArrayList<>();
        // Fixed seed so every call yields the same layout; the bill prices exactly what is built.
        // Each mixedStone call consumes one roll, so adding or reordering stone placements
        // reshuffles every later pick.
        Random r = new Random(SEED);

        // ---- Ground: two layers of mixed stone (y=0..1) ----
        for (int x = 0; x <= MAX; x++)
            for (int z = 0; z <= MAX; z++) {
                // The y=0 layer is dropped and everything lowered by one at the end, so this y=1
                // layer becomes the placed floor at y=0.
                add(raw, x, 0, z, mixedStone(r));
                add(raw, x, 1, z, mixedStone(r));
            }

        // ---- Hollow mixed-stone walls (y=2..23), corner columns left open ----
        for (int x = 0; x <= MAX; x++)
            for (int z = 0; z <= MAX; z++) {
                boolean onWall = x == 0 || x == MAX || z == 0 || z == MAX;
                boolean corner = (x == 0 || x == MAX) && (z == 0 || z == MAX);
                for (int y = 2; y < DECK_Y; y++) {
                    // Interior and corner cells are written as air to clear the tower's volume.
                    // Later placements override them because the last placement at a position
                    // wins.
                    add(raw, x, y, z, (onWall && !corner) ? mixedStone(r) : Blocks.AIR.defaultBlockState());
                }
            }

        // ---- Three wooden floors with a ladder hole (opening on the +Z side) ----
        for (int floorY : FLOOR_YS)
            for (int x = 1; x <= MAX - 1; x++)
                for (int z = 1; z <= MAX - 1; z++) {
                    // Hole at (3, 11) lets the ladder shaft pass. The ladder later fills this
                    // cell.
                    if (x == LADDER_X && z == MAX - 1) continue; // ladder hole
                    add(raw, x, floorY, z, Blocks.OAK_PLANKS.defaultBlockState());
                }

        // ---- Deck: full stone floor at DECK_Y with the ladder hole ----
        for (int x = 0; x <= MAX; x++)
            for (int z = 0; z <= MAX; z++)
                add(raw, x, DECK_Y, z, mixedStone(r));
        // Must follow the deck loop so the air replaces the stone placed there. The ladder then
        // overwrites this cell too.
        add(raw, LADDER_X, DECK_Y, MAX - 1, Blocks.AIR.defaultBlockState());

        // ---- Crenellations: stone merlons (y=25..26) alternating with fences (y=25) ----
        for (int x = 0; x <= MAX; x++)
            for (int z = 0; z <= MAX; z++) {
                boolean rim = x == 0 || x == MAX || z == 0 || z == MAX;
                if (!rim) continue;
                // x+z is never negative, so parity works here. All four corners have an even sum,
                // so they always get merlons.
                if (((x + z) % 2) == 0) {
                    add(raw, x, DECK_Y + 1, z, mixedStone(r));
                    add(raw, x, DECK_Y + 2, z, mixedStone(r));
                } else {
                    add(raw, x, DECK_Y + 1, z, Blocks.OAK_FENCE.defaultBlockState());
                }
            }

        // ---- Gate on the z=0 face: stair threshold, oak door on the raised sill ----
        add(raw, CENTER, 2, 0, Blocks.AIR.defaultBlockState());
        add(raw, CENTER, 3, 0, Blocks.AIR.defaultBlockState());
        add(raw, CENTER, 1, 0, Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        BlockState door = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT);
        add(raw, CENTER, 2, 1, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        add(raw, CENTER, 3, 1, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        // Lintel and the jambs below frame the door one block inside the wall, at z=1.
        add(raw, CENTER, 4, 1, mixedStone(r));
        for (int y = 2; y <= 4; y++) {
            add(raw, CENTER - 1, y, 1, mixedStone(r));
            add(raw, CENTER + 1, y, 1, mixedStone(r));
        }

        // ---- Arrowslit windows: one two-high glass-pane slit per face at each base ----
        BlockState pane = Blocks.GLASS_PANE.defaultBlockState();
        for (int base : SLIT_BASES)
            for (int dy = 0; dy <= 1; dy++) {
                // Compared by value, so the lowest base (4) gets no slit on the gate face.
                if (base != SLIT_BASES[0]) add(raw, CENTER, base + dy, 0, pane); // gate face (none above the door)
                add(raw, CENTER + 2, base + dy, MAX, pane);  // back face
                add(raw, 0, base + dy, CENTER, pane);        // west
                add(raw, MAX, base + dy, CENTER, pane);      // east
            }

        // ---- Ladder shaft on the +Z wall ----
        BlockState ladder = Blocks.LADDER.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH);
        // Runs through y=7, 13, 19 and 24, filling each floor's hole and the deck hole. Facing
        // north puts its back against the z=12 wall.
        for (int y = 2; y <= DECK_Y; y++) add(raw, LADDER_X, y, MAX - 1, ladder);

        // ---- Interior wall torches on each level ----
        for (int y : new int[]{5, 11, 17, 23}) {
            wallTorch(raw, 1, y, CENTER - 2, Direction.EAST);
            wallTorch(raw, MAX - 1, y, CENTER + 2, Direction.WEST);
            wallTorch(raw, CENTER - 2, y, 1, Direction.SOUTH);
            wallTorch(raw, CENTER - 2, y, MAX - 1, Direction.NORTH);
        }
        // Deck: standing torches near the four corners.
        add(raw, 1, DECK_Y + 1, 1, Blocks.TORCH.defaultBlockState());
        add(raw, MAX - 1, DECK_Y + 1, 1, Blocks.TORCH.defaultBlockState());
        add(raw, 1, DECK_Y + 1, MAX - 1, Blocks.TORCH.defaultBlockState());
        add(raw, MAX - 1, DECK_Y + 1, MAX - 1, Blocks.TORCH.defaultBlockState());

        // Exterior wall torches on the back, west and east faces, and beside the gate.
        for (int y : new int[]{3, 13, 19}) {
            // Placed one block outside the footprint (x or z = -1 or 13) so they hang on the outer
            // wall faces.
            wallTorch(raw, CENTER, y, MAX + 1, Direction.SOUTH);
            wallTorch(raw, -1, y, CENTER, Direction.WEST);
            wallTorch(raw, MAX + 1, y, CENTER, Direction.EAST);
        }
        wallTorch(raw, CENTER - 1, 3, -1, Direction.NORTH);
        wallTorch(raw, CENTER + 1, 3, -1, Direction.NORTH);
        wallTorch(raw, CENTER, 13, -1, Direction.NORTH);

        // Wall torches in the open corner columns.
        for (int cx : new int[]{0, MAX})
            for (int cz : new int[]{0, MAX}) {
                // The corner column is air here. A west-facing torch at x=0 rests on the wall
                // block at x=1, and an east-facing one at x=12 rests on x=11.
                wallTorch(raw, cx, 3, cz, cx == 0 ? Direction.WEST : Direction.EAST);
                wallTorch(raw, cx, 13, cz, cx == 0 ? Direction.WEST : Direction.EAST);
            }

        // Resolve overlaps by pos (last wins), sort bottom-up, drop the y=0 layer and lower the rest
        // by one, then connect panes.
        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        // On a repeated position the later state replaces the earlier one. The position keeps its
        // first-insertion order.
        for (BlockPlacement p : raw) byPos.put(p.pos(), p);
        List<BlockPlacement> ordered = new ArrayList<>(byPos.values());
        // List.sort is stable, so order within one layer stays as first inserted.
        ordered.sort(Comparator.comparingInt(p -> p.pos().getY()));
        List<BlockPlacement> lowered = new ArrayList<>(ordered.size());
        for (BlockPlacement p : ordered)
            if (p.pos().getY() > 0) lowered.add(new BlockPlacement(p.pos().below(), p.state(), p.signLines()));
        // Connections are computed after lowering, so neighbours are matched at final positions.
        return PaneConnections.connect(lowered);
    }

    private static void add(List<BlockPlacement> out, int x, int y, int z, BlockState state) {
        out.add(new BlockPlacement(new BlockPos(x, y, z), state));
    }

    private static BlockState mixedStone(Random r) {
        // Roll 0..99: 58% stone bricks, 16% cobblestone, 13% mossy, 13% cracked. Mossy bricks are
        // exempt from billing.
        int roll = r.nextInt(100);
        if (roll < 58) return Blocks.STONE_BRICKS.defaultBlockState();
        if (roll < 74) return Blocks.COBBLESTONE.defaultBlockState();
        if (roll < 87) return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
    }

    private static void wallTorch(List<BlockPlacement> out, int x, int y, int z, Direction facing) {
        add(out, x, y, z, Blocks.WALL_TORCH.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
    }
}

package com.soldelio.jrhfantasy.entity.dwarf.structure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/** The Dwarven Recruitment Office: a stone hall built as a flat list of block placements in a local
 *  frame. Block mixes come from a {@link Random} with a fixed seed, so every build is identical. */
public final class RecruitmentOfficeGenerator {
    private RecruitmentOfficeGenerator() {}

    /**
     * Local X and Z run 0..MAX, that is 0..10.
     */
    public static final int SIZE = 11;          // 11 x 11 footprint
    private static final int MAX = SIZE - 1;
    /** Highest local Y the office uses. */
    public static final int TOP_Y = 8;

    /** The spot inside the office where the recruiter stands. */
    public static final BlockPos RECRUITER_STAND = new BlockPos(5, 1, 6);

    /** Fixed seed for the deterministic block-mix. */
    private static final long SEED = 20260725L;

    /** The whole office as a flat list of placements. */
    public static List<BlockPlacement> generate() {
        List<BlockPlacement> out = new ArrayList<>();
        // Every mixedStone and mixedDeepslate call draws from this one sequence. Adding, removing
        // or reordering a draw changes every later block.
        Random rng = new Random(SEED);

        // Floor: mottled stone brick.
        for (int x = 0; x <= MAX; x++)
            for (int z = 0; z <= MAX; z++)
                add(out, x, 0, z, mixedStone(rng));

        // Clear the interior.
        for (int x = 1; x <= MAX - 1; x++)
            for (int z = 1; z <= MAX - 1; z++)
                for (int y = 1; y <= 7; y++)
                    add(out, x, y, z, Blocks.AIR.defaultBlockState());

        // Five-block perimeter walls: deepslate tile corners, a deepslate base course, stone above.
        int y1 = 5, mid = MAX >> 1;
        // Walls span y 1..5. mid = 10 >> 1 = 5 is the centre column shared by the door, the table,
        // the torches and the sign.
        for (int x = 0; x <= MAX; x++)
            for (int z = 0; z <= MAX; z++) {
                // 11 * 4 - 4 = 40 perimeter columns, each 5 blocks high.
                boolean onPerimeter = x == 0 || x == MAX || z == 0 || z == MAX;
                if (!onPerimeter) continue;
                // Corners draw nothing from the random sequence, so only the 36 non-corner columns
                // consume random values.
                boolean corner = (x == 0 || x == MAX) && (z == 0 || z == MAX);
                for (int y = 1; y <= y1; y++) {
                    BlockState s = corner ? Blocks.DEEPSLATE_TILES.defaultBlockState()
                            : (y == 1 ? mixedDeepslate(rng) : mixedStone(rng));
                    add(out, x, y, z, s);
                }
            }

        // The front is the z = 0 edge, with the door facing north. The door halves replace the
        // wall blocks placed earlier at those positions.
        BlockState door = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT);
        add(out, mid, 1, 0, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        add(out, mid, 2, 0, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        // a dressed stone above the door
        add(out, mid, 3, 0, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());

        // Two-high glass pane windows in each wall.
        BlockState pane = Blocks.GLASS_PANE.defaultBlockState();
        // Windows at 3 and 7 keep each wall symmetric around mid; the panes replace wall blocks at
        // y 2 and 3.
        for (int i : new int[]{3, MAX - 3}) {
            add(out, i, 2, 0, pane); add(out, i, 3, 0, pane);
            add(out, i, 2, MAX, pane); add(out, i, 3, MAX, pane);
            add(out, 0, 2, i, pane); add(out, 0, 3, i, pane);
            add(out, MAX, 2, i, pane); add(out, MAX, 3, i, pane);
        }

        // Roof: a ring of stone brick stairs as eaves, then a flat mottled stone cap one layer up.
        for (int x = 0; x <= MAX; x++) { add(out, x, 6, 0, stoneStair(Direction.SOUTH)); add(out, x, 6, MAX, stoneStair(Direction.NORTH)); }
        // z stops short of 0 and MAX because the X loop above already placed the four corner
        // stairs.
        for (int z = 1; z <= MAX - 1; z++) { add(out, 0, 6, z, stoneStair(Direction.EAST)); add(out, MAX, 6, z, stoneStair(Direction.WEST)); }
        // The cap at y 7 overwrites the interior air placed at y 7, so the open hall is y 1..6.
        for (int x = 1; x <= MAX - 1; x++)
            for (int z = 1; z <= MAX - 1; z++)
                add(out, x, 7, z, mixedStone(rng));

        // Torch on the roof centre.
        add(out, mid, 8, mid, Blocks.TORCH.defaultBlockState());

        // The work table: oak slabs across the hall's middle.
        BlockState slab = Blocks.OAK_SLAB.defaultBlockState();
        // The table runs from x 2 to 8 along z = mid at y 1.
        for (int x = 2; x <= MAX - 2; x++) add(out, x, 1, mid, slab);

        // Glowstone set into the floor at four points, and one near the back wall.
        for (int x : new int[]{3, MAX - 3})
            for (int z : new int[]{3, MAX - 3}) add(out, x, 0, z, Blocks.GLOWSTONE.defaultBlockState());
        // This glowstone and the four above replace floor blocks, under the last-placement-wins
        // merge.
        add(out, mid, 0, MAX - 2, Blocks.GLOWSTONE.defaultBlockState());
        // wall torches on the inside of the front and back walls
        wallTorch(out, mid, 4, 1, Direction.SOUTH);
        // Each torch sits one block inside its wall and faces away from it: z 1 against the front
        // wall, z 9 against the back.
        wallTorch(out, mid, 4, MAX - 1, Direction.NORTH);

        // sign on the outside of the front wall, above the door
        out.add(new BlockPlacement(new BlockPos(mid, 3, -1),
                Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH),
                new String[]{"", "Recruitment", "Office", ""}));
        // a fence post with a lantern out in front
        add(out, mid + 2, 1, -1, Blocks.OAK_FENCE.defaultBlockState());
        // The sign, fence and lantern sit at z = -1, outside the SIZE x SIZE footprint.
        add(out, mid + 2, 2, -1, Blocks.LANTERN.defaultBlockState());

        // last placement wins per position
        Map<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        // LinkedHashMap keeps each position's first insertion order but stores the last placement
        // for it.
        for (BlockPlacement p : out) byPos.put(p.pos(), p);
        List<BlockPlacement> merged = new ArrayList<>(byPos.values());
        // place bottom-up, then let panes connect to their neighbours
        merged.sort(Comparator.comparingInt(p -> p.pos().getY()));
        // The sort is stable, so placements on the same Y keep their merged order. Supported
        // blocks such as doors, torches and lanterns come after the layer they stand on.
        return PaneConnections.connect(merged);
    }

    private static BlockState stoneStair(Direction facing) {
        return Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
    }

    private static void add(List<BlockPlacement> out, int x, int y, int z, BlockState s) {
        out.add(new BlockPlacement(new BlockPos(x, y, z), s));
    }

    /** Mottled stone brick with cracked / chiselled / mossy / cobble accents. */
    private static BlockState mixedStone(Random r) {
        // Shares: 52% stone bricks, 14% cracked, 8% chiselled, 12% mossy, 9% cobblestone, 5% mossy
        // cobblestone.
        int v = r.nextInt(100);
        if (v < 52) return Blocks.STONE_BRICKS.defaultBlockState();
        if (v < 66) return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        if (v < 74) return Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
        if (v < 86) return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        if (v < 95) return Blocks.COBBLESTONE.defaultBlockState();
        return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
    }

    /** Deepslate base course: mostly bricks, some tiles. */
    private static BlockState mixedDeepslate(Random r) {
        // 60% bricks, 40% tiles.
        return r.nextInt(100) < 60 ? Blocks.DEEPSLATE_BRICKS.defaultBlockState() : Blocks.DEEPSLATE_TILES.defaultBlockState();
    }

    private static void wallTorch(List<BlockPlacement> out, int x, int y, int z, Direction facing) {
        add(out, x, y, z, Blocks.WALL_TORCH.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
    }
}

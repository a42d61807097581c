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
import net.minecraft.world.level.block.state.properties.SlabType;

/**
 * The dwarven stable: an oak-plank barn with a slab roof on an 11x11 mixed
 * stone floor, fence posts and fence gates inside, lit by lanterns and torches.
 */
public final class StableGenerator {

    public static final int SIZE = 11;
    public static final int TOP_Y = 7;

    private static final int MAX = SIZE - 1;
    private static final int BARN_DEPTH = 6;
    /**
     * The fixed seed makes every call produce the same floor pattern.
     */
    private static final long SEED = 20260709L;

    private StableGenerator() {
    }

    public static List<BlockPlacement> generate() {
        List<BlockPlacement> raw = new ArrayList<>();
        // A new Random per call means the floor rolls repeat exactly, taken in x-then-z order. Any
        // roll drawn before the floor loop would shift the whole pattern.
        Random random = new Random(SEED);

        // Floor: 11x11 mixed cobblestone paving, layer 0.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                add(raw, x, 0, z, mixedFloor(random));
            }
        }

        // Clear layers 1-6 across the whole footprint; later placements
        // at the same position replace this air.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                // This air has to be added before the walls, roof and fittings, because the
                // collapse below keeps the last placement at each position.
                for (int y = 1; y <= BARN_DEPTH; y++) {
                    add(raw, x, y, z, Blocks.AIR.defaultBlockState());
                }
            }
        }

        // Barn walls: solid oak planks on three sides (back z=0, left
        // x=0, right x=MAX) with corner log posts; open front facing +z.
        for (int y = 1; y <= BARN_DEPTH; y++) {
            for (int x = 0; x <= MAX; x++) {
                add(raw, x, y, 0, Blocks.OAK_PLANKS.defaultBlockState());
            }
            for (int z = 1; z <= BARN_DEPTH; z++) {
                add(raw, 0, y, z, Blocks.OAK_PLANKS.defaultBlockState());
                add(raw, MAX, y, z, Blocks.OAK_PLANKS.defaultBlockState());
            }
            BlockState post = Blocks.OAK_LOG.defaultBlockState();
            // The posts are added after the planks at the same positions, so the posts win the
            // collapse.
            add(raw, 0, y, 0, post);
            add(raw, MAX, y, 0, post);
            add(raw, 0, y, BARN_DEPTH, post);
            add(raw, MAX, y, BARN_DEPTH, post);
        }

        // Roof: bottom slabs over the barn at y=TOP_Y.
        BlockState roof = Blocks.OAK_SLAB.defaultBlockState()
                .setValue(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM);
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= BARN_DEPTH; z++) {
                add(raw, x, TOP_Y, z, roof);
            }
        }

        // Interior posts: oak fence rows at x=2,4,6,8 (z=1..3).
        BlockState fence = Blocks.OAK_FENCE.defaultBlockState();
        for (int x : new int[] {2, 4, 6, 8}) {
            for (int z = 1; z <= 3; z++) {
                add(raw, x, 1, z, fence);
            }
        }

        // Front line at z=4: fence gates at the odd x positions, fences
        // between them at x=2,4,6,8; a slab at the back of each odd column.
        BlockState gate = Blocks.OAK_FENCE_GATE.defaultBlockState().setValue(
                BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
        for (int x : new int[] {1, 3, 5, 7, 9}) {
            add(raw, x, 1, 4, gate);
            add(raw, x, 1, 1, Blocks.OAK_SLAB.defaultBlockState());
        }
        for (int x : new int[] {2, 4, 6, 8}) {
            add(raw, x, 1, 4, fence);
        }

        // Hanging lanterns along the roof's underside.
        BlockState hangingLantern = Blocks.LANTERN.defaultBlockState()
                .setValue(BlockStateProperties.HANGING, true);
        for (int x : new int[] {2, 5, 8}) {
            // TOP_Y - 1 = 6 is the layer just under the roof slabs. z=5 lies inside the barn,
            // which runs from z=0 to z=6.
            add(raw, x, TOP_Y - 1, 5, hangingLantern);
        }

        // Wall torches in front of the barn; plain torches at the front corners.
        wallTorch(raw, 0, 2, BARN_DEPTH + 1, Direction.SOUTH);
        wallTorch(raw, MAX, 2, BARN_DEPTH + 1, Direction.SOUTH);
        add(raw, 0, 1, MAX, Blocks.TORCH.defaultBlockState());
        add(raw, MAX, 1, MAX, Blocks.TORCH.defaultBlockState());

        // Torches on the outside of the left, right and back walls.
        int near = -1;
        int far = SIZE;
        // With SIZE 11, mid = 5. TOP_Y - 4 = 3. The x=-1, x=11 and z=-1 positions lie outside the
        // 0..MAX square that the air pass clears.
        int mid = (SIZE - 1) / 2;
        wallTorch(raw, near, 2, TOP_Y - 4, Direction.WEST);
        wallTorch(raw, far, 2, TOP_Y - 4, Direction.EAST);
        wallTorch(raw, mid, 2, near, Direction.NORTH);

        // Collapse to one placement per position (later wins): walls replace
        // the cleared air, and the corner posts replace the wall planks.
        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        for (BlockPlacement p : raw) {
            // Putting to an existing key replaces the value but keeps the key's first insertion
            // slot.
            byPos.put(p.pos(), p);
        }
        List<BlockPlacement> result = new ArrayList<>(byPos.values());
        // Place bottom layers first so the floor goes down before walls and roof.
        result.sort(Comparator.comparingInt(placement -> placement.pos().getY()));
        return result;
    }

    private static void add(List<BlockPlacement> out, int x, int y, int z, BlockState state) {
        out.add(new BlockPlacement(new BlockPos(x, y, z), state));
    }

    private static BlockState mixedFloor(Random r) {
        // The roll is in 0..99, giving 55% cobblestone, 25% stone bricks and 20% mossy
        // cobblestone.
        int roll = r.nextInt(100);
        if (roll < 55) {
            return Blocks.COBBLESTONE.defaultBlockState();
        }
        if (roll < 80) {
            return Blocks.STONE_BRICKS.defaultBlockState();
        }
        return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
    }

    private static void wallTorch(List<BlockPlacement> out, int x, int y, int z, Direction facing) {
        add(out, x, y, z, Blocks.WALL_TORCH.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
    }
}

package com.soldelio.jrhfantasy.entity.elf.structure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Pure-logic generator for the Elven Shrine: an open smooth-quartz platform with four lapis-capped
 * quartz pillars (end-rod finials on the front pair), a chiseled-quartz altar with a gold block, an
 * end rod and two lit candles, a small quartz-rimmed water pool and a short carpet path; no walls.
 */
public final class ElvenShrineGenerator {

    public static final int SIZE = 7;
    private static final int MAX = SIZE - 1;
    private static final int MID = MAX / 2;
    public static final int TOP_Y = 5;
    public static final BlockPos POOL = new BlockPos(1, 1, 4);
    /**
     * This is (3,1,3), where the carpet ends and just in front of the altar tile at z=4.
     */
    public static final BlockPos WORSHIP = new BlockPos(MID, 1, MID);

    private ElvenShrineGenerator() {}

    /** Shrines have no item frames. */
    public static List<ElvenBlacksmithGenerator.FrameSpec> itemFrames() {
        // List.of() is immutable, so callers cannot add to it.
        return List.of();
    }

    public static List<BlockPlacement> generate() {
        List<BlockPlacement> raw = new ArrayList<>();
        // Quartz platform with the space above it cleared.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                add(raw, x, 0, z, Blocks.SMOOTH_QUARTZ.defaultBlockState());
                // This clears y=1..3 everywhere. Pillars, altar and pool placed afterwards replace
                // this air because later placements win.
                for (int y = 1; y <= 3; y++) add(raw, x, y, z, Blocks.AIR.defaultBlockState());
            }
        }
        // Corner pillars with lapis caps; end-rod finials on the front pair.
        BlockState pillar = Blocks.QUARTZ_PILLAR.defaultBlockState().setValue(BlockStateProperties.AXIS, Direction.Axis.Y);
        for (int[] c : new int[][]{{0, 0}, {MAX, 0}, {0, MAX}, {MAX, MAX}}) {
            add(raw, c[0], 1, c[1], pillar);
            add(raw, c[0], 2, c[1], pillar);
            add(raw, c[0], 3, c[1], Blocks.LAPIS_BLOCK.defaultBlockState());
        }
        // The front pair is the z=0 side, where the carpet path starts.
        add(raw, 0, 4, 0, Blocks.END_ROD.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP));
        add(raw, MAX, 4, 0, Blocks.END_ROD.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP));
        // Altar: chiseled-quartz tiles, a gold block with an end rod, and a lit candle on each side.
        add(raw, MID, 1, MID + 1, Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState());
        add(raw, MID - 1, 1, MID + 2, Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState());
        add(raw, MID + 1, 1, MID + 2, Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState());
        add(raw, MID, 1, MID + 2, Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState());
        add(raw, MID, 2, MID + 2, Blocks.GOLD_BLOCK.defaultBlockState());
        add(raw, MID, 3, MID + 2, Blocks.END_ROD.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP));
        // The candles stand on the outer altar tiles at z=5, one either side of the gold block.
        add(raw, MID - 1, 2, MID + 2, Blocks.CANDLE.defaultBlockState().setValue(BlockStateProperties.LIT, true));
        add(raw, MID + 1, 2, MID + 2, Blocks.CANDLE.defaultBlockState().setValue(BlockStateProperties.LIT, true));
        // Water pool with a quartz rim.
        add(raw, POOL.getX(), POOL.getY(), POOL.getZ(), Blocks.WATER.defaultBlockState());
        // Water spreads only along the four sides, so rimming those four cells holds the single
        // source. With POOL at x=1, the west rim lands on the platform edge at x=0.
        add(raw, POOL.getX() - 1, 1, POOL.getZ(), Blocks.SMOOTH_QUARTZ.defaultBlockState());
        add(raw, POOL.getX() + 1, 1, POOL.getZ(), Blocks.SMOOTH_QUARTZ.defaultBlockState());
        add(raw, POOL.getX(), 1, POOL.getZ() - 1, Blocks.SMOOTH_QUARTZ.defaultBlockState());
        add(raw, POOL.getX(), 1, POOL.getZ() + 1, Blocks.SMOOTH_QUARTZ.defaultBlockState());
        // Carpet path leading toward the altar.
        BlockState carpet = Blocks.CARPET.red().defaultBlockState();
        add(raw, MID, 1, 1, carpet);
        add(raw, MID, 1, 2, carpet);
        // Dedupe (last set wins) and stable sort by y.
        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        for (BlockPlacement p : raw) byPos.put(p.pos(), p);
        List<BlockPlacement> out = new ArrayList<>(byPos.values());
        out.sort(Comparator.comparingInt(bp -> bp.pos().getY()));
        return out;
    }

    private static void add(List<BlockPlacement> out, int x, int y, int z, BlockState state) {
        out.add(new BlockPlacement(new BlockPos(x, y, z), state));
    }

}

package com.soldelio.jrhfantasy.entity.elf.structure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;

/**
 * Pure, deterministic geometry for the Elven theater: a quartz floor over a
 * square footprint with chamfered corners, a seeded marble outer wall with
 * lapis-capped pillars, a gateway with a wall sign on the north side, a raised
 * stage with curtains and a back scene wall, and stair seat rows facing the
 * stage. Origin {@code (0,0,0)} = floor corner; +X East, +Z South.
 */
public final class ElvenTheaterGenerator {

    /**
     * The footprint is SIZE×SIZE cells, so local X and Z both run 0..MAX, which is 0..24.
     */
    public static final int SIZE = 25;

    private static final int MAX = SIZE - 1;
    private static final int MID = SIZE / 2; // 12

    /**
     * A corner cell is cut when its summed distance from that corner is below 4. For example,
     * (0,3) and (3,0) are cut, but (0,4) and (4,0) remain.
     */
    private static final int CHAMFER = 4;

    /** Highest block height above the floor. */
    public static final int TOP_Y = 7;

    /** Audience stand in front of the stage. */
    public static final BlockPos AUDIENCE = new BlockPos(12, 1, 15);

    /** Performer positions on the stage. */
    public static final Map<String, BlockPos> STAGE_MARKS = Map.of(
            "theater_stage_1", new BlockPos(8, 2, 19),
            "theater_stage_2", new BlockPos(16, 2, 19),
            "theater_stage_3", new BlockPos(12, 2, 20),
            "theater_stage_4", new BlockPos(12, 2, 18));

    /** The wing position at the side of the stage. */
    public static final BlockPos WING = new BlockPos(17, 2, 21);

    /**
     * With a fixed seed the marble mix is identical on every call. This holds only while the
     * number and order of marble() calls stays the same; adding or reordering one marble cell
     * reshuffles every later cell.
     */
    private static final long SEED = 20260710L;

    private ElvenTheaterGenerator() {
    }

    public static List<ElvenBlacksmithGenerator.FrameSpec> itemFrames() {
        return List.of(
                new ElvenBlacksmithGenerator.FrameSpec(new BlockPos(7, 3, 21), Direction.NORTH, false, Items.PAPER),
                new ElvenBlacksmithGenerator.FrameSpec(new BlockPos(17, 3, 21), Direction.NORTH, false, Items.BELL));
    }

    public static List<BlockPlacement> generate() {
        List<BlockPlacement> raw = new ArrayList<>();
        Random rng = new Random(SEED);

        // Pass 1: quartz floor over the whole square footprint.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                add(raw, x, 0, z, Blocks.SMOOTH_QUARTZ.defaultBlockState());
            }
        }

        // Pass 2: outer wall at y1.., marble with pillars every fourth diagonal.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                // Only z=0 matters for the gateway gap, because the z=1 cells at x 11–13 are never
                // boundary cells. The result is an opening at x 11–13.
                if (!isWall(x, z)
                        // Left open for the gateway.
                        || (z <= 1 && x >= MID - 1 && x <= MID + 1)
                        // The scene wall is built separately below.
                        || (z == MAX && x >= 6 && x <= 18)) {
                    continue;
                }
                add(raw, x, 1, z, marble(rng));
                // On straight edges this puts a pillar on every fourth cell. Every wall cell of
                // the north-west chamfer has x+z=4, and every wall cell of the south-east chamfer
                // has x+z=44. Those two chamfers are therefore solid pillars, while the other two
                // alternate.
                if ((x + z) % 4 == 0) {
                    for (int y = 2; y <= 4; y++) {
                        add(raw, x, y, z, Blocks.QUARTZ_PILLAR.defaultBlockState()
                                .setValue(BlockStateProperties.AXIS, Direction.Axis.Y));
                    }
                    add(raw, x, 5, z, Blocks.LAPIS_BLOCK.defaultBlockState());
                    add(raw, x, 6, z, Blocks.END_ROD.defaultBlockState()
                            .setValue(BlockStateProperties.FACING, Direction.UP));
                } else {
                    add(raw, x, 2, z, Blocks.SMOOTH_QUARTZ_SLAB.defaultBlockState());
                }
            }
        }

        // Pass 3: gateway — twin pillars and a lapis lintel on the north face.
        for (int gx : new int[] { MID - 2, MID + 2 }) {
            for (int y = 1; y <= 4; y++) {
                add(raw, gx, y, 0, Blocks.QUARTZ_PILLAR.defaultBlockState()
                        .setValue(BlockStateProperties.AXIS, Direction.Axis.Y));
            }
        }
        for (int gx = MID - 2; gx <= MID + 2; gx++) {
            add(raw, gx, 5, 0, Blocks.LAPIS_BLOCK.defaultBlockState());
        }

        // Pass 3b: wall sign on the outside of the lintel.
        raw.add(new BlockPlacement(new BlockPos(MID, 5, -1),
                Blocks.OAK_WALL_SIGN.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH),
                new String[] { "", "Elven", "Theater", "" }));

        // Pass 5: back scene wall, y1-6, with a lapis band at y4.
        for (int x = 6; x <= 18; x++) {
            for (int z = MAX - 2; z <= MAX; z++) {
                // Row z=MAX-2 is always built. Row z=MAX is built only where it is boundary wall.
                // Row z=MAX-1 is never built, because its cells are never boundary cells.
                if (!isWall(x, z) && z != MAX - 2) {
                    continue;
                }
                for (int y = 1; y <= 6; y++) {
                    add(raw, x, y, z, y == 4 ? Blocks.LAPIS_BLOCK.defaultBlockState() : marble(rng));
                }
            }
        }
        // Red banners on the stage side of the scene wall.
        net.minecraft.world.level.block.state.BlockState banner =
                ((Block) Blocks.WALL_BANNER.red())
                        .defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH);
        // These banners face north, so they hang on the scene wall at z=22.
        add(raw, 9, 4, 21, banner);
        add(raw, MID, 4, 21, banner);
        add(raw, 15, 4, 21, banner);
        // End rods on top of the scene wall.
        for (int ex : new int[] { 7, MID, 17 }) {
            add(raw, ex, 7, MAX - 2, Blocks.END_ROD.defaultBlockState()
                    .setValue(BlockStateProperties.FACING, Direction.UP));
        }

        // Pass 7: stage deck Z 18-21 at Y1, chiseled front edge.
        for (int x = 5; x <= 19; x++) {
            for (int z = 18; z <= 21; z++) {
                // The deck at y1 lets the stage marks at y2 stand on it.
                add(raw, x, 1, z, z == 18
                        ? Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState()
                        : Blocks.SMOOTH_QUARTZ.defaultBlockState());
            }
        }
        // Curtains at both sides of the stage front (Y2-5, Z=18, X 4|20).
        net.minecraft.world.level.block.state.BlockState curtain =
                Blocks.WOOL.red().defaultBlockState();
        for (int y = 2; y <= 5; y++) {
            add(raw, MID - 8, y, 18, curtain);
            add(raw, MID + 8, y, 18, curtain);
        }

        // Pass 9: stair seat rows X 4-20 at Z 9/11/13, facing the stage.
        for (int x = MID - 8; x <= MID + 8; x++) {
            // x=MID stays open as an aisle leading to AUDIENCE at (12,1,15).
            if (x != MID) { // centre aisle
                add(raw, x, 1, 13, quartzStair(Direction.NORTH, false));
                add(raw, x, 1, 11, quartzStair(Direction.NORTH, false));
                add(raw, x, 1, 9, quartzStair(Direction.NORTH, false));
            }
        }
        // Side flank seats (Z 12-17).
        for (int z = 12; z <= 17; z++) {
            add(raw, 3, 1, z, quartzStair(Direction.WEST, false));
            add(raw, 21, 1, z, quartzStair(Direction.EAST, false));
        }

        // Pass 10: sea lanterns set into the floor.
        for (int x : new int[] { 8, MID, 16 }) {
            // These replace floor cells from pass 1, which depends on the later-wins rule below.
            add(raw, x, 0, 17, Blocks.SEA_LANTERN.defaultBlockState());
        }
        add(raw, 10, 0, 6, Blocks.SEA_LANTERN.defaultBlockState());
        add(raw, 14, 0, 6, Blocks.SEA_LANTERN.defaultBlockState());

        // Later placements win on overlapping cells.
        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        for (BlockPlacement p : raw) {
            byPos.put(p.pos(), p);
        }
        List<BlockPlacement> result = new ArrayList<>(byPos.values());
        // List.sort is stable, so insertion order survives within one layer. As a result, the y5
        // lintel still comes before the sign that hangs on it.
        result.sort(Comparator.comparingInt(p -> p.pos().getY())); // supports first
        return result;
    }

    /**
     * Each corner loses a triangle of 10 cells, those whose corner-distance sums are 0..3.
     */
    private static boolean cut(int x, int z) {
        // Chamfered corners: cells closer than CHAMFER to any corner diagonal.
        return x + z < CHAMFER
                || (MAX - x) + z < CHAMFER
                || x + (MAX - z) < CHAMFER
                || (MAX - x) + (MAX - z) < CHAMFER;
    }

    private static boolean inShape(int x, int z) {
        return x >= 0 && x <= MAX && z >= 0 && z <= MAX && !cut(x, z);
    }

    private static boolean isWall(int x, int z) {
        return inShape(x, z) && (!inShape(x - 1, z) || !inShape(x + 1, z)
                || !inShape(x, z - 1) || !inShape(x, z + 1));
    }

    private static BlockState quartzStair(Direction facing, boolean top) {
        return Blocks.QUARTZ_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(BlockStateProperties.HALF, top ? Half.TOP : Half.BOTTOM);
    }

    /** Seeded random mix of diorite and quartz blocks. */
    private static BlockState marble(Random r) {
        int roll = r.nextInt(100);
        if (roll < 40) return Blocks.POLISHED_DIORITE.defaultBlockState();
        if (roll < 55) return Blocks.DIORITE.defaultBlockState();
        if (roll < 80) return Blocks.SMOOTH_QUARTZ.defaultBlockState();
        if (roll < 93) return Blocks.QUARTZ_BRICKS.defaultBlockState();
        return Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState();
    }

    private static void add(List<BlockPlacement> out, int x, int y, int z, BlockState state) {
        out.add(new BlockPlacement(new BlockPos(x, y, z), state));
    }
}

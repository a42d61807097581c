package com.soldelio.jrhfantasy.entity.elf.structure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Procedurally generates the <b>shared elven profession-shop shell</b>, parameterised by a
 * {@link ProfessionShops.Spec}, so one builder stamps every profession shop.
 *
 * <p>A smooth-quartz floor platform, marble walls with a lapis trim band, an oak door on
 * the north, a stepped quartz roof with an end-rod spire, and an interior with the
 * profession's workstation, a worker's bed, a light-blue rug and sea-lantern light.
 */
public final class ProfessionShopGenerator {

    private ProfessionShopGenerator() {}

    /** Footprint width and depth in blocks. */
    public static final int SIZE = 11;

    /** Height of the roof spire. */
    public static final int TOP_Y = 10;

    /**
     * Interior positions in the shop's own frame, where x and z run 0 to SIZE - 1 and y 0 is the
     * floor layer.
     */
    public static final BlockPos JOB = new BlockPos(3, 1, 7);
    public static final BlockPos BED_HEAD = new BlockPos(8, 1, 8);

    /** One item-frame holding the shop's signature good on the back wall. */
    public static List<ElvenBlacksmithGenerator.FrameSpec> itemFrames(ProfessionShops.Spec spec) {
        return List.of(new ElvenBlacksmithGenerator.FrameSpec(
                new BlockPos(5, 3, 9), Direction.NORTH, false, spec.frameProp()));
    }

    /**
     * The complete shop, door faced {@code north}, sorted by y.
     */
    public static List<BlockPlacement> generate(ProfessionShops.Spec spec) {
        List<BlockPlacement> raw = new ArrayList<>();
        // Fixed seed plus the profession ordinal, so each profession always gets the same marble
        // pattern and it differs between professions. The pattern also depends on the order of the
        // marble() calls below.
        Random rng = new Random(20260711L + spec.profession().ordinal());

        // ---- Floor foundation ----
        for (int x = 0; x <= SIZE - 1; x++) {
            for (int z = 0; z <= SIZE - 1; z++) {
                ElvenCottageShape.add(raw, x, 0, z, Blocks.SMOOTH_QUARTZ.defaultBlockState());
            }
        }
        // ---- Interior airspace ----
        for (int x = 1; x <= SIZE - 2; x++) for (int z = 1; z <= SIZE - 2; z++) {
            if (ElvenCottageShape.inShape(x, z)) {
                for (int y = 1; y <= 4; y++) ElvenCottageShape.add(raw, x, y, z, Blocks.AIR.defaultBlockState());
            }
        }
        // ---- Side walls: marble stack, lapis trim underneath the eaves ----
        for (int x = 0; x <= SIZE - 1; x++) for (int z = 0; z <= SIZE - 1; z++) {
            if (ElvenCottageShape.isWall(x, z)) {
                for (int y = 1; y <= 4; y++) {
                    // Wall rows y 1 to 3 are marble and y 4 is the lapis band. The windows, door
                    // and lanterns later replace some of these blocks.
                    BlockState s = (y == 4) ? Blocks.LAPIS_BLOCK.defaultBlockState() : ElvenCottageShape.marble(rng);
                    ElvenCottageShape.add(raw, x, y, z, s);
                }
            }
        }
        // ---- Stained-glass windows ----
        BlockState lightGlass = Blocks.STAINED_GLASS.lightBlue().defaultBlockState();
        // With SIZE 11 the windows sit at (0,5) and (10,5) on the side walls and at (3,0) and
        // (7,0) on the north wall.
        for (int[] w : new int[][]{{0, SIZE / 2}, {SIZE - 1, SIZE / 2}, {SIZE / 3, 0}, {SIZE * 2 / 3, 0}}) {
            ElvenCottageShape.add(raw, w[0], 2, w[1], lightGlass);
            ElvenCottageShape.add(raw, w[0], 3, w[1], lightGlass);
        }

        // ---- Stepped quartz roof with a lapis band, end-rod spire ----
        for (int ring = 0; ring <= (SIZE - 3) / 2; ring++) {
            int lo = 1 + ring;
            int hi = SIZE - 2 - ring;
            int y = 5 + ring;
            if (lo > hi) break;
            for (int x = lo; x <= hi; x++) {
                for (int z = lo; z <= hi; z++) {
                    boolean perimeter = (x == lo || x == hi || z == lo || z == hi);
                    BlockState s;
                    // The edge of ring 1, at y 6, is the lapis band.
                    if (ring == 1 && perimeter) {
                        s = Blocks.LAPIS_BLOCK.defaultBlockState();
                    } else if (perimeter) {
                        // Stairs face opposite the outward direction, so each edge steps down away
                        // from the middle.
                        s = ElvenCottageShape.quartzStair(
                                ElvenCottageShape.outward(x, z, lo, hi).getOpposite(), false);
                    } else {
                        s = Blocks.SMOOTH_QUARTZ.defaultBlockState();
                    }
                    ElvenCottageShape.add(raw, x, y, z, s);
                }
            }
        }
        // y 10 is TOP_Y, directly above ring 4.
        ElvenCottageShape.add(raw, SIZE / 2, 10, SIZE / 2,
                Blocks.END_ROD.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP));

        // ---- Entrance on the NORTH with an oak door ----
        int door = SIZE / 2;
        BlockState doorBlock = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT);
        // Both door halves replace wall blocks at x 5 on the north wall, because later placements
        // win.
        ElvenCottageShape.add(raw, door, 1, 0, doorBlock.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        ElvenCottageShape.add(raw, door, 2, 0, doorBlock.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));

        // ---- Interior furnishings ----
        // The profession's workstation.
        ElvenCottageShape.add(raw, JOB.getX(), JOB.getY(), JOB.getZ(), spec.jobBlock().get());
        // A pair of accent blocks along the west wall.
        ElvenCottageShape.add(raw, 1, 1, 6, spec.accentBlock().get());
        ElvenCottageShape.add(raw, 1, 1, 8, spec.accentBlock().get());
        // Light-blue rug.
        BlockState rug = Blocks.CARPET.lightBlue().defaultBlockState();
        // The rug covers x 4 to 6 at z 6.
        for (int x = SIZE / 2 - 1; x <= SIZE / 2 + 1; x++) ElvenCottageShape.add(raw, x, 1, SIZE / 2 + 1, rug);
        // The worker's bed.
        ElvenCottageShape.redBed(raw, BED_HEAD, Direction.SOUTH);

        // ---- Sea lantern set into the floor, and a hanging lantern ----
        ElvenCottageShape.add(raw, SIZE / 2 - 1, 0, SIZE / 2 + 2, Blocks.SEA_LANTERN.defaultBlockState());
        // Hung at y 4, just below the roof's first ring at y 5.
        ElvenCottageShape.add(raw, SIZE / 2, 4, SIZE / 2, Blocks.LANTERN.defaultBlockState()
                .setValue(BlockStateProperties.HANGING, true));
        // Sea lanterns set into the walls at floor level.
        for (int c : new int[]{SIZE / 3, SIZE * 2 / 3}) {
            ElvenCottageShape.add(raw, c, 1, 0, Blocks.SEA_LANTERN.defaultBlockState());
            ElvenCottageShape.add(raw, c, 1, SIZE - 1, Blocks.SEA_LANTERN.defaultBlockState());
            ElvenCottageShape.add(raw, 0, 1, c, Blocks.SEA_LANTERN.defaultBlockState());
            ElvenCottageShape.add(raw, SIZE - 1, 1, c, Blocks.SEA_LANTERN.defaultBlockState());
        }

        // ---- Elven shop sign just outside the door (above it, on the north face) ----
        raw.add(new BlockPlacement(new BlockPos(door, 3, -1),
                Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH),
                new String[]{"", "Elven", spec.signLine(), ""}));

        // Later placements win on overlap (so a sign/furnishing overwrites solid wall) and
        // the list is sorted bottom-up.
        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        // Putting a position again keeps its first slot but takes the later value.
        for (BlockPlacement p : raw) byPos.put(p.pos(), p);
        List<BlockPlacement> result = new ArrayList<>(byPos.values());
        // List.sort is stable, so blocks in one layer keep their first-insertion order. Sorting
        // bottom-up means the layer beneath is always placed first.
        result.sort(Comparator.comparingInt(p -> p.pos().getY()));
        return result;
    }
}

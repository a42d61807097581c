package com.soldelio.jrhfantasy.entity.elf.structure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * The Elven Trade Office on a 21×21 footprint (interior x1-19, z1-19): marble walls with
 * lapis bands, light-blue glass windows, a quartz roof with a lapis rim, a seed chest, a
 * catalog lectern on its pedestal and a gold plate under the stand position.
 */
public final class TradeOfficeGenerator {
    private TradeOfficeGenerator() {}

    /**
     * TOP_Y is the end rod height, the highest local y placed (the sign sits outside the footprint
     * at y4).
     */
    public static final int SIZE = 21, TOP_Y = 12;
    /**
     * MAX = SIZE-1 and MID = SIZE/2; these must change together with SIZE.
     */
    private static final int MAX = 20, MID = 10, WALL_TOP = 8, ROOF_Y = 9;

    public static final BlockPos STAND = new BlockPos(MID, 1, MID);        // centre stand on the gold plate
    public static final BlockPos PEDESTAL = new BlockPos(14, 1, 6);        // catalog pedestal
    @Deprecated public static final BlockPos CATALOG_SHELF = new BlockPos(14, 2, 6); // no longer placed
    public static final BlockPos CATALOG_LECTERN = PEDESTAL;               // catalog on the pedestal
    // Seed chest near the front-west corner.
    public static final BlockPos SEED_CHEST = new BlockPos(2, 1, 3);

    /** Inclusive bounds of the interior vault. */
    public static final BlockPos VAULT_MIN = new BlockPos(1, 0, 1);
    public static final BlockPos VAULT_MAX = new BlockPos(19, 8, 19);

    /** Marble colour variation. */
    private static BlockState marble(Random r) {
        // Shares: 40% polished diorite, 15% diorite, 25% smooth quartz, 13% quartz bricks, 7%
        // chiseled quartz.
        int i = r.nextInt(100);
        if (i < 40) return Blocks.POLISHED_DIORITE.defaultBlockState();
        if (i < 55) return Blocks.DIORITE.defaultBlockState();
        if (i < 80) return Blocks.SMOOTH_QUARTZ.defaultBlockState();
        if (i < 93) return Blocks.QUARTZ_BRICKS.defaultBlockState();
        return Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState();
    }

    /**
     * The fixed seed makes every call produce the same marble pattern.
     */
    private static final long SEED = 20260711L;

    /** Item frames on the inside of the back wall: a map and an emerald. */
    public static List<ElvenBlacksmithGenerator.FrameSpec> itemFrames() {
        return List.of(
                new ElvenBlacksmithGenerator.FrameSpec(new BlockPos(MID - 1, 4, MAX - 1), Direction.NORTH, false, Items.MAP),
                new ElvenBlacksmithGenerator.FrameSpec(new BlockPos(MID + 1, 4, MAX - 1), Direction.NORTH, false, Items.EMERALD));
    }

    public static List<BlockPlacement> generate() {
        List<BlockPlacement> raw = new ArrayList<>();
        // The pattern depends on the order of marble(r) calls, so adding draws or reordering loops
        // changes every later block.
        Random r = new Random(SEED);

        BlockState lapis = Blocks.LAPIS_BLOCK.defaultBlockState();
        BlockState column = Blocks.QUARTZ_PILLAR.defaultBlockState().setValue(BlockStateProperties.AXIS, Direction.Axis.Y);

        // Floor: marble with a lapis ring at the perimeter.
        for (int x = 0; x <= MAX; x++)
            for (int z = 0; z <= MAX; z++) {
                boolean ring = x == 0 || x == MAX || z == 0 || z == MAX;
                add(raw, x, 0, z, ring ? lapis : marble(r));
            }
        // This replaces the lapis ring tile because later placements at a position win.
        add(raw, MID, 0, 0, Blocks.GOLD_BLOCK.defaultBlockState()); // entrance marker on the front-centre ring

        // Clear the interior up to the wall top.
        for (int x = 1; x <= MAX - 1; x++)
            for (int z = 1; z <= MAX - 1; z++)
                for (int y = 1; y <= WALL_TOP; y++) add(raw, x, y, z, Blocks.AIR.defaultBlockState());

        // Walls: quartz corner pillars, lapis bands at y 4 and 8, marble elsewhere.
        for (int x = 0; x <= MAX; x++)
            for (int z = 0; z <= MAX; z++) {
                boolean edge = x == 0 || x == MAX || z == 0 || z == MAX;
                if (!edge) continue;
                boolean corner = (x == 0 || x == MAX) && (z == 0 || z == MAX);
                for (int y = 1; y <= WALL_TOP; y++) {
                    // Corner pillars run the full height, including the band rows.
                    BlockState s = corner ? column
                            : (y == 4 || y == WALL_TOP) ? lapis : marble(r);
                    add(raw, x, y, z, s);
                }
            }

        // Light-blue glass windows at y 2-3 on every wall.
        BlockState glass = Blocks.STAINED_GLASS.lightBlue().defaultBlockState();
        for (int w : new int[]{4, 8, 12, 16})
            for (int y = 2; y <= 3; y++) {
                if (w != MID) add(raw, w, y, 0, glass);     // north, skipping the door column
                add(raw, w, y, MAX, glass);                 // south
                add(raw, 0, y, w, glass);                   // west
                add(raw, MAX, y, w, glass);                 // east
            }

        // Centre doorway: oak door, gold block above it flanked by lapis.
        BlockState doorLower = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT);
        add(raw, MID, 1, 0, doorLower.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        // Both halves are placed explicitly; a lone lower half would leave half a door.
        add(raw, MID, 2, 0, doorLower.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        add(raw, MID, 3, 0, Blocks.GOLD_BLOCK.defaultBlockState());
        add(raw, MID - 1, 3, 0, lapis);
        add(raw, MID + 1, 3, 0, lapis);

        // Roof: smooth quartz at y 9, lapis rim with gold corners at y 10, spire in the centre.
        for (int x = 0; x <= MAX; x++)
            for (int z = 0; z <= MAX; z++) {
                // The roof slab spans the whole footprint, over the tops of the walls.
                add(raw, x, ROOF_Y, z, Blocks.SMOOTH_QUARTZ.defaultBlockState());
                boolean edge = x == 0 || x == MAX || z == 0 || z == MAX;
                if (!edge) continue;
                boolean corner = (x == 0 || x == MAX) && (z == 0 || z == MAX);
                add(raw, x, 10, z, corner ? Blocks.GOLD_BLOCK.defaultBlockState() : lapis);
            }
        // Spire: chiseled quartz at y10, gold at y11, end rod at TOP_Y.
        add(raw, MID, 10, MID, Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState());
        add(raw, MID, 11, MID, Blocks.GOLD_BLOCK.defaultBlockState());
        add(raw, MID, TOP_Y, MID, Blocks.END_ROD.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP));

        // Furnishings: seed chest and catalog lectern on the pedestal.
        add(raw, SEED_CHEST.getX(), SEED_CHEST.getY(), SEED_CHEST.getZ(),
                Blocks.CHEST.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST));
        add(raw, CATALOG_LECTERN.getX(), CATALOG_LECTERN.getY(), CATALOG_LECTERN.getZ(),
                Blocks.LECTERN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));

        // Two blue wall banners on the inside of the front wall.
        BlockState banner = Blocks.WALL_BANNER.blue().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
        // Banners stand at z=1 and face SOUTH into the room, against the front wall at z=0.
        add(raw, MID - 3, 3, 1, banner);
        add(raw, MID + 3, 3, 1, banner);

        // Sea lanterns: four under the ceiling, and a 3×3 grid set into the floor
        // except under the stand.
        BlockState hangingLantern = Blocks.SEA_LANTERN.defaultBlockState();
        for (int[] g : new int[][]{{5, 5}, {MAX - 5, 5}, {5, MAX - 5}, {MAX - 5, MAX - 5}})
            add(raw, g[0], WALL_TOP, g[1], hangingLantern);
        // Grid at 3, 10 and 17 on each axis.
        for (int c : new int[]{3, MID, MAX - 3})
            for (int d : new int[]{3, MID, MAX - 3})
                if (c != STAND.getX() || d != STAND.getZ()) add(raw, c, 0, d, hangingLantern);

        // Ceiling lanterns set into the roof, leaving the centre clear.
        for (int[] g : new int[][]{{5, 5}, {MID, 5}, {MAX - 5, 5}, {5, MAX - 5}, {MID, MAX - 5}, {MAX - 5, MAX - 5},
                {5, MID}, {MAX - 5, MID}})
            add(raw, g[0], ROOF_Y, g[1], hangingLantern);

        // Lanterns in the roof rim, two per side.
        add(raw, 5, 10, 0, hangingLantern);
        add(raw, 15, 10, 0, hangingLantern);
        add(raw, 5, 10, MAX, hangingLantern);
        add(raw, 15, 10, MAX, hangingLantern);
        add(raw, 0, 10, 5, hangingLantern);
        add(raw, 0, 10, 15, hangingLantern);
        add(raw, MAX, 10, 5, hangingLantern);
        add(raw, MAX, 10, 15, hangingLantern);

        // Lanterns at the foot of each wall, two per side.
        for (int c : new int[]{7, 13}) {
            // These replace marble wall blocks at y1, away from the door column and the window
            // columns.
            add(raw, c, 1, 0, hangingLantern);
            add(raw, c, 1, MAX, hangingLantern);
            add(raw, 0, 1, c, hangingLantern);
            add(raw, MAX, 1, c, hangingLantern);
        }

        // Gold plate under the stand.
        add(raw, STAND.getX(), 0, STAND.getZ(), Blocks.GOLD_BLOCK.defaultBlockState());

        // Entrance sign on the outside of the front wall, above the door.
        raw.add(new BlockPlacement(new BlockPos(MID, 4, -1),
                Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH),
                new String[]{"", "Elven", "Trade Office", ""}));

        // Later placements at the same position win; then order bottom-up.
        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        // Re-putting an existing key keeps its first insertion slot but takes the newest value.
        for (BlockPlacement bp : raw) byPos.put(bp.pos(), bp);
        List<BlockPlacement> out = new ArrayList<>(byPos.values());
        // The sort is stable, so within a layer the order of first insertion holds. Walls
        // therefore come before the signs and banners on them, and lower door halves before upper
        // halves.
        out.sort(Comparator.comparingInt(p -> p.pos().getY()));
        return out;
    }

    private static void add(List<BlockPlacement> out, int x, int y, int z, BlockState state) {
        out.add(new BlockPlacement(new BlockPos(x, y, z), state));
    }
}

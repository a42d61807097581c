package com.soldelio.jrhfantasy.entity.elf.structure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/*
 * Layout of the elven fort: a 33x33 marble enclosure with an outer curtain wall, an inner
 * wall at ring 8 around a courtyard garden with a fountain, rooms between the two walls,
 * four corner towers, and a gatehouse on the z=0 side.
 *
 * The placements are deduplicated by position (last one wins), sorted by height, and the
 * bottom layer is dropped while everything else is lowered by one block.
 */
public final class ElvenFortGenerator {
    private ElvenFortGenerator() {}

    public static final int SIZE = 33;
    private static final int MAX = SIZE - 1;        // 32
    private static final int CENTER = 16;
    private static final int WALL_T = 2;            // outer wall thickness
    private static final int ROOM_DEPTH = 6;
    private static final int INNER = 8;             // ring of the inner wall
    private static final int TOWER = 7;             // corner tower footprint

    private static final int TOWER_MIN = MAX - TOWER + 1;           // 26
    private static final int STORY = 7;
    private static final int ROOM_INTERIOR = 5;
    private static final int ROOF_Y = STORY;          // walkway deck
    private static final int WALK_Y = ROOF_Y + 1;     // walkway standing level
    private static final int TOWER_STORIES = 2;
    private static final int TOWER_DECK_Y = TOWER_STORIES * STORY + 1;     // tower summit deck y=15

    private static final int INNER_FAR = MAX - INNER;            // 24

    /** Height of the tower summit decks. */
    public static final int TOP_Y = TOWER_DECK_Y;

    private static final int DOOR_NEAR = WALL_T + 7;             // 9
    private static final int DOOR_FAR = MAX - DOOR_NEAR;         // 23
    public static final int GATE_W = 15, GATE_E = 16;

    // Job-block anchors; the job blocks themselves sit one block above.
    public static final BlockPos BLACKSMITH_STATION = new BlockPos(4, 1, 11);
    public static final BlockPos ARMORER_STATION = new BlockPos(28, 1, 11);
    public static final BlockPos WEAPONSMITH_STATION = new BlockPos(11, 1, 28);
    public static final BlockPos BLACKSMITH_JOB = new BlockPos(4, 1, 10);
    public static final BlockPos ARMORER_JOB = new BlockPos(28, 1, 10);
    public static final BlockPos WEAPONSMITH_JOB = new BlockPos(11, 1, 29);

    /** Smiths' beds along the west wall. */
    public static final BlockPos[] SMITH_BEDS = {new BlockPos(2, 1, 18),
            new BlockPos(2, 1, 20), new BlockPos(2, 1, 22)};

    /** Warrior posts and the rally / rest points in the courtyard. */
    public static final BlockPos[] WARRIOR_POSTS = {new BlockPos(12, 1, 21),
            new BlockPos(20, 1, 21), new BlockPos(12, 1, 11), new BlockPos(20, 1, 11)};
    public static final BlockPos RALLY = new BlockPos(16, 1, 12);
    public static final BlockPos REST = new BlockPos(12, 1, 18);

    /** The courtyard fountain. */
    public static final BlockPos FOUNTAIN = new BlockPos(16, 1, 17);

    public static final int GOLD_CAP = 96;

    private static final long SEED = 20260711L;
    private static final int BAND_LO = 7;
    private static final int BAND_HI = 25;
    private static final int FOUNTAIN_SHIFT = 1;

    public static List<ElvenBlacksmithGenerator.FrameSpec> itemFrames() {
        return List.of();
    }

    /**
     * Returns one placement per position in ascending y, with the foundation layer removed. The
     * result is the same on every call because the seed is fixed.
     */
    public static List<BlockPlacement> generate() {
        List<BlockPlacement> raw = new ArrayList<>();
        Random r = new Random(SEED);

        // Every step draws from the one seeded Random in call order. Adding, removing or
        // reordering any step that calls marble(), floorMarble() or flower() changes the material
        // of every block drawn after it. Call order also decides which placement wins where two
        // share a position.
        foundation(raw, r);
        pavement(raw, r);
        clearInterior(raw);
        courtyardGarden(raw, r);
        curtainWall(raw, r);
        innerWall(raw, r);
        partitions(raw, r);
        roof(raw, r);
        towers(raw, r);
        gatehouse(raw, r);
        windows(raw);
        doors(raw);
        fountain(raw);
        greatHall(raw);
        bankAndLibrary(raw);
        jobBlocks(raw);
        circulation(raw);
        battlements(raw, r);
        beds(raw);
        signs(raw);
        torches(raw);

        // put() on an existing key replaces the value but keeps the key's first slot, so the last
        // write to a position wins while the order stays that of the first write.
        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        for (BlockPlacement p : raw) byPos.put(p.pos(), p);
        List<BlockPlacement> sorted = new ArrayList<>(byPos.values());
        // List.sort is stable, so within one layer placements keep that first-write order.
        sorted.sort(Comparator.comparingInt(p -> p.pos().getY()));
        // drop the bottom layer and lower everything else by one block
        List<BlockPlacement> shifted = new ArrayList<>(sorted.size());
        // Raw y=1 becomes y=0, so pavement and garden grass form the ground and raw y=2 becomes
        // standing level y=1. The public positions (posts, beds, fountain, anchors) are given in
        // these lowered coordinates.
        for (BlockPlacement p : sorted)
            if (p.pos().getY() > 0) shifted.add(new BlockPlacement(p.pos().below(), p.state(), p.signLines()));
        return shifted;
    }

    // ---------- primitives ----------

    private static void add(List<BlockPlacement> out, int x, int y, int z, BlockState s) {
        out.add(new BlockPlacement(new BlockPos(x, y, z), s));
    }

    private static void fill(List<BlockPlacement> out, int x1, int y1, int z1, int x2, int y2, int z2,
                             Supplier<BlockState> s) {
        for (int y = y1; y <= y2; y++)
            for (int x = x1; x <= x2; x++)
                for (int z = z1; z <= z2; z++) add(out, x, y, z, s.get());
    }

    /** Distance to the nearest outer edge: 0 on the perimeter, growing inward. */
    private static int ring(int x, int z) {
        // Example: ring(3, 10) = 3 and ring(32, 5) = 0. Values run 0..16, with 16 at the centre.
        return Math.min(Math.min(x, z), Math.min(MAX - x, MAX - z));
    }

    /** A cell inside a corner tower footprint (7x7 in each corner). */
    private static boolean inTower(int x, int z) {
        // True only when x and z are both in 0..6 or 26..32.
        return (x < TOWER || x >= TOWER_MIN) && (z < TOWER || z >= TOWER_MIN);
    }

    // ---------- materials ----------

    private static BlockState marble(Random r) {
        // Weights: 55% smooth quartz, 15% diorite, 12% polished diorite, 12% quartz bricks, 6%
        // chiseled quartz.
        int v = r.nextInt(100);
        if (v < 55) return Blocks.SMOOTH_QUARTZ.defaultBlockState();
        if (v < 70) return Blocks.DIORITE.defaultBlockState();
        if (v < 82) return Blocks.POLISHED_DIORITE.defaultBlockState();
        if (v < 94) return Blocks.QUARTZ_BRICKS.defaultBlockState();
        return Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState();
    }

    private static BlockState floorMarble(Random r) {
        int v = r.nextInt(100);
        if (v < 60) return Blocks.SMOOTH_QUARTZ.defaultBlockState();
        if (v < 80) return Blocks.DIORITE.defaultBlockState();
        return Blocks.POLISHED_DIORITE.defaultBlockState();
    }

    private static BlockState air() {
        return Blocks.AIR.defaultBlockState();
    }

    private static void wallTorch(List<BlockPlacement> out, int x, int y, int z, Direction facing) {
        add(out, x, y, z, Blocks.WALL_TORCH.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
    }

    /** Nudge a wall torch off a window column. */
    private static int avoidWindow(int p) {
        // Shifts only exact window columns. In the loops below, 9 becomes 10 and 14 becomes 15;
        // every other value passes through.
        for (int w : WINDOW_OFFSETS) if (w == p) return p + 1;
        return p;
    }

    /** A wall-mounted sign with the text on its second line. */
    private static void wallSign(List<BlockPlacement> out, int x, int y, int z,
                                 Direction facing, String name) {
        out.add(new BlockPlacement(new BlockPos(x, y, z),
                Blocks.OAK_WALL_SIGN.defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, facing),
                new String[]{"", name, "", ""}));
    }

    /** A door with its lower half at y=2 and upper half at y=3. */
    private static void door(List<BlockPlacement> out, Block doorBlock, int x, int z,
                             Direction facing, DoorHingeSide hinge) {
        BlockState s = doorBlock.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(BlockStateProperties.DOOR_HINGE, hinge);
        // These are raw heights; after generate() lowers everything, the door stands at y=1..2.
        add(out, x, 2, z, s.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        add(out, x, 3, z, s.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
    }

    /** A red bed at y=2 (foot at the given cell, head toward +facing). */
    private static void bed(List<BlockPlacement> out, int footX, int footZ, Direction facing) {
        BlockState s = Blocks.BED.red().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
        add(out, footX, 2, footZ, s.setValue(BlockStateProperties.BED_PART, BedPart.FOOT));
        add(out, footX + facing.getStepX(), 2, footZ + facing.getStepZ(),
                s.setValue(BlockStateProperties.BED_PART, BedPart.HEAD));
    }

    /** A ladder column from y1..y2. */
    private static void ladderColumn(List<BlockPlacement> out, int x, int z, int y1, int y2, Direction facing) {
        BlockState s = Blocks.LADDER.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
        for (int y = y1; y <= y2; y++) add(out, x, y, z, s);
    }

    // ---------- layout ----------

    private static void foundation(List<BlockPlacement> out, Random r) {
        // This layer sits at y=0, which generate() drops, so none of it reaches the result. Its 33
        // x 33 = 1089 draws still advance the Random that every later step uses.
        fill(out, 0, 0, 0, MAX, 0, MAX, () -> floorMarble(r));
    }

    private static void pavement(List<BlockPlacement> out, Random r) {
        fill(out, 0, 1, 0, MAX, 1, MAX, () -> floorMarble(r));
    }

    /** Grass over the courtyard with a pattern of flowers, kept off the gate lane, the
     *  fountain plot, the rally/rest points and the warrior posts. */
    private static void courtyardGarden(List<BlockPlacement> out, Random random) {
        for (int x = INNER + 1; x <= INNER_FAR - 1; x++)
            for (int z = INNER + 1; z <= INNER_FAR - 1; z++) {
                add(out, x, 1, z, Blocks.GRASS_BLOCK.defaultBlockState());
                boolean gateLane = x >= GATE_W && x <= GATE_E && z <= INNER + 5;
                // This is the same 5x5 footprint as fountain() (x 14..18, z 15..19 around CENTER +
                // FOUNTAIN_SHIFT).
                boolean fountainPlot = Math.abs(x - CENTER) <= 2 && Math.abs(z - (CENTER + FOUNTAIN_SHIFT)) <= 2;
                boolean anchor = (x == RALLY.getX() && z == RALLY.getZ())
                        || (x == REST.getX() && z == REST.getZ());
                boolean post = false;
                for (BlockPos p : WARRIOR_POSTS) if (p.getX() == x && p.getZ() == z) post = true;
                if (gateLane || fountainPlot || anchor || post) continue;
                // Flowers go only where (x + 3z) % 6 == 0, e.g. (9, 9); coordinates are
                // non-negative, so % never goes negative. Skipped cells draw nothing from the
                // Random.
                if ((x + z * 3) % 6 == 0) add(out, x, 2, z, flower(random));
            }
    }

    private static BlockState flower(Random r) {
        Block[] fl = {Blocks.POPPY, Blocks.DANDELION, Blocks.CORNFLOWER, Blocks.OXEYE_DAISY,
                Blocks.LILY_OF_THE_VALLEY, Blocks.AZURE_BLUET, Blocks.ALLIUM};
        return fl[r.nextInt(fl.length)].defaultBlockState();
    }

    /** Clears everything inside the outer wall from y=2 to y=10. */
    private static void clearInterior(List<BlockPlacement> out) {
        for (int x = 0; x <= MAX; x++)
            for (int z = 0; z <= MAX; z++) {
                int ring = ring(x, z);
                // Rings 0..1 are the curtain wall. From ring 2 inward, every cell that no later
                // step fills stays air up to y=10.
                if (ring < 2) continue;
                for (int y = 2; y <= 10; y++) add(out, x, y, z, air());
            }
    }

    /** Curtain wall: rings 0..1, y2..6, outside the towers. */
    private static void curtainWall(List<BlockPlacement> out, Random r) {
        for (int x = 0; x <= MAX; x++)
            for (int z = 0; z <= MAX; z++) {
                if (ring(x, z) >= WALL_T) continue;
                if (inTower(x, z)) continue; // towers ring themselves
                for (int y = 2; y < ROOF_Y; y++) add(out, x, y, z, marble(r));
            }
    }

    /** The inner wall around the courtyard at ring 8, y2..6. */
    private static void innerWall(List<BlockPlacement> out, Random r) {
        for (int x = 0; x <= MAX; x++)
            for (int z = 0; z <= MAX; z++) {
                if (ring(x, z) != INNER) continue;
                if (inTower(x, z)) continue;
                for (int y = 2; y < ROOF_Y; y++) add(out, x, y, z, marble(r));
            }
    }

    /** Partition walls between the rooms. */
    private static void partitions(List<BlockPlacement> out, Random r) {
        fill(out, 2, 2, CENTER, TOWER, STORY - 1, CENTER, () -> marble(r));                  // W
        fill(out, TOWER_MIN - 1, 2, CENTER, 30, STORY - 1, CENTER, () -> marble(r));         // E
        // The NW and NE walls run z=2..7, from the outer wall to the cell before the inner wall at
        // z=8, on either side of the gate lane x=15..16. The z bound reuses ROOF_Y = 7.
        fill(out, GATE_W - 1, 2, 2, GATE_W - 1, STORY - 1, ROOF_Y, () -> marble(r));       // NW
        fill(out, GATE_E + 1, 2, 2, GATE_E + 1, STORY - 1, ROOF_Y, () -> marble(r));       // NE
        fill(out, CENTER, 2, TOWER_MIN - 1, CENTER, STORY - 1, 30, () -> marble(r));       // SW
        fill(out, TOWER_MIN, 2, TOWER_MIN - 1, TOWER_MIN, STORY - 1, TOWER_MIN - 1, () -> marble(r)); // SE
    }

    /** The walkway deck over the rooms; its inner edge is lapis. */
    private static void roof(List<BlockPlacement> out, Random r) {
        for (int x = 0; x <= MAX; x++)
            for (int z = 0; z <= MAX; z++) {
                if (ring(x, z) > INNER) continue;
                if (inTower(x, z)) continue;
                // Covers rings 0..8 at y=7. The ring-8 edge caps the inner wall, which stops at
                // y=6.
                add(out, x, ROOF_Y, z, ring(x, z) == INNER ? Blocks.LAPIS_BLOCK.defaultBlockState() : marble(r));
            }
    }

    /** The four corner towers: 7x7 (interior 5x5) marble shell, a ladder up to the summit,
     *  a plank floor at y=8, a summit deck with merlons, stained-glass slits, openings toward
     *  the walkway and the ground floor, torches by the ladder and lanterns on top. */
    private static void towers(List<BlockPlacement> out, Random r) {
        // With TOWER_MIN = 26 the east and far towers end at 26 + 6 = 32 = MAX.
        int[][] corners = {{0, 0}, {TOWER_MIN, 0}, {0, TOWER_MIN}, {TOWER_MIN, TOWER_MIN}};
        for (int[] c : corners) {
            int ox = c[0], oz = c[1];
            boolean west = ox == 0, gateSide = oz == 0;
            // carve the interior up to just above the summit deck
            fill(out, ox + 1, 2, oz + 1, ox + TOWER - 2, TOWER_DECK_Y + 1, oz + TOWER - 2, ElvenFortGenerator::air);
            // shell
            for (int x = 0; x <= TOWER - 1; x++)
                for (int z = 0; z <= TOWER - 1; z++) {
                    boolean edge = x == 0 || x == TOWER - 1 || z == 0 || z == TOWER - 1;
                    if (!edge) continue;
                    for (int y = 2; y <= TOWER_DECK_Y; y++) add(out, ox + x, y, oz + z, marble(r));
                }
            // ladder column in the interior corner facing the keep
            int lx = west ? ox + TOWER - 2 : ox + 1, lz = gateSide ? oz + TOWER - 2 : oz + 1;
            // The ladder faces away from the shell face it rests on: x=ox+6 for the west towers,
            // x=ox for the east ones.
            Direction lf = west ? Direction.WEST : Direction.EAST;
            ladderColumn(out, lx, lz, 2, TOWER_DECK_Y, lf);
            // intermediate floor; the ladder hole stays open
            for (int su = 1; su <= TOWER_STORIES - 1; su++) {
                // With two storeys this runs once, at y = 1 + 7 = 8.
                int fy = 1 + su * STORY;
                for (int x = 1; x <= TOWER - 2; x++)
                    for (int z = 1; z <= TOWER - 2; z++) {
                        int ax = ox + x, az = oz + z;
                        // The ladder cell is left out of the plank floor and the summit deck so
                        // the climb stays open up to y=15.
                        if (ax == lx && az == lz) continue;
                        add(out, ax, fy, az, Blocks.OAK_PLANKS.defaultBlockState());
                    }
            }
            // summit deck, then even-parity merlons on the rim
            for (int x = 1; x <= TOWER - 2; x++)
                for (int z = 1; z <= TOWER - 2; z++) {
                    int ax = ox + x, az = oz + z;
                    if (ax == lx && az == lz) continue;
                    add(out, ax, TOWER_DECK_Y, az, marble(r));
                }
            for (int x = 0; x <= TOWER - 1; x++)
                for (int z = 0; z <= TOWER - 1; z++) {
                    boolean edge = x == 0 || x == TOWER - 1 || z == 0 || z == TOWER - 1;
                    // All four rim corners have an even x + z (0, 6 or 12), so each gets a merlon.
                    if (!edge || ((x + z) % 2) != 0) continue;
                    add(out, ox + x, TOWER_DECK_Y + 1, oz + z, marble(r));
                }
            // arrow slits on the two outer faces of each storey
            int faceX = west ? ox : ox + TOWER - 1, faceZ = gateSide ? oz : oz + TOWER - 1;
            BlockState slit = Blocks.STAINED_GLASS.lightBlue().defaultBlockState();
            for (int su = 0; su < TOWER_STORIES; su++) {
                // Slits sit at y=4..5 on the ground storey and y=11..12 on the upper one, centred
                // on each outer face at offset TOWER / 2 = 3.
                int base = 1 + su * STORY + 3;
                for (int dy : new int[]{0, 1}) {
                    add(out, faceX, base + dy, oz + TOWER / 2, slit);
                    add(out, ox + TOWER / 2, base + dy, faceZ, slit);
                }
            }
            // openings on the two inner faces: onto the walkway and at ground level
            int inX = west ? ox + TOWER - 1 : ox, inZ = gateSide ? oz + TOWER - 1 : oz;
            // The sill at y=8 is level with the tower's plank floor and one above the walkway deck
            // at y=7.
            add(out, inX, WALK_Y, oz + TOWER / 2, marble(r));
            add(out, ox + TOWER / 2, WALK_Y, inZ, marble(r));
            for (int dy = 1; dy <= 2; dy++) {
                add(out, inX, WALK_Y + dy, oz + TOWER / 2, air()); add(out, ox + TOWER / 2, WALK_Y + dy, inZ, air());
            }
            for (int dy = 0; dy <= 1; dy++) {
                add(out, inX, 2 + dy, oz + TOWER / 2, air()); add(out, ox + TOWER / 2, 2 + dy, inZ, air());
            }
            // a step inside each walkway opening
            int stepX = west ? inX + 1 : inX - 1, stepZ = gateSide ? inZ + 1 : inZ - 1;
            // stepX and stepZ lie one block outside the tower footprint, on the walkway (x=7 for a
            // west tower, x=25 for an east one). The stair gives the half step up to the sill.
            add(out, stepX, WALK_Y, oz + TOWER / 2,
                    Blocks.QUARTZ_STAIRS.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING,
                            west ? Direction.WEST : Direction.EAST));
            add(out, ox + TOWER / 2, WALK_Y, stepZ,
                    Blocks.QUARTZ_STAIRS.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING,
                            gateSide ? Direction.NORTH : Direction.SOUTH));
            // a torch beside the ladder on each storey + lanterns on the summit
            int torchZ = gateSide ? lz - 1 : lz + 1;
            // Torches at y=5 and y=12 hang on the same shell face as the ladder, one block from it
            // toward the tower interior.
            for (int su = 0; su < TOWER_STORIES; su++) wallTorch(out, lx, 1 + su * STORY + 4, torchZ, lf);
            add(out, ox + TOWER / 2, TOWER_DECK_Y + 1, oz + 1, Blocks.LANTERN.defaultBlockState());
            add(out, ox + TOWER / 2, TOWER_DECK_Y + 1, oz + TOWER - 2, Blocks.LANTERN.defaultBlockState());
        }
    }

    /** The gatehouse on the z=0 side (x 15..16): archway through the outer and inner walls,
     *  a 2-wide oak gate, and a raised marble block over the arch. */
    private static void gatehouse(List<BlockPlacement> out, Random r) {
        // clear the archway y2..4 through the outer wall and the inner wall
        fill(out, GATE_W, 2, 0, GATE_E, 4, 1, ElvenFortGenerator::air);
        // The same opening goes through the inner wall at z=8, leaving wall from y=5 up.
        fill(out, GATE_W, 2, INNER, GATE_E, 4, INNER, ElvenFortGenerator::air);
        // lintel
        fill(out, GATE_W, 4, 1, GATE_E, 4, 1, () -> marble(r));
        // threshold stairs and the 2-wide double door
        BlockState stair = Blocks.QUARTZ_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
        add(out, GATE_W, 1, 0, stair); add(out, GATE_E, 1, 0, stair);
        door(out, Blocks.OAK_DOOR, GATE_W, 1, Direction.NORTH, DoorHingeSide.LEFT);
        door(out, Blocks.OAK_DOOR, GATE_E, 1, Direction.NORTH, DoorHingeSide.RIGHT);
        // block over the arch with merlons on top
        fill(out, 13, 8, 0, 19, STORY + 3, 1, () -> marble(r));
        for (int x = 13; x <= 19; x++) if (x % 2 == 0) add(out, x, STORY + 4, 0, marble(r));
    }

    /** Stained-glass windows through the outer wall at y4..5, skipping the gatehouse span. */
    private static void windows(List<BlockPlacement> out) {
        BlockState glass = Blocks.STAINED_GLASS.lightBlue().defaultBlockState();
        for (int off : WINDOW_OFFSETS) {
            for (int dy : new int[]{0, 1}) {
                for (int ring = 0; ring < WALL_T; ring++) {
                    // On the gate side, offsets 14 and 18 fall in 13..19, the span of the raised
                    // gatehouse block, and get no glass.
                    if (off < GATE_W - 2 || off > GATE_E + 3) add(out, off, 4 + dy, ring, glass);
                    add(out, off, 4 + dy, MAX - ring, glass);
                    add(out, ring, 4 + dy, off, glass);
                    add(out, MAX - ring, 4 + dy, off, glass);
                }
            }
        }
    }

    /** Doors through the inner wall and the partitions. */
    private static void doors(List<BlockPlacement> out) {
        // west and east inner wall
        door(out, Blocks.OAK_DOOR, INNER, 12, Direction.EAST, DoorHingeSide.LEFT);
        door(out, Blocks.OAK_DOOR, INNER, 20, Direction.EAST, DoorHingeSide.LEFT);
        door(out, Blocks.OAK_DOOR, INNER_FAR, 12, Direction.WEST, DoorHingeSide.RIGHT);
        door(out, Blocks.OAK_DOOR, INNER_FAR, 20, Direction.WEST, DoorHingeSide.RIGHT);
        // gate-side and far inner wall
        door(out, Blocks.OAK_DOOR, 12, INNER, Direction.SOUTH, DoorHingeSide.LEFT);
        door(out, Blocks.OAK_DOOR, 20, INNER, Direction.SOUTH, DoorHingeSide.RIGHT);
        door(out, Blocks.OAK_DOOR, 12, INNER_FAR, Direction.NORTH, DoorHingeSide.LEFT);
        door(out, Blocks.OAK_DOOR, 20, INNER_FAR, Direction.NORTH, DoorHingeSide.LEFT);
        // Together with the door at x=20 this forms a two-wide door with opposite hinges.
        door(out, Blocks.OAK_DOOR, 21, INNER_FAR, Direction.NORTH, DoorHingeSide.RIGHT);
        // partitions
        door(out, Blocks.OAK_DOOR, 4, CENTER, Direction.SOUTH, DoorHingeSide.LEFT);
        door(out, Blocks.OAK_DOOR, 28, CENTER, Direction.SOUTH, DoorHingeSide.RIGHT);
        door(out, Blocks.OAK_DOOR, CENTER, 28, Direction.EAST, DoorHingeSide.LEFT);
    }

    /** The courtyard fountain: a rimmed basin with a quartz column topped by water. */
    private static void fountain(List<BlockPlacement> out) {
        int fx = CENTER, fz = CENTER + FOUNTAIN_SHIFT;
        int lo = fx - 2, hi = fx + 2, zLo = fz - 2, zHi = fz + 2;
        for (int x = lo; x <= hi; x++)
            for (int z = zLo; z <= zHi; z++) {
                boolean rim = (x == lo || x == hi || z == zLo || z == zHi);
                boolean corner = (x == lo || x == hi) && (z == zLo || z == zHi);
                if (rim) add(out, x, 2, z, (corner ? Blocks.GOLD_BLOCK : Blocks.QUARTZ_BRICKS).defaultBlockState());
                else add(out, x, 2, z, Blocks.WATER.defaultBlockState());
            }
        // The column replaces the centre water at y=2; the water at y=5 sits on top of it.
        for (int y = 2; y <= 4; y++) add(out, fx, y, fz, Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState());
        add(out, fx, 5, fz, Blocks.WATER.defaultBlockState());
        add(out, lo, 3, zLo, Blocks.LANTERN.defaultBlockState());
        add(out, hi, 3, zLo, Blocks.LANTERN.defaultBlockState());
        add(out, lo, 3, zHi, Blocks.LANTERN.defaultBlockState());
        add(out, hi, 3, zHi, Blocks.LANTERN.defaultBlockState());
    }

    /** The great hall: a long table with benches on both sides. */
    private static void greatHall(List<BlockPlacement> out) {
        int tz = 28;
        BlockState slab = Blocks.OAK_SLAB.defaultBlockState();
        BlockState stairN = Blocks.OAK_STAIRS.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH);
        BlockState stairS = Blocks.OAK_STAIRS.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
        for (int x = 18; x <= INNER_FAR; x++) {
            add(out, x, 2, tz, slab);
            // Bench stairs go only at odd x (19, 21, 23), on both sides of the slab table.
            if (x % 2 == 1) { add(out, x, 2, tz - 1, stairN); add(out, x, 2, tz + 1, stairS); }
        }
    }

    /** Bank chests and library shelves against the gate-side outer wall (z=2). */
    private static void bankAndLibrary(List<BlockPlacement> out) {
        // ---- bank: two double chests ----
        BlockState chestL = Blocks.CHEST.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
        for (int x : new int[]{19, 22}) {
            // Keep RIGHT at x and LEFT at x + 1 so the two south-facing halves join as one double
            // chest.
            add(out, x, 2, 2, chestL.setValue(BlockStateProperties.CHEST_TYPE, ChestType.RIGHT));
            add(out, x + 1, 2, 2, chestL.setValue(BlockStateProperties.CHEST_TYPE, ChestType.LEFT));
        }
        // ---- library: bookshelves with a few chiseled ones ----
        BlockState shelf = Blocks.BOOKSHELF.defaultBlockState();
        BlockState chiseledB = Blocks.CHISELED_BOOKSHELF.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
        for (int x : new int[]{8, 9, 11, 12}) {
            add(out, x, 2, 2, x == 9 ? chiseledB : shelf);
            add(out, x, 3, 2, x == 11 ? chiseledB.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH) : shelf);
        }
        // shelves against the side wall
        int lx = 13;
        add(out, lx, 2, 4, shelf); add(out, lx, 2, 5, shelf); add(out, lx, 3, 4,
                Blocks.CHISELED_BOOKSHELF.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST));
        add(out, lx, 3, 5, shelf);
    }

    /** The three job blocks, one above each job anchor. */
    private static void jobBlocks(List<BlockPlacement> out) {
        // The +1 cancels the lowering in generate(), so in the returned list each job block sits
        // exactly at its *_JOB position.
        add(out, BLACKSMITH_JOB.getX(), BLACKSMITH_JOB.getY() + 1, BLACKSMITH_JOB.getZ(), Blocks.SMITHING_TABLE.defaultBlockState());
        add(out, ARMORER_JOB.getX(), ARMORER_JOB.getY() + 1, ARMORER_JOB.getZ(),
                Blocks.BLAST_FURNACE.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        add(out, WEAPONSMITH_JOB.getX(), WEAPONSMITH_JOB.getY() + 1, WEAPONSMITH_JOB.getZ(),
                Blocks.GRINDSTONE.defaultBlockState().setValue(BlockStateProperties.ATTACH_FACE, AttachFace.FLOOR)
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
    }

    /** Oak fence railing along the inner edge of the walkway deck. */
    private static void circulation(List<BlockPlacement> out) {
        for (int x = 0; x <= MAX; x++)
            for (int z = 0; z <= MAX; z++)
                if (ring(x, z) == INNER && !inTower(x, z))
                    add(out, x, WALK_Y, z, Blocks.OAK_FENCE.defaultBlockState());
    }

    /** Battlements on the outer edge of the walkway: two-high marble merlons on even
     *  parity, fences between them. The span over the gatehouse is left out. */
    private static void battlements(List<BlockPlacement> out, Random r) {
        for (int x = 0; x <= MAX; x++)
            for (int z = 0; z <= MAX; z++) {
                if (ring(x, z) != 0) continue;
                if (inTower(x, z)) continue;
                // Skips x=13..19 on the gate side, under the gatehouse block.
                if (z <= 1 && x >= GATE_W - 2 && x <= GATE_E + 3) continue;
                // Merlons at y=8..9 on even x + z alternate with single fences at y=8.
                if (((x + z) % 2) == 0) {
                    add(out, x, WALK_Y, z, marble(r));
                    add(out, x, WALK_Y + 1, z, marble(r));
                } else {
                    add(out, x, WALK_Y, z, Blocks.OAK_FENCE.defaultBlockState());
                }
            }
    }

    /** Beds along the west and east outer walls. */
    private static void beds(List<BlockPlacement> out) {
        // Beds go at z = 18, 20, 22 and 24. The heads of the first three west beds, at x=2, are
        // the SMITH_BEDS positions.
        for (int z = CENTER + 2; z <= INNER_FAR; z += 2) {
            bed(out, 3, z, Direction.WEST);
            bed(out, 29, z, Direction.EAST);
        }
    }

    /** Hanging signs for the workshops and wall signs for the other rooms. */
    private static void signs(List<BlockPlacement> out) {
        hangingSign(out, DOOR_NEAR, 12, 12, "Blacksmith");
        hangingSign(out, DOOR_FAR, 12, 4, "Armorer");
        hangingSign(out, 12, DOOR_FAR, 8, "Weaponsmith");
        wallSign(out, 20, 4, INNER + 1, Direction.SOUTH, "Bank");
        wallSign(out, 12, 4, INNER + 1, Direction.SOUTH, "Library");
        wallSign(out, INNER + 1, 4, 20, Direction.EAST, "Commons");
        wallSign(out, INNER_FAR - 1, 4, 20, Direction.WEST, "Barracks");
    }

    /** A hanging sign at y=4 under an oak log mount at y=5. */
    private static void hangingSign(List<BlockPlacement> out, int x, int z, int rotation, String name) {
        BlockState mount = Blocks.OAK_LOG.defaultBlockState()
                .setValue(BlockStateProperties.AXIS, Direction.Axis.X);
        add(out, x, 5, z, mount);
        out.add(new BlockPlacement(new BlockPos(x, 4, z),
                Blocks.OAK_HANGING_SIGN.defaultBlockState().setValue(BlockStateProperties.ROTATION_16, rotation),
                new String[]{"", name, "", ""}));
    }

    /** Wall torches in the rooms, on the inner wall and on the walkway, plus sea lanterns
     *  set flush into the outer wall faces. */
    private static void torches(List<BlockPlacement> out) {
        // p = 9, 13, 17, 21, 25.
        for (int p = WINDOW_OFFSETS[0]; p <= 25; p += 4) {
            int q = avoidWindow(p);
            // inner face of the outer wall
            wallTorch(out, WALL_T, STORY - 2, q, Direction.EAST);
            wallTorch(out, MAX - WALL_T, STORY - 2, q, Direction.WEST);
            // gate-side wall skips the gate span
            int qs = (q >= GATE_W - 1 && q <= GATE_E + 1) ? (GATE_E + 3) : q;
            wallTorch(out, qs, STORY - 2, WALL_T, Direction.SOUTH);
            wallTorch(out, q, STORY - 2, MAX - WALL_T, Direction.NORTH);
        }
        // inside the gate passage
        wallTorch(out, GATE_W, STORY - 2, WALL_T + 2, Direction.EAST);
        // Both passage torches hang on the partition walls at x=14 and x=17, which run z=2..7
        // beside the gate lane.
        wallTorch(out, GATE_E, STORY - 2, WALL_T + 2, Direction.WEST);
        // courtyard faces of the inner wall
        for (int p : new int[]{10, CENTER, 22}) {
            wallTorch(out, INNER + 1, STORY - 3, p, Direction.EAST);
            wallTorch(out, INNER_FAR - 1, STORY - 3, p, Direction.WEST);
        }
        for (int p : new int[]{10, CENTER, 22}) {
            // The middle gate-side torch goes one higher because the inner archway at x=15..16 is
            // cleared up to y=4, leaving wall behind it only from y=5.
            wallTorch(out, p, p == CENTER ? STORY - 2 : STORY - 3, INNER + 1, Direction.SOUTH);
            wallTorch(out, p == 10 ? p + 1 : p, STORY - 3, INNER_FAR - 1, Direction.NORTH);
        }
        // walkway torches on the battlements
        for (int p : new int[]{INNER, CENTER, INNER_FAR}) {
            // Every p here is even, so each torch hangs on a two-high merlon, never a fence.
            wallTorch(out, 1, WALK_Y + 1, p, Direction.EAST);
            wallTorch(out, MAX - 1, WALK_Y + 1, p, Direction.WEST);
            wallTorch(out, p, WALK_Y + 1, MAX - 1, Direction.NORTH);
            if (p < GATE_W - 2 || p > GATE_E + 3) wallTorch(out, p, WALK_Y + 1, 1, Direction.SOUTH);
        }
        // These two hang on the raised block over the arch (x=13..19, y=8..10), since the walkway
        // torches above skip that span.
        wallTorch(out, GATE_W - 1, WALK_Y + 1, 2, Direction.SOUTH);
        wallTorch(out, GATE_E + 2, WALK_Y + 1, 2, Direction.SOUTH);
        // sea lanterns flush in the outer wall faces
        BlockState flush = Blocks.SEA_LANTERN.defaultBlockState();
        // p = 2, 8, 14, 20, 26. 14 moves to 15, and on the side walls 2 and 26 fall inside the
        // towers, which get their own lanterns below.
        for (int p = 2; p <= 30; p += 6) {
            int q = avoidWindow(p);
            if (!inTower(0, q)) add(out, 0, 3, q, flush);
            if (!inTower(MAX, q)) add(out, MAX, 3, q, flush);
            if ((q < GATE_W - 2 || q > GATE_E + 3) && !inTower(q, 0)) add(out, q, 3, 0, flush);
            if (!inTower(q, MAX)) add(out, q, 3, MAX, flush);
        }
        // flanking the gate
        add(out, GATE_W - 1, 3, 0, flush);
        add(out, GATE_E + 1, 3, 0, flush);
        // the outer faces of each tower
        for (int[] t : new int[][]{{0, 0}, {TOWER_MIN, 0}, {0, TOWER_MIN}, {TOWER_MIN, TOWER_MIN}}) {
            int fx = t[0] == 0 ? 0 : MAX, fz = t[1] == 0 ? 0 : MAX;
            // These sit at the centre of each tower's two outer faces, offset 3 from the tower
            // origin.
            add(out, fx, 3, t[1] + TOWER / 2, flush);
            add(out, t[0] + TOWER / 2, 3, fz, flush);
        }
    }

    // positions of the window columns along each outer wall
    private static final int[] WINDOW_OFFSETS = {9, 14, 18, 23};
}

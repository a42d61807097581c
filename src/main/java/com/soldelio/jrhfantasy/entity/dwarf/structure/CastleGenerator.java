package com.soldelio.jrhfantasy.entity.dwarf.structure;

import com.soldelio.jrhfantasy.entity.dwarf.DwarfVariant;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Block data for the Dwarven Castle, compiled down to explicit block placements.
 *
 * <p>A 129×129 plot (local x/z 0..128, centre column 64) paved at y 0 and ringed by a three-thick
 * curtain wall with a walk on top, four corner towers rising to {@link #TOP_Y}, and a gate in the
 * north wall (x 62..66) between two gatehouse towers (x 56..72, z ≤ 8). Inside stand a central keep
 * with a raised floor (its hall at (64, 2, 64)), two streets of village shops ({@link #SHOPS}, one
 * smith each) facing each other across the courtyard, and a recruitment office south of the keep
 * ({@link #RECRUITMENT_ORIGIN}). Warriors hold the gate, the walks and the keep door
 * ({@link #WARRIOR_POSTS}).
 *
 * <p>Every block used here is one {@link OutpostBill#compute} can price.
 */
public final class CastleGenerator {

    public static final int SIZE = 129;
    private static final int MAX = SIZE - 1;
    private static final int CENTER = MAX / 2;            // 64
    /** Highest local y: the merlons of the corner towers. */
    public static final int TOP_Y = 23;

    // Curtain wall: rings 0..2 from the edge, solid to the walk at y 16, merlons at y 17.
    private static final int WALL_T = 3;
    private static final int WALK_Y = 16;
    // Corner towers: 13×13, floors at 8 and 16, deck at 22, merlons at 23.
    private static final int TOWER = 13;
    private static final int TOWER_FAR = SIZE - TOWER;   // 116
    private static final int TOWER_DECK_Y = TOP_Y - 1;
    // Gate opening in the north wall and the gatehouse towers flanking it.
    private static final int GATE_LO = 62, GATE_HI = 66, GATE_TOP = 6;
    private static final int GATEHOUSE_W_LO = 56, GATEHOUSE_W_HI = 60;
    private static final int GATEHOUSE_E_LO = 68, GATEHOUSE_E_HI = 72;
    private static final int GATEHOUSE_DEPTH = 8, GATEHOUSE_TOP = 19;
    // Keep: 29×29 around the centre, two-thick walls, raised floor at y 1, upper floor 10, roof 18.
    private static final int KEEP_LO = CENTER - 14, KEEP_HI = CENTER + 14;   // 50..78
    private static final int KEEP_ROOF_Y = 18, KEEP_UPPER_Y = 10;

    private static final long SEED = 20260801L;

    /** Where a warrior stands (castle-local). */
    public static final BlockPos[] WARRIOR_POSTS = new BlockPos[]{
            // Inside the gate.
            new BlockPos(62, 1, 10), new BlockPos(66, 1, 10),
            // On the curtain walks.
            new BlockPos(40, WALK_Y + 1, 1), new BlockPos(88, WALK_Y + 1, 1),
            new BlockPos(40, WALK_Y + 1, MAX - 1), new BlockPos(88, WALK_Y + 1, MAX - 1),
            new BlockPos(1, WALK_Y + 1, 40), new BlockPos(1, WALK_Y + 1, 88),
            new BlockPos(MAX - 1, WALK_Y + 1, 40), new BlockPos(MAX - 1, WALK_Y + 1, 88),
            // Flanking the keep door.
            new BlockPos(60, 1, KEEP_LO - 3), new BlockPos(68, 1, KEEP_LO - 3)
    };

    /** The recruitment office's origin (its 11×11 cube), south of the keep, door facing the keep. */
    public static final BlockPos RECRUITMENT_ORIGIN = new BlockPos(CENTER - 5, 0, 96);

    /**
     * One shop of the castle: its 9×9×9 cube starts at {@code origin}; {@code station} and
     * {@code job} are castle-local.
     */
    public record ShopSpot(BlockPos origin, BlockPos station, BlockPos job, DwarfVariant variant,
                           Rotation rotation, Supplier<List<BlockPlacement>> build) {

        /** Castle-local position of a shop-local one. */
        BlockPos local(BlockPos shopLocal) {
            return origin.offset(SitePlacement.rotateLocal(shopLocal, rotation, VillageShopGenerator.SIZE));
        }
    }

    /** Shop-street rows: origins along z, west row doors facing east, east row doors facing west. */
    private static final int[] SHOP_ROWS_Z = {20, 34, 48, 62, 76, 90, 104};
    private static final int WEST_ROW_X = 16, EAST_ROW_X = 104;

    /** The fourteen castle shops, one smith each. */
    public static final List<ShopSpot> SHOPS = buildShops();

    private CastleGenerator() {
    }

    private static List<ShopSpot> buildShops() {
        List<ShopSpot> shops = new ArrayList<>();
        // West row.
        shop(shops, WEST_ROW_X, 0, Direction.EAST, DwarfVariant.BLACKSMITH, Direction.EAST,
                VillageShopGenerator.BLACKSMITH_SHOP_STATION, VillageShopGenerator.BLACKSMITH_SHOP_JOB,
                VillageShopGenerator::blacksmithShop);
        shop(shops, WEST_ROW_X, 1, Direction.EAST, DwarfVariant.ARMORER, Direction.SOUTH,
                VillageShopGenerator.ARMORER_SHOP_STATION, VillageShopGenerator.ARMORER_SHOP_JOB,
                VillageShopGenerator::armorerShop);
        shop(shops, WEST_ROW_X, 2, Direction.EAST, DwarfVariant.WEAPONSMITH, Direction.WEST,
                VillageShopGenerator.WEAPONSMITH_SHOP_STATION, VillageShopGenerator.WEAPONSMITH_SHOP_JOB,
                VillageShopGenerator::weaponsmithShop);
        shop(shops, WEST_ROW_X, 3, Direction.EAST, DwarfVariant.FLETCHER, Direction.NORTH,
                VillageShopGenerator.FLETCHER_STATION, VillageShopGenerator.FLETCHER_JOB,
                VillageShopGenerator::fletcherShop);
        shop(shops, WEST_ROW_X, 4, Direction.EAST, DwarfVariant.FARMER, Direction.EAST,
                VillageShopGenerator.FARMER_STATION, VillageShopGenerator.FARMER_JOB,
                VillageShopGenerator::farmerShop);
        shop(shops, WEST_ROW_X, 5, Direction.EAST, DwarfVariant.MASON, Direction.SOUTH,
                VillageShopGenerator.MASON_STATION, VillageShopGenerator.MASON_JOB,
                VillageShopGenerator::masonShop);
        shop(shops, WEST_ROW_X, 6, Direction.EAST, DwarfVariant.FISHERMAN, Direction.WEST,
                VillageShopGenerator.FISHERMAN_STATION, VillageShopGenerator.FISHERMAN_JOB,
                VillageShopGenerator::fishermanShop);
        // East row.
        shop(shops, EAST_ROW_X, 0, Direction.WEST, DwarfVariant.BLACKSMITH, Direction.EAST,
                VillageShopGenerator.BLACKSMITH_SHOP_STATION, VillageShopGenerator.BLACKSMITH_SHOP_JOB,
                VillageShopGenerator::blacksmithShop);
        shop(shops, EAST_ROW_X, 1, Direction.WEST, DwarfVariant.BUTCHER, Direction.NORTH,
                VillageShopGenerator.BUTCHER_STATION, VillageShopGenerator.BUTCHER_JOB,
                VillageShopGenerator::butcherShop);
        shop(shops, EAST_ROW_X, 2, Direction.WEST, DwarfVariant.LIBRARIAN, Direction.EAST,
                VillageShopGenerator.LIBRARIAN_STATION, VillageShopGenerator.LIBRARIAN_JOB,
                VillageShopGenerator::librarianShop);
        shop(shops, EAST_ROW_X, 3, Direction.WEST, DwarfVariant.SHEPHERD, Direction.SOUTH,
                VillageShopGenerator.SHEPHERD_STATION, VillageShopGenerator.SHEPHERD_JOB,
                VillageShopGenerator::shepherdShop);
        shop(shops, EAST_ROW_X, 4, Direction.WEST, DwarfVariant.CARTOGRAPHER, Direction.WEST,
                VillageShopGenerator.CARTOGRAPHER_STATION, VillageShopGenerator.CARTOGRAPHER_JOB,
                VillageShopGenerator::cartographerShop);
        shop(shops, EAST_ROW_X, 5, Direction.WEST, DwarfVariant.CLERIC, Direction.NORTH,
                VillageShopGenerator.CLERIC_STATION, VillageShopGenerator.CLERIC_JOB,
                VillageShopGenerator::clericShop);
        shop(shops, EAST_ROW_X, 6, Direction.WEST, DwarfVariant.LEATHERWORKER, Direction.EAST,
                VillageShopGenerator.LEATHERWORKER_STATION, VillageShopGenerator.LEATHERWORKER_JOB,
                VillageShopGenerator::leatherworkerShop);
        return List.copyOf(shops);
    }

    /**
     * Adds a shop in row slot {@code slot}, turned so its door (on {@code localFront}) faces
     * {@code street}.
     */
    private static void shop(List<ShopSpot> out, int x, int slot, Direction street, DwarfVariant variant,
                             Direction localFront, BlockPos station, BlockPos job,
                             Supplier<List<BlockPlacement>> build) {
        Rotation rot = SitePlacement.facing(localFront, street);
        BlockPos origin = new BlockPos(x, 0, SHOP_ROWS_Z[slot]);
        int size = VillageShopGenerator.SIZE;
        out.add(new ShopSpot(origin,
                origin.offset(SitePlacement.rotateLocal(station, rot, size)),
                origin.offset(SitePlacement.rotateLocal(job, rot, size)),
                variant, rot, build));
    }

    /**
     * Flat, deterministic, deduplicated (last write wins) block list, emitted bottom-up so
     * supports place before what rests on them.
     */
    public static List<BlockPlacement> generate() {
        List<BlockPlacement> raw = new ArrayList<>();
        Random random = new Random(SEED);

        pavement(raw, random);
        curtainWall(raw, random);
        cornerTowers(raw, random);
        gatehouse(raw, random);
        keep(raw, random);
        shops(raw);
        recruitmentOffice(raw);
        torches(raw);

        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        for (BlockPlacement p : raw) {
            byPos.put(p.pos(), p);
        }
        List<BlockPlacement> result = new ArrayList<>(byPos.values());
        result.sort(Comparator.comparingInt(placement -> placement.pos().getY()));
        return PaneConnections.connect(result);
    }

    // ------------------------------------------------------------------
    // Primitives
    // ------------------------------------------------------------------

    private static void add(List<BlockPlacement> out, int x, int y, int z, BlockState state) {
        out.add(new BlockPlacement(new BlockPos(x, y, z), state));
    }

    private static void fill(List<BlockPlacement> out, int x1, int y1, int z1, int x2, int y2, int z2,
                             Supplier<BlockState> state) {
        for (int y = y1; y <= y2; y++) {
            for (int x = x1; x <= x2; x++) {
                for (int z = z1; z <= z2; z++) {
                    add(out, x, y, z, state.get());
                }
            }
        }
    }

    /** Distance to the nearest outer edge (0..64). */
    private static int ring(int x, int z) {
        return Math.min(Math.min(x, z), Math.min(MAX - x, MAX - z));
    }

    private static boolean inTower(int x, int z) {
        return (x < TOWER || x >= TOWER_FAR) && (z < TOWER || z >= TOWER_FAR);
    }

    /** Mostly stone bricks with cobble and a little moss and cracking, like the outpost. */
    private static BlockState mixedStone(Random r) {
        int roll = r.nextInt(100);
        if (roll < 60) return Blocks.STONE_BRICKS.defaultBlockState();
        if (roll < 72) return Blocks.COBBLESTONE.defaultBlockState();
        if (roll < 84) return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        if (roll < 96) return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
    }

    private static BlockState mixedFloor(Random r) {
        int roll = r.nextInt(100);
        if (roll < 60) return Blocks.STONE_BRICKS.defaultBlockState();
        if (roll < 80) return Blocks.COBBLESTONE.defaultBlockState();
        return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
    }

    private static BlockState air() {
        return Blocks.AIR.defaultBlockState();
    }

    private static void wallTorch(List<BlockPlacement> out, int x, int y, int z, Direction facing) {
        add(out, x, y, z, Blocks.WALL_TORCH.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
    }

    private static void door(List<BlockPlacement> out, int x, int y, int z, Direction facing, DoorHingeSide hinge) {
        BlockState base = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(BlockStateProperties.DOOR_HINGE, hinge);
        add(out, x, y, z, base.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        add(out, x, y + 1, z, base.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
    }

    private static void ladderColumn(List<BlockPlacement> out, int x, int z, int y1, int y2, Direction facing) {
        BlockState ladder = Blocks.LADDER.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
        for (int y = y1; y <= y2; y++) {
            add(out, x, y, z, ladder);
        }
    }

    /** A red bed with its foot at {@code footX/Z} and its head one block toward {@code facing}. */
    private static void bed(List<BlockPlacement> out, int footX, int y, int footZ, Direction facing) {
        BlockState base = Blocks.BED.red().defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
        add(out, footX, y, footZ, base.setValue(BlockStateProperties.BED_PART, BedPart.FOOT));
        add(out, footX + facing.getStepX(), y, footZ + facing.getStepZ(),
                base.setValue(BlockStateProperties.BED_PART, BedPart.HEAD));
    }

    // ------------------------------------------------------------------
    // Geometry
    // ------------------------------------------------------------------

    /** The whole plot paved at y 0. */
    private static void pavement(List<BlockPlacement> out, Random r) {
        fill(out, 0, 0, 0, MAX, 0, MAX, () -> mixedFloor(r));
    }

    /** Three-thick curtain wall between the towers, the walk on top, merlons on the outer ring. */
    private static void curtainWall(List<BlockPlacement> out, Random r) {
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                int ring = ring(x, z);
                if (ring >= WALL_T || inTower(x, z)) continue;
                for (int y = 1; y <= WALK_Y; y++) {
                    add(out, x, y, z, mixedStone(r));
                }
                // The walk is capped with chiseled bricks along its inner edge.
                if (ring == WALL_T - 1) {
                    add(out, x, WALK_Y, z, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                }
                // Merlons on every other cell of the outer ring.
                if (ring == 0 && ((x + z) & 1) == 0) {
                    add(out, x, WALK_Y + 1, z, Blocks.STONE_BRICKS.defaultBlockState());
                }
            }
        }
    }

    /** Four hollow 13×13 corner towers with two floors, a ladder, a ground door and a deck. */
    private static void cornerTowers(List<BlockPlacement> out, Random r) {
        for (int x0 : new int[]{0, TOWER_FAR}) {
            for (int z0 : new int[]{0, TOWER_FAR}) {
                tower(out, r, x0, z0);
            }
        }
    }

    private static void tower(List<BlockPlacement> out, Random r, int x0, int z0) {
        int x1 = x0 + TOWER - 1, z1 = z0 + TOWER - 1;
        // The courtyard-facing side of the tower along x, and the ladder's wall along z.
        boolean west = x0 == 0;
        boolean north = z0 == 0;
        int ladderX = x0 + TOWER / 2;
        int ladderZ = north ? z1 - 1 : z0 + 1;
        Direction ladderFacing = north ? Direction.NORTH : Direction.SOUTH;
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                boolean shell = x == x0 || x == x1 || z == z0 || z == z1;
                for (int y = 1; y <= TOWER_DECK_Y; y++) {
                    if (shell || y == TOWER_DECK_Y) {
                        add(out, x, y, z, mixedStone(r));
                    } else if (y == 8 || y == WALK_Y) {
                        add(out, x, y, z, Blocks.OAK_PLANKS.defaultBlockState());
                    } else {
                        add(out, x, y, z, air());
                    }
                }
                if (shell && ((x + z) & 1) == 0) {
                    add(out, x, TOP_Y, z, Blocks.STONE_BRICKS.defaultBlockState());
                }
                // Arrow slits on the outer faces.
                if (shell && ring(x, z) == 0 && (x - x0 == TOWER / 2 || z - z0 == TOWER / 2)) {
                    for (int y : new int[]{4, 11, 19}) {
                        add(out, x, y, z, Blocks.IRON_BARS.defaultBlockState());
                    }
                }
            }
        }
        // Ladder from the ground to the deck, through holes in both floors and the deck.
        ladderColumn(out, ladderX, ladderZ, 1, TOWER_DECK_Y, ladderFacing);
        // Ground door on the courtyard side.
        int doorX = west ? x1 : x0;
        door(out, doorX, 1, z0 + TOWER / 2, west ? Direction.EAST : Direction.WEST, DoorHingeSide.LEFT);
        // Doorways onto the two curtain walks that meet this tower, one step above the walk.
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                boolean innerEdge = x == (west ? x1 : x0) || z == (north ? z1 : z0);
                if (innerEdge && ring(x, z) == 1) {
                    add(out, x, WALK_Y + 1, z, air());
                    add(out, x, WALK_Y + 2, z, air());
                }
            }
        }
        // Light on each floor.
        int cx = x0 + TOWER / 2;
        wallTorch(out, cx, 3, north ? z0 + 1 : z1 - 1, north ? Direction.SOUTH : Direction.NORTH);
        wallTorch(out, cx, 10, north ? z0 + 1 : z1 - 1, north ? Direction.SOUTH : Direction.NORTH);
        wallTorch(out, cx, WALK_Y + 2, north ? z0 + 1 : z1 - 1, north ? Direction.SOUTH : Direction.NORTH);
    }

    /** The north gate: an opening through the wall with a raised portcullis, flanked by solid towers. */
    private static void gatehouse(List<BlockPlacement> out, Random r) {
        for (int[] span : new int[][]{{GATEHOUSE_W_LO, GATEHOUSE_W_HI}, {GATEHOUSE_E_LO, GATEHOUSE_E_HI}}) {
            for (int x = span[0]; x <= span[1]; x++) {
                for (int z = 0; z <= GATEHOUSE_DEPTH; z++) {
                    for (int y = 1; y < GATEHOUSE_TOP; y++) {
                        add(out, x, y, z, mixedStone(r));
                    }
                    add(out, x, GATEHOUSE_TOP, z, Blocks.DEEPSLATE_BRICKS.defaultBlockState());
                    boolean edge = x == span[0] || x == span[1] || z == 0 || z == GATEHOUSE_DEPTH;
                    if (edge && ((x + z) & 1) == 0) {
                        add(out, x, GATEHOUSE_TOP + 1, z, Blocks.STONE_BRICKS.defaultBlockState());
                    }
                }
            }
        }
        // The passage through the wall, with the portcullis raised into its top course.
        for (int x = GATE_LO - 1; x <= GATE_HI + 1; x++) {
            for (int z = 0; z < WALL_T; z++) {
                for (int y = 1; y <= GATE_TOP + 1; y++) {
                    boolean opening = x >= GATE_LO && x <= GATE_HI && y <= GATE_TOP;
                    add(out, x, y, z, opening ? air() : Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                }
            }
        }
        for (int x = GATE_LO; x <= GATE_HI; x++) {
            add(out, x, GATE_TOP, 1, Blocks.IRON_BARS.defaultBlockState());
        }
        // Lanterns either side of the gate, on the inner face (the plot ends at the wall's outer face).
        wallTorch(out, GATE_LO - 1, 4, WALL_T, Direction.SOUTH);
        wallTorch(out, GATE_HI + 1, 4, WALL_T, Direction.SOUTH);
    }

    /**
     * The keep: two-thick walls, a raised floor at y 1 (the hall stands at y 2), an upper floor,
     * a flat roof with merlons, windows, a double door on the north face and the garrison's beds.
     */
    private static void keep(List<BlockPlacement> out, Random r) {
        for (int x = KEEP_LO; x <= KEEP_HI; x++) {
            for (int z = KEEP_LO; z <= KEEP_HI; z++) {
                int edge = Math.min(Math.min(x - KEEP_LO, z - KEEP_LO), Math.min(KEEP_HI - x, KEEP_HI - z));
                boolean wall = edge < 2;
                add(out, x, 1, z, wall ? mixedStone(r) : Blocks.DEEPSLATE_TILES.defaultBlockState());
                for (int y = 2; y < KEEP_ROOF_Y; y++) {
                    if (wall) {
                        add(out, x, y, z, mixedStone(r));
                    } else if (y == KEEP_UPPER_Y) {
                        add(out, x, y, z, Blocks.OAK_PLANKS.defaultBlockState());
                    } else {
                        add(out, x, y, z, air());
                    }
                }
                add(out, x, KEEP_ROOF_Y, z, Blocks.DEEPSLATE_BRICKS.defaultBlockState());
                if (edge == 0 && ((x + z) & 1) == 0) {
                    add(out, x, KEEP_ROOF_Y + 1, z, Blocks.STONE_BRICKS.defaultBlockState());
                }
                // Windows through both rings of each face, two per floor between the corners.
                if (wall && (z - KEEP_LO < 2 || KEEP_HI - z < 2) && (x - KEEP_LO) % 6 == 3
                        || wall && (x - KEEP_LO < 2 || KEEP_HI - x < 2) && (z - KEEP_LO) % 6 == 3) {
                    if (x != CENTER && x != CENTER - 1) {
                        for (int y : new int[]{5, 6, 13, 14}) {
                            add(out, x, y, z, Blocks.GLASS_PANE.defaultBlockState());
                        }
                    }
                }
            }
        }
        // Double door in the north face, with the step up from the courtyard.
        door(out, CENTER - 1, 2, KEEP_LO, Direction.NORTH, DoorHingeSide.LEFT);
        door(out, CENTER, 2, KEEP_LO, Direction.NORTH, DoorHingeSide.RIGHT);
        for (int x = CENTER - 1; x <= CENTER; x++) {
            add(out, x, 2, KEEP_LO + 1, air());
            add(out, x, 3, KEEP_LO + 1, air());
            add(out, x, 1, KEEP_LO - 1, Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        }
        // Ladder up the south wall to the upper floor and the roof.
        ladderColumn(out, CENTER, KEEP_HI - 2, 2, KEEP_ROOF_Y, Direction.NORTH);
        // The garrison's beds along the west wall of the hall, heads to the wall.
        for (int z = KEEP_LO + 4; z <= KEEP_HI - 4; z += 3) {
            bed(out, KEEP_LO + 3, 2, z, Direction.WEST);
        }
        // Vault chests along the east wall.
        for (int z = KEEP_LO + 4; z <= KEEP_HI - 4; z += 4) {
            add(out, KEEP_HI - 2, 2, z, Blocks.CHEST.defaultBlockState()
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST));
        }
        // Lanterns down the hall and on the upper floor.
        for (int x = KEEP_LO + 6; x <= KEEP_HI - 6; x += 8) {
            for (int z = KEEP_LO + 6; z <= KEEP_HI - 6; z += 8) {
                add(out, x, 2, z, Blocks.LANTERN.defaultBlockState());
                add(out, x, KEEP_UPPER_Y + 1, z, Blocks.LANTERN.defaultBlockState());
            }
        }
    }

    /** The two shop streets, each shop turned to face the courtyard. */
    private static void shops(List<BlockPlacement> out) {
        for (ShopSpot spot : SHOPS) {
            for (BlockPlacement p : spot.build().get()) {
                out.add(new BlockPlacement(spot.local(p.pos()), p.state().rotate(spot.rotation()), p.signLines()));
            }
        }
    }

    /** The recruitment office south of the keep, its door facing north toward it. */
    private static void recruitmentOffice(List<BlockPlacement> out) {
        for (BlockPlacement p : RecruitmentOfficeGenerator.generate()) {
            out.add(new BlockPlacement(RECRUITMENT_ORIGIN.offset(p.pos()), p.state(), p.signLines()));
        }
    }

    /** Torches on the inner face of the curtain wall, between the ground-course bays. */
    private static void torches(List<BlockPlacement> out) {
        for (int p = 18; p <= MAX - 18; p += 12) {
            if (p < GATEHOUSE_W_LO - 1 || p > GATEHOUSE_E_HI + 1) {
                wallTorch(out, p, 4, WALL_T, Direction.SOUTH);
            }
            wallTorch(out, p, 4, MAX - WALL_T, Direction.NORTH);
            wallTorch(out, WALL_T, 4, p, Direction.EAST);
            wallTorch(out, MAX - WALL_T, 4, p, Direction.WEST);
        }
        // Torches on the keep's outer faces.
        for (int p = KEEP_LO + 4; p <= KEEP_HI - 4; p += 6) {
            if (p < CENTER - 2 || p > CENTER + 1) {
                wallTorch(out, p, 4, KEEP_LO - 1, Direction.NORTH);
            }
            wallTorch(out, p, 4, KEEP_HI + 1, Direction.SOUTH);
            wallTorch(out, KEEP_LO - 1, 4, p, Direction.WEST);
            wallTorch(out, KEEP_HI + 1, 4, p, Direction.EAST);
        }
    }
}

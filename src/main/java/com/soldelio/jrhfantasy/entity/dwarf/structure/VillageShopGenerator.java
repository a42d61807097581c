/*
 * Produces fixed block layouts for the dwarven village shops as lists of placements in local shop
 * coordinates, with one public builder per profession. Each builder seeds its own Random and calls
 * shell for the floor, cleared air, walls, door, windows, sign and torches. It then adds one roof
 * style, the workstation at the profession's JOB position, a bed, a counter and a chest, and calls
 * finish for the corner lanterns. Helpers only append to a shared raw list, so a later placement
 * at a position replaces an earlier one. sorted then removes duplicate positions, orders the list
 * by height and returns what PaneConnections.connect gives back.
 */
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
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;

/**
 * Builds the dwarven village shops: a 9x9 stone shell with a signed door, a roof style,
 * the profession's workstation, a bed, a counter and a shop chest.
 */
public final class VillageShopGenerator {

    /**
     * Footprint edge in blocks: local x and z run from 0 to 8. The floor covers the whole square,
     * while walls stand only on x 1 to 7.
     */
    public static final int SIZE = 9;

    private VillageShopGenerator() {
    }

    /**
     * Highest local x or z coordinate, 8.
     */
    private static final int MAX = SIZE - 1;
    /**
     * Air is cleared only through TOP_Y - 1 (y 6). The gable roofs put their ridge torch at y 7,
     * the highest layer any builder here uses.
     */
    public static final int TOP_Y = 7;

    // West and east wall planes.
    private static final int WEST_WALL = 1;
    /**
     * Walls stand only between these planes, which leaves columns x 0 and x 8 as open floor strips
     * outside the shop. Along z, the walls sit on the footprint edges 0 and 8.
     */
    private static final int EAST_WALL = 7;

    /**
     * Public per-profession positions in local shop coordinates, all at y 1 just above the floor.
     * Each builder places its workstation block at its _JOB position.
     */
    public static final BlockPos FLETCHER_STATION = new BlockPos(4, 1, 4);
    public static final BlockPos FLETCHER_JOB = new BlockPos(3, 1, 6);
    public static final BlockPos FARMER_STATION = new BlockPos(3, 1, 4);
    public static final BlockPos FARMER_JOB = new BlockPos(2, 1, 2);
    public static final BlockPos MASON_STATION = new BlockPos(4, 1, 4);
    public static final BlockPos MASON_JOB = new BlockPos(5, 1, 2);
    public static final BlockPos FISHERMAN_STATION = new BlockPos(5, 1, 4);
    public static final BlockPos FISHERMAN_JOB = new BlockPos(6, 1, 2);
    public static final BlockPos BUTCHER_STATION = new BlockPos(4, 1, 3);
    public static final BlockPos BUTCHER_JOB = new BlockPos(2, 1, 6);
    public static final BlockPos LIBRARIAN_STATION = new BlockPos(3, 1, 4);
    public static final BlockPos LIBRARIAN_JOB = new BlockPos(5, 1, 6);
    public static final BlockPos SHEPHERD_STATION = new BlockPos(4, 1, 4);
    public static final BlockPos SHEPHERD_JOB = new BlockPos(2, 1, 2);
    public static final BlockPos CARTOGRAPHER_STATION = new BlockPos(5, 1, 4);
    public static final BlockPos CARTOGRAPHER_JOB = new BlockPos(6, 1, 6);
    public static final BlockPos CLERIC_STATION = new BlockPos(4, 1, 4);
    public static final BlockPos CLERIC_JOB = new BlockPos(2, 1, 6);
    public static final BlockPos LEATHERWORKER_STATION = new BlockPos(3, 1, 4);
    public static final BlockPos LEATHERWORKER_JOB = new BlockPos(2, 1, 2);
    public static final BlockPos WEAPONSMITH_SHOP_STATION = new BlockPos(5, 1, 4);
    public static final BlockPos WEAPONSMITH_SHOP_JOB = new BlockPos(6, 1, 2);
    public static final BlockPos ARMORER_SHOP_STATION = new BlockPos(4, 1, 4);
    public static final BlockPos ARMORER_SHOP_JOB = new BlockPos(2, 1, 2);
    public static final BlockPos BLACKSMITH_SHOP_STATION = new BlockPos(3, 1, 4);
    public static final BlockPos BLACKSMITH_SHOP_JOB = new BlockPos(2, 1, 6);

    /**
     * The fixed seed makes every call yield the same stone mix. Draws happen in call order (shell,
     * then roof), so adding or removing a mixedStone call anywhere changes the variant of every
     * block drawn after it. A north door sits at (4,_,0), so this shop gets no threshold step.
     */
    public static List<BlockPlacement> fletcherShop() {
        Random random = new Random(2026_0710L);
        List<BlockPlacement> raw = new ArrayList<>();
        shell(raw, random, Direction.NORTH, 3, "Fletcher");
        stoneGableAlongZ(raw, random);
        add(raw, FLETCHER_JOB.getX(), FLETCHER_JOB.getY(), FLETCHER_JOB.getZ(), Blocks.FLETCHING_TABLE.defaultBlockState());
        // Head at (6,1,6); the foot goes one step west, at (5,1,6).
        bed(raw, 6, 6, Direction.EAST);
        // Three slabs at x 3, 4 and 5 along z 3.
        counter(raw, 3, 3, 5, 3);
        shopChest(raw, 2, 4, Direction.EAST);
        finish(raw);
        return sorted(raw);
    }

    public static List<BlockPlacement> farmerShop() {
        Random random = new Random(2026_0711L);
        List<BlockPlacement> raw = new ArrayList<>();
        shell(raw, random, Direction.EAST, 3, "Farmer");
        // This passes the same wallTop as shell, so the flat roof sits at y 4, directly on the
        // wall tops.
        flatTrimRoof(raw, random, 3);
        add(raw, FARMER_JOB.getX(), FARMER_JOB.getY(), FARMER_JOB.getZ(), Blocks.COMPOSTER.defaultBlockState());
        bed(raw, 2, 6, Direction.WEST);
        // Counter runs from z 3 to z 5 at x 4, across the line of the east door at z 4.
        counter(raw, 4, 3, 4, 5);
        shopChest(raw, 6, 2, Direction.WEST);
        finish(raw);
        return sorted(raw);
    }

    public static List<BlockPlacement> masonShop() {
        Random random = new Random(2026_0712L);
        List<BlockPlacement> raw = new ArrayList<>();
        // A south door at (4,_,8) gets no threshold, because the step would fall at z 9.
        shell(raw, random, Direction.SOUTH, 3, "Mason");
        stoneStepRoof(raw, random);
        add(raw, MASON_JOB.getX(), MASON_JOB.getY(), MASON_JOB.getZ(),
                Blocks.STONECUTTER.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        bed(raw, 2, 2, Direction.WEST);
        counter(raw, 3, 5, 5, 5);
        shopChest(raw, 6, 7, Direction.NORTH);
        finish(raw);
        return sorted(raw);
    }

    public static List<BlockPlacement> fishermanShop() {
        Random random = new Random(2026_0713L);
        List<BlockPlacement> raw = new ArrayList<>();
        shell(raw, random, Direction.WEST, 3, "Fisherman");
        // With a west door, this shop gets a threshold at (0,0,4) and a sign at (0,3,4).
        stoneGableAlongX(raw, random);
        add(raw, FISHERMAN_JOB.getX(), FISHERMAN_JOB.getY(), FISHERMAN_JOB.getZ(),
                Blocks.BARREL.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.UP));
        bed(raw, 6, 6, Direction.EAST);
        counter(raw, 4, 3, 4, 5);
        shopChest(raw, 2, 6, Direction.EAST);
        finish(raw);
        return sorted(raw);
    }

    public static List<BlockPlacement> butcherShop() {
        Random random = new Random(2026_0714L);
        List<BlockPlacement> raw = new ArrayList<>();
        shell(raw, random, Direction.NORTH, 3, "Butcher");
        tieredSlabRoof(raw, random);
        add(raw, BUTCHER_JOB.getX(), BUTCHER_JOB.getY(), BUTCHER_JOB.getZ(),
                Blocks.SMOKER.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
        bed(raw, 6, 6, Direction.EAST);
        counter(raw, 3, 4, 5, 4);
        shopChest(raw, 6, 2, Direction.WEST);
        finish(raw);
        return sorted(raw);
    }

    public static List<BlockPlacement> librarianShop() {
        Random random = new Random(2026_0715L);
        List<BlockPlacement> raw = new ArrayList<>();
        // Walls here are four high, one more than in the other shops.
        shell(raw, random, Direction.EAST, 4, "Librarian");
        // The roof's wallTop must match shell's. Here the roof lands at y 5 and its torch at y 6;
        // a smaller value would replace the top wall course, and a larger one would leave a gap.
        flatTrimRoof(raw, random, 4);
        add(raw, LIBRARIAN_JOB.getX(), LIBRARIAN_JOB.getY(), LIBRARIAN_JOB.getZ(),
                Blocks.LECTERN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
        // Two bookshelves stack at (6,_,7), in the inner south-east corner beside the lectern at
        // (5,1,6).
        add(raw, 6, 1, 7, Blocks.BOOKSHELF.defaultBlockState());
        add(raw, 6, 2, 7, Blocks.BOOKSHELF.defaultBlockState());
        bed(raw, 2, 2, Direction.WEST);
        counter(raw, 4, 3, 4, 5);
        shopChest(raw, 2, 6, Direction.EAST);
        finish(raw);
        return sorted(raw);
    }

    public static List<BlockPlacement> shepherdShop() {
        Random random = new Random(2026_0716L);
        List<BlockPlacement> raw = new ArrayList<>();
        shell(raw, random, Direction.SOUTH, 3, "Shepherd");
        flatTrimRoof(raw, random, 3);
        add(raw, SHEPHERD_JOB.getX(), SHEPHERD_JOB.getY(), SHEPHERD_JOB.getZ(),
                Blocks.LOOM.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        bed(raw, 6, 2, Direction.EAST);
        counter(raw, 3, 5, 5, 5);
        shopChest(raw, 6, 6, Direction.WEST);
        finish(raw);
        return sorted(raw);
    }

    public static List<BlockPlacement> cartographerShop() {
        Random random = new Random(2026_0717L);
        List<BlockPlacement> raw = new ArrayList<>();
        shell(raw, random, Direction.WEST, 3, "Cartographer");
        // The gable runs along z, so its filled ends are the north and south walls, while the west
        // door at x 1 stays below the y 4 stairs.
        stoneGableAlongZ(raw, random);
        add(raw, CARTOGRAPHER_JOB.getX(), CARTOGRAPHER_JOB.getY(), CARTOGRAPHER_JOB.getZ(), Blocks.CARTOGRAPHY_TABLE.defaultBlockState());
        bed(raw, 6, 2, Direction.EAST);
        counter(raw, 4, 3, 4, 5);
        shopChest(raw, 2, 2, Direction.EAST);
        finish(raw);
        return sorted(raw);
    }

    public static List<BlockPlacement> clericShop() {
        Random random = new Random(2026_0718L);
        List<BlockPlacement> raw = new ArrayList<>();
        shell(raw, random, Direction.NORTH, 3, "Cleric");
        stoneStepRoof(raw, random);
        add(raw, CLERIC_JOB.getX(), CLERIC_JOB.getY(), CLERIC_JOB.getZ(), Blocks.BREWING_STAND.defaultBlockState());
        bed(raw, 6, 6, Direction.EAST);
        counter(raw, 3, 3, 5, 3);
        shopChest(raw, 6, 2, Direction.WEST);
        finish(raw);
        return sorted(raw);
    }

    public static List<BlockPlacement> leatherworkerShop() {
        Random random = new Random(2026_0719L);
        List<BlockPlacement> raw = new ArrayList<>();
        shell(raw, random, Direction.EAST, 3, "Leatherworker");
        tieredSlabRoof(raw, random);
        add(raw, LEATHERWORKER_JOB.getX(), LEATHERWORKER_JOB.getY(), LEATHERWORKER_JOB.getZ(), Blocks.CAULDRON.defaultBlockState());
        bed(raw, 2, 6, Direction.WEST);
        counter(raw, 4, 3, 4, 5);
        shopChest(raw, 6, 2, Direction.WEST);
        finish(raw);
        return sorted(raw);
    }

    public static List<BlockPlacement> weaponsmithShop() {
        Random random = new Random(2026_0720L);
        List<BlockPlacement> raw = new ArrayList<>();
        shell(raw, random, Direction.WEST, 3, "Weaponsmith");
        stoneStepRoof(raw, random);
        // The grindstone is set to stand on the floor, turned south.
        add(raw, WEAPONSMITH_SHOP_JOB.getX(), WEAPONSMITH_SHOP_JOB.getY(), WEAPONSMITH_SHOP_JOB.getZ(),
                Blocks.GRINDSTONE.defaultBlockState()
                        .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.FLOOR)
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        bed(raw, 6, 6, Direction.EAST);
        counter(raw, 4, 3, 4, 5);
        shopChest(raw, 2, 2, Direction.EAST);
        finish(raw);
        return sorted(raw);
    }

    public static List<BlockPlacement> armorerShop() {
        Random random = new Random(2026_0721L);
        List<BlockPlacement> raw = new ArrayList<>();
        shell(raw, random, Direction.SOUTH, 3, "Armorer");
        tieredSlabRoof(raw, random);
        add(raw, ARMORER_SHOP_JOB.getX(), ARMORER_SHOP_JOB.getY(), ARMORER_SHOP_JOB.getZ(),
                Blocks.BLAST_FURNACE.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        bed(raw, 6, 2, Direction.EAST);
        counter(raw, 3, 5, 5, 5);
        shopChest(raw, 2, 6, Direction.EAST);
        finish(raw);
        return sorted(raw);
    }

    public static List<BlockPlacement> blacksmithShop() {
        Random random = new Random(2026_0722L);
        List<BlockPlacement> raw = new ArrayList<>();
        shell(raw, random, Direction.EAST, 3, "Blacksmith");
        stoneGableAlongX(raw, random);
        add(raw, BLACKSMITH_SHOP_JOB.getX(), BLACKSMITH_SHOP_JOB.getY(), BLACKSMITH_SHOP_JOB.getZ(), Blocks.SMITHING_TABLE.defaultBlockState());
        bed(raw, 2, 2, Direction.WEST);
        counter(raw, 4, 3, 4, 5);
        shopChest(raw, 6, 6, Direction.WEST);
        finish(raw);
        return sorted(raw);
    }

    /** Whether the placement is the stone step laid at floor level just outside the door. */
    public static boolean isThresholdStair(BlockPlacement p) {
        // Matches on y 0 and plain stone stairs. The roofs use stone brick stairs at y 4 or
        // higher, so only the step laid by shell qualifies, and shell lays that step only for west
        // or east doors.
        return p.pos().getY() == 0 && p.state().is(Blocks.STONE_STAIRS);
    }

    /**
     * wallTop is the highest wall course (3 or 4 in these shops). Windows sit at y 2, and the
     * sign, the inner torches and the outside torch sit at y 3, so the walls must reach at least y
     * 3.
     */
    private static void shell(List<BlockPlacement> raw, Random random, Direction doorSide,
                              int wallTop, String profession) {
        // Every column of the square gets a mixed-stone floor and air from y 1 to 6, which clears
        // whatever stood there. Walls, the door and furniture added later replace these air
        // entries through the last-wins rule in sorted.
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                add(raw, x, 0, z, mixedStone(random));
                for (int y = 1; y <= TOP_Y - 1; y++) {
                    add(raw, x, y, z, Blocks.AIR.defaultBlockState());
                }
            }
        }
        for (int x = WEST_WALL; x <= EAST_WALL; x++) {
            for (int z = 0; z <= MAX; z++) {
                // Only the ring x 1 or 7, or z 0 or 8, inside x 1 to 7 gets walls. Corner pillars
                // are solid deepslate tiles, the bottom course draws from mixedDeepslate, and
                // higher courses draw from mixedStone.
                boolean wall = x == WEST_WALL || x == EAST_WALL || z == 0 || z == MAX;
                boolean corner = (x == WEST_WALL || x == EAST_WALL) && (z == 0 || z == MAX);
                if (!wall) continue;
                for (int y = 1; y <= wallTop; y++) {
                    add(raw, x, y, z, corner ? Blocks.DEEPSLATE_TILES.defaultBlockState()
                            : y == 1 ? mixedDeepslate(random) : mixedStone(random));
                }
            }
        }
        // Door centered in the wall on doorSide.
        int doorX = doorSide.getAxis() == Direction.Axis.X
                ? (doorSide == Direction.WEST ? WEST_WALL : EAST_WALL) : 4;
        // The door sits in the middle of its wall. For example, WEST gives (1,4), EAST gives
        // (7,4), NORTH gives (4,0) and SOUTH gives (4,8).
        int doorZ = doorSide.getAxis() == Direction.Axis.Z
                ? (doorSide == Direction.NORTH ? 0 : MAX) : 4;
        // One left-hinged oak door state is split into a lower half at y 1 and an upper half at y
        // 2, and both replace wall blocks.
        BlockState door = Blocks.OAK_DOOR.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, doorSide)
                .setValue(BlockStateProperties.DOOR_HINGE, DoorHingeSide.LEFT);
        add(raw, doorX, 1, doorZ, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        add(raw, doorX, 2, doorZ, door.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        // Threshold step just outside the door.
        int approachX = doorX + doorSide.getStepX();
        int approachZ = doorZ + doorSide.getStepZ();
        // The step is the first block outward from the door. For WEST that is (0,4) and for EAST
        // (8,4), both inside the square. For NORTH and SOUTH it would fall at z -1 or 9, so the
        // bounds check skips it. The stair faces back toward the door and, being added after the
        // floor, replaces the floor block there.
        if (approachX >= 0 && approachX <= SIZE - 1 && approachZ >= 0 && approachZ <= SIZE - 1) {
            add(raw, approachX, 0, approachZ, Blocks.STONE_STAIRS.defaultBlockState()
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, doorSide.getOpposite()));
        }
        BlockState pane = Blocks.GLASS_PANE.defaultBlockState();
        boolean doorOnX = doorSide.getAxis() == Direction.Axis.X;
        // Together with the door-side block below, the west and east walls each end up with panes
        // at z 2 and 6, two blocks from a door at z 4, so these panes never replace the door.
        for (int z : new int[] { 2, 6 }) {
            if (!doorOnX || doorSide != Direction.WEST) add(raw, WEST_WALL, 2, z, pane);
        }
        for (int z : new int[] { 2, 6 }) {
            if (!doorOnX || doorSide != Direction.EAST) add(raw, EAST_WALL, 2, z, pane);
        }
        // Windows flanking a door in the west or east wall.
        if (doorSide == Direction.WEST) {
            add(raw, WEST_WALL, 2, 2, pane);
            add(raw, WEST_WALL, 2, 6, pane);
        }
        if (doorSide == Direction.EAST) {
            add(raw, EAST_WALL, 2, 2, pane);
            add(raw, EAST_WALL, 2, 6, pane);
        }
        // North wall (z 0) panes go at x 3 and 5, or at x 2 and 6 when the door is in that wall,
        // which keeps x 3 and 5 beside the door as solid wall. The south wall (z 8) follows the
        // same rule.
        for (int x : new int[] { doorSide == Direction.NORTH ? 2 : 3,
                doorSide == Direction.NORTH ? 6 : 5 }) {
            add(raw, x, 2, 0, pane);
        }
        for (int x : new int[] { doorSide == Direction.SOUTH ? 2 : 3,
                doorSide == Direction.SOUTH ? 6 : 5 }) {
            add(raw, x, 2, 8, pane);
        }
        // Shop sign above the door, facing outward.
        raw.add(new BlockPlacement(new BlockPos(doorX + doorSide.getStepX(), 3, doorZ + doorSide.getStepZ()),
                Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, doorSide),
                new String[] { "", "Dwarven", profession, "" }));
        // Wall torches on the inner north and south walls.
        wallTorch(raw, 4, 3, 1, Direction.SOUTH);
        // This torch and the one before it hang on the inner faces of the south wall (z 8) and
        // north wall (z 0) at y 3, pointing into the room. The sign before them uses
        // BlockPlacement's text form and sits one block outward from the door, for example at
        // (0,3,4) for a west door or (4,3,-1) for a north door.
        wallTorch(raw, 4, 3, 7, Direction.NORTH);
        // Outside torch next to the door sign, one block along the door wall.
        boolean wallAlongX = doorSide.getAxis() == Direction.Axis.Z;
        // The outside torch sits in the sign's outward plane, one block toward +x or +z. A WEST
        // door puts the sign at (0,3,4) and this torch at (0,3,5); a NORTH door puts them at
        // (4,3,-1) and (5,3,-1), both outside the 0 to 8 square. Both face doorSide, so they hang
        // on the outer face of the door wall.
        wallTorch(raw, wallAlongX ? doorX + 1 : doorX + doorSide.getStepX(), 3,
                wallAlongX ? doorZ + doorSide.getStepZ() : doorZ + 1, doorSide);
    }

    /**
     * The ridge runs along z. Inward stone brick stairs climb from y 4 at x 1 and 7 to y 5 at x 2
     * and 6, then to y 6 at x 3 and 5, with a mixed-stone ridge at x 4, y 6. It starts at y 4, so
     * it rests on walls that end at y 3, as in each shop that calls it.
     */
    private static void stoneGableAlongZ(List<BlockPlacement> raw, Random random) {
        for (int z = 0; z <= MAX; z++) {
            add(raw, WEST_WALL, 4, z, stoneStair(Direction.EAST));
            add(raw, EAST_WALL, 4, z, stoneStair(Direction.WEST));
            add(raw, WEST_WALL + 1, 5, z, stoneStair(Direction.EAST));
            add(raw, EAST_WALL - 1, 5, z, stoneStair(Direction.WEST));
            add(raw, WEST_WALL + 2, 6, z, stoneStair(Direction.EAST));
            add(raw, EAST_WALL - 2, 6, z, stoneStair(Direction.WEST));
            add(raw, 4, 6, z, mixedStone(random));
        }
        // The end walls at z 0 and z 8 get a solid triangle under the stairs: x 2 to 6 at y 4 and
        // x 3 to 5 at y 5.
        for (int z : new int[] { 0, MAX }) {
            for (int x = WEST_WALL + 1; x <= EAST_WALL - 1; x++) add(raw, x, 4, z, mixedStone(random));
            for (int x = WEST_WALL + 2; x <= EAST_WALL - 2; x++) add(raw, x, 5, z, mixedStone(random));
        }
        // The torch stands on the ridge block at (4,6,4).
        add(raw, 4, 7, 4, Blocks.TORCH.defaultBlockState());
    }

    /**
     * The same gable turned a quarter turn: stairs on z 0 and 8 at y 4, z 1 and 7 at y 5, and z 2
     * and 6 at y 6, with a flat mixed-stone top over z 3 to 5. The stairs span only x 1 to 7,
     * matching the walls.
     */
    private static void stoneGableAlongX(List<BlockPlacement> raw, Random random) {
        for (int x = WEST_WALL; x <= EAST_WALL; x++) {
            add(raw, x, 4, 0, stoneStair(Direction.SOUTH));
            add(raw, x, 4, MAX, stoneStair(Direction.NORTH));
            add(raw, x, 5, 1, stoneStair(Direction.SOUTH));
            add(raw, x, 5, MAX - 1, stoneStair(Direction.NORTH));
            add(raw, x, 6, 2, stoneStair(Direction.SOUTH));
            add(raw, x, 6, MAX - 2, stoneStair(Direction.NORTH));
            for (int z = 3; z <= MAX - 3; z++) add(raw, x, 6, z, mixedStone(random));
        }
        // Solid gable ends on the west and east walls: z 1 to 7 at y 4 and z 2 to 6 at y 5.
        for (int x : new int[] { WEST_WALL, EAST_WALL }) {
            for (int z = 1; z <= MAX - 1; z++) add(raw, x, 4, z, mixedStone(random));
            for (int z = 2; z <= MAX - 2; z++) add(raw, x, 5, z, mixedStone(random));
        }
        add(raw, 4, 7, 4, Blocks.TORCH.defaultBlockState());
    }

    private static void flatTrimRoof(List<BlockPlacement> raw, Random random, int wallTop) {
        // The roof sits one layer above the walls: wallTop 3 gives y 4, and wallTop 4 gives y 5.
        int roofY = wallTop + 1;
        for (int x = WEST_WALL; x <= EAST_WALL; x++) {
            for (int z = 0; z <= MAX; z++) {
                boolean rim = x == WEST_WALL || x == EAST_WALL || z == 0 || z == MAX;
                add(raw, x, roofY, z, rim ? mixedDeepslate(random)
                        : Blocks.STONE_BRICK_SLAB.defaultBlockState().setValue(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM));
            }
        }
        // This replaces the centre bottom slab with a full block, giving the torch above a full
        // block beneath it.
        add(raw, 4, roofY, 4, Blocks.STONE_BRICKS.defaultBlockState());
        add(raw, 4, roofY + 1, 4, Blocks.TORCH.defaultBlockState());
    }

    /**
     * First comes a ring of inward-facing stairs at y 4. The corners take the north- or
     * south-facing stairs, because the x rows cover z 0 and 8 while the side columns only run z 1
     * to 7. Then a solid mixed-stone deck at y 5 covers x 2 to 6, z 1 to 7.
     */
    private static void stoneStepRoof(List<BlockPlacement> raw, Random random) {
        for (int x = WEST_WALL; x <= EAST_WALL; x++) {
            add(raw, x, 4, 0, stoneStair(Direction.SOUTH));
            add(raw, x, 4, MAX, stoneStair(Direction.NORTH));
        }
        for (int z = 1; z <= MAX - 1; z++) {
            add(raw, WEST_WALL, 4, z, stoneStair(Direction.EAST));
            add(raw, EAST_WALL, 4, z, stoneStair(Direction.WEST));
        }
        for (int x = WEST_WALL + 1; x <= EAST_WALL - 1; x++) {
            for (int z = 1; z <= MAX - 1; z++) add(raw, x, 5, z, mixedStone(random));
        }
        add(raw, 4, 6, 4, Blocks.TORCH.defaultBlockState());
    }

    private static void tieredSlabRoof(List<BlockPlacement> raw, Random random) {
        // Stone brick slab rim around a mixed-stone deck, topped by a tier of deepslate brick slabs.
        BlockState rimSlab = Blocks.STONE_BRICK_SLAB.defaultBlockState().setValue(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM);
        for (int x = WEST_WALL; x <= EAST_WALL; x++) {
            for (int z = 0; z <= MAX; z++) {
                boolean rim = x == WEST_WALL || x == EAST_WALL || z == 0 || z == MAX;
                add(raw, x, 4, z, rim ? rimSlab : mixedStone(random));
            }
        }
        // The upper tier is inset one block on every side of the y 4 layer.
        for (int x = WEST_WALL + 1; x <= EAST_WALL - 1; x++) {
            for (int z = 1; z <= MAX - 1; z++) {
                add(raw, x, 5, z, Blocks.DEEPSLATE_BRICK_SLAB.defaultBlockState().setValue(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM));
            }
        }
        // A full centre block replaces the slab here, so the torch at y 6 stands on a full block.
        add(raw, 4, 5, 4, Blocks.DEEPSLATE_BRICKS.defaultBlockState());
        add(raw, 4, 6, 4, Blocks.TORCH.defaultBlockState());
    }

    /**
     * facing points from foot to head, so the foot goes one step against facing. For example, a
     * head at (2,6) facing WEST puts the foot at (3,6).
     */
    private static void bed(List<BlockPlacement> raw, int headX, int headZ, Direction facing) {
        BlockState base = Blocks.BED.red().defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
        add(raw, headX, 1, headZ, base.setValue(BlockStateProperties.BED_PART, BedPart.HEAD));
        add(raw, headX - facing.getStepX(), 1, headZ - facing.getStepZ(),
                base.setValue(BlockStateProperties.BED_PART, BedPart.FOOT));
    }

    /**
     * Fills the inclusive rectangle between two corners with oak slabs at y 1. Corner order does
     * not matter because of min and max, and equal coordinates give a single row. For example,
     * (4,3,4,5) gives x 4, z 3 to 5, which is three slabs.
     */
    private static void counter(List<BlockPlacement> raw, int x1, int z1, int x2, int z2) {
        BlockState slab = Blocks.OAK_SLAB.defaultBlockState();
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
                add(raw, x, 1, z, slab);
            }
        }
    }

    private static void shopChest(List<BlockPlacement> raw, int x, int z, Direction facing) {
        add(raw, x, 1, z, Blocks.CHEST.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
    }

    /**
     * Places fence posts topped by lanterns on two opposite outer corners, (0,0) and (8,8), which
     * lie in the floor strips outside the walls.
     */
    private static void finish(List<BlockPlacement> raw) {
        add(raw, 0, 1, 0, Blocks.OAK_FENCE.defaultBlockState());
        add(raw, 0, 2, 0, Blocks.LANTERN.defaultBlockState());
        add(raw, MAX, 1, MAX, Blocks.OAK_FENCE.defaultBlockState());
        add(raw, MAX, 2, MAX, Blocks.LANTERN.defaultBlockState());
    }

    private static BlockState stoneStair(Direction facing) {
        return Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
    }

    /**
     * LinkedHashMap.put keeps a key's first insertion slot but replaces its value, so the last
     * placement added for a position wins. For example, a wall replacing an air entry at y 1 keeps
     * the slot where the air was inserted.
     */
    private static List<BlockPlacement> sorted(List<BlockPlacement> raw) {
        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        for (BlockPlacement p : raw) {
            byPos.put(p.pos(), p);
        }
        List<BlockPlacement> result = new ArrayList<>(byPos.values());
        // List.sort is stable, so lower layers come first and the insertion order survives within
        // each layer.
        result.sort(Comparator.comparingInt(p -> p.pos().getY()));
        return PaneConnections.connect(result);
    }

    /**
     * Makes a placement with no sign text; only the shop sign in shell carries text lines.
     */
    private static void add(List<BlockPlacement> out, int x, int y, int z, BlockState state) {
        out.add(new BlockPlacement(new BlockPos(x, y, z), state));
    }

    /**
     * roll is in 0 to 99, which gives stone bricks 52%, cracked 14%, chiseled 8%, mossy 12%,
     * cobblestone 9% and mossy cobblestone 5%.
     */
    private static BlockState mixedStone(Random r) {
        int roll = r.nextInt(100);
        if (roll < 52) return Blocks.STONE_BRICKS.defaultBlockState();
        if (roll < 66) return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        if (roll < 74) return Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
        if (roll < 86) return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        if (roll < 95) return Blocks.COBBLESTONE.defaultBlockState();
        return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
    }

    /**
     * Gives deepslate bricks for rolls 0 to 59 (60%) and deepslate tiles otherwise (40%).
     */
    private static BlockState mixedDeepslate(Random r) {
        return r.nextInt(100) < 60 ? Blocks.DEEPSLATE_BRICKS.defaultBlockState() : Blocks.DEEPSLATE_TILES.defaultBlockState();
    }

    /**
     * facing is the way the torch points, away from the block it hangs on. For example, SOUTH at
     * (4,3,1) hangs on the north wall at z 0.
     */
    private static void wallTorch(List<BlockPlacement> out, int x, int y, int z, Direction facing) {
        add(out, x, y, z, Blocks.WALL_TORCH.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
    }
}

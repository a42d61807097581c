package com.soldelio.jrhfantasy.entity.dwarf.structure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.entity.SignTextSlot;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Block data for the default Dwarven Outpost, compiled down to explicit block
 * placements.
 *
 * A 33×33 courtyard enclosed by a mixed stone curtain wall with an inner wall
 * ring, four corner towers, a gate with double doors, a fountain, partitioned
 * rooms with job blocks, a bank, a library, a long table, beds, signs and
 * torches.
 */
public final class OutpostGenerator {

    public static final int SIZE = 33;

    private static final int MAX = SIZE - 1;
    private static final int CENTER = (SIZE - 1) / 2;
    private static final int WALL_T = 2;
    private static final int ROOM_DEPTH = 6;
    private static final int INNER = WALL_T + ROOM_DEPTH; // 8 — inner wall ring
    private static final int TOWER = 7;                   // tower footprint side
    private static final int TOWER_MIN = SIZE - TOWER;    // 26 — start of the far towers
    private static final int STORY = 7;
    private static final int ROOM_INTERIOR = ROOM_DEPTH - 1;
    private static final int ROOF_Y = 7;                  // roof over the rooms
    private static final int WALK_Y = ROOF_Y + 1;         // 8 — walkway level on the roof
    private static final int TOWER_STORIES = 2;
    private static final int TOWER_DECK_Y = 1 + TOWER_STORIES * STORY; // 15 — tower lookout floor
    private static final int INNER_FAR = MAX - INNER;     // 24 — far side of the inner wall ring
    public static final int TOP_Y = TOWER_DECK_Y;

    private static final int DOOR_NEAR = INNER + 1;
    private static final int DOOR_FAR = INNER_FAR - 1;

    // Worker stations and the job blocks beside them.
    public static final BlockPos BLACKSMITH_STATION = new BlockPos(4, 1, 11);
    public static final BlockPos ARMORER_STATION = new BlockPos(28, 1, 11);
    public static final BlockPos WEAPONSMITH_STATION = new BlockPos(11, 1, 28);
    public static final BlockPos BLACKSMITH_JOB = new BlockPos(4, 1, 10);
    public static final BlockPos ARMORER_JOB = new BlockPos(28, 1, 10);
    public static final BlockPos WEAPONSMITH_JOB = new BlockPos(11, 1, 29);
    public static final BlockPos[] WARRIOR_POSTS = new BlockPos[]{
            new BlockPos(12, 1, 21), new BlockPos(20, 1, 21),
            new BlockPos(12, 1, 11), new BlockPos(20, 1, 11)
    };

    private static final int LIT_RING = 5;
    public static final int GARRISON_LEASH_RADIUS = 21;
    public static final int GARRISON_DETECTION_RANGE = 42;

    private static final long SEED = 20260705L;

    // Span of each wall between the towers
    private static final int BAND_LO = TOWER;
    private static final int BAND_HI = MAX - TOWER;
    private static final int GATE_W = CENTER - 1;         // gate spans x 15..16
    private static final int GATE_E = CENTER;
    // Window columns along each face of the curtain wall
    private static final int[] WINDOW_OFFSETS = {9, 14, 18, 23};
    // Fountain offset in z from the centre
    private static final int FOUNTAIN_SHIFT = 1;

    private OutpostGenerator() {
    }

    /**
     * Flat, deterministic, deduplicated (last write wins) block list — the same
     * template structure for every dwarven hold.
     */
    public static List<BlockPlacement> generate() {
        List<BlockPlacement> raw = new ArrayList<>();
        // The fixed seed makes the stone mix repeat exactly. Every mixedStone/mixedFloor call
        // takes one draw, so reordering the steps or changing how many blocks a step fills
        // reshuffles the stone of every later step.
        Random random = new Random(SEED);

        foundation(raw, random);
        pavement(raw, random);
        clearInterior(raw);
        curtainWall(raw, random);
        innerWall(raw, random);
        partitions(raw, random);
        roof(raw, random);
        towers(raw, random);
        gatehouse(raw, random);
        windows(raw);
        doors(raw);
        fountain(raw);
        greatHall(raw);
        bankAndLibrary(raw);
        jobBlocks(raw);
        circulation(raw, random);
        battlements(raw, random);
        beds(raw);
        signs(raw);
        torches(raw);

        // Last write wins, then emit bottom-up so the supports/ceiling under anything
        // riding on them (walkway, roof, signs, torches) place first.
        LinkedHashMap<BlockPos, BlockPlacement> byPos = new LinkedHashMap<>();
        // Putting an existing key replaces its value but keeps the key's first position, so a
        // later write changes the block while the entry keeps its original place in the order.
        for (BlockPlacement p : raw) {
            byPos.put(p.pos(), p);
        }
        List<BlockPlacement> result = new ArrayList<>(byPos.values());
        // List.sort is stable, so within one y layer the order of first writes is kept.
        result.sort(Comparator.comparingInt(placement -> placement.pos().getY()));

        // Shift everything down one block, dropping the y = 0 layer.
        List<BlockPlacement> lowered = new ArrayList<>(result.size());
        for (BlockPlacement p : result) {
            // Only y >= 1 survives and everything moves down one, so the builders' y = 2 comes out
            // as y = 1. Every builder coordinate below is one higher than in the list generate()
            // returns: a door added at y 2..3 ends up at y 1..2, on the pavement now at y = 0.
            if (p.pos().getY() > 0) {
                lowered.add(new BlockPlacement(p.pos().below(), p.state(), p.signLines()));
            }
        }
        // Resolve pane connections against the final layout.
        return PaneConnections.connect(lowered);
    }

    public static void placeAll(ServerLevel level, BlockPos origin, List<BlockPlacement> placements) {
        for (BlockPlacement p : placements) {
            place(level, origin, p);
        }
    }

    /**
     * Writes one block at {@code origin + pos}, skipping evaporating water,
     * raising the top half of any door and filling in sign text. Updates pane and
     * fence neighbour shapes at placement time.
     */
    public static void place(ServerLevel level, BlockPos origin, BlockPlacement p) {
        BlockPos worldPos = origin.offset(p.pos());
        BlockState state = p.state();
        // Water is not written where the level reports that it evaporates, so the fountain basin
        // stays dry there.
        if (state.is(Blocks.WATER)
                && level.environmentAttributes().getValue(EnvironmentAttributes.WATER_EVAPORATES, worldPos)) {
            return;
        }
        // Pane and fence connections are read from the blocks already in the world around
        // worldPos.
        if (state.getBlock() instanceof CrossCollisionBlock) {
            state = Block.updateFromNeighbourShapes(state, level, worldPos);
        }
        // Flag 3 notifies neighbours and sends the change to clients.
        level.setBlock(worldPos, state, 3);
        // The upper half is written right after the lower one, so a door is whole even when the
        // list holds only its lower half. The list's own upper entry later writes the same state
        // again.
        if (state.getBlock() instanceof DoorBlock && state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF)
                == DoubleBlockHalf.LOWER) {
            level.setBlock(worldPos.above(),
                    state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER),
                    3);
        }
        if (p.signLines() != null && level.getBlockEntity(worldPos) instanceof SignBlockEntity sign) {
            SignText.Mutable lines = sign.getText(SignTextSlot.FRONT).asMutable();
            // At most four lines are written; extra strings are ignored.
            for (int i = 0; i < p.signLines().length && i < 4; i++) {
                lines.setLine(i, Component.literal(p.signLines()[i]));
            }
            SignText text = lines.asImmutable();
            // The same text goes on both faces of the sign.
            sign.setText(text, SignTextSlot.FRONT);
            sign.setText(text, SignTextSlot.BACK);
        }
    }

    // ------------------------------------------------------------------
    // Primitives
    // ------------------------------------------------------------------

    private static void add(List<BlockPlacement> out, int x, int y, int z, BlockState state) {
        out.add(new BlockPlacement(new BlockPos(x, y, z), state));
    }

    private static void fill(List<BlockPlacement> out, int x1, int y1, int z1, int x2, int y2, int z2,
                             Supplier<BlockState> state) {
        // The supplier is called once per block, in y, then x, then z order. With the seeded
        // Random, that order decides which block gets which stone.
        for (int y = y1; y <= y2; y++) {
            for (int x = x1; x <= x2; x++) {
                for (int z = z1; z <= z2; z++) {
                    add(out, x, y, z, state.get());
                }
            }
        }
    }

    /** Distance to the nearest outer edge (0..16). */
    private static int ring(int x, int z) {
        // For example, ring(3, 20) = min(3, 20, 29, 12) = 3, which lies in the room band between
        // the curtain wall (0..1) and the inner wall (8).
        return Math.min(Math.min(x, z), Math.min(MAX - x, MAX - z));
    }

    // ------------------------------------------------------------------
    // Materials
    // ------------------------------------------------------------------

    private static boolean inTower(int x, int z) {
        // A cell is in a tower only when both x and z are within 7 of an edge: (27, 3) is in a
        // tower and (27, 10) is not.
        return (x < TOWER || x >= TOWER_MIN) && (z < TOWER || z >= TOWER_MIN);
    }

    /** A vanilla-village stone mix: mostly stone bricks with cobble and a little moss/cracked. */
    private static BlockState mixedStone(Random r) {
        // The mix is 55% stone bricks, 15% cobble, 12% mossy bricks, 12% cracked bricks and 6%
        // mossy cobble.
        int roll = r.nextInt(100);
        if (roll < 55) {
            return Blocks.STONE_BRICKS.defaultBlockState();
        } else if (roll < 70) {
            return Blocks.COBBLESTONE.defaultBlockState();
        } else if (roll < 82) {
            return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        } else if (roll < 94) {
            return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        } else {
            return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        }
    }

    private static BlockState mixedFloor(Random r) {
        // The mix is 60% stone bricks, 20% cobble and 20% mossy cobble.
        int roll = r.nextInt(100);
        if (roll < 60) {
            return Blocks.STONE_BRICKS.defaultBlockState();
        } else if (roll < 80) {
            return Blocks.COBBLESTONE.defaultBlockState();
        } else {
            return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        }
    }

    private static BlockState air() {
        return Blocks.AIR.defaultBlockState();
    }

    /**
     * A wall torch facing {@code facing} (away from the wall it hangs on).
     */
    private static void wallTorch(List<BlockPlacement> out, int x, int y, int z, Direction facing) {
        add(out, x, y, z, Blocks.WALL_TORCH.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
    }

    /** Skips a sconce position that would land on a window pane, sliding to the free block beside it. */
    private static int avoidWindow(int p) {
        // No two offsets are adjacent (9, 14, 18, 23), so the one-block slide never lands on
        // another window. For example, 9 becomes 10 and 13 stays 13.
        for (int w : WINDOW_OFFSETS) {
            if (w == p) {
                return p + 1;
            }
        }
        return p;
    }

    /**
     * An oak wall sign facing {@code facing}, with {@code text} on its second line.
     */
    private static void wallSign(List<BlockPlacement> out, int x, int y, int z, Direction facing, String text) {
        out.add(new BlockPlacement(new BlockPos(x, y, z),
                Blocks.OAK_WALL_SIGN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing),
                new String[]{"", text, "", ""}));
    }

    /**
     * A two-tall door: the lower half at y = 2 and the upper half at y = 3.
     * {@code facing} is the door's facing; {@code hinge} pins which side the hinge
     * ends up on.
     */
    private static void door(List<BlockPlacement> out, net.minecraft.world.level.block.Block doorBlock,
                             int x, int z, Direction facing, DoorHingeSide hinge) {
        BlockState base = doorBlock.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(BlockStateProperties.DOOR_HINGE, hinge);
        add(out, x, 2, z, base.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
        add(out, x, 3, z, base.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
    }

    /** A red bed with its foot at {@code footX/Z} and its head one block toward {@code facing}. */
    private static void bed(List<BlockPlacement> out, int footX, int footZ, Direction facing) {
        BlockState base = Blocks.BED.red().defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
        add(out, footX, 2, footZ, base.setValue(BlockStateProperties.BED_PART, BedPart.FOOT));
        // For example, foot (3, 18) with WEST puts the head at (2, 18).
        add(out, footX + facing.getStepX(), 2, footZ + facing.getStepZ(),
                base.setValue(BlockStateProperties.BED_PART, BedPart.HEAD));
    }

    /** A vertical ladder column, every rung facing {@code facing}. */
    private static void ladderColumn(List<BlockPlacement> out, int x, int z, int y1, int y2, Direction facing) {
        BlockState ladder = Blocks.LADDER.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
        for (int y = y1; y <= y2; y++) {
            add(out, x, y, z, ladder);
        }
    }

    // ------------------------------------------------------------------
    // Geometry
    // ------------------------------------------------------------------

    /** Whole-template solid foundation at y = 0 (the structure origin) in a mixed stone. */
    private static void foundation(List<BlockPlacement> out, Random r) {
        fill(out, 0, 0, 0, MAX, 0, MAX, () -> mixedFloor(r));
    }

    /** Paved ground at y = 1 across the whole template. */
    private static void pavement(List<BlockPlacement> out, Random r) {
        fill(out, 0, 1, 0, MAX, 1, MAX, () -> mixedFloor(r));
    }

    /** Clears the space inside the curtain wall from y 2 to 10. */
    private static void clearInterior(List<BlockPlacement> out) {
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                // ring < 2 is the two-block curtain wall itself, so only the courtyard and rooms
                // are cleared, up to y 10. Air entries that no later step overwrites still replace
                // whatever stands there when placed.
                if (ring(x, z) < WALL_T) {
                    continue;
                }
                for (int y = WALL_T; y <= 10; y++) {
                    add(out, x, y, z, air());
                }
            }
        }
    }

    /** Stone curtain wall around the courtyard: y 2..6, outside the towers. */
    private static void curtainWall(List<BlockPlacement> out, Random r) {
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                if (ring(x, z) < WALL_T && !inTower(x, z)) {
                    // Covers y 2..6; the roof at y 7 caps it.
                    for (int y = 2; y < 7; y++) {
                        add(out, x, y, z, mixedStone(r));
                    }
                }
            }
        }
    }

    /** The inner wall ring at distance {@code INNER} from the edge: y 2..6, outside the towers. */
    private static void innerWall(List<BlockPlacement> out, Random r) {
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                // The inner wall is a single block thick, at ring exactly 8: x or z equal to 8 or
                // 24.
                if (ring(x, z) == INNER && !inTower(x, z)) {
                    for (int y = 2; y < 7; y++) {
                        add(out, x, y, z, mixedStone(r));
                    }
                }
            }
        }
    }

    /** Partition walls dividing the band between the curtain wall and the inner wall into rooms. */
    private static void partitions(List<BlockPlacement> out, Random r) {
        // Both x sides: a partition at z = 16.
        fill(out, WALL_T, WALL_T, 16, INNER - 1, ROOF_Y - 1, 16, () -> mixedStone(r));
        // Partition walls fill x 2..7 and 25..30 at z = 16, with y 2..6 under the roof.
        fill(out, INNER_FAR + 1, WALL_T, 16, MAX - WALL_T, ROOF_Y - 1, 16, () -> mixedStone(r));
        // Near z side: partitions at x = 14 and x = 17.
        fill(out, 14, WALL_T, WALL_T, 14, ROOF_Y - 1, INNER - 1, () -> mixedStone(r));
        fill(out, 17, WALL_T, WALL_T, 17, ROOF_Y - 1, INNER - 1, () -> mixedStone(r));
        // Far z side: a partition at x = 16 and a pillar at x = 26.
        fill(out, 16, WALL_T, INNER_FAR + 1, 16, ROOF_Y - 1, MAX - WALL_T, () -> mixedStone(r));
        // This is a single block, (26, 25), not a wall.
        fill(out, 26, WALL_T, INNER_FAR + 1, 26, ROOF_Y - 1, INNER_FAR + 1, () -> mixedStone(r));
    }

    /** Roof at y = 7 over everything from the outer edge to the inner wall, outside the towers. */
    private static void roof(List<BlockPlacement> out, Random r) {
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                // ring <= 8 also covers the tops of the curtain wall and the inner wall, so the
                // battlements and railing stand on this layer.
                if (ring(x, z) <= INNER && !inTower(x, z)) {
                    add(out, x, ROOF_Y, z, mixedStone(r));
                }
            }
        }
    }

    /** Four stone corner towers with crenellated tops. */
    private static void towers(List<BlockPlacement> out, Random r) {
        int[][] corners = {{0, 0}, {TOWER_MIN, 0}, {0, TOWER_MIN}, {TOWER_MIN, TOWER_MIN}};
        for (int[] c : corners) {
            int ox = c[0], oz = c[1];
            boolean west = (ox == 0);
            boolean gateSide = (oz == 0);
            // Hollow interior.
            fill(out, ox + 1, 2, oz + 1, ox + TOWER - 2, TOWER_DECK_Y + 2, oz + TOWER - 2, OutpostGenerator::air);
            // Stone shell on the tower's outer ring, y 2..15.
            for (int x = 0; x <= TOWER - 1; x++) {
                for (int z = 0; z <= TOWER - 1; z++) {
                    boolean wall = x == 0 || x == TOWER - 1 || z == 0 || z == TOWER - 1;
                    if (!wall) {
                        continue;
                    }
                    for (int y = 2; y <= 15; y++) {
                        add(out, ox + x, y, oz + z, mixedStone(r));
                    }
                }
            }
            // One ladder shaft in an inner corner, from the ground to the deck.
            int ladderX = west ? ox + TOWER - 2 : ox + 1;
            int ladderZ = gateSide ? oz + TOWER - 2 : oz + 1;
            // A ladder hangs on the block opposite its facing: x = 6 in the west towers and x = 26
            // in the east ones, both shell blocks. The ladder sits in the corner nearest the
            // courtyard.
            Direction ladderFacing = west ? Direction.WEST : Direction.EAST;
            ladderColumn(out, ladderX, ladderZ, 2, TOWER_DECK_Y, ladderFacing);
            // Interior floors so each storey is walkable from the ladder.
            for (int story = 1; story <= TOWER_STORIES - 1; story++) {
                // With two storeys this runs once, at fy = 8 = WALK_Y, so the roof-walk openings
                // open straight onto this floor.
                int fy = 1 + story * STORY;
                for (int x = 1; x <= TOWER - 2; x++) {
                    for (int z = 1; z <= TOWER - 2; z++) {
                        int gx = ox + x;
                        int gz = oz + z;
                        if (gx == ladderX && gz == ladderZ) {
                            continue;
                        }
                        add(out, gx, fy, gz, Blocks.OAK_PLANKS.defaultBlockState());
                    }
                }
            }
            // Deck floor of the lookout storey.
            for (int x = 1; x <= TOWER - 2; x++) {
                for (int z = 1; z <= TOWER - 2; z++) {
                    int gx = ox + x;
                    int gz = oz + z;
                    if (gx == ladderX && gz == ladderZ) {
                        continue;
                    }
                    add(out, gx, TOWER_DECK_Y, gz, mixedStone(r));
                }
            }
            // Alternating crenellations along the tower rim, above the deck.
            for (int x = 0; x <= TOWER - 1; x++) {
                for (int z = 0; z <= TOWER - 1; z++) {
                    boolean rim = x == 0 || x == TOWER - 1 || z == 0 || z == TOWER - 1;
                    // The four corners of the rim have an even x + z, so each carries a merlon.
                    if (!rim || (x + z) % 2 != 0) {
                        continue;
                    }
                    add(out, ox + x, TOWER_DECK_Y + 1, oz + z, mixedStone(r));
                }
            }
            // Arrow slits: tall glass-pane slivers piercing each exterior face, one per story, centred horizontally.
            int faceX = west ? ox : ox + TOWER - 1;
            int faceZ = gateSide ? oz : oz + TOWER - 1;
            for (int story = 0; story < TOWER_STORIES; story++) {
                // This gives y 4 and 11, three blocks above the floors at 1 and 8. Each slit is
                // two panes tall.
                int base = 1 + story * STORY + 3; // 3 blocks above that storey's floor
                for (int dy = 0; dy <= 1; dy++) {
                    add(out, faceX, base + dy, oz + 3, Blocks.GLASS_PANE.defaultBlockState());
                    add(out, ox + 3, base + dy, faceZ, Blocks.GLASS_PANE.defaultBlockState());
                }
            }
            // Openings in the inner faces: one onto the roof walkway (with a step
            // inside) and one at ground level.
            int inX = west ? ox + TOWER - 1 : ox;
            int inZ = gateSide ? oz + TOWER - 1 : oz;
            // A stone sill at walkway level under a two-high opening at y 9..10, on both inner
            // faces.
            add(out, inX, WALK_Y, oz + 3, mixedStone(r));
            add(out, ox + 3, WALK_Y, inZ, mixedStone(r));
            for (int dy = 1; dy <= 2; dy++) {
                add(out, inX, WALK_Y + dy, oz + 3, air());
                add(out, ox + 3, WALK_Y + dy, inZ, air());
            }
            // This is the ground-level opening at y 2..3, one cell wide at offset 3 on each inner
            // face.
            for (int dy = 0; dy <= 1; dy++) {
                add(out, inX, 2 + dy, oz + 3, air());
                add(out, ox + 3, 2 + dy, inZ, air());
            }
            int stepX = west ? inX + 1 : inX - 1;
            int stepZ = gateSide ? inZ + 1 : inZ - 1;
            add(out, stepX, WALK_Y, oz + 3, Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, west ? Direction.WEST : Direction.EAST));
            add(out, ox + 3, WALK_Y, stepZ, Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, gateSide ? Direction.NORTH : Direction.SOUTH));
            // One torch per storey beside the ladder, and two lanterns on the deck.
            int torchZ = gateSide ? ladderZ - 1 : ladderZ + 1;
            for (int story = 0; story < TOWER_STORIES; story++) {
                wallTorch(out, ladderX, 1 + story * STORY + 4, torchZ, ladderFacing);
            }
            add(out, ox + 3, TOWER_DECK_Y + 1, oz + 1, Blocks.LANTERN.defaultBlockState());
            add(out, ox + 3, TOWER_DECK_Y + 1, oz + 5, Blocks.LANTERN.defaultBlockState());
        }
    }

    /**
     * Gate through the z = 0 wall at x 15..16 with double doors, a matching
     * opening in the inner wall and a raised parapet above.
     */
    private static void gatehouse(List<BlockPlacement> out, Random r) {
        // Clear the curtain wall at GATE_W..GATE_E.
        fill(out, GATE_W, 2, 0, GATE_E, 4, 1, OutpostGenerator::air);
        // Matching opening through the inner wall.
        fill(out, GATE_W, 2, INNER, GATE_E, 4, INNER, OutpostGenerator::air);
        // Lintel over the outer opening.
        fill(out, GATE_W, 4, 1, GATE_E, 4, 1, () -> mixedStone(r));
        // Stone threshold stairs outside the gate.
        BlockState thresholdStair = Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
        // The stairs replace the pavement in front of the gate at z = 0.
        add(out, GATE_W, 1, 0, thresholdStair);
        add(out, GATE_E, 1, 0, thresholdStair);
        // Double doors in the gate.
        door(out, Blocks.OAK_DOOR, GATE_W, 1, Direction.NORTH, DoorHingeSide.LEFT);
        // The doors stand at z = 1 and fill y 2..3 under the lintel. The LEFT and RIGHT hinges
        // mirror each other, so the two leaves meet at the centre line.
        door(out, Blocks.OAK_DOOR, GATE_E, 1, Direction.NORTH, DoorHingeSide.RIGHT);
        // Raised parapet above the gate, with merlons on even x.
        fill(out, CENTER - 3, 8, 0, CENTER + 3, 10, 1, () -> mixedStone(r));
        for (int x = CENTER - 3; x <= CENTER + 3; x++) {
            // The merlons stand at x = 14, 16 and 18.
            if (x % 2 == 0) {
                add(out, x, 11, 0, mixedStone(r));
            }
        }
    }

    /**
     * Glass-pane windows, two blocks tall, through both layers of the curtain wall
     * on every side. The gate run (x 13..19 on the z = 0 wall) is left solid.
     */
    private static void windows(List<BlockPlacement> out) {
        int[] offsets = WINDOW_OFFSETS;
        BlockState pane = Blocks.GLASS_PANE.defaultBlockState();
        for (int off : offsets) {
            for (int dy = 0; dy <= 1; dy++) {
                for (int ringZ = 0; ringZ < WALL_T; ringZ++) {
                    // exterior walls (z ~ 0 / MAX), skipping the gate run at z ~ 0
                    if (off < GATE_W - 2 || off > GATE_E + 3) {
                        add(out, off, 4 + dy, ringZ, pane);
                    }
                    add(out, off, 4 + dy, MAX - ringZ, pane);
                    // exterior walls (x ~ 0 / MAX)
                    add(out, ringZ, 4 + dy, off, pane);
                    add(out, MAX - ringZ, 4 + dy, off, pane);
                }
            }
        }
    }

    /**
     * Doors through the inner wall and through the partitions.
     */
    private static void doors(List<BlockPlacement> out) {
        // Inner wall, x = 8 face.
        door(out, Blocks.OAK_DOOR, INNER, 12, Direction.EAST, DoorHingeSide.LEFT);
        door(out, Blocks.OAK_DOOR, INNER, 20, Direction.EAST, DoorHingeSide.LEFT);
        // Inner wall, x = 24 face.
        door(out, Blocks.OAK_DOOR, INNER_FAR, 12, Direction.WEST, DoorHingeSide.RIGHT);
        door(out, Blocks.OAK_DOOR, INNER_FAR, 20, Direction.WEST, DoorHingeSide.RIGHT);
        // Inner wall, z = 8 face.
        door(out, Blocks.OAK_DOOR, 12, INNER, Direction.SOUTH, DoorHingeSide.LEFT);
        door(out, Blocks.OAK_DOOR, 20, INNER, Direction.SOUTH, DoorHingeSide.RIGHT);
        // Inner wall, z = 24 face.
        door(out, Blocks.OAK_DOOR, 12, INNER_FAR, Direction.NORTH, DoorHingeSide.LEFT);
        door(out, Blocks.OAK_DOOR, 20, INNER_FAR, Direction.NORTH, DoorHingeSide.LEFT);
        // Together with the x = 20 door this forms a double door.
        door(out, Blocks.OAK_DOOR, 21, INNER_FAR, Direction.NORTH, DoorHingeSide.RIGHT);
        // Partition doors.
        door(out, Blocks.OAK_DOOR, 4, CENTER, Direction.SOUTH, DoorHingeSide.LEFT);
        // Each door sits in a partition wall: (4, 16), (28, 16) and (16, 28).
        door(out, Blocks.OAK_DOOR, MAX - 4, CENTER, Direction.SOUTH, DoorHingeSide.RIGHT);
        door(out, Blocks.OAK_DOOR, CENTER, MAX - 4, Direction.EAST, DoorHingeSide.LEFT);
    }

    /**
     * A 5×5 fountain near the centre: a stone rim around a water basin, a central
     * pillar topped with water, and lanterns on the rim corners.
     */
    private static void fountain(List<BlockPlacement> out) {
        // fz = 17, so the basin covers x 14..18 and z 15..19.
        int fz = CENTER + FOUNTAIN_SHIFT;
        int lo = CENTER - 2;
        int hi = CENTER + 2;
        int zLo = fz - 2;
        int zHi = fz + 2;
        for (int x = lo; x <= hi; x++) {
            for (int z = zLo; z <= zHi; z++) {
                boolean rim = x == lo || x == hi || z == zLo || z == zHi;
                boolean corner = (x == lo || x == hi) && (z == zLo || z == zHi);
                if (rim) {
                    add(out, x, 2, z, corner ? Blocks.CHISELED_STONE_BRICKS.defaultBlockState()
                            : Blocks.STONE_BRICKS.defaultBlockState());
                } else {
                    add(out, x, 2, z, Blocks.WATER.defaultBlockState());
                }
            }
        }
        // A central pillar with water on top.
        for (int y = 2; y <= 4; y++) {
            // The pillar's bottom block overwrites the centre water at y = 2, because it is
            // written later.
            add(out, CENTER, y, fz, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
        }
        add(out, CENTER, 5, fz, Blocks.WATER.defaultBlockState());
        // Lanterns on the rim corners.
        add(out, lo, 3, zLo, Blocks.LANTERN.defaultBlockState());
        add(out, hi, 3, zLo, Blocks.LANTERN.defaultBlockState());
        add(out, lo, 3, zHi, Blocks.LANTERN.defaultBlockState());
        add(out, hi, 3, zHi, Blocks.LANTERN.defaultBlockState());
    }

    /**
     * A long slab table at z = 28, x 18..24, with stair benches on both sides at
     * every odd x.
     */
    private static void greatHall(List<BlockPlacement> out) {
        int tableZ = 28;
        BlockState table = Blocks.OAK_SLAB.defaultBlockState();
        BlockState benchNorth = Blocks.OAK_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH);
        BlockState benchSouth = Blocks.OAK_STAIRS.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
        // The table spans x 18..24, with benches at x = 19, 21 and 23 on z = 27 and 29.
        for (int x = CENTER + 2; x <= CENTER + 8; x++) {
            add(out, x, 2, tableZ, table);
            if ((x % 2) == 1) {
                add(out, x, 2, tableZ - 1, benchNorth);
                add(out, x, 2, tableZ + 1, benchSouth);
            }
        }
    }

    /**
     * Bank (two double chests) and library (bookshelves) against the z = 2 wall.
     */
    private static void bankAndLibrary(List<BlockPlacement> out) {
        // Bank — two double chests at z = 2.
        BlockState chestBase = Blocks.CHEST.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
        for (int xLo : new int[]{19, 22}) {
            // RIGHT at the lower x and LEFT at the next x form one south-facing double chest;
            // swapping them breaks the pair.
            add(out, xLo, 2, 2, chestBase.setValue(BlockStateProperties.CHEST_TYPE, ChestType.RIGHT));
            add(out, xLo + 1, 2, 2, chestBase.setValue(BlockStateProperties.CHEST_TYPE, ChestType.LEFT));
        }
        // Library — two-high bookshelves at z = 2, a few of them chiseled.
        BlockState shelf = Blocks.BOOKSHELF.defaultBlockState();
        BlockState chiseled = Blocks.CHISELED_BOOKSHELF.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH);
        for (int x : new int[]{8, 9, 11, 12}) {
            add(out, x, 2, 2, x == 9 ? chiseled : shelf);
            add(out, x, 3, 2, x == 11 ? chiseled.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH) : shelf);
        }
        // Side shelves at x = 13.
        int sideX = 13;
        add(out, sideX, 2, 4, shelf);
        add(out, sideX, 2, 5, shelf);
        add(out, sideX, 3, 4, Blocks.CHISELED_BOOKSHELF.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST));
        add(out, sideX, 3, 5, shelf);
    }

    /** The three job blocks, each one above its {@code *_JOB} position. */
    private static void jobBlocks(List<BlockPlacement> out) {
        // The +1 undoes the one-block drop in generate(). BLACKSMITH_JOB (4, 1, 10) is added at
        // (4, 2, 10) and emitted at (4, 1, 10), its own position.
        add(out, BLACKSMITH_JOB.getX(), BLACKSMITH_JOB.getY() + 1, BLACKSMITH_JOB.getZ(),
                Blocks.SMITHING_TABLE.defaultBlockState());
        add(out, ARMORER_JOB.getX(), ARMORER_JOB.getY() + 1, ARMORER_JOB.getZ(),
                Blocks.BLAST_FURNACE.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        add(out, WEAPONSMITH_JOB.getX(), WEAPONSMITH_JOB.getY() + 1, WEAPONSMITH_JOB.getZ(),
                Blocks.GRINDSTONE.defaultBlockState()
                        .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.FLOOR)
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
    }

    /** Oak-fence railing along the inner wall ring at walkway height. */
    private static void circulation(List<BlockPlacement> out, Random r) {
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                // The railing stands on the inner wall top, which the roof layer covers at y 7.
                if (ring(x, z) != INNER || inTower(x, z)) {
                    continue;
                }
                add(out, x, WALK_Y, z, Blocks.OAK_FENCE.defaultBlockState());
            }
        }
    }

    /**
     * Battlements along the outermost ring at walkway height, alternating
     * two-high stone merlons and oak-fence gaps, skipping the gate parapet span.
     */
    private static void battlements(List<BlockPlacement> out, Random r) {
        for (int x = 0; x <= MAX; x++) {
            for (int z = 0; z <= MAX; z++) {
                if (ring(x, z) != 0 || inTower(x, z)) {
                    continue;
                }
                if (z <= 1 && x >= GATE_W - 2 && x <= GATE_E + 3) {
                    continue; // gate parapet span
                }
                // For example, (8, 0) gets a merlon at y 8..9 and (7, 0) gets a fence.
                if ((x + z) % 2 == 0) {
                    add(out, x, WALK_Y, z, mixedStone(r));
                    add(out, x, WALK_Y + 1, z, mixedStone(r));
                } else {
                    add(out, x, WALK_Y, z, Blocks.OAK_FENCE.defaultBlockState());
                }
            }
        }
    }

    /**
     * Four beds along each of the x = 3 and x = 29 walls, z 18..24.
     */
    private static void beds(List<BlockPlacement> out) {
        // Beds run along z 18, 20, 22 and 24. Their feet are at x 3 and 29 and their heads at x 2
        // and 30, inside the curtain wall.
        for (int z = CENTER + 2; z <= CENTER + 8; z += 2) {
            bed(out, WALL_T + 1, z, Direction.WEST);          // west bed (head west)
            bed(out, MAX - WALL_T - 1, z, Direction.EAST);    // east bed (head east)
        }
    }

    /** Hanging signs for the three workshops and wall signs beside the inner doors. */
    private static void signs(List<BlockPlacement> out) {
        // ROTATION_16 counts sixteenths of a turn, so 4, 8 and 12 are a quarter, a half and three
        // quarters.
        hangingSign(out, CENTER - 7, CENTER - 4, 12, "Blacksmith");
        hangingSign(out, CENTER + 7, CENTER - 4, 4, "Armorer");
        hangingSign(out, CENTER - 4, CENTER + 7, 8, "Weaponsmith");
        // Nameplates on the inside faces of the inner wall.
        wallSign(out, 20, 4, INNER + 1, Direction.SOUTH, "Bank");
        // Each nameplate stands at y 4, one block in front of the inner wall and over a door whose
        // top half is at y 3: Bank over (20, 8), Library over (12, 8), Commons over (8, 20) and
        // Barracks over (24, 20).
        wallSign(out, 12, 4, INNER + 1, Direction.SOUTH, "Library");
        wallSign(out, INNER + 1, 4, CENTER + 4, Direction.EAST, "Commons");
        wallSign(out, INNER_FAR - 1, 4, CENTER + 4, Direction.WEST, "Barracks");
    }

    /** A hanging sign at {@code (x, 4, z)} under an oak log at {@code y = 5}. */
    private static void hangingSign(List<BlockPlacement> out, int x, int z, int rotation, String text) {
        // The log is written first at y 5, directly over the sign.
        add(out, x, 5, z, Blocks.OAK_LOG.defaultBlockState().setValue(BlockStateProperties.AXIS, Direction.Axis.X));
        out.add(new BlockPlacement(new BlockPos(x, 4, z),
                Blocks.OAK_HANGING_SIGN.defaultBlockState().setValue(BlockStateProperties.ROTATION_16, rotation),
                new String[]{"", text, "", ""}));
    }

    /**
     * Wall torches on the inside of the curtain wall, on both faces of the inner
     * wall, along the roof, and on the outside of the curtain wall.
     */
    private static void torches(List<BlockPlacement> out) {
        // Inside faces of the curtain wall.
        for (int p = BAND_LO + 2; p <= BAND_HI; p += 4) {
            // The torch columns come out as 10, 13, 17, 21 and 25.
            int q = avoidWindow(p);
            wallTorch(out, WALL_T, 5, q, Direction.EAST);
            wallTorch(out, MAX - WALL_T, 5, q, Direction.WEST);
            // On the z = 2 face, torches that would land by the gate move to x = 19.
            int qs = (q >= GATE_W - 1 && q <= GATE_E + 1) ? GATE_E + 3 : q;
            wallTorch(out, qs, 5, WALL_T, Direction.SOUTH);
            wallTorch(out, q, 5, MAX - WALL_T, Direction.NORTH);
        }
        // Torches inside the gate passage.
        wallTorch(out, GATE_W, 5, WALL_T + 2, Direction.EAST);
        // The passage torches hang on the partitions at x = 14 and x = 17, which line the gate
        // passage in z 2..7.
        wallTorch(out, GATE_E, 5, WALL_T + 2, Direction.WEST);
        // Courtyard faces of the inner wall, three per face.
        for (int p : new int[]{10, CENTER, 22}) {
            wallTorch(out, INNER + 1, 4, p, Direction.EAST);
            wallTorch(out, INNER_FAR - 1, 4, p, Direction.WEST);
        }
        for (int p : new int[]{10, CENTER, 22}) {
            // The centre torch sits at y = 5 because the gate opening clears (15..16, 2..4, 8),
            // which leaves nothing at (16, 4, 8) to hang on.
            wallTorch(out, p, p == CENTER ? 5 : 4, INNER + 1, Direction.SOUTH);
            wallTorch(out, p == 10 ? p + 1 : p, 4, INNER_FAR - 1, Direction.NORTH);
        }
        // Along the roof, three per side, keeping clear of the gate parapet.
        for (int p : new int[]{INNER, CENTER, INNER_FAR}) {
            // Every p here is even, so x = 0 or 32 and z = 0 or 32 give an even x + z. Each torch
            // therefore hangs on a two-high merlon at y 8..9, never on a fence gap.
            wallTorch(out, 1, 9, p, Direction.EAST);
            wallTorch(out, MAX - 1, 9, p, Direction.WEST);
            wallTorch(out, p, 9, MAX - 1, Direction.NORTH);
            if (p < GATE_W - 2 || p > GATE_E + 3) {
                wallTorch(out, p, 9, 1, Direction.SOUTH);
            }
        }
        // Flanking the gate parapet.
        wallTorch(out, CENTER - 2, 9, 2, Direction.SOUTH);
        // Both torches hang on the gate parapet at z = 1.
        wallTorch(out, CENTER + 2, 9, 2, Direction.SOUTH);
        // Outside faces of the curtain wall.
        for (int p = 2; p <= MAX - 2; p += ROOM_DEPTH) {
            // The columns come out as 2, 8, 15, 20 and 26. x = -1, x = 33 and z = -1 lie one block
            // outside the footprint.
            int q = avoidWindow(p);
            wallTorch(out, -1, 4, q, Direction.WEST);
            wallTorch(out, SIZE, 4, q, Direction.EAST);
            // Only column 15 falls in the gate span and is skipped.
            if (q < GATE_W - 2 || q > GATE_E + 3) {
                wallTorch(out, q, 4, -1, Direction.NORTH);
            }
            wallTorch(out, q, 4, SIZE, Direction.SOUTH);
        }
        // Gate approach light — one torch on each side of the gate.
        wallTorch(out, GATE_W - 1, 4, -1, Direction.NORTH);
        // These torches hang on the curtain wall at x = 14 and 17, on either side of the cleared
        // 15..16.
        wallTorch(out, GATE_E + 1, 4, -1, Direction.NORTH);
        CornerTorches.apply(out, MAX, 4);
    }
}

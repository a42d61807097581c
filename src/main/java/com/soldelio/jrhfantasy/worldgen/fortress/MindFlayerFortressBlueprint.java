package com.soldelio.jrhfantasy.worldgen.fortress;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Mind Flayer fortress blueprint: a 3x3 grid of square rooms around the origin,
 * the room marks, and the geometry of the cave runs leading away from it.
 */
public final class MindFlayerFortressBlueprint {

    /** Top of the paved ground floor. */
    public static final int FLOOR_Y = -216;
    /** The room floor: one above the paved floor. */
    public static final int GROUND_Y = FLOOR_Y + 1;
    /** Walkable air inside each grid room, in blocks. */
    public static final int HEADROOM = 10;
    /** Layers of ceiling above the rooms. */
    public static final int CEILING_THICKNESS = 3;

    /** Half of the plan: the fortress is HALF*2+1 = 33 wide around its origin. */
    public static final int HALF = 16;
    /** Square room interior, in blocks. */
    public static final int ROOM = 7;
    /** Gap between adjacent rooms, in blocks. */
    public static final int GAP = 4;
    /** Offset of the first room's corner from the origin. */
    public static final int GRID_START = -14;
    public static final int JUNCTION = 5;

    /** Measured cave cell and write counts. */
    public static final int MEASURED_CAVE_CELLS = 8759;
    public static final int MEASURED_CAVE_WRITES = 19874;
    /** Horizontal radius around the origin within which blocks are written. */
    public static final int MAX_WRITE_RADIUS = 120;

    /**
     * Holds only constants and static helpers.
     */
    private MindFlayerFortressBlueprint() {}

    /**
     * Together with FLOOR_Y this gives 15 layers, -216..-202.
     */
    public static int topY() { return -202; }

    /** Block palette. */
    public static final BlockState WALL = Blocks.END_STONE_BRICKS.defaultBlockState();
    public static final BlockState CEIL = Blocks.END_STONE.defaultBlockState();
    public static final BlockState FLOOR = Blocks.POLISHED_BLACKSTONE.defaultBlockState();
    public static final BlockState BAND = Blocks.LAPIS_BLOCK.defaultBlockState();
    public static final BlockState NODE = Blocks.REDSTONE_BLOCK.defaultBlockState();
    public static final BlockState LIGHT = Blocks.SHROOMLIGHT.defaultBlockState();
    public static final BlockState AIR = Blocks.AIR.defaultBlockState();

    /** Dead center of the plan - the vault. */
    public static final String VAULT = "room_1_1";

    /** The kobold spawner room. */
    public static final String KOBOLD_ROOM = "room_1_0";

    /** The blaze spawner room. */
    public static final String BLAZE_ROOM = "room_1_2";

    /** Number of blocks in the shell columns inside the write radius, FLOOR_Y..topY(). */
    public static int expectedShellBlocks() {
        // MAX_WRITE_RADIUS is well beyond the plan's corner distance of about 22.6, so all 33x33 =
        // 1089 columns count, giving 1089 * 15 = 16335.
        int n = 0;
        for (int dx = -HALF; dx <= HALF; dx++) {
            for (int dz = -HALF; dz <= HALF; dz++) {
                if (withinWriteRadius(dx, dz)) {
                    n += topY() - FLOOR_Y + 1;
                }
            }
        }
        return n;
    }

    public static boolean withinWriteRadius(int dx, int dz) {
        // Squared distance avoids a square root; 120 squared is 14400.
        return dx * dx + dz * dz <= MAX_WRITE_RADIUS * MAX_WRITE_RADIUS;
    }

    public record Room(String label, int offX, int offZ, int size) {}

    /** All nine grid rooms, labelled room_i_j. */
    public static List<Room> rooms() {
        List<Room> out = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // i steps along X and j along Z. The offsets are -14, -3 and 8, so rooms span
                // -14..-8, -3..3 and 8..14, and the middle one is centred on the origin.
                out.add(new Room("room_" + i + "_" + j, GRID_START + i * (ROOM + GAP),
                        GRID_START + j * (ROOM + GAP), ROOM));
            }
        }
        // The returned list is unmodifiable.
        return List.copyOf(out);
    }

    /** Rooms that get a side chest. */
    public static List<String> sideChestRooms() { return List.of("room_0_0", "room_2_2"); }

    /** Loot chest position in a room, two blocks in from its corner.
     *  Y=-215 is the first air block above the paved floor (-216). */
    public static BlockPos chestIn(Room r) {
        return new BlockPos(r.offX() + 2, GROUND_Y, r.offZ() + 2);
    }

    /** Mind-flayer spawner mark - the vault's centre. */
    public static BlockPos mindFlayerSpawnerMark() { return new BlockPos(0, GROUND_Y, 0); }

    /** Kobold spawner mark - dead centre of the kobold room. */
    public static BlockPos koboldSpawnerMark() {
        for (Room r : rooms()) {
            if (r.label().equals(KOBOLD_ROOM)) {
                // size/2 is 3, so room_1_0 gives (0, -215, -11) and room_1_2 gives (0, -215, 11).
                return new BlockPos(r.offX() + r.size() / 2, GROUND_Y, r.offZ() + r.size() / 2);
            }
        }
        throw new IllegalStateException("⚠ " + KOBOLD_ROOM + " is not in rooms()");
    }

    /** Blaze spawner mark - dead centre of the blaze room. */
    public static BlockPos blazeSpawnerMark() {
        for (Room r : rooms()) {
            if (r.label().equals(BLAZE_ROOM)) {
                return new BlockPos(r.offX() + r.size() / 2, GROUND_Y, r.offZ() + r.size() / 2);
            }
        }
        throw new IllegalStateException("⚠ " + BLAZE_ROOM + " is not in rooms()");
    }

    /** Number of cave runs. */
    public static final int CAVE_COUNT = 8;

    /** Extra carve reach per cave, in blocks. */
    public static final int CAVE_REACH = 72;

    /** Point {@code step} blocks along cave run {@code dir}: {dx, dz, y}. The run heads
     *  outward at its own compass angle, weaving sideways and wandering up and down
     *  more as it gets further out. */
    public static int[] cavePoint(int dir, int step) {
        // Runs are 45 degrees apart, with a shared offset of 0.39 rad.
        double ang = dir * Math.PI / 4 + 0.39;      // 45 degrees apart, ~22 degree spin
        // Rooms reach 14 from the origin, so step 0 begins just outside them.
        double along = 15 + step;                   // start past the rooms, then outward
        // The weave is capped at 5 blocks from step 17 on.
        double lat = Math.min(5.0, step * 0.3) * Math.sin(step * 0.11 + dir * 1.7); // lateral weave, growing with step
        // Rotates the (along, lat) pair by ang. For dir 0 at step 0 this gives dx 14, dz 6 and y
        // -214.
        int dx = (int) Math.round(Math.cos(ang) * along - Math.sin(ang) * lat);
        int dz = (int) Math.round(Math.sin(ang) * along + Math.cos(ang) * lat);
        // The vertical wander is capped at 6 blocks from step 18 on.
        double amp = Math.min(6.0, step * 0.35);    // vertical wander, growing with step
        int y = (GROUND_Y + 1) + (int) Math.round(amp * Math.sin(step * 0.055 + dir * 2.1));
        // After the first 3 steps the run may sink at most one block per step.
        y = Math.max(y, (GROUND_Y + 1) - Math.max(0, step - 3));
        return new int[]{dx, dz, Math.max(GROUND_Y, y)};  // floor = first block above the paved floor
    }

    /** Tube radius along a run: radius 1 for the first 3 steps, then mostly 1,
     *  opening out to 2 in places. */
    public static int caveRadius(int dir, int step) {
        // Steps 0, 1 and 2 always use radius 1.
        if (step <= 2) return 1;
        return Math.sin(step * 0.19 + dir) > 0.3 ? 2 : 1;
    }
}

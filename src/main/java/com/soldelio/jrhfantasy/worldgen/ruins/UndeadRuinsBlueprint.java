package com.soldelio.jrhfantasy.worldgen.ruins;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Geometry + content blueprint for the Undead Ruins: a set of ruined nether-brick /
 * stone-brick rooms ({@link Room}) laid out in rings around the centre, with soul-sand
 * patches, chest and spawner positions, and radial cave paths.
 *
 * <p>Every pick here is deterministic (hash-based), so the shape of every room is
 * reproducible. Coordinates are local to the arena footprint.</p>
 */
public final class UndeadRuinsBlueprint {
    private UndeadRuinsBlueprint() {}

    // ---------- shared vertical scale ----------
    public static final int FLOOR_Y     = -121;  // the walked floor
    public static final int GROUND_Y    = -120;  // surface / solid-ground level
    public static final int HEADROOM    = 22;    // ceiling apex height
    public static final int CEILING_DIP_MAX = 6; // undulation depth
    public static final int CEILING_THICKNESS = 4;
    public static final int RADIUS      = 40;    // arena footprint radius
    public static final int WALL_CUT_MAX = 8;    // wall-undulation depth
    /** Largest local offset (Chebyshev distance) that may be written. */
    public static final int MAX_WRITE_RADIUS = 120;
    public static final int HEART_R = 12; // all-nether core
    public static final int EDGE_R  = 26; // where the nether share reaches zero

    // =====================================================================
    //  TERRAIN — continuous undulation so the arena is never a flat box
    // =====================================================================

    /** The wall radius at (dx,dz), between RADIUS - WALL_CUT_MAX and RADIUS. */
    public static int wallRadiusAt(int dx, int dz) {
        // v lies in [0,1], so the result stays in [32,40]. At dx = 0, sin is 0, v = 0.5 and the
        // radius is 40 - 4 = 36.
        double v = (1.0 + Math.sin(dx * 0.21) * Math.cos(dz * 0.19)) * 0.5;
        return RADIUS - (int) Math.round(WALL_CUT_MAX * v);
    }

    /** Ceiling height at column (dx,dz): HEADROOM minus a gentle lobed dip. */
    public static int ceilingHeightAt(int dx, int dz) {
        double v = (1.0 + Math.sin(dx * 0.15 + 0.9) * Math.cos(dz * 0.13 - 0.4)) * 0.5;
        // The result ranges over [HEADROOM - 6, HEADROOM], that is 16..22.
        return HEADROOM - (int) Math.round(CEILING_DIP_MAX * v);
    }

    // =====================================================================
    //  MATERIALS — stone brick variants / nether brick variants
    // =====================================================================

    private static final BlockState[] EDGE_SET = {
            Blocks.STONE_BRICKS.defaultBlockState(), Blocks.CRACKED_STONE_BRICKS.defaultBlockState(),
            Blocks.MOSSY_STONE_BRICKS.defaultBlockState(), Blocks.STONE_BRICKS.defaultBlockState()};
    /**
     * Entries repeat on purpose as weights. NETHER_BRICKS, like STONE_BRICKS in EDGE_SET, fills
     * two of four slots and is picked twice as often.
     */
    private static final BlockState[] HEART_SET = {
            Blocks.NETHER_BRICKS.defaultBlockState(), Blocks.CRACKED_NETHER_BRICKS.defaultBlockState(),
            Blocks.NETHER_BRICKS.defaultBlockState(), Blocks.RED_NETHER_BRICKS.defaultBlockState()};
    /** Label of the room that holds the skeleton spawner. */
    public static final String SKELETON_ROOM = "room_1";
    /** Number of zombie-dwarf spawners. */
    public static final int ZOMBIE_DWARF_SPAWNERS = 1;

    /** Per-cell hash so every coordinate decorates deterministically. */
    private static int hash(int x, int y, int z) {
        // Integer multiplication wraps on overflow, and that wrapping scrambles the bits; the
        // result depends only on (x,y,z), so every run decorates the same.
        int h = x * 374761393 + y * 668265263 + z * 1274126177;
        h = (h ^ (h >>> 13)) * 1274126177;
        return Math.abs(h ^ (h >>> 16));
    }

    /**
     * Block for a masonry cell at a local (dx,dy,dz). Nether brick fills the heart,
     * giving way to stone brick toward the rim.
     */
    public static BlockState masonryAt(int dx, int dy, int dz) {
        double d = Math.sqrt((double) dx * dx + (double) dz * dz);
        int h = hash(dx, dy, dz);
        double netherShare;
        if (d <= HEART_R) netherShare = 1.0;
        else if (d >= EDGE_R) netherShare = 0.0;
        else netherShare = 1.0 - (d - HEART_R) / (double) (EDGE_R - HEART_R);
        // The same h drives both the nether test and the index into the chosen set. At d = 19 the
        // share is 1 - 7/14 = 0.5, so about half the cells are nether brick.
        boolean nether = (h % 1000) < netherShare * 1000.0;
        return nether ? HEART_SET[h % HEART_SET.length] : EDGE_SET[h % EDGE_SET.length];
    }

    /**
     * The floor block for column (dx,dz) — soul sand or soul soil where
     * {@link #soulSandAt} holds, otherwise null.
     */
    public static BlockState soulBlockAt(int dx, int dz) {
        if (!soulSandAt(dx, dz)) return null; // not soul ground → use masonryAt
        // y = 1 is hashed here and y = 0 in soulSandAt, so the sand-or-soil pick (about one in
        // three soil) does not follow from the patch test.
        return (hash(dx, 1, dz) % 3 == 0) ? Blocks.SOUL_SOIL.defaultBlockState()
                                          : Blocks.SOUL_SAND.defaultBlockState();
    }

    /** True where a floor column should be a soul-sand/soul-soil patch. */
    public static boolean soulSandAt(int dx, int dz) {
        double d = Math.sqrt((double) dx * dx + (double) dz * dz);
        if (d > EDGE_R) return false;
        int h = hash(dx, 0, dz);
        // Heavy under the heart, thinning toward the rim.
        double share = d <= HEART_R ? 0.85 : 0.85 * (1.0 - (d - HEART_R) / (double) (EDGE_R - HEART_R));
        return (h % 1000) < share * 1000.0;
    }

    // =====================================================================
    //  ROOMS
    // =====================================================================

    /** One block at a room-local position; state to place. */
    public record Placed(BlockPos pos, BlockState state) {}

    /**
     * A room: a square box footprint with floor, ruined walls and one doorway.
     * Block coordinates are room-local; {@code offX/offZ} are the arena-local origin.
     */
    public record Room(String label, int offX, int offZ, int size, int height,
                       int doorX, int doorZ, List<Placed> blocks) {}

    /** The full room plan. */
    public record Plan(List<Room> rooms) {}

    public static Plan plan() {
        List<Room> out = new ArrayList<>();
        // The crypt at the centre.
        out.add(crypt());
        // Inner ring — small cells just outside the heart.
        for (int i = 0; i < 5; i++) {
            double a = i * (Math.PI * 2.0 / 5.0) + 0.35;
            // Subtracting 4 centres the 9-wide room on the ring point. For i = 0, cos(0.35)*14
            // rounds to 13, giving offset 9.
            int rx = (int) Math.round(Math.cos(a) * 14.0) - 4;
            int rz = (int) Math.round(Math.sin(a) * 14.0) - 4;
            // Labels are matched by string in SKELETON_ROOM, zombieElfRooms and chestRooms, so
            // renaming a room means updating those lists.
            out.add(room("hall_" + (i + 1), rx, rz, 9, 9));
        }
        // Outer ring.
        for (int i = 0; i < 6; i++) {
            double a = i * (Math.PI * 2.0 / 6.0) + 0.9;
            // The -3 centres a 7-wide room on the radius-26 ring point.
            int rx = (int) Math.round(Math.cos(a) * 26.0) - 3;
            int rz = (int) Math.round(Math.sin(a) * 26.0) - 3;
            out.add(room("room_" + (i + 1), rx, rz, 7, 8));
        }
        // The plan lists the crypt first, then hall_1..5, then room_1..6.
        return new Plan(List.copyOf(out));
    }

    /**
     * The crypt — an 11×11 ruined box centred on the origin, with a broken roof,
     * crumbling walls and a doorway in its z = 0 wall.
     */
    private static Room crypt() {
        // off = -5 puts the 11-wide box on x/z -5..5, so crypt-local (5,*,5) is the arena origin.
        int size = 11, height = 6, off = -5; // x/z range [off, off+size-1]; floor y=0
        List<Placed> b = new ArrayList<>();
        for (int x = 0; x < size; x++) for (int z = 0; z < size; z++) {
            for (int y = 0; y <= height; y++) {
                int dx = off + x, dz = off + z;
                BlockState st;
                boolean edge = x == 0 || z == 0 || x == size - 1 || z == size - 1;
                if (y == 0) { // floor
                    BlockState soul = soulBlockAt(dx, dz);
                    st = soul != null ? soul : masonryAt(dx, y, dz);
                } else if (y == height) { // jagged collapsed roof
                    st = (hash(dx, y, dz) % 9 == 0) ? Blocks.AIR.defaultBlockState() : masonryAt(dx, y, dz);
                } else if (edge) {          // ruined walls — more gaps low down
                    // Each wall cell is air when hash % 12 < chance. At y = 5 the chance is 6 of
                    // the 12 residues.
                    int chance = 6 + (height - y) / 2;
                    st = (hash(dx, y, dz) % 12 < chance) ? Blocks.AIR.defaultBlockState()
                                                         : masonryAt(dx, y, dz);
                } else st = Blocks.AIR.defaultBlockState();
                b.add(new Placed(new BlockPos(x, y, z), st));
            }
        }
        // Two-high doorway in the middle of the z = 0 wall.
        int doorX = size / 2, doorZ = 0;
        // These entries are added after the box, so each doorway position appears twice in the
        // list and the later entry is air.
        b.add(new Placed(new BlockPos(doorX, 1, doorZ), Blocks.AIR.defaultBlockState()));
        b.add(new Placed(new BlockPos(doorX, 2, doorZ), Blocks.AIR.defaultBlockState()));
        return new Room("crypt", off, off, size, height, doorX, doorZ, List.copyOf(b));
    }

    /** Builds one room as a box: floor at y=0, ruined walls y=1..height-1, open top. */
    private static Room room(String label, int offX, int offZ, int size, int height) {
        List<Placed> b = new ArrayList<>();
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                for (int y = 0; y <= height; y++) {
                    int dx = offX + x, dz = offZ + z;
                    BlockState st;
                    boolean edge = x == 0 || z == 0 || x == size - 1 || z == size - 1;
                    if (y == 0) {                 // floor
                        BlockState soul = soulBlockAt(dx, dz);
                        st = soul != null ? soul : masonryAt(dx, y, dz);
                    } else if (edge && y < height) { // jagged cracked walls
                        // This rises with y, so room walls thin toward the top. At y = 1 the
                        // chance is 5 of 14.
                        int chance = 2 + y * 3;
                        st = (hash(dx, y, dz) % 14 < chance) ? Blocks.AIR.defaultBlockState() : masonryAt(dx, y, dz);
                    } else st = Blocks.AIR.defaultBlockState(); // open interior
                    b.add(new Placed(new BlockPos(x, y, z), st));
                }
            }
        }
        // Doorway on the wall facing back toward the centre.
        int cx = offX + size / 2, cz = offZ + size / 2;
        // The door goes on the wall facing the axis where the room centre lies further out. When
        // |cx| equals |cz|, the z wall is used.
        boolean onX = Math.abs(cx) > Math.abs(cz);
        // When cx > 0 the origin lies toward lower x, so the door uses wall x = 0.
        int doorX = onX ? (cx > 0 ? 0 : size - 1) : size / 2;
        int doorZ = onX ? size / 2 : (cz > 0 ? 0 : size - 1);
        b.add(new Placed(new BlockPos(doorX, 1, doorZ), Blocks.AIR.defaultBlockState()));
        b.add(new Placed(new BlockPos(doorX, 2, doorZ), Blocks.AIR.defaultBlockState()));
        return new Room(label, offX, offZ, size, height, doorX, doorZ, List.copyOf(b));
    }

    // =====================================================================
    //  CONTENT PLACEMENT — chests + mob spawners
    // =====================================================================

    /** Wither spawner positions. */
    public static List<BlockPos> witherSpawners() {
        // Crypt-local (5,1,5) sits one block above the crypt floor centre, at the arena origin.
        return List.of(new BlockPos(5, 1, 5));
    }

    /** Room-local skeleton spawner position. */
    public static BlockPos skeletonSpawner(Room r) {
        // The chest rooms, the skeleton room and the zombie rooms share no label. So this spot,
        // the zombie spot and the chest spot (2,1,2) never land in the same room.
        return new BlockPos(2, 1, r.size() - 3);
    }

    /** Rooms that hold a zombie spawner. */
    public static List<String> zombieElfRooms() {
        return List.of("hall_2", "hall_4");
    }

    public static BlockPos zombieSpawner(Room r) {
        return new BlockPos(r.size() - 3, 1, 2); // near the far corner
    }

    /** Room-local position of the crypt chest. */
    public static BlockPos cryptChest() {
        // In arena terms this is (3, -2), since crypt-local 0 maps to -5.
        return new BlockPos(8, 1, 3);
    }

    /** Rooms that hold loot chests; the crypt's is at {@link #cryptChest()}. */
    public static List<String> chestRooms() {
        return List.of("hall_1", "hall_3", "hall_5", "room_2", "room_4", "room_6");
    }

    public static BlockPos roomChest(Room r) {
        // Same corner spot in every room.
        return new BlockPos(2, 1, 2);
    }

    // =====================================================================
    //  RADIAL CAVES — winding paths running outward in 12 azimuth bands
    // =====================================================================

    /** Number of radial caves. */
    public static final int CAVE_COUNT = 12;
    /** Distance from the centre at which caves start, and how many steps they run. */
    public static final int CAVE_START = 34, CAVE_REACH = 76;

    /** The dt-th step of cave i as a local (dx, dz, dy): a point CAVE_START + dt out
     *  along the band's azimuth, wiggled sideways and up/down. */
    public static int[] radialCavePoint(int i, int dt) {
        // Twelve bands of 30° each cover the full circle for i = 0..11.
        double ang = i * (Math.PI / 6.0) + 0.26;      // band azimuth
        double along = CAVE_START + dt;                // distance from the centre
        double lat = 5.0 * Math.sin(dt * 0.10 + i * 1.3); // sideways wiggle
        double dy = 6.0 * Math.sin(dt * 0.06 + i * 2.2);
        // The lateral wiggle is rotated perpendicular to the band direction, so it bends the path
        // without changing its distance from the centre.
        int dx = (int) Math.round(Math.cos(ang) * along - Math.sin(ang) * lat);
        int dz = (int) Math.round(Math.sin(ang) * along + Math.cos(ang) * lat);
        // The order is (dx, dz, dy), not x,y,z. dy spans -4..8 after the +2 lift.
        return new int[]{dx, dz, (int) Math.round(dy) + 2};
    }

    /** Half-width around the centerline at step dt — 1, with occasional widenings to 2. */
    public static int radialCaveRadius(int i, int dt) {
        // sin exceeds 0.35 on roughly 39% of steps, so about that share of the path is 2 wide.
        return Math.sin(dt * 0.19 + i) > 0.35 ? 2 : 1;
    }

    /** Whether a local column falls within the write radius (cull check). */
    public static boolean withinWriteRadius(int dx, int dz) {
        // This is a Chebyshev test, so the culled area is a square with corners at (±120, ±120),
        // not a circle.
        return Math.max(Math.abs(dx), Math.abs(dz)) <= MAX_WRITE_RADIUS;
    }
}

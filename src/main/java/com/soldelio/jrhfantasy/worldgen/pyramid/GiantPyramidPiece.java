/*
 * Builds a giant sandstone pyramid as a single structure piece: a solid stepped exterior above
 * ground, and below it five walled maze floors and a caged bottom chamber, joined by a laddered
 * central shaft and an entrance corridor from the north face. Every placement is an offset from a
 * centre (cx, baseY, cz), which the piece saves and reloads. postProcess runs per chunk pass,
 * writes only inside that pass's box through put, and tallies everything in shared static
 * counters. The static initializer can hook dev traces onto server start; these locate a generated
 * pyramid, force its chunks and probe its ladder backing, cage bars, cage seal and final loot
 * table. cryptReadout is a static self-test that flood-fills a model of the same layout, built
 * from isMazeWall and passable, and reports reachability, maze shape and occupant spots.
 */
package com.soldelio.jrhfantasy.worldgen.pyramid;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.registry.ModStructures;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.providers.number.ints.ConstantValue;
import net.minecraft.world.phys.Vec3;

/**
 * Apart from the centre, every field is static, so the counters, LAST_*, TREASURE_LOCAL and LEDGER
 * are shared by all pieces and all passes. They are AtomicInteger, volatile or synchronized lists,
 * which keeps updates from concurrent passes consistent.
 */
public class GiantPyramidPiece extends StructurePiece {

    public static final int SIZE = 176;
    /**
     * The exterior spans offsets -HALF..HALF, so course 0 is 2 * 88 + 1 = 177 blocks across.
     */
    public static final int HALF = SIZE / 2;      // 88
    public static final int STEP = 1;             // linear taper to the apex
    /**
     * With STEP 1, each course above baseY shrinks the half-width by one, so course 88 is the
     * single apex block.
     */
    public static final int HEIGHT = HALF / STEP; // 88
    /** Floor height of each maze level relative to baseY, top level first. */
    public static final int[] FLOOR_Y = {-8, -20, -32, -44, -56};
    /**
     * Corridor floor height above baseY; postProcess and passable use the literal 8 for the same
     * height.
     */
    public static final int ENTRY_Y = 8;
    /**
     * Upper bound on a room's half-width rh. For every FLOOR_Y entry, halfAt gives at least 96, so
     * rh comes out as 20 and each room is 41 blocks across.
     */
    public static final int ROOM_HALF = 20;
    /**
     * Air courses above each room floor, capped by a ceiling at ROOM_H + 1. On floor -8 the air
     * runs -7..-3 and the ceiling sits at -2; the next room down has its ceiling at -14, and
     * -13..-9 between them is left as found.
     */
    public static final int ROOM_H = 5;
    public static final int SHAFT_PLAZA = 2;
    // The iron-bar cage in the bottom chamber, as offsets from the centre and the chamber floor.
    public static final int CAGE_X0 = -3;
    public static final int CAGE_X1 = 3;
    public static final int CAGE_Z0 = 5;
    public static final int CAGE_Z1 = 11;
    public static final int CAGE_H = 5;

    /**
     * Centre column and ground height; every placement and the bounding box are offsets from these
     * three, and they are the only per-piece state saved.
     */
    private final int cx;
    private final int baseY;   // ground level at the site
    private final int cz;

    private static final int LOOT_ROLLS = 1000;

    public GiantPyramidPiece(int cx, int baseY, int cz) {
        // Generation depth 0 and a box fixed by makeBox from the centre at construction.
        super(ModStructures.GIANT_PYRAMID_PIECE, 0, makeBox(cx, baseY, cz));
        this.cx = cx;
        this.baseY = baseY;
        this.cz = cz;
    }

    /**
     * Rebuilds a saved piece; the keys match addAdditionalSaveData, and an absent key falls back
     * to 0, or 64 for baseY.
     */
    public GiantPyramidPiece(CompoundTag tag) {
        super(ModStructures.GIANT_PYRAMID_PIECE, tag);
        this.cx = tag.getIntOr("cx", 0);
        this.baseY = tag.getIntOr("by", 64);
        this.cz = tag.getIntOr("cz", 0);
    }

    private static BoundingBox makeBox(int cx, int baseY, int cz) {
        // Example for centre (0, 64, 0): x and z run -90..90 and y runs -6..156. That holds the
        // chamber floor at 64 - 66 = -2, the foundation down to 64 - 47, and the apex at 64 + 88 =
        // 152 with 4 to spare. put counts anything inside this box but outside a pass's box as
        // DEFERRED.
        int pad = 2;
        // From 70 deep to the apex above the surface so nothing is clipped.
        return new BoundingBox(cx - HALF - pad, baseY - 70, cz - HALF - pad,
                cx + HALF + pad, baseY + HEIGHT + 4, cz + HALF + pad);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        // Only the centre is written here; StructurePiece itself stores the type and bounding box.
        tag.putInt("cx", this.cx);
        tag.putInt("by", this.baseY);
        tag.putInt("cz", this.cz);
    }

    // Generation counters, read by the dev traces.
    public static final AtomicInteger MAZE_WALLS = new AtomicInteger();
    /**
     * Raised by populateCrypt per spawned mob; OCCUPANTS_PERSISTENT counts those that report
     * persistence after being added to the level.
     */
    public static final AtomicInteger MINOTAURS_PLACED = new AtomicInteger();
    public static final AtomicInteger HARPIES_PLACED = new AtomicInteger();
    public static final AtomicInteger OCCUPANTS_PERSISTENT = new AtomicInteger();

    /**
     * Occupant spots as {dx, level, dz}. Levels 0..4 are the maze floors and hold a
     * minotaur; a level past the last maze floor is the bottom chamber and holds a harpy.
     */
    public static final int[][] CRYPT_OCCUPANTS = {
        {-15, 0, -15}, {15, 0, 15}, {15, 1, -15}, {-15, 1, 15}, {-18, 2, -6},
        {18, 2, 6}, {6, 3, -18}, {-6, 3, 18}, {-15, 4, 18}, {15, 4, -18}, {0, 5, 7},
    };

    /** Floor height of an occupant level; levels past the maze floors are the bottom chamber. */
    public static int occupantFloor(int level) {
        // Example: level 2 maps to -32; level 5 is past the five maze floors and maps to -66, the
        // chamber floor.
        return level < FLOOR_Y.length ? FLOOR_Y[level] : -66;
    }

    /**
     * LIGHTS, LADDER_BACKING and CAGE_BARS rise on every attempted placement, including ones put
     * defers or drops. Their loops are not clamped to the pass's box, so the totals grow with each
     * chunk pass rather than once per pyramid.
     */
    public static final AtomicInteger LIGHTS = new AtomicInteger();
    public static final AtomicInteger LADDER_BACKING = new AtomicInteger();
    public static final AtomicInteger CAGE_BARS = new AtomicInteger();

    // Last generated site -- read by the CRYPTTRACE echo.
    public static volatile int LAST_CX;
    /**
     * Written only by a pass whose box holds the centre at baseY; the CRYPTTRACE probes read them
     * after forcing chunks, and they stay 0 until such a pass runs.
     */
    public static volatile int LAST_BASEY;
    public static volatile int LAST_CZ;

    /** True where the cage has a bar: its four walls and its lid. */
    private static boolean cageShell(int dx, int dz, int k) {
        // Example: (-3, 5, 2) is a wall corner and gives true; (0, 8, 3) lies inside and gives
        // false; (0, 8, 5) is on the lid and gives true; any k of 0 or 6 gives false. postProcess
        // uses this to set each bar's arms toward neighbouring bars.
        if (dx >= CAGE_X0 && dx <= CAGE_X1 && dz >= CAGE_Z0 && dz <= CAGE_Z1 && k >= 1 && k <= CAGE_H) {
            boolean side = dx == CAGE_X0 || dx == CAGE_X1 || dz == CAGE_Z0 || dz == CAGE_Z1;
            return side || k == CAGE_H;
        }
        return false;
    }

    public static volatile boolean GENERATED_ONCE = false;

    static {
        // Each trace switches on when DevEnv returns non-null for its name, and its work is
        // registered when the class initializes; with none set, the block does nothing.
        if (com.soldelio.jrhfantasy.gate.DevEnv.get("WALLTRACE") != null) {
            // Preload the class so a load failure is logged at startup.
            try {
                Class.forName("com.soldelio.jrhfantasy.entity.elf.structure.ElvenBlacksmithGenerator");
            } catch (Throwable t) {
                com.soldelio.jrhfantasy.gate.DevLog.println(
                        "[jrhfantasy] WALLTRACE preload failed " + t);
            }
        }
        if (com.soldelio.jrhfantasy.gate.DevEnv.get("CRYPTTRACE") != null) {
            // Runs after server start. It finds the giant_pyramid nearest the world origin in the
            // fantasy level, loads every chunk around it so the piece's passes run, then prints
            // three probes around the LAST_* centre.
            com.soldelio.jrhfantasy.neoforge.compat.ServerLifecycleEvents.SERVER_STARTED.register(server -> {
                try {
                    net.minecraft.server.level.ServerLevel lvl =
                            server.getLevel(JrhFantasy.FANTASY_LEVEL);
                    if (lvl == null) {
                        com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] CRYPTTRACE no level");
                        return;
                    }
                    net.minecraft.core.Registry<net.minecraft.world.level.levelgen.structure.Structure> sreg =
                            server.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.STRUCTURE);
                    net.minecraft.core.Holder.Reference<net.minecraft.world.level.levelgen.structure.Structure> h =
                            sreg.get(net.minecraft.resources.ResourceKey.create(
                                    net.minecraft.core.registries.Registries.STRUCTURE,
                                    net.minecraft.resources.Identifier.fromNamespaceAndPath(
                                            "jrhfantasy", "giant_pyramid")))
                            .orElseThrow();
                    // Timestamps for the log only: time to locate, then total time including chunk
                    // loading.
                    long t0 = System.currentTimeMillis();
                    com.mojang.datafixers.util.Pair<net.minecraft.core.BlockPos, net.minecraft.core.Holder<
                            net.minecraft.world.level.levelgen.structure.Structure>> pair =
                            lvl.getChunkSource().getGenerator().findNearestMapStructure(
                                    lvl, net.minecraft.core.HolderSet.direct(h),
                                    net.minecraft.core.BlockPos.ZERO, 100, false);
                    // Null means no pyramid within the search radius of 100 around BlockPos.ZERO.
                    if (pair == null) {
                        com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] CRYPTTRACE none found");
                        return;
                    }
                    net.minecraft.core.BlockPos at = pair.getFirst();
                    com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] CRYPTTRACE pyramid located at "
                            + at.getX() + "," + at.getZ() + " (" + (System.currentTimeMillis() - t0)
                            + " ms), forcing chunks");
                    // Chunk range reaching 96 blocks each way, enough for the 90-block half-width
                    // of the box. The >> 4 floors negatives, so x = 0 gives chunks -6..6, 13 per
                    // axis and 169 in all.
                    int c0x = (at.getX() - 96) >> 4, c1x = (at.getX() + 96) >> 4;
                    int c0z = (at.getZ() - 96) >> 4, c1z = (at.getZ() + 96) >> 4;
                    for (int cxx = c0x; cxx <= c1x; cxx++)
                        for (int czz = c0z; czz <= c1z; czz++)
                            lvl.getChunk(cxx, czz);
                    com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] CRYPTTRACE "
                            + (c1x - c0x + 1) * (c1z - c0z + 1) + " chunks forced ("
                            + (System.currentTimeMillis() - t0) + " ms total)"
                            + " | LADDER_BACKING " + LADDER_BACKING.get()
                            + " | CAGE_BARS " + CAGE_BARS.get()
                            + " (raw counter totals across every per-chunk postProcess call)");
                    // Ladder probe: read the backing column block by block.
                    int cx = LAST_CX, baseY = LAST_BASEY, czp = LAST_CZ;
                    // Reads y -66..8 at (cx + 2, cz), the 75 cells postProcess fills with ladder
                    // backing; each non-solid cell is listed with its block name.
                    StringBuilder nonSolid = new StringBuilder();
                    int solid = 0, total = 0;
                    for (int y = -66; y <= 8; y++) {
                        total++;
                        net.minecraft.world.level.block.state.BlockState st = lvl.getBlockState(
                                new net.minecraft.core.BlockPos(cx + 2, baseY + y, czp));
                        if (st.isSolid()) solid++;
                        else nonSolid.append(y).append('=')
                                .append(st.getBlock().getName().getString()).append("  ");
                    }
                    com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] CRYPTTRACE column "
                            + "(cx+2,cz)=(" + (cx + 2) + "," + czp + ") baseY " + baseY
                            + " | solid " + solid + " of " + total
                            + " | NON-SOLID: " + (nonSolid.length() == 0 ? "(none)" : nonSolid));
                    // Cage probe: read every bar, per face, and count the ones
                    // whose four arms all read false (unconnected posts).
                    int floorAbs = baseY - 66;
                    // Faces follow the order of the switch below. Cells on an edge belong to two
                    // or three faces and are counted in each.
                    String[] faceNames = {"wall dx=X0", "wall dx=X1", "wall dz=Z0", "wall dz=Z1", "lid k=H"};
                    for (int f = 0; f < 5; f++) {
                        int cells = 0, barsN = 0, connected = 0;
                        for (int dx = CAGE_X0; dx <= CAGE_X1; dx++)
                            for (int dz = CAGE_Z0; dz <= CAGE_Z1; dz++)
                                for (int k = 1; k <= CAGE_H; k++) {
                                    boolean in = switch (f) {
                                        case 0 -> dx == CAGE_X0;
                                        case 1 -> dx == CAGE_X1;
                                        case 2 -> dz == CAGE_Z0;
                                        case 3 -> dz == CAGE_Z1;
                                        default -> k == CAGE_H;
                                    };
                                    if (!in) continue;
                                    cells++;
                                    net.minecraft.world.level.block.state.BlockState st = lvl.getBlockState(
                                            new net.minecraft.core.BlockPos(cx + dx, floorAbs + k, czp + dz));
                                    if (st.is(net.minecraft.world.level.block.Blocks.IRON_BARS)) {
                                        barsN++;
                                        boolean conn = false;
                                        // A bar counts as connected if any of its four horizontal
                                        // arms is true; hasProperty guards a state that lacks an
                                        // arm.
                                        for (var bp : new net.minecraft.world.level.block.state.properties
                                                .BooleanProperty[]{
                                                net.minecraft.world.level.block.state.properties.BlockStateProperties.NORTH,
                                                net.minecraft.world.level.block.state.properties.BlockStateProperties.SOUTH,
                                                net.minecraft.world.level.block.state.properties.BlockStateProperties.EAST,
                                                net.minecraft.world.level.block.state.properties.BlockStateProperties.WEST})
                                            if (st.hasProperty(bp) && st.getValue(bp)) { conn = true; break; }
                                        if (conn) connected++;
                                    }
                                }
                        // As postProcess writes them, every bar has at least two arms set, since
                        // each shell cell has two horizontal shell neighbours, so a nonzero count
                        // here reads a state different from the one placed.
                        com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] CAGETRACE " + faceNames[f]
                                + " | cells " + cells + " | iron_bars " + barsN
                                + " | with any connection " + connected
                                + " | UNCONNECTED POSTS " + (barsN - connected));
                    }
                    // Escape probe: BFS through cells without collision from just inside
                    // the cage, stopping at the first one outside the cage interior.
                    java.util.ArrayDeque<int[]> bq = new java.util.ArrayDeque<>();
                    java.util.HashSet<Long> bseen = new java.util.HashSet<>();
                    // Starts at (0, 2, 8): the cage's centre column, two courses up and three in
                    // from the south wall at dz 11, an open cell inside.
                    bq.add(new int[]{0, CAGE_H - 3, CAGE_Z1 - 3});
                    bseen.add(key(0, CAGE_H - 3, CAGE_Z1 - 3));
                    int exits = 0, visited = 0;
                    // Stops at the first exit, on an empty queue, or after 4000 cells. The bounds
                    // below allow at most 11 * 6 * 11 = 726 cells, so the cap is never what ends a
                    // walk.
                    while (!bq.isEmpty() && exits == 0 && visited < 4000) {
                        int[] c = bq.poll();
                        visited++;
                        for (int[] d : new int[][]{{1,0,0},{-1,0,0},{0,1,0},{0,-1,0},{0,0,1},{0,0,-1}}) {
                            int nx = c[0]+d[0], ny = c[1]+d[1], nz = c[2]+d[2];
                            // Keeps the search to courses 1..6, |x| <= 5 and z 3..13: the cage
                            // plus two blocks on each side and one course over the lid.
                            if (ny < 1 || ny > CAGE_H + 1 || Math.abs(nx) > CAGE_X1 + 2
                                    || nz < CAGE_Z0 - 2 || nz > CAGE_Z1 + 2) continue;
                            long k = key(nx, ny, nz);
                            // bseen.add returns false for a cell already queued or rejected, so
                            // each cell is read at most once.
                            if (!bseen.add(k)) continue;
                            net.minecraft.world.level.block.state.BlockState st = lvl.getBlockState(
                                    new net.minecraft.core.BlockPos(cx + nx, floorAbs + ny, czp + nz));
                            // Any cell with a collision shape, bars included, blocks the walk; air
                            // and other shapeless blocks let it through.
                            if (!st.getCollisionShape(lvl, new net.minecraft.core.BlockPos(
                                    cx + nx, floorAbs + ny, czp + nz)).isEmpty()) continue;
                            if (nx < CAGE_X0 || nx > CAGE_X1 || nz < CAGE_Z0 || nz > CAGE_Z1
                                    || ny > CAGE_H) { exits++; break; }
                            bq.add(new int[]{nx, ny, nz});
                        }
                    }
                    com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] CAGETRACE escape BFS"
                            + " from inside (0," + (CAGE_H - 3) + "," + (CAGE_Z1 - 3) + ")"
                            + ": exits " + exits + " | cells visited " + visited
                            + (exits == 0 ? "  (SEALED)" : "  <-- CAN EXIT"));
                } catch (Throwable t1) {
                    com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] CRYPTTRACE THREW " + t1);
                }
            });
        }
        if (DevEnv.get("LOOTPROOF") != null) {
            // LOOTPROOF queues the loot-table roll check for server start.
            ServerLifecycleEvents.SERVER_STARTED.register(GiantPyramidPiece::lootProof);
        }
    }

    /**
     * Maze wall test for a cell of a floor with half-width rh. Walls sit on a 3-block
     * grid; each grid cell opens north or west to a neighbour by a fixed pattern
     * (linksNorth / linksWest). The 5x5 around the shaft is always open.
     */
    public static boolean isMazeWall(int dx, int dz, int rh) {
        // Example with rh 20: dx -17, dz -16 gives u 3, v 4, so only u is on a grid line and the
        // test is linksWest(1, 1). linksNorth(1, 1) is true by parity, so linksWest is false and
        // the cell is a wall.
        if (Math.abs(dx) <= 2 && Math.abs(dz) <= 2) {
            return false;
        }
        int u = dx + rh;
        int v = dz + rh;
        boolean uw = u % 3 == 0;
        boolean vw = v % 3 == 0;
        if (!uw && !vw) {
            return false;
        }
        // Grid corners are posts and stay solid whatever the links.
        if (uw && vw) {
            return true;
        }
        // A line at u separates cell u/3 - 1 from cell u/3 and is open when the eastern cell links
        // west. Likewise, a line at v is open when the cell past it in v links north.
        if (uw) {
            return !linksWest(u / 3, (v - 1) / 3);
        }
        return !linksNorth((u - 1) / 3, v / 3);
    }

    // The top row never opens north, the west column always does, the rest by parity.
    private static boolean linksNorth(int i, int j) {
        // With linksWest, every cell except (0, 0) links to exactly one of its north or west
        // neighbours, and (0, 0) links to neither. The passages of a room therefore form a tree
        // with one route between any two cells, before the open 5x5 around the shaft adds extra
        // joins.
        if (j <= 0) {
            return false;
        }
        if (i <= 0) {
            return true;
        }
        // Example: (1, 1) sums to 2 and opens north; (1, 2) sums to 3 and opens west instead.
        return (i + j) % 2 == 0;
    }

    // A cell opens west exactly where it does not open north (the top row always does).
    private static boolean linksWest(int i, int j) {
        if (i <= 0) {
            return false;
        }
        if (j <= 0) {
            return true;
        }
        return !linksNorth(i, j);
    }

    // Bottom chamber: floor 66 below baseY, reaching 12 out from the centre, 6 high.
    public static final int CHAMBER_FLOOR = -66;
    public static final int CHAMBER_HALF  = 12;
    public static final int CHAMBER_HEIGHT = 6;
    /**
     * Interior inside the walls: offsets -11..11 give 23, and courses 1..5 give 5.
     */
    public static final int CHAMBER_INTERIOR_W = 23;
    public static final int CHAMBER_INTERIOR_D = 23;
    public static final int CHAMBER_INTERIOR_H = 5;

    /**
     * Never negative. For y below 0 it exceeds HALF, which gives the underground floors their wide
     * room limit, e.g. halfAt(-8) = 96 and halfAt(8) = 80.
     */
    public static int halfAt(int y) { return Math.max(0, HALF - STEP * y); }

    // Block write counters kept by put().
    public static final AtomicInteger INTENDED = new AtomicInteger();
    /**
     * Each put call raises INTENDED and exactly one of WRITTEN, DEFERRED or DROPPED. When
     * placeChest skips put, it raises INTENDED and DEFERRED or DROPPED itself. Levelling writes go
     * straight to setBlock and are not counted here.
     */
    public static final AtomicInteger WRITTEN  = new AtomicInteger();
    public static final AtomicInteger DROPPED  = new AtomicInteger();
    /** Placements outside this pass's box but inside the piece -- another chunk's pass writes them. */
    public static final AtomicInteger DEFERRED = new AtomicInteger();

    /**
     * The pad fills from baseY down through at most 24 courses. The foundation then continues
     * while dy stays above baseY - 48, so a column is filled at most 48 deep, down to baseY - 47.
     */
    public static final int PAD_FILL_COURSES = 24;
    public static final int PAD_FILL_MAX_DEPTH = 48;
    /** Columns where the foundation had to be carried below the pad. */
    public static final AtomicInteger PAD_SUPPORTED = new AtomicInteger();
    /** Carried columns that reached PAD_FILL_MAX_DEPTH without finding ground. */
    public static final AtomicInteger PAD_NO_FLOOR = new AtomicInteger();
    /** Blocks cleared or filled while levelling the site. */
    public static final AtomicInteger FLATTEN_BLOCKS = new AtomicInteger();
    /** Passes that changed at least one block while levelling the site. */
    public static final AtomicInteger SITES_FLATTENED = new AtomicInteger();
    public static final AtomicInteger CHESTS = new AtomicInteger();
    public static final AtomicInteger FLOORS_WRITTEN = new AtomicInteger();
    public static final AtomicInteger TOTEMS = new AtomicInteger();
    /** Piece centres as "x,y,z", recorded by each pass once anything has been written; at most 64. */
    public static final List<String> LEDGER = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    /** Chests whose block entity already had its level when the loot table was set. */
    public static final AtomicInteger BE_WITH_LEVEL = new AtomicInteger();
    /** Treasure chest offsets from the piece centre, {dx, dy, dz}, from the pass that listed the most. */
    public static final java.util.List<int[]> TREASURE_LOCAL =
            java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    /** Loot table for the chests on the maze floors. */
    public static final net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable>
            FLOOR_LOOT = net.minecraft.resources.ResourceKey.create(
                    net.minecraft.core.registries.Registries.LOOT_TABLE,
                    net.minecraft.resources.Identifier.fromNamespaceAndPath("jrhfantasy", "chests/giant_pyramid"));
    /** Loot table for the chest in the cage of the bottom chamber. */
    public static final net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable>
            FINAL_LOOT = net.minecraft.resources.ResourceKey.create(
                    net.minecraft.core.registries.Registries.LOOT_TABLE,
                    net.minecraft.resources.Identifier.fromNamespaceAndPath("jrhfantasy", "chests/giant_pyramid_final"));


    /**
     * Every structure block except the levelling goes through here, so a pass writes only inside
     * its own box. box is the pass's box and getBoundingBox() the whole piece. level is never
     * touched for a position outside box, which lets cryptReadout call this with a null level.
     */
    private void put(WorldGenLevel level, BoundingBox box, BlockPos pos, BlockState state) {
        INTENDED.incrementAndGet();
        if (!box.isInside(pos)) {
            // Outside this pass: deferred if the piece still covers it, otherwise lost.
            if (getBoundingBox().isInside(pos)) DEFERRED.incrementAndGet();
            else DROPPED.incrementAndGet();
            return;
        }
        // flags = 2 (send to client) and nothing else.
        level.setBlock(pos, state, 2);
        WRITTEN.incrementAndGet();
    }

    /**
     * Called per chunk pass with that chunk's box. The steps run in a fixed order because later
     * carving overwrites earlier fill: level the site, fill the exterior, carve and furnish the
     * maze floors, cut the shaft through them, cut the corridor, hollow the chamber and add the
     * cage and final chest, then spawn occupants and record traces.
     */
    @Override
    public void postProcess(WorldGenLevel level, StructureManager sm, ChunkGenerator gen,
                            RandomSource rand, BoundingBox box, ChunkPos chunk, BlockPos pivot) {
        long t0 = System.nanoTime();
        int writtenAtEntry = WRITTEN.get();
        BlockState face    = Blocks.CUT_SANDSTONE.defaultBlockState();
        BlockState banding = Blocks.CHISELED_SANDSTONE.defaultBlockState();
        BlockState shell   = Blocks.CUT_SANDSTONE.defaultBlockState();
        BlockState accent  = Blocks.CRYING_OBSIDIAN.defaultBlockState();
        BlockState floorMat = Blocks.SMOOTH_SANDSTONE.defaultBlockState();
        BlockState ceilMat  = Blocks.CUT_SANDSTONE.defaultBlockState();
        BlockState air     = Blocks.AIR.defaultBlockState();

        // ---- Footprint: clear everything above baseY, lay a sandstone pad from baseY
        // down to dry ground (at most PAD_FILL_COURSES), and where the pad found none,
        // carry a sandstone foundation on down to ground (at most PAD_FILL_MAX_DEPTH).
        boolean levelled = false;
        // Columns are clamped to both the footprint and the pass's box; the isInside check at
        // baseY then skips columns whose ground level this pass does not hold.
        for (int ddx = Math.max(-HALF, box.minX() - cx);
             ddx <= Math.min(HALF, box.maxX() - cx); ddx++) {
            for (int ddz = Math.max(-HALF, box.minZ() - cz);
                 ddz <= Math.min(HALF, box.maxZ() - cz); ddz++) {
                int wx = cx + ddx, wz = cz + ddz;
                if (!box.isInside(new BlockPos(wx, baseY, wz))) continue;

                // Everything that is not air, fluid included, from the worldgen surface height
                // down to baseY + 1 is set to air.
                int h = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE_WG, wx, wz);
                for (int dy = h; dy > baseY; dy--) {
                    BlockPos fp = new BlockPos(wx, dy, wz);
                    if (!box.isInside(fp)) continue;
                    if (!level.getBlockState(fp).isAir()) {
                        level.setBlock(fp, air, 2);
                        FLATTEN_BLOCKS.incrementAndGet(); levelled = true;
                    }
                }
                // padStop tracks where the foundation may start: the dry block that ended the pad,
                // or one below the last pad block. Example with baseY 64, water at 64..60 and sand
                // at 59: the pad fills 64..60 and padStop becomes 59; the foundation finds 59 dry
                // and adds nothing.
                int padStop = baseY - 1;
                for (int dy = baseY; dy > baseY - PAD_FILL_COURSES; dy--) {
                    BlockPos fp = new BlockPos(wx, dy, wz);
                    if (!box.isInside(fp)) break;
                    // Dry ground ends the pad; air and fluid are filled.
                    if (!level.getBlockState(fp).isAir()
                            && level.getFluidState(fp).isEmpty()) { padStop = dy; break; }
                    level.setBlock(fp, Blocks.SANDSTONE.defaultBlockState(), 2);
                    FLATTEN_BLOCKS.incrementAndGet(); levelled = true; padStop = dy - 1;
                }

                // Foundation: keep filling air and fluid below the pad until dry ground.
                boolean support = false;
                // Starts no higher than baseY - 1. After a full 24-course pad it resumes at baseY
                // - 24 and fills down to baseY - 47 at most.
                int dy = Math.min(baseY - 1, padStop);
                for (; dy > baseY - PAD_FILL_MAX_DEPTH; dy--) {
                    BlockPos fp = new BlockPos(wx, dy, wz);
                    if (!box.isInside(fp)) break;
                    BlockState bs = level.getBlockState(fp);
                    if (!bs.isAir() && level.getFluidState(fp).isEmpty()) break;
                    level.setBlock(fp, Blocks.SANDSTONE.defaultBlockState(), 2);
                    FLATTEN_BLOCKS.incrementAndGet(); levelled = true; support = true;
                }
                if (support) {
                    PAD_SUPPORTED.incrementAndGet();
                    // The loop leaves dy at baseY - 48 only by running out of depth without
                    // meeting dry ground; a break always leaves dy higher. That case is what
                    // PAD_NO_FLOOR counts.
                    if (dy <= baseY - PAD_FILL_MAX_DEPTH) PAD_NO_FLOOR.incrementAndGet();
                }
            }
        }
        if (levelled) {
            SITES_FLATTENED.incrementAndGet();
        }

        // ---- Exterior: solid stepped wedge, chiselled blocks scattered by a position
        // hash, crying obsidian on the corners every 8th course. ----
        // Clamped to the pass's box so the per-chunk re-run is O(chunk), not O(pyramid).
        int lox = Math.max(-HALF, box.minX() - cx), hix = Math.min(HALF, box.maxX() - cx);
        int loz = Math.max(-HALF, box.minZ() - cz), hiz = Math.min(HALF, box.maxZ() - cz);
        // Each course is a full solid square of half-width halfAt(y), so course 0 spans -88..88
        // and course 88 is one block; the shaft and corridor carving later relies on coming after
        // this fill.
        for (int y = 0; y <= HEIGHT; y++) {
            int hy = halfAt(y);
            int hyUp = halfAt(y + 1);
            boolean capLayer = y >= HEIGHT - 3;
            for (int dx = Math.max(-hy, lox); dx <= Math.min(hy, hix); dx++) {
                for (int dz = Math.max(-hy, loz); dz <= Math.min(hy, hiz); dz++) {
                    int ring = Math.max(Math.abs(dx), Math.abs(dz));
                    // Because 31 is odd, stepping dx by one walks the hash through all 16
                    // residues, so exactly one block in every 16 consecutive along x is chiselled;
                    // the centre of course 0 hashes to 0 and is one of them.
                    boolean isBand = (((dx * 31) + (dz * 17) + y * 7) & 15) == 0;
                    BlockState st = isBand ? banding : face;
                    // Only the four corner blocks of a course qualify, on courses 0, 8, 16 ... 88;
                    // at 88 the half-width is 0, so the apex block itself becomes crying obsidian.
                    if (ring == hy && Math.abs(dx) == hy && Math.abs(dz) == hy && (y & 7) == 0) st = accent;
                    put(level, box, new BlockPos(cx + dx, baseY + y, cz + dz), st);
                }
            }
        }

        // ---- Maze floors: a walled room per level with a maze inside (see isMazeWall),
        // lit corners and two loot chests. ----
        List<int[]> treasure = new java.util.ArrayList<>();
        // Counts floors laid out by this pass, including those whose blocks all fall outside the
        // box.
        int floorsWritten = 0;
        for (int f = 0; f < FLOOR_Y.length; f++) {
            int fy = FLOOR_Y[f];
            int rh = Math.min(ROOM_HALF, halfAt(fy) - 4);
            if (rh < 5) continue;
            floorsWritten++;
            for (int dx = Math.max(-rh, lox); dx <= Math.min(rh, hix); dx++) {
                for (int dz = Math.max(-rh, loz); dz <= Math.min(rh, hiz); dz++) {
                    // The boundary ring becomes a solid wall ROOM_H high. Inside it, isMazeWall
                    // chooses wall or air for each column, and every column gets a ceiling at
                    // ROOM_H + 1.
                    boolean boundary = Math.abs(dx) == rh || Math.abs(dz) == rh;
                    put(level, box, new BlockPos(cx + dx, baseY + fy, cz + dz), floorMat);
                    boolean mazeWall = !boundary && isMazeWall(dx, dz, rh);
                    if (mazeWall) MAZE_WALLS.incrementAndGet();
                    for (int k = 1; k <= ROOM_H; k++)
                        put(level, box, new BlockPos(cx + dx, baseY + fy + k, cz + dz),
                                (boundary || mazeWall) ? ceilMat : air);
                    put(level, box, new BlockPos(cx + dx, baseY + fy + ROOM_H + 1, cz + dz), ceilMat);
                }
            }
            // Crying obsidian in the four corners of the room wall.
            for (int sx = -1; sx <= 1; sx += 2) for (int sz = -1; sz <= 1; sz += 2)
                put(level, box, new BlockPos(cx + sx * rh, baseY + fy + 1, cz + sz * rh), accent);

            // A torch near each corner.
            for (int sx = -1; sx <= 1; sx += 2) for (int sz = -1; sz <= 1; sz += 2) {
                // With rh 20, the torches stand at (±18, fy + 1, ±18), where u and v are 2 or 38,
                // off the 3-block grid, so each stands in an open cell on the floor block.
                put(level, box, new BlockPos(cx + sx * (rh - 2), baseY + fy + 1, cz + sz * (rh - 2)),
                        Blocks.TORCH.defaultBlockState());
                LIGHTS.incrementAndGet();
            }

            // Two chests per floor on opposite diagonals.
            for (int k = 0; k < 2; k++) {
                // With rh 20, k 0 gives (-12, 12) and k 1 gives (12, -12); u and v are 8 or 32,
                // off the grid, so both chests land in open cells. Positions enter treasure
                // whether or not this pass holds them.
                int tx = (k == 0 ? -1 : 1) * (rh - 8), tz = (k == 0 ? 1 : -1) * (rh - 8);
                BlockPos t = new BlockPos(cx + tx, baseY + fy + 1, cz + tz);
                treasure.add(new int[]{tx, fy + 1, tz});
                placeChest(level, box, t, FLOOR_LOOT, rand);
                put(level, box, t.above(), accent);  // a capstone atop the chest
            }
        }
        // Set rather than added, so it holds the count from the most recent pass.
        FLOORS_WRITTEN.set(floorsWritten);

        // ---- Central shaft: 3x3 air from the chamber floor to the entrance level,
        // a ladder on a backing column east of centre, glowstone every 12 blocks. ----
        for (int y = CHAMBER_FLOOR; y <= 8; y++) {
            // Like the corridor, chamber and cage loops below, this is not clamped to the box, so
            // every pass walks the whole shaft and put defers or drops what lies outside. The
            // shaft's 75 courses, -66..8, cut through every floor slab and ceiling, which is why
            // it follows the maze floors.
            for (int ox = -1; ox <= 1; ox++) for (int oz = -1; oz <= 1; oz++)
                put(level, box, new BlockPos(cx + ox, baseY + y, cz + oz), air);
            // y + 66 is a multiple of 12 at y -66, -54, -42, -30, -18, -6 and 6: seven lamps, each
            // in the north-west corner of the 3x3.
            if (((y - CHAMBER_FLOOR) % 12) == 0) {
                put(level, box, new BlockPos(cx - 1, baseY + y, cz - 1), Blocks.GLOWSTONE.defaultBlockState());
                LIGHTS.incrementAndGet();
            }
            // Backing block at cx+2, ladder against it at cx+1.
            put(level, box, new BlockPos(cx + 2, baseY + y, cz), shell);
            LADDER_BACKING.incrementAndGet();
            put(level, box, new BlockPos(cx + 1, baseY + y, cz),
                    Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, net.minecraft.core.Direction.WEST));
        }
        // ---- Entrance corridor: 3 wide, 3 high, from the north face to the shaft,
        // leaving the ladder cell alone. ----
        int entryY = 8; // corridor floor height above baseY
        // halfAt(8) is 80, so dz runs -80..0, from the north face to the shaft centre; the air
        // courses are y 9..11 over the floor at 8.
        for (int dz = -halfAt(entryY); dz <= 0; dz++)
            for (int dx = -1; dx <= 1; dx++) {
                    for (int k = 1; k <= 3; k++)
                        put(level, box, new BlockPos(cx + dx, baseY + entryY + k, cz + dz), air);
                    // The floor stops at the shaft's 3x3 so the shaft top and the ladder stay open.
                    if (dz < -1)
                        put(level, box, new BlockPos(cx + dx, baseY + entryY, cz + dz), floorMat);
                }

        // ---- Bottom chamber: floor, sandstone walls and an open interior, leaving the
        // shaft and the ladder backing untouched. ----
        for (int dx = -CHAMBER_HALF; dx <= CHAMBER_HALF; dx++)
            for (int dz = -CHAMBER_HALF; dz <= CHAMBER_HALF; dz++)
                if ((Math.abs(dx) > 1 || Math.abs(dz) > 1) && !(dx == 2 && dz == 0)) {
                    // The skipped cells are the 3x3 shaft and (2, 0), so the shaft's air and the
                    // ladder backing stay; under the shaft, the chamber's floor course is left as
                    // the shaft set it, air.
                    put(level, box, new BlockPos(cx + dx, baseY + CHAMBER_FLOOR, cz + dz), floorMat);
                    for (int k = 1; k <= CHAMBER_HEIGHT; k++) {
                        // Walls fill courses 1..5 on the ring at offset 12; course 6 is air across
                        // the whole square, ring included.
                        boolean side = Math.abs(dx) == CHAMBER_HALF || Math.abs(dz) == CHAMBER_HALF;
                        put(level, box, new BlockPos(cx + dx, baseY + CHAMBER_FLOOR + k, cz + dz),
                                side && k < CHAMBER_HEIGHT ? shell : air);
                    }
                }
        // The cage: iron bars on its four walls and its lid, each joined to its neighbours.
        BlockState bars = Blocks.IRON_BARS.defaultBlockState();
        for (int dx = CAGE_X0; dx <= CAGE_X1; dx++)
            for (int dz = CAGE_Z0; dz <= CAGE_Z1; dz++)
                for (int k = 1; k <= CAGE_H; k++) {
                    boolean side = dx == CAGE_X0 || dx == CAGE_X1 || dz == CAGE_Z0 || dz == CAGE_Z1;
                    boolean lid = k == CAGE_H;
                    if (!side && !lid) continue;
                    // CAGEBREAK leaves one bar out of the west wall, for the escape probe.
                    if (DevEnv.get("CAGEBREAK") != null && dx == CAGE_X0 && dz == 8 && k == 2) continue;
                    // Each arm points toward a neighbour that is also a bar, so bars join along
                    // the walls and across the lid. Example: the corner bar (-3, 5, k) gets south
                    // and east, and the lid bar (0, 8, 5) gets all four.
                    BlockState cell = bars
                            .setValue(BlockStateProperties.NORTH, cageShell(dx, dz - 1, k))
                            .setValue(BlockStateProperties.SOUTH, cageShell(dx, dz + 1, k))
                            .setValue(BlockStateProperties.WEST, cageShell(dx - 1, dz, k))
                            .setValue(BlockStateProperties.EAST, cageShell(dx + 1, dz, k));
                    put(level, box, new BlockPos(cx + dx, baseY + CHAMBER_FLOOR + k, cz + dz), cell);
                    CAGE_BARS.incrementAndGet();
                }
        // The final chest, inside the cage.
        BlockPos richChest = new BlockPos(cx, baseY + CHAMBER_FLOOR + 1, cz + CHAMBER_HALF - 2);
        // The chest sits at offset (0, -65, 10), inside the cage against its south wall at dz 11,
        // on the first course over the chamber floor.
        treasure.add(new int[]{0, CHAMBER_FLOOR + 1, CHAMBER_HALF - 2});
        placeChest(level, box, richChest, FINAL_LOOT, rand);
        put(level, box, richChest.above(), accent);  // a capstone atop the chest

        // ---- Occupants: minotaurs on the maze floors, a harpy in the chamber. ----
        populateCrypt(level, box);

        // ---- Site record and trace, from the pass that covers the centre. ----
        if (box.isInside(new BlockPos(cx, baseY, cz))) {
            if (com.soldelio.jrhfantasy.gate.DevEnv.get("CRYPTTRACE") != null)
                com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] PYRAMID GENERATED at "
                        + cx + "," + baseY + "," + cz + " | INTENDED " + INTENDED.get()
                        + " WRITTEN " + WRITTEN.get() + " DROPPED " + DROPPED.get()
                        + " DEFERRED " + DEFERRED.get()
                        + " | minotaurs " + MINOTAURS_PLACED.get()
                        + " harpies " + HARPIES_PLACED.get()
                        + " persistent " + OCCUPANTS_PERSISTENT.get());
            // Only a pass holding the centre records it, so these name the latest piece whose
            // centre was generated.
            LAST_CX = cx; LAST_BASEY = baseY; LAST_CZ = cz;
        }
        // Ladder probe: read the backing column in the pass that holds its foot.
        if (box.isInside(new BlockPos(cx + 2, baseY + CHAMBER_FLOOR, cz))) {
            // BACKINGBREAK knocks out one backing block before the read, so the probe can be seen to fail.
            if (com.soldelio.jrhfantasy.gate.DevEnv.get("BACKINGBREAK") != null)
                put(level, box, new BlockPos(cx + 2, baseY - 40, cz),
                        net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
            // Reads back through level rather than put, so it sees what this and any earlier
            // passes left in the column.
            int solid = 0; StringBuilder gaps = new StringBuilder();
            for (int y = CHAMBER_FLOOR; y <= 8; y++) {
                if (level.getBlockState(new BlockPos(cx + 2, baseY + y, cz)).isSolid()) solid++;
                else if (gaps.length() < 160) gaps.append(y).append(' ');
            }
            // 8 - (-66) + 1 = 75 courses; on a shortfall the relative heights that read non-solid
            // are listed, the list capped near 160 characters.
            int run = 8 - CHAMBER_FLOOR + 1;
            if (com.soldelio.jrhfantasy.gate.DevEnv.get("CRYPTTRACE") != null)
                com.soldelio.jrhfantasy.gate.DevLog.println("[jrhfantasy] CRYPT LADDER BACKING "
                        + solid + " of " + run
                        + (solid < run ? "  <-- FAIL: non-solid at relative y [ " + gaps + "]" : "  OK"));
        }

        // Every pass lists all 11 chest positions, two per floor plus the final chest, regardless
        // of its box. So the first pass fills the list, and later passes of equal length leave it
        // unchanged.
        synchronized (TREASURE_LOCAL) {
            if (treasure.size() > TREASURE_LOCAL.size()) {
                TREASURE_LOCAL.clear();
                TREASURE_LOCAL.addAll(treasure);
            }
        }

        // WRITTEN is shared by all pieces, so once any block has been written anywhere, every
        // later pass adds one entry until 64 are held, repeats included.
        if (WRITTEN.get() > 0 && LEDGER.size() < 64) LEDGER.add(cx + "," + baseY + "," + cz);
        int wroteHere = WRITTEN.get() - writtenAtEntry;
    }

    /** Places a chest with the given loot table, or counts it as deferred or dropped
     *  when it lies outside this pass's box. */
    private void placeChest(WorldGenLevel level, BoundingBox box, BlockPos p,
                                   net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable> table,
                                   RandomSource rand) {
        // This branch mirrors put's accounting, so a skipped chest counts once in INTENDED and
        // once in DEFERRED or DROPPED; inside the box, put records the chest.
        if (!box.isInside(p)) {
            INTENDED.incrementAndGet();
            if (getBoundingBox().isInside(p)) DEFERRED.incrementAndGet();
            else DROPPED.incrementAndGet();
            return;
        }
        put(level, box, p, Blocks.CHEST.defaultBlockState());
        // The chest's block entity exists once the block is placed. Its loot table is stored with
        // a seed from the generation random source instead of filling items now. CHESTS and TOTEMS
        // each rise by one per chest that took a table.
        net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(p);
        if (be instanceof net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity rc) {
            rc.setLootTable(table, rand.nextLong());
            if (rc.getLevel() != null) BE_WITH_LEVEL.incrementAndGet();
            CHESTS.incrementAndGet();
            TOTEMS.incrementAndGet();
        }
    }

    /** Spawns the persistent occupants whose spots lie in this pass's box. */
    private void populateCrypt(WorldGenLevel level, BoundingBox box) {
        for (int[] o : CRYPT_OCCUPANTS) {
            // Example: {0, 5, 7} has level 5, past the five floors, so it is the harpy, standing
            // at offset (0, -65, 7) inside the cage; {-15, 0, -15} is a minotaur at y -7 on the
            // top floor.
            boolean harpy = o[1] >= FLOOR_Y.length;
            // +1 so the mob stands on the floor block.
            BlockPos p = new BlockPos(cx + o[0], baseY + occupantFloor(o[1]) + 1, cz + o[2]);
            // A spot is spawned by the pass whose box holds its standing block and skipped by
            // every other pass.
            if (!box.isInside(p)) continue;
            net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.PathfinderMob> type =
                    harpy ? com.soldelio.jrhfantasy.beast.registry.ModEntities.HARPY_STONE
                          : com.soldelio.jrhfantasy.beast.registry.ModEntities.MINOTAUR;
            net.minecraft.world.entity.PathfinderMob mob =
                    type.create(level.getLevel(), net.minecraft.world.entity.EntitySpawnReason.STRUCTURE);
            // When create returns null, the spot is skipped and left out of the counts.
            if (mob == null) continue;
            // Centred on the block with zero yaw and pitch; setPersistenceRequired keeps the mob
            // from despawning.
            mob.snapTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, 0.0F, 0.0F);
            mob.setPersistenceRequired();

            level.addFreshEntity(mob);
            if (harpy) HARPIES_PLACED.incrementAndGet(); else MINOTAURS_PLACED.incrementAndGet();
            if (mob.isPersistenceRequired()) OCCUPANTS_PERSISTENT.incrementAndGet();
        }
    }

    /** Whether a layout cell (relative to the centre and baseY) is open air, for the
     *  self-test walk. sealX/sealZ close one cell on the top floor. */
    private static boolean passable(int dx, int y, int dz, int rh, int sealX, int sealZ) {
        // Checks in order: the shaft's 3x3 from -66 to 8; the corridor's air courses 9..11 from
        // the north face to the centre; the chamber interior 1..5 over its floor; then room
        // interiors minus maze walls. Everything else is solid, including room boundaries, floor
        // slabs and ceilings.
        if (Math.abs(dx) <= 1 && Math.abs(dz) <= 1 && y >= CHAMBER_FLOOR && y <= 8) {
            return true;
        }
        if (y > 8 && y <= 11 && Math.abs(dx) <= 1 && dz >= -halfAt(8) && dz <= 0) {
            return true;
        }
        if (y > CHAMBER_FLOOR && y <= -61 && Math.abs(dx) < CHAMBER_HALF && Math.abs(dz) < CHAMBER_HALF) {
            return true;
        }
        for (int f = 0; f < FLOOR_Y.length; f++) {
            int fy = FLOOR_Y[f];
            if (y > fy && y <= fy + ROOM_H) {
                if (Math.abs(dx) <= rh && Math.abs(dz) <= rh) {
                    if (Math.abs(dx) != rh && Math.abs(dz) != rh) {
                        // Integer.MIN_VALUE for sealX and sealZ never matches a cell, which turns
                        // the seal off.
                        if (f == 0 && dx == sealX && dz == sealZ) {
                            return false;
                        }
                        return !isMazeWall(dx, dz, rh);
                    }
                    return false;
                }
                return false;
            }
        }
        if (y > CHAMBER_FLOOR && y <= -61 && Math.abs(dx) < CHAMBER_HALF && Math.abs(dz) < CHAMBER_HALF) {
            return true;
        }
        return false;
    }

    /** Flood fill from the entrance through passable cells; a cell counts only if the
     *  shaft holds it or it has open air above or below. */
    private static Set<Long> walk(int rh, int sealX, int sealZ) {
        // The walk stays within y -66..11, x within one of the room edge, and z within the
        // corridor's reach of 80.
        int lo = CHAMBER_FLOOR;
        int hi = 11;
        Set<Long> seen = new HashSet<>();
        ArrayDeque<int[]> q = new ArrayDeque<>();
        // Starts at the corridor mouth (0, 9, -80), the lowest air course at the north face.
        int[] start = {0, 9, -halfAt(8)};
        q.add(start);
        seen.add(key(start[0], start[1], start[2]));
        int[][] step = {{1, 0, 0}, {-1, 0, 0}, {0, 0, 1}, {0, 0, -1}, {0, 1, 0}, {0, -1, 0}};
        while (!q.isEmpty()) {
            int[] c = q.poll();
            for (int[] s : step) {
                int nx = c[0] + s[0];
                int ny = c[1] + s[1];
                int nz = c[2] + s[2];
                if (ny >= lo && ny <= hi && Math.abs(nx) <= rh + 1 && Math.abs(nz) <= halfAt(8)) {
                    long k = key(nx, ny, nz);
                    if (!seen.contains(k) && passable(nx, ny, nz, rh, sealX, sealZ)) {
                        // Outside the shaft's 3x3, a cell also needs open space directly above or
                        // below, so the fill walks two-high spaces. A cell just over a floor
                        // passes because the one above is open; inside the shaft, the fill climbs
                        // between levels freely.
                        boolean ladder = Math.abs(nx) <= 1 && Math.abs(nz) <= 1;
                        if (ladder || passable(nx, ny + 1, nz, rh, sealX, sealZ)
                                || passable(nx, ny - 1, nz, rh, sealX, sealZ)) {
                            seen.add(k);
                            q.add(new int[]{nx, ny, nz});
                        }
                    }
                }
            }
        }
        return seen;
    }

    private static long key(int x, int y, int z) {
        // Packs three coordinates into one long, 21 bits each after adding 512, so values from
        // -512 to 2^21 - 513 keep keys distinct; the layout stays within about ±100. Example:
        // key(0, 0, 0) = 512 << 42 | 512 << 21 | 512.
        return (long) (x + 512) << 42 | (long) (y + 512) << 21 | z + 512;
    }

    /** Layout self-test: reachability of every level, the maze, the occupants and the drop counter. */
    public static String cryptReadout() {
        // rh is the top floor's room half-width, 20; every floor shares that value, so it stands
        // for all levels.
        int rh = Math.min(ROOM_HALF, halfAt(FLOOR_Y[0]) - 4);
        StringBuilder sb = new StringBuilder();
        // Cell (5, 5) on the top floor has u = v = 25, off the grid, so it is open by the maze
        // rule. The control expects it unreached when sealed, with a neighbour (5, 7) or (7, 5)
        // reached, and reached again when unsealed.
        int sealX = 5;
        int sealZ = 5;
        Set<Long> sealed = walk(rh, sealX, sealZ);
        boolean sealHeld = !sealed.contains(key(sealX, FLOOR_Y[0] + 1, sealZ));
        boolean neighbourOk = sealed.contains(key(sealX, FLOOR_Y[0] + 1, sealZ + 2))
                || sealed.contains(key(sealX + 2, FLOOR_Y[0] + 1, sealZ));
        Set<Long> open = walk(rh, Integer.MIN_VALUE, Integer.MIN_VALUE);
        boolean sealFound = open.contains(key(sealX, FLOOR_Y[0] + 1, sealZ));
        sb.append("[jrhfantasy] CRYPT fill control: sealed cell reached -> ").append(sealHeld ? "NO" : "YES")
                .append(" | its open neighbour reached -> ").append(neighbourOk ? "YES" : "NO")
                .append(" | same cell unsealed -> ").append(sealFound ? "YES" : "NO");
        // A level counts as reached when any cell one course over its floor is in the unsealed
        // fill; five floors plus the chamber make the /6.
        int reached = 0;
        StringBuilder areas = new StringBuilder();
        for (int f = 0; f < FLOOR_Y.length; f++) {
            int n = 0;
            for (int dx = -rh; dx <= rh; dx++) {
                for (int dz = -rh; dz <= rh; dz++) {
                    if (open.contains(key(dx, FLOOR_Y[f] + 1, dz))) {
                        n++;
                    }
                }
            }
            if (n > 0) {
                reached++;
            }
            areas.append(" L").append(f + 1).append("(y").append(FLOOR_Y[f]).append(")=").append(n);
        }
        int cn = 0;
        for (int dx = -CHAMBER_HALF; dx <= CHAMBER_HALF; dx++) {
            for (int dz = -CHAMBER_HALF; dz <= CHAMBER_HALF; dz++) {
                if (open.contains(key(dx, CHAMBER_FLOOR + 1, dz))) {
                    cn++;
                }
            }
        }
        if (cn > 0) {
            reached++;
        }
        areas.append(" CHAMBER(y").append(CHAMBER_FLOOR).append(")=").append(cn);
        sb.append(System.lineSeparator()).append("[jrhfantasy] CRYPT levels reached ").append(reached).append("/6 |")
                .append(" walkable cells").append(areas);
        // Control: a write far outside the piece must count as DROPPED; the counter is restored after.
        GiantPyramidPiece probe = new GiantPyramidPiece(0, 64, 0);
        int was = DROPPED.get();
        probe.put(null, probe.getBoundingBox(), new BlockPos(100000, 64, 100000), Blocks.AIR.defaultBlockState());
        int fired = DROPPED.get() - was;
        DROPPED.set(was);
        sb.append(System.lineSeparator()).append("[jrhfantasy] CRYPT maze ").append(mazeAudit(rh, open))
                .append(System.lineSeparator()).append("[jrhfantasy] CRYPT occupants ").append(occupantAudit(rh, open))
                .append(System.lineSeparator()).append("[jrhfantasy] CRYPT box baseY-70 | deepest local y ").append(CHAMBER_FLOOR)
                .append(" | width ").append(2 * rh + 1).append(" of 176").append(" | DROPPED control fired ")
                .append(fired).append(", reset to ").append(DROPPED.get());
        return sb.toString();
    }

    private static String occupantAudit(int rh, Set<Long> open) {
        // odd counts spots that are the harpy or not a maze wall at their column; reach counts
        // spots whose standing cell is in the fill.
        int odd = 0;
        int reach = 0;
        int worstSpan = 99;
        StringBuilder pairs = new StringBuilder();
        for (int i = 0; i < CRYPT_OCCUPANTS.length; i++) {
            int[] o = CRYPT_OCCUPANTS[i];
            int fy = occupantFloor(o[1]);
            if (o[1] >= FLOOR_Y.length || !isMazeWall(o[0], o[2], rh)) {
                odd++;
            }
            if (open.contains(key(o[0], fy + 1, o[2]))) {
                reach++;
            }
            // Largest open n x n square (n up to 4) containing the spot.
            int span = 0;
            // Grows n from 1 and stops at the first size for which no n x n square of reached
            // cells contains the spot, trying every placement with the spot inside it; an
            // unreached spot scores 0.
            for (int n = 1; n <= 4; n++) {
                boolean any = false;
                for (int ox = -(n - 1); ox <= 0 && !any; ox++) {
                    for (int oz = -(n - 1); oz <= 0 && !any; oz++) {
                        boolean all = true;
                        for (int a = 0; a < n && all; a++) {
                            for (int b = 0; b < n && all; b++) {
                                if (!open.contains(key(o[0] + ox + a, fy + 1, o[2] + oz + b))) {
                                    all = false;
                                }
                            }
                        }
                        if (all) {
                            any = true;
                        }
                    }
                }
                if (!any) {
                    break;
                }
                span = n;
            }
            if (span < worstSpan) {
                worstSpan = span;
            }
            // Occupants form same-level pairs at indices 0-1, 2-3 up to 8-9, and each pair's
            // horizontal distance is logged. Example: (-15, -15) and (15, 15) give sqrt(1800),
            // about 42.4.
            if (i % 2 == 1 && o[1] < FLOOR_Y.length) {
                int[] a = CRYPT_OCCUPANTS[i - 1];
                double d = Math.sqrt(Math.pow(a[0] - o[0], 2.0) + Math.pow(a[2] - o[2], 2.0));
                pairs.append(" L").append(o[1] + 1).append("=").append(Math.round(d * 10.0) / 10.0);
            }
        }
        return CRYPT_OCCUPANTS.length + " (" + (CRYPT_OCCUPANTS.length - 1)
                + " minotaur, 1 harpy) | open by the maze rule " + odd + "/" + CRYPT_OCCUPANTS.length + " | REACHABLE "
                + reach + "/" + CRYPT_OCCUPANTS.length + " | narrowest open span " + worstSpan
                + " vs minotaur width 1.2 height 2.6 (headroom 5) | pair distance" + pairs;
    }

    private static String mazeAudit(int rh, Set<Long> open) {
        // Audits only the top floor, at standing course -7. walls counts unreached cells of the
        // room square, boundary included; tight counts reached cells that no fully reached 2x2
        // square contains.
        int y = FLOOR_Y[0] + 1;
        int walls = 0;
        int reached = 0;
        int tight = 0;
        int deadEnds = cellDeadEnds(rh);
        for (int dx = -rh; dx <= rh; dx++) {
            for (int dz = -rh; dz <= rh; dz++) {
                boolean air = open.contains(key(dx, y, dz));
                if (!air) {
                    walls++;
                } else {
                    reached++;
                    boolean fits = false;
                    for (int ox = -1; ox <= 0 && !fits; ox++) {
                        for (int oz = -1; oz <= 0 && !fits; oz++) {
                            if (open.contains(key(dx + ox, y, dz + oz)) && open.contains(key(dx + ox + 1, y, dz + oz))
                                    && open.contains(key(dx + ox, y, dz + oz + 1))
                                    && open.contains(key(dx + ox + 1, y, dz + oz + 1))) {
                                fits = true;
                            }
                        }
                    }
                    if (!fits) {
                        tight++;
                    }
                }
            }
        }
        // Torch and chest spots are tested against the fill at the same offsets postProcess uses.
        int torches = 0;
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                if (open.contains(key(sx * (rh - 2), y, sz * (rh - 2)))) {
                    torches++;
                }
            }
        }
        int chests = 0;
        for (int k = 0; k < 2; k++) {
            int tx = (k == 0 ? -1 : 1) * (rh - 8);
            int tz = (k == 0 ? 1 : -1) * (rh - 8);
            if (open.contains(key(tx, y, tz))) {
                chests++;
            }
        }
        // The glowstone sits at (-1, -1) in the shaft, which isMazeWall's open 5x5 always clears,
        // so each of the seven lamp heights counts.
        int glow = 0;
        int glowExpected = 0;
        for (int gy = CHAMBER_FLOOR; gy <= 8; gy++) {
            if ((gy - CHAMBER_FLOOR) % 12 == 0) {
                glowExpected++;
                if (!isMazeWall(-1, -1, rh)) {
                    glow++;
                }
            }
        }
        return "period 3 | walls " + walls + " reached " + reached + " | TIGHT CELLS (no open 2x2) " + tight
                + " | dead ends " + deadEnds + " | torches clear " + torches + "/4 per level | chests clear " + chests
                + "/2 per level | shaft glowstone in open cell " + glow + "/" + glowExpected;
    }

    /** Maze grid cells with exactly one opening. */
    private static int cellDeadEnds(int rh) {
        // last = (2rh - 2) / 3 is the highest cell index, 12 for rh 20, giving 13 x 13 cells. A
        // cell's degree counts its own north and west links plus its south neighbour's north link
        // and its east neighbour's west link.
        int last = (2 * rh - 2) / 3;
        int n = 0;
        for (int i = 0; i <= last; i++) {
            for (int j = 0; j <= last; j++) {
                int deg = 0;
                if (linksNorth(i, j)) {
                    deg++;
                }
                if (linksWest(i, j)) {
                    deg++;
                }
                if (j < last && linksNorth(i, j + 1)) {
                    deg++;
                }
                if (i < last && linksWest(i + 1, j)) {
                    deg++;
                }
                if (deg == 1) {
                    n++;
                }
            }
        }
        return n;
    }

    private static ResourceKey<LootTable> tk(String path) {
        // Key for a loot table under the jrhfantasy namespace.
        return ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath("jrhfantasy", path));
    }

    private static int countOf(List<ItemStack> items, String id) {
        // Sums stack counts whose full namespace:path id matches, so two stacks of 2 coins read 4.
        int n = 0;
        for (ItemStack st : items) {
            if (BuiltInRegistries.ITEM.getKey(st.getItem()).toString().equals(id)) {
                n += st.getCount();
            }
        }
        return n;
    }

    private static List<ItemStack> roll(MinecraftServer server, ServerLevel lvl, ResourceKey<LootTable> key) {
        // Rolls the table once in the CHEST context with the origin at 0,0,0, taking the table
        // from the server's reloadable registries.
        LootTable table = server.reloadableRegistries().getLootTable(key);
        return table.getRandomItems(new LootParams.Builder(lvl).withParameter(LootContextParams.ORIGIN, Vec3.ZERO)
                .create(LootContextParamSets.CHEST));
    }

    /** Dev check of the final loot table by repeated rolls, logged through DevLog. */
    private static void lootProof(MinecraftServer server) {
        // The overworld serves only as the level for loot parameters. All output goes through
        // DevLog, and any throw is logged with a stack trace rather than escaping the start event.
        try {
            ServerLevel lvl = server.overworld();
            String COIN = "jrhfantasy:gold_coin";
            String[] FORBIDDEN = {"minecraft:elytra", "minecraft:wither_skeleton_skull", "jrhfantasy:electrum_coin",
                    "jrhfantasy:epic_coin"};
            ResourceKey<LootTable> FINAL = tk("chests/giant_pyramid_final");
            TreeMap<Integer, Integer> coinDist = new TreeMap<>();
            TreeMap<String, Integer> forbid = new TreeMap<>();
            for (String f : FORBIDDEN) {
                forbid.put(f, 0);
            }
            int minTotems = Integer.MAX_VALUE;
            int totalDiamonds = 0;
            int noPrecious = 0;
            int resolved = 0;
            int minPrecious = Integer.MAX_VALUE;
            // 1000 rolls of the final table; a throw during any roll skips straight to the catch,
            // so the resolved line prints only when all rolls finished.
            for (int i = 0; i < 1000; i++) {
                List<ItemStack> items = roll(server, lvl, FINAL);
                resolved++;
                // coinDist maps the total coins in a roll to the number of rolls with that total.
                coinDist.merge(countOf(items, COIN), 1, Integer::sum);
                for (String f : FORBIDDEN) {
                    int c = countOf(items, f);
                    if (c > 0) {
                        forbid.merge(f, c, Integer::sum);
                    }
                }
                minTotems = Math.min(minTotems, countOf(items, "minecraft:totem_of_undying"));
                totalDiamonds += countOf(items, "minecraft:diamond");
                // precious counts how many of the five kinds appear in a roll, not their amounts.
                int precious = 0;
                for (String pid : new String[]{"minecraft:diamond", "minecraft:emerald", "minecraft:golden_apple",
                        "minecraft:enchanted_book", "minecraft:enchanted_golden_apple"}) {
                    if (countOf(items, pid) > 0) {
                        precious++;
                    }
                }
                minPrecious = Math.min(minPrecious, precious);
                if (precious < 1) {
                    noPrecious++;
                }
            }
            DevLog.println("[jrhfantasy] LOOTPROOF 1 RESOLVES     rolls completed " + resolved
                    + " of 1000 (a throw here would mean the table did not load)");
            DevLog.println("[jrhfantasy] LOOTPROOF 3b GOLD COINS  distribution " + coinDist
                    + "  ruling 21.9 requires the single value 3, in 100 percent of rolls");
            DevLog.println("[jrhfantasy] LOOTPROOF 3c FORBIDDEN   " + forbid + " (threshold 0 each)");
            DevLog.println("[jrhfantasy] LOOTPROOF 3e FLOOR       min totems any roll " + minTotems
                    + " (threshold 2) | mean diamonds " + totalDiamonds / 1000.0
                    + " (threshold 1.5) | min distinct precious kinds in a roll " + minPrecious
                    + " | rolls with no precious stack " + noPrecious);
            // Control: the same scanner over a table that always yields an elytra.
            LootTable harnessTable = LootTable.lootTable()
                    .withPool(LootPool.lootPool().setRolls(Holder.direct(new ConstantValue(1)))
                    .add(LootItem.lootTableItem(Items.ELYTRA))).build();
            // A one-pool table with one constant roll of an elytra, built in code, checks that
            // countOf finds an item it must find.
            ObjectArrayList<ItemStack> hItems = harnessTable.getRandomItems(new LootParams.Builder(lvl)
                    .withParameter(LootContextParams.ORIGIN, Vec3.ZERO).create(LootContextParamSets.CHEST));
            DevLog.println("[jrhfantasy] LOOTPROOF 3c CONTROL     same scanner over a harness table holding an elytra reads "
                    + countOf(hItems, "minecraft:elytra") + " -- 0 here would mean the zeros above are a blind scanner");
            StringBuilder others = new StringBuilder();
            // Counts gold coins over 100 rolls of each of three other tables, then takes one roll
            // of the final table as a positive control.
            for (String t : new String[]{"chests/giant_pyramid", "chests/inn", "chests/kobold_fort"}) {
                int c = 0;
                for (int i = 0; i < 100; i++) {
                    c += countOf(roll(server, lvl, tk(t)), COIN);
                }
                others.append(' ').append(t).append('=').append(c);
            }
            int self = countOf(roll(server, lvl, FINAL), COIN);
            DevLog.println("[jrhfantasy] LOOTPROOF 3d COINS ELSEWHERE" + others
                    + " (threshold 0 each, 100 rolls each) | CONTROL same scanner over THIS table = " + self
                    + " (must be 3)");
            DevLog.println("[jrhfantasy] LOOTPROOF DONE");
        } catch (Throwable e) {
            DevLog.println("[jrhfantasy] LOOTPROOF THREW " + e);
            e.printStackTrace(System.out);
        }
    }

}

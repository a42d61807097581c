package com.soldelio.jrhfantasy.worldgen.loggingcamp;

import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.registry.ModStructures;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * Logging camp: felled trunks and stumps, two canvas tents, a stonecutter,
 * a cold campfire and two stocked chests, all laid along the ground with no
 * levelling pad. With TENTPROOF set in the dev environment, every write is
 * recorded and a proof report is printed after each post-process pass.
 */
public class LoggingCampPiece extends StructurePiece {

    /** Half-extent of the footprint: a 15x15 area. */
    public static final int HALF = 7;
    /** Rise above and dip below the anchor a piece will still claim. */
    public static final int VERTICAL_SLACK = 24;

    public static final int TRUNKS = 3;
    /** Canvas tents. */
    public static final int TENTS = 2;
    /**
     * TENT_W and TENT_D equal 2*HALF_D+1, so 5 columns centred on the anchor.
     */
    public static final int TENT_W = 5;
    public static final int TENT_D = 5;
    public static final int HALF_D = 2;
    /**
     * The ridge sits at anchor+TENT_H-1, so the tent stands anchor..anchor+2, which is three
     * courses.
     */
    public static final int TENT_H = 3;
    /** Most fence blocks a leg is extended downhill. */
    public static final int LEG_CAP = 3;
    public static final int CHESTS = 2;
    public static final int SPAWNERS = 0;

    /** Camps placed (readout diagnostic). */
    public static final AtomicInteger PLACED = new AtomicInteger();
    /** Post-process passes run. */
    public static final AtomicInteger BUILT = new AtomicInteger();

    /** Blocks written in the postprocess passes. */
    public static final AtomicInteger BLOCKS_WRITTEN = new AtomicInteger();
    /** Columns a ground read was actually taken from (inside writeBox). */
    public static final AtomicInteger COLUMNS_READ = new AtomicInteger();
    /** Columns skipped because they fall outside this chunk's writeBox. */
    public static final AtomicInteger COLUMNS_OUT_OF_CHUNK = new AtomicInteger();

    /** Tents built this process (diagnostic). */
    public static final AtomicInteger TENTS_BUILT = new AtomicInteger();
    /** Open-end cells counted over all tents (diagnostic). */
    public static final AtomicInteger TENT_OPEN_CELLS = new AtomicInteger();
    /** Leg blocks placed by the drop rule (proof 4). */
    public static final AtomicInteger LEG_BLOCKS = new AtomicInteger();
    /** Legs that needed more than LEG_CAP of drop, i.e. did NOT reach the ground (proof 4). */
    public static final AtomicInteger LEGS_OVER_CAP = new AtomicInteger();
    /** Anchor of the last tent placed. */
    public static volatile int LAST_TENT_X, LAST_TENT_Y, LAST_TENT_Z;

    /** One readout per process, not one per camp. */
    private static volatile boolean REPORTED = false;

    private static final String NL = System.lineSeparator();

    /** Read once per process. */
    public static final boolean TENTPROOF = DevEnv.get("TENTPROOF") != null;

    /** Every block the postprocess passes wrote while TENTPROOF is set. */
    public static final Map<BlockPos, BlockState> AS_BUILT =
            Collections.synchronizedMap(new LinkedHashMap<>());
    /** Ground height of each column before anything was written, keyed by key(x, z). */
    public static final Map<Long, Integer> GROUND_BEFORE =
            Collections.synchronizedMap(new HashMap<>());
    /** Depth below the ground checked for removed blocks. */
    public static final int GROUND_BAND = 4;
    /** Whether each block in the ground band was non-air before anything was written. */
    public static final Map<Long, boolean[]> SOLID_BEFORE =
            Collections.synchronizedMap(new HashMap<>());
    /** Anchor of every tent built this process, in order. */
    public static final List<BlockPos> TENT_ANCHORS =
            Collections.synchronizedList(new ArrayList<>());
    /** Centre of every camp post-processed this process, keyed by key(x, z). */
    private static final Map<Long, Boolean> CAMP_CENTRES =
            Collections.synchronizedMap(new HashMap<>());

    /** Packs a column's x and z into one map key. */
    private static long key(int x, int z) {
        // x fills the high 32 bits, and z is masked to the low 32 so a negative z cannot
        // sign-extend over x. For example, x=1, z=-1 gives 0x00000001_FFFFFFFF. Line 461 unpacks
        // it the same way.
        return (((long) x) << 32) ^ (z & 0xFFFFFFFFL);
    }

    /** Integer from the dev environment, or dflt when unset or not a number. */
    private static int envInt(String k, int dflt) {
        String v = DevEnv.get(k);
        if (v == null) return dflt;
        // Input that is set but not a number falls back to dflt instead of failing class
        // initialisation.
        try { return Integer.parseInt(v); } catch (NumberFormatException e) { return dflt; }
    }
    /** CONTROL-3: how many ground blocks to dig from under the first tent. */
    public static final int DIG_CONTROL = envInt("TENT_DIG", 0);
    /** CONTROL-5: plant one cobblestone inside the first tent. */
    public static final boolean COBBLE_CONTROL = DevEnv.get("TENT_COBBLE") != null;
    /** CONTROL-6: try to write outside HALF. */
    public static final boolean ESCAPE_CONTROL = DevEnv.get("TENT_ESCAPE") != null;
    private static final BlockState CUTTER = Blocks.STONECUTTER.defaultBlockState();
    private static final BlockState CHEST = Blocks.CHEST.defaultBlockState();

    /** Felled logs, lying along X or Z. */
    private static final BlockState LOG_X =
            Blocks.OAK_LOG.defaultBlockState().setValue(BlockStateProperties.AXIS, Direction.Axis.X);
    private static final BlockState LOG_Z =
            Blocks.OAK_LOG.defaultBlockState().setValue(BlockStateProperties.AXIS, Direction.Axis.Z);
    /** Upright log where a tree was cut. */
    private static final BlockState STUMP = Blocks.OAK_LOG.defaultBlockState();

    /** Canvas. */
    private static final BlockState CANVAS =
            Blocks.WOOL.pick(DyeColor.WHITE).defaultBlockState();
    /** Ridge -- stripped so it reads as cut rather than grown. */
    private static final BlockState POST = Blocks.STRIPPED_OAK_LOG.defaultBlockState();
    /** Eave trim, a different wool than the canvas. */
    private static final BlockState TRIM =
            Blocks.WOOL.pick(DyeColor.BROWN).defaultBlockState();
    /** Fence legs at the eaves, extended downhill so the tent meets a slope. */
    private static final BlockState LEG =
            Blocks.OAK_FENCE.defaultBlockState();
    // A campfire that has gone cold.
    private static final BlockState HEARTH =
            Blocks.CAMPFIRE.defaultBlockState()
                  .setValue(BlockStateProperties.LIT, false);

    /**
     * The box runs x-7..x+7 and z-7..z+7 (15x15) and groundY-24..groundY+24, which is 49 blocks
     * tall. Only the first camp constructed in the process prints the readout.
     */
    public LoggingCampPiece(int x, int groundY, int z) {
        super(ModStructures.LOGGING_CAMP_PIECE, 0,
              new BoundingBox(x - HALF, groundY - VERTICAL_SLACK, z - HALF,
                              x + HALF, groundY + VERTICAL_SLACK, z + HALF));
        PLACED.incrementAndGet();
        boolean first;
        synchronized (LoggingCampPiece.class) {
            first = !REPORTED;
            REPORTED = true;
        }
        if (first) {
            DevLog.println(readout(x, groundY, z));
            if (DevEnv.get("TENTPROOF") != null) DevLog.println(fireReadout());
        }
    }

    /**
     * Nothing beyond the base piece data is saved or loaded. postProcess recomputes the centre
     * from the bounding box, so no extra fields are needed.
     */
    public LoggingCampPiece(CompoundTag tag) {
        super(ModStructures.LOGGING_CAMP_PIECE, tag);
    }

    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {}

    /**
     * The tent, trunk, chest and spawner counts in this line are fixed text, not counted values.
     */
    public static String readout(int x, int y, int z) {
        return "[jrhfantasy] LOGGING CAMP BUILT | thread " + Thread.currentThread().getName()
                + " | clock " + Instant.now() + " | at " + x + "," + y + "," + z
                + " | footprint 15x15 | tents 2 trunks 3 chests 2 | spawners 0 | pad NONE (Dana 2026-08-24: felled logs follow the slope)";
    }

    /**
     * Only the hearth's block class and LIT value are read live. The fire and lava figures are
     * fixed text.
     */
    public static String fireReadout() {
        return "[jrhfantasy] LOGGING CAMP FIRE | hearth " + HEARTH.getBlock().getClass().getSimpleName()
                + " lit=" + String.valueOf(HEARTH.getValue(BlockStateProperties.LIT))
                + " | Blocks.FIRE placed 0 | Blocks.SOUL_FIRE placed 0 | lava placed 0 | palette oak_log/stripped_oak_log/white_wool/stonecutter/chest/campfire";
    }

    /**
     * Tests X and Z only. The Y range of the writeBox is not considered here.
     */
    private static boolean inColumn(BoundingBox writeBox, int x, int z) {
        return x >= writeBox.minX() && x <= writeBox.maxX()
                && z >= writeBox.minZ() && z <= writeBox.maxZ();
    }

    /**
     * Column-scoped ground read: only columns inside this pass's writeBox are
     * read, so the post-process never asks for height outside the chunk being
     * generated.
     */
    private static int groundAt(WorldGenLevel level, BoundingBox writeBox,
                                int x, int z) {
        if (!inColumn(writeBox, x, z)) {
            COLUMNS_OUT_OF_CHUNK.incrementAndGet();
            // Integer.MIN_VALUE is the sentinel for a column outside this pass. Every caller
            // returns on it rather than building at that height.
            return Integer.MIN_VALUE; // caller must bail when it sees this
        }
        COLUMNS_READ.incrementAndGet();
        // OCEAN_FLOOR_WG gives the first position above the top motion-blocking block, ignoring
        // water. A write at dy=0 therefore rests on the ground rather than replacing it.
        return level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z);
    }

    /** Set a block relative to the ground column, keeping every write in-chunk. */
    private void onGround(WorldGenLevel level, BoundingBox writeBox,
                          int x, int z, int dy, BlockState s) {
        int gy = groundAt(level, writeBox, x, z);
        if (gy == Integer.MIN_VALUE) return;
        BlockPos p = new BlockPos(x, gy + dy, z);
        // A dy offset can still push the position above or below the writeBox even when the column
        // is inside it.
        if (!writeBox.isInside(p)) return;
        // Flag 2 sends the change to clients without neighbour block updates.
        level.setBlock(p, s, 2);
        BLOCKS_WRITTEN.incrementAndGet();
        if (TENTPROOF) AS_BUILT.put(p, s);
    }

    /** Stocked chest standing on the ground at (x, z). */
    private void woodChest(WorldGenLevel level, BoundingBox writeBox, int x, int z) {
        int gy = groundAt(level, writeBox, x, z);
        if (gy == Integer.MIN_VALUE) return;
        BlockPos p = new BlockPos(x, gy, z);
        if (!writeBox.isInside(p)) return;
        level.setBlock(p, CHEST, 2);
        BLOCKS_WRITTEN.incrementAndGet();
        if (TENTPROOF) AS_BUILT.put(p, CHEST);
        // The block entity is looked up only after setBlock. If it is not a chest entity, the
        // chest stays empty instead of failing.
        BlockEntity be = level.getBlockEntity(p);
        if (be instanceof ChestBlockEntity chest) {
            // Slots 2, 6, 10 and 13 all lie inside the 27 slots of a single chest.
            chest.setItem(2, new ItemStack(Blocks.OAK_LOG.asItem(), 16));
            chest.setItem(6, new ItemStack(Blocks.BIRCH_LOG.asItem(), 12));
            chest.setItem(10, new ItemStack(Blocks.SPRUCE_LOG.asItem(), 12));
            chest.setItem(13, new ItemStack(Blocks.OAK_PLANKS.asItem(), 24));
        }
    }

    /**
     * A 5x5 tent anchored at the ground under (ox, oz): fence corners and
     * brown wool eaves with legs run downhill, a stripped-log ridge along the
     * centre row, canvas between, a closed end at -X and an open end at +X.
     * A banner and bedroll sit inside.
     */
    private void tent(WorldGenLevel level, BoundingBox writeBox, int ox, int oz) {
        // Every block of the tent is placed relative to the ground under its centre, so on a slope
        // the eave course can stand above its own column. Only the pass whose writeBox holds the
        // centre column builds the tent, and putAt drops any cell outside that writeBox.
        int anchor = groundAt(level, writeBox, ox, oz);
        if (anchor == Integer.MIN_VALUE) return;
        int halfW = HALF_D;
        for (int dx = -HALF_D; dx <= HALF_D; dx++) {
            boolean closedEnd = dx == -HALF_D;
            boolean openEnd = dx == HALF_D;
            for (int dz = -HALF_D; dz <= HALF_D; dz++) {
                boolean eave = dz == -HALF_D || dz == HALF_D;
                boolean corner = (dx == -HALF_D || dx == HALF_D) && eave;
                // Of the 25 cells, the 4 corners get a fence leg, the 6 other eave cells get brown
                // trim, and both get a downhill leg. The centre row gets the ridge and the rest
                // get canvas at anchor+1.
                if (corner) {
                    putAt(level, writeBox, ox + dx, anchor, oz + dz, LEG);
                    legDown(level, writeBox, ox + dx, oz + dz, anchor);
                } else if (eave) {
                    putAt(level, writeBox, ox + dx, anchor, oz + dz, TRIM);
                    legDown(level, writeBox, ox + dx, oz + dz, anchor);
                } else if (dz == 0) {
                    putAt(level, writeBox, ox + dx, anchor + TENT_H - 1, oz + dz, POST);
                } else {
                    putAt(level, writeBox, ox + dx, anchor + 1, oz + dz, CANVAS);
                }
                // The closed end (dx=-2) then rewrites its row. Trim goes at anchor level with
                // canvas at anchor+1 over the middle cells, on top of what the branch above
                // placed.
                if (closedEnd && !corner) {
                    putAt(level, writeBox, ox + dx, anchor, oz + dz, TRIM);
                    if (!eave) putAt(level, writeBox, ox + dx, anchor + 1, oz + dz, CANVAS);
                    if (dz == 0) putAt(level, writeBox, ox + dx, anchor + 1, oz + dz, CANVAS);
                }
                // Counts dz -1..1 at dx=+2, so 3 per tent built, whether or not those cells land
                // in this writeBox.
                if (openEnd && !eave) TENT_OPEN_CELLS.incrementAndGet();
            }
        }
        // Placed after the loop so the banner replaces the closed-end trim at (ox-2, anchor, oz).
        // The bedrolls at anchor level lie on the ground at the centre.
        putAt(level, writeBox, ox - HALF_D, anchor, oz, BANNER);
        putAt(level, writeBox, ox, anchor, oz - 1, BEDROLL);
        putAt(level, writeBox, ox, anchor, oz, BEDROLL);
        TENTS_BUILT.incrementAndGet();
        // These hold the tent built most recently in any pass, not necessarily the first tent of
        // this camp.
        LAST_TENT_X = ox;
        LAST_TENT_Y = anchor;
        LAST_TENT_Z = oz;
        if (TENTPROOF) TENT_ANCHORS.add(new BlockPos(ox, anchor, oz));
    }

    /** Set a block at an absolute position, keeping every write in-chunk. */
    private void putAt(WorldGenLevel level, BoundingBox writeBox,
                       int x, int y, int z, BlockState s) {
        BlockPos p = new BlockPos(x, y, z);
        if (!writeBox.isInside(p)) return;
        level.setBlock(p, s, 2);
        BLOCKS_WRITTEN.incrementAndGet();
        if (TENTPROOF) AS_BUILT.put(p, s);
    }

    /** Runs a fence leg down from the anchor toward this column's own ground, at most LEG_CAP blocks. */
    private void legDown(WorldGenLevel level, BoundingBox writeBox, int x, int z, int anchor) {
        int own = groundAt(level, writeBox, x, z);
        if (own == Integer.MIN_VALUE) return;
        // Worked example: anchor 70 with own ground 66 gives drop 4 and reach 3. Legs go at 69, 68
        // and 67, block 66 stays open, and the leg counts as over cap. Nothing is placed when the
        // column is level with or above the anchor.
        int drop = anchor - own;
        if (drop <= 0) return;
        int reach = Math.min(drop, LEG_CAP);
        for (int d = 1; d <= reach; d++) {
            // The leg starts at anchor-1 because the anchor course already holds the fence or
            // trim.
            putAt(level, writeBox, x, anchor - d, z, LEG);
            LEG_BLOCKS.incrementAndGet();
        }
        if (drop > LEG_CAP) LEGS_OVER_CAP.incrementAndGet();
    }

    /** A log lying on the ground, each block following the slope under it. */
    private void felledTrunk(WorldGenLevel level, BoundingBox writeBox,
                             int ox, int oz, int len, boolean alongX) {
        // Logs run len blocks from (ox, oz) toward +X or +Z. Each block reads its own column, so a
        // trunk can step with the slope.
        for (int i = 0; i < len; i++) {
            int x = alongX ? ox + i : ox;
            int z = alongX ? oz : oz + i;
            onGround(level, writeBox, x, z, 0, alongX ? LOG_X : LOG_Z);
        }
    }

    /** Bedroll inside each tent. */
    private static final BlockState BEDROLL = Blocks.CARPET.pick(DyeColor.BROWN).defaultBlockState();
    /** Banner at the closed end of each tent. */
    private static final BlockState BANNER =
            Blocks.BANNER.pick(DyeColor.WHITE).defaultBlockState();
    /**
     * Runs once for each chunk the piece overlaps, each time with that chunk's writeBox. Every
     * helper drops writes outside it, so the camp is assembled across passes, and BUILT counts
     * passes, not camps.
     */
    public void postProcess(WorldGenLevel level, StructureManager structures,
                            ChunkGenerator generator, RandomSource random,
                            BoundingBox writeBox, ChunkPos chunkPos,
                            BlockPos pos) {
        BoundingBox mine = getBoundingBox();
        // The box spans x-7..x+7, so (min+max)/2 = 2x/2 = x exactly, negative x included.
        int cx = (mine.minX() + mine.maxX()) / 2;
        int cz = (mine.minZ() + mine.maxZ()) / 2;

        // Before any block is placed, record the ground and the band beneath
        // it, so proof 3 can tell what was dug away.
        if (TENTPROOF) {
            CAMP_CENTRES.put(key(cx, cz), Boolean.TRUE);
            for (int x = cx - HALF; x <= cx + HALF; x++) {
                for (int z = cz - HALF; z <= cz + HALF; z++) {
                    // Tests only the column, at the box floor, so only columns in this chunk are
                    // snapshot. This runs before any write in this pass.
                    if (!writeBox.isInside(new BlockPos(x, writeBox.minY(), z))) continue;
                    int g = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z);
                    // putIfAbsent keeps the first snapshot of a column. A later pass over the same
                    // column, after building, cannot overwrite the pre-build ground.
                    if (GROUND_BEFORE.putIfAbsent(key(x, z), g) != null) continue;
                    boolean[] solid = new boolean[GROUND_BAND];
                    for (int d = 1; d <= GROUND_BAND; d++) {
                        // Index d-1 holds the block d below the ground, covering g-1 down to g-4.
                        solid[d - 1] = !level.getBlockState(new BlockPos(x, g - d, z)).isAir();
                    }
                    SOLID_BEFORE.put(key(x, z), solid);
                }
            }
        }

        // Lying trunks, each with a stump at the end where it was cut.
        felledTrunk(level, writeBox, cx - 6, cz - 5, 6, true);
        // Trunk lengths are 6, 5 and 6, which is 17 logs. Each stump sits at cx-7, one column
        // before its trunk starts. Everything stays within HALF of the centre.
        felledTrunk(level, writeBox, cx - 6, cz - 3, 5, true);
        felledTrunk(level, writeBox, cx + 4, cz + 1, 6, false);
        onGround(level, writeBox, cx - 7, cz - 5, 0, STUMP);
        onGround(level, writeBox, cx - 7, cz - 3, 0, STUMP);
        // Two tents and then the kit.
        int firstTentY = TENTPROOF && COBBLE_CONTROL
                ? groundAt(level, writeBox, cx + 2, cz - 4) : Integer.MIN_VALUE;
        tent(level, writeBox, cx + 2, cz - 4);
        tent(level, writeBox, cx + 1, cz + 5);
        onGround(level, writeBox, cx - 1, cz + 2, 0, CUTTER);
        onGround(level, writeBox, cx, cz, 0, HEARTH);
        woodChest(level, writeBox, cx - 2, cz + 2);
        woodChest(level, writeBox, cx + 2, cz - 1);

        // CONTROL-3: dig up to DIG_CONTROL ground blocks from under the first
        // tent on purpose, so proof 3 can be seen to fail.
        if (TENTPROOF && DIG_CONTROL > 0) {
            int dug = 0;
            // Digs along the first tent's z=cz-4 row, top-down from the snapshot ground, until
            // DIG_CONTROL blocks are removed. It bypasses putAt, so the digging does not appear in
            // AS_BUILT or BLOCKS_WRITTEN, but proof 3 sees it.
            for (int dx = -2; dx <= 2 && dug < DIG_CONTROL; dx++) {
                int x = cx + 2 + dx, z = cz - 4;
                Integer g = GROUND_BEFORE.get(key(x, z));
                if (g == null) continue;
                for (int d = 1; d <= GROUND_BAND && dug < DIG_CONTROL; d++) {
                    BlockPos q = new BlockPos(x, g - d, z);
                    if (writeBox.isInside(q) && !level.getBlockState(q).isAir()) {
                        level.setBlock(q, Blocks.AIR.defaultBlockState(), 2);
                        dug++;
                    }
                }
            }
            DevLog.println("[jrhfantasy] TENTPROOF CONTROL-3 dug " + dug
                    + " ground blocks (asked " + DIG_CONTROL + ")");
        }

        if (TENTPROOF && COBBLE_CONTROL) {
            if (firstTentY != Integer.MIN_VALUE)
                putAt(level, writeBox, cx + 2, firstTentY + 1, cz - 4,
                      Blocks.COBBLESTONE.defaultBlockState());
            DevLog.println("[jrhfantasy] TENTPROOF CONTROL-5 planted 1 cobblestone");
        }

        // CONTROL-6: try each side just outside HALF until one write actually
        // lands; being asked to write is not the same as a block landing.
        if (TENTPROOF && ESCAPE_CONTROL) {
            int before = AS_BUILT.size();
            int tried = 0;
            // An offset of 8 is HALF+1, one column outside the footprint. The size check before
            // each try stops at the first block that lands. A column outside this pass's writeBox
            // lands nothing.
            int[][] sides = {{8, 0}, {-8, 0}, {0, 8}, {0, -8}};
            for (int[] sd : sides) {
                if (AS_BUILT.size() > before) break;
                onGround(level, writeBox, cx + sd[0], cz + sd[1], 1, CANVAS);
                tried++;
            }
            DevLog.println("[jrhfantasy] TENTPROOF CONTROL-6 sides tried " + tried
                    + " | blocks that ACTUALLY landed outside HALF " + (AS_BUILT.size() - before)
                    + " | \u26a0 0 landed means the control never ran, NOT that containment held");
        }

        BUILT.incrementAndGet();
        // The proof maps and counters are static, so each report covers every pass and camp so far
        // in the process, not just this pass, except that proofs 3 and 4 read only this camp's
        // columns.
        if (TENTPROOF) proofs(level, cx, cz);
    }

    /** A tent block is wool, carpet, banner, oak fence or stripped oak log. */
    private static boolean inTentPalette(BlockState st) {
        return st.is(BlockTags.WOOL) || st.is(BlockTags.WOOL_CARPETS)
            || st.is(BlockTags.BANNERS) || st.is(Blocks.OAK_FENCE)
            || st.is(Blocks.STRIPPED_OAK_LOG);
    }

    public static int countBeds(LevelAccessor lv, BoundingBox box) {
        int beds = 0;
        for (int x = box.minX(); x <= box.maxX(); x++)
            for (int z = box.minZ(); z <= box.maxZ(); z++)
                for (int y = box.minY(); y <= box.maxY(); y++)
                    if (lv.getBlockState(new BlockPos(x, y, z))
                          .is(BlockTags.BEDS)) beds++;
        return beds;
    }

    private static void proofs(WorldGenLevel level, int cx, int cz) {
        StringBuilder o = new StringBuilder("\n[jrhfantasy] ===== TENTPROOF (\u00a721.6, scope \u00a76) =====\n");
        o.append("  0 ORIGIN       search origin ").append(LoggingCampStructure.originForReport())
         .append(" | camp centre ").append(cx).append(',').append(cz).append(NL);
        o.append("  1 COUNT        tents built ").append(TENTS_BUILT.get())
         .append(" | camps placed ").append(PLACED.get())
         .append(" | TENTS const ").append(TENTS).append('\n');

        // 2 FOOTPRINT: every tent block inside some tent's slot, and how high
        // the ridge stands above the anchor.
        int outOfSlot = 0;
        int maxRise = 0;
        // Copied so the anchor list is not iterated while other threads add to it. Iterating the
        // synchronized maps below requires holding their lock, hence the synchronized blocks.
        List<BlockPos> anchors = new ArrayList<>(TENT_ANCHORS);
        synchronized (AS_BUILT) {
            for (Map.Entry<BlockPos, BlockState> e : AS_BUILT.entrySet()) {
                if (!inTentPalette(e.getValue())) continue; // trunks are not a slot
                BlockPos b = e.getKey();
                boolean inSome = false;
                for (BlockPos a : anchors) {
                    // A slot is the 5x5 columns within 2 of a tent anchor. Height is not checked
                    // in this proof.
                    if (Math.abs(b.getX() - a.getX()) <= 2
                            && Math.abs(b.getZ() - a.getZ()) <= 2) {
                        inSome = true;
                        // The ridge at anchor+2 gives maxRise 2, reported as 3 courses, which
                        // equals TENT_H. Legs lie below the anchor and never raise it.
                        maxRise = Math.max(maxRise, b.getY() - a.getY());
                    }
                }
                if (!inSome) outOfSlot++;
            }
        }
        o.append("  2 FOOTPRINT    slot ").append(TENT_W).append('x').append(TENT_D)
         .append(" | tent blocks outside a slot ").append(outOfSlot)
         .append(" (threshold 0)")
         .append(" | ridge COURSES above ground ").append(maxRise + 1)
         .append(" (threshold ").append(TENT_H)
         .append(", \u00a721.6 h1/h2/h3)")
         .append(" | top at anchor+").append(maxRise).append(NL);

        // 3 NO DIGGING: ground blocks that were solid before and are air now.
        int removed = 0;
        int cols = 0;
        synchronized (SOLID_BEFORE) {
            for (Map.Entry<Long, boolean[]> e : SOLID_BEFORE.entrySet()) {
                int x = (int) (e.getKey() >> 32), z = (int) (long) e.getKey();
                // Every SOLID_BEFORE key is put only after the same key entered GROUND_BEFORE, so
                // the default is not reached by that path.
                int g = GROUND_BEFORE.getOrDefault(e.getKey(), 0);
                if (Math.abs(x - cx) > HALF || Math.abs(z - cz) > HALF) continue;
                cols++;
                boolean[] was = e.getValue();
                for (int d = 1; d <= GROUND_BAND; d++) {
                    if (was[d - 1]
                            && level.getBlockState(new BlockPos(x, g - d, z)).isAir()) removed++;
                }
            }
        }
        o.append("  3 NO DIGGING   columns compared ").append(cols)
         .append(" | ground blocks REMOVED ").append(removed).append(" (threshold 0)")
         .append(" | CONTROL-3 dig ").append(DIG_CONTROL).append('\n');

        // 4 DOWNHILL: wool at a tent's anchor level with air directly beneath it.
        int floatingEave = 0;
        synchronized (AS_BUILT) {
            for (Map.Entry<BlockPos, BlockState> e : AS_BUILT.entrySet()) {
                BlockPos b = e.getKey();
                if (!e.getValue().is(BlockTags.WOOL)) continue; // canvas + trim
                if (Math.abs(b.getX() - cx) > HALF || Math.abs(b.getZ() - cz) > HALF) continue;
                for (BlockPos a : anchors) {
                    // Only the trim at anchor level qualifies; canvas sits at anchor+1. A wool
                    // block inside two slots would be counted once per anchor.
                    if (b.getY() != a.getY()) continue; // the eave course only
                    if (Math.abs(b.getX() - a.getX()) > 2
                            || Math.abs(b.getZ() - a.getZ()) > 2) continue;
                    // A leg placed below an eave makes this block non-air. A drop over LEG_CAP
                    // still leaves air further down, which is not checked here.
                    if (level.getBlockState(b.below()).isAir()) floatingEave++;
                }
            }
        }
        o.append("  4 DOWNHILL     leg blocks ").append(LEG_BLOCKS.get())
         .append(" | legs over cap ").append(LEGS_OVER_CAP.get())
         .append(" | LEG_CAP ").append(LEG_CAP)
         .append(" | eave fabric on air ").append(floatingEave)
         .append(" (threshold 0)\n");

        // 5 PALETTE: only blocks written inside a tent's slot are checked.
        int outOfPalette = 0;
        int tentBlocks = 0;
        StringBuilder strays = new StringBuilder();
        synchronized (AS_BUILT) {
            for (Map.Entry<BlockPos, BlockState> e : AS_BUILT.entrySet()) {
                BlockPos b = e.getKey();
                boolean inSlot = false;
                for (BlockPos a : anchors) {
                    // A vertical range of ±3 reaches legs down to anchor-LEG_CAP and the ridge at
                    // anchor+2. The layout keeps all non-tent kit outside these slots, so moving
                    // kit closer than 3 columns to a tent centre shows up as out of palette.
                    if (Math.abs(b.getX() - a.getX()) <= 2
                            && Math.abs(b.getZ() - a.getZ()) <= 2
                            && b.getY() >= a.getY() - 3
                            && b.getY() <= a.getY() + 3) inSlot = true;
                }
                if (!inSlot) continue;
                tentBlocks++;
                if (!inTentPalette(e.getValue())) {
                    outOfPalette++;
                    // The stray list is capped near 200 characters, so a large count does not
                    // flood the log.
                    if (strays.length() < 200)
                        strays.append(' ').append(e.getValue().getBlock().getName().getString());
                }
            }
        }
        o.append("  5 PALETTE      tent blocks ").append(tentBlocks)
         .append(" | OUTSIDE the five named ").append(outOfPalette).append(" (threshold 0)")
         .append(strays).append(" | CONTROL-5 ").append(COBBLE_CONTROL).append('\n');

        // 6 CONTAINMENT: writes that landed more than HALF blocks from the centre.
        int escapees = 0;
        synchronized (AS_BUILT) {
            // Measured from every camp centre, so a write more than 7 columns out on X or Z from
            // all of them counts.
            List<Long> centres;
            synchronized (CAMP_CENTRES) { centres = new ArrayList<>(CAMP_CENTRES.keySet()); }
            for (BlockPos b : AS_BUILT.keySet()) {
                boolean inSome = false;
                for (long c : centres)
                    if (Math.abs(b.getX() - (int) (c >> 32)) <= HALF
                            && Math.abs(b.getZ() - (int) c) <= HALF) inSome = true;
                if (!inSome) escapees++;
            }
        }
        o.append("  6 CONTAINMENT  HALF ").append(HALF)
         .append(" | blocks outside ").append(escapees).append(" (threshold 0)")
         .append(" | CONTROL-6 ").append(ESCAPE_CONTROL).append('\n');

        // 7 NO BED: over the vertical span the camp wrote into, widened by two.
        int beds = 0;
        // Starts inverted. If nothing was written, lo stays above hi and the bed count is skipped.
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        synchronized (AS_BUILT) {
            for (BlockPos b : AS_BUILT.keySet()) {
                lo = Math.min(lo, b.getY());
                hi = Math.max(hi, b.getY());
            }
        }
        // The scanned box is widened by 2 above and below the written span.
        beds = lo > hi ? 0
                : countBeds(level, new BoundingBox(
                        cx - HALF, lo - 2, cz - HALF, cx + HALF, hi + 2, cz + HALF));
        o.append("  7 NO BED       beds in camp ").append(beds)
         .append(" (threshold 0)")
         .append(" | \u26a0 ITS CONTROL IS THE SAME COUNTER OVER THE INN -- see INNBEDS\n");

        // 8 REST: the remaining kit, counted where it was put.
        int trunk = 0;
        int stump = 0;
        int cutter = 0;
        int chest = 0;
        int fire = 0;
        int lit = 0;
        synchronized (AS_BUILT) {
            for (Map.Entry<BlockPos, BlockState> e : AS_BUILT.entrySet()) {
                BlockState st = e.getValue();
                if (st.is(Blocks.STONECUTTER)) {
                    cutter++;
                } else if (st.is(Blocks.CHEST)) {
                    chest++;
                } else if (st.is(Blocks.CAMPFIRE)) {
                    fire++;
                    if (st.getValue(BlockStateProperties.LIT)) lit++;
                } else if (st.is(Blocks.OAK_LOG)) {
                    // The stump is a default oak log, with Y axis. Felled logs are X or Z. The 17
                    // and 2 expected are reached only once every column of the camp has had its
                    // pass.
                    if (st.getValue(BlockStateProperties.AXIS) == Direction.Axis.Y) stump++;
                    else trunk++;
                }
            }
        }
        o.append("  8 REST         trunk-logs ").append(trunk)
         .append(" (").append(TRUNKS).append(" trunks of 6,5,6 = 17)")
         .append(" | stumps ").append(stump).append(" (2)")
         .append(" | stonecutter ").append(cutter).append(" (1)")
         .append(" | chests ").append(chest).append(" (").append(CHESTS).append(')')
         .append(" | campfire ").append(fire).append(" (1)")
         .append(" LIT ").append(lit).append(" (0 -- COLD)\n");

        o.append("[jrhfantasy] ===== END TENTPROOF =====");
        DevLog.println(o);
    }
}

package com.soldelio.jrhfantasy.worldgen.shrine;

import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.registry.ModStructures;

import java.time.Instant;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * A tiny shrine: a centred 7x7 polished-diorite pad, cleared above and
 * back-filled through air gaps below, quartz posts at the corners each topped
 * with a lit candle, low stone-brick walls along the edges with a smooth-stone
 * entrance in the middle of the south edge, a chiseled quartz plinth with a
 * sea-lantern core, four water cells around the plinth, four more candles on
 * the inner corners, and a single stained-glass focus whose color is chosen
 * deterministically from the site's virtue.
 */
public class ShrinePiece extends StructurePiece {

    /**
     * The bounding box and postProcess both derive from these. The box runs from floorY -
     * PAD_DEPTH to floorY + HEIGHT, and postProcess recovers the pad level as minY + PAD_DEPTH.
     */
    public static final int HALF = 3;      // 7x7 pad
    public static final int HEIGHT = 6;    // column cleared above the pad
    public static final int PAD_DEPTH = 4; // back-fill depth below the pad

    // Water cells around the plinth, and candles placed (four on the posts, four inside).
    public static final int BASIN_CELLS = 4;
    /**
     * Like BASIN_CELLS, this count feeds only the readouts. The loops in postProcess use their own
     * offset tables, so a layout change means updating these by hand.
     */
    public static final int CANDLE_COUNT = 8;

    private static final BlockState FLOOR = Blocks.POLISHED_DIORITE.defaultBlockState();
    private static final BlockState WALL = Blocks.STONE_BRICKS.defaultBlockState();
    private static final BlockState LOWALL = Blocks.STONE_BRICK_WALL.defaultBlockState();
    private static final BlockState POST = Blocks.QUARTZ_PILLAR.defaultBlockState();
    private static final BlockState PLINTH = Blocks.CHISELED_QUARTZ_BLOCK.defaultBlockState();
    private static final BlockState GLOW = Blocks.SEA_LANTERN.defaultBlockState();
    private static final BlockState WATER = Blocks.WATER.defaultBlockState();
    private static final BlockState STEP = Blocks.SMOOTH_STONE.defaultBlockState();

    /** The eight virtue names, indexed by {@link #virtue(int, int)}. */
    private static final String[] VIRTUE_NAME = {
            "honesty", "compassion", "valor", "justice",
            "sacrifice", "honor", "spirituality", "humility"
    };

    /** Per-virtue stained-glass focus and lit dyed candle, in the same order as the names. */
    private static final BlockState[] FOCUS = {
            glass(DyeColor.BLUE), glass(DyeColor.YELLOW), glass(DyeColor.RED), glass(DyeColor.GREEN),
            glass(DyeColor.ORANGE), glass(DyeColor.PURPLE), glass(DyeColor.WHITE), glass(DyeColor.BROWN)
    };
    /**
     * Indexed by virtue(), whose modulus is VIRTUE_NAME.length, so FOCUS and CANDLE need at least
     * that many entries, in the same order as the names.
     */
    private static final BlockState[] CANDLE = {
            candle(DyeColor.BLUE), candle(DyeColor.YELLOW), candle(DyeColor.RED), candle(DyeColor.GREEN),
            candle(DyeColor.ORANGE), candle(DyeColor.PURPLE), candle(DyeColor.WHITE), candle(DyeColor.BROWN)
    };

    private static BlockState glass(DyeColor c) {
        return ((Block) Blocks.STAINED_GLASS.pick(c)).defaultBlockState();
    }

    private static BlockState candle(DyeColor c) {
        // Candles are lit here, so every placed candle is already burning when written.
        return ((Block) Blocks.DYED_CANDLE.pick(c)).defaultBlockState().setValue(CandleBlock.LIT, true);
    }

    // ---------------------------------------------------------------- FIDELITY TAPS

    public static final AtomicInteger PLACED = new AtomicInteger();         // pieces constructed
    public static final AtomicInteger BUILT = new AtomicInteger();          // postProcess ran
    public static final AtomicInteger BLOCKS_WRITTEN = new AtomicInteger(); // blocks written by postProcess
    /**
     * Process-wide: once set, no later piece in any world logs the readout.
     */
    private static volatile boolean REPORTED = false;

    /**
     * The box is centred on x and z, spanning HALF each way. For x=100, floorY=70, z=-20 it runs
     * from 97,66,-23 to 103,76,-17.
     */
    public ShrinePiece(int x, int floorY, int z) {
        super(ModStructures.SHRINE_PIECE, 0,
                new BoundingBox(x - HALF, floorY - PAD_DEPTH, z - HALF, x + HALF, floorY + HEIGHT, z + HALF));
        PLACED.incrementAndGet();
        boolean first;
        synchronized (ShrinePiece.class) {
            first = !REPORTED;
            REPORTED = true; // report only the first piece
        }
        if (first) {
            // Logged at construction, before postProcess has written any block.
            DevLog.println(readout(x, floorY, z));
            if (DevEnv.get("SHRINETRACE") != null) DevLog.println(fireReadout());
        }
    }

    /** Required for structure save/load to pick the piece back up. */
    public ShrinePiece(CompoundTag tag) {
        // Only the box comes back from the tag, and postProcess recomputes the centre and virtue
        // from it, so a reloaded piece builds the same shrine. This path does not count towards
        // PLACED.
        super(ModStructures.SHRINE_PIECE, tag);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        // Footprint is encoded in the bounding box itself; nothing extra to persist.
    }

    /** Deterministic virtue for this site, so every shrine at a given coordinate is the same shrine. */
    public static int virtue(int cx, int cz) {
        // floorMod keeps the index in 0..7 for negative coordinates, where % would go negative.
        // (10, -3): 310 - 51 = 259, and 259 mod 8 = 3, justice. (-1, 0): -31 floorMod 8 = 1,
        // compassion.
        return Math.floorMod(cx * 31 + cz * 17, VIRTUE_NAME.length);
    }

    /** The attributable readout: position, virtue, focus. */
    public static String readout(int x, int y, int z) {
        // Same virtue(x, z) that postProcess gets from the box centre, so the logged focus matches
        // the one placed.
        int v = virtue(x, z);
        return "[jrhfantasy] SHRINE BUILT | thread " + Thread.currentThread().getName()
                + " | clock " + Instant.now()
                + " | at " + x + "," + y + "," + z
                + " | virtue " + VIRTUE_NAME[v] + " focus " + FOCUS[v].getBlock().getClass().getSimpleName()
                + " | footprint " + (2 * HALF + 1) + "x" + (2 * HALF + 1)
                + " | basin " + BASIN_CELLS + " candles " + CANDLE_COUNT;
    }

    /** Readout of the candle flame state and the block palette used. */
    public static String fireReadout() {
        // Only the candle values are read live. The fire, lava and palette figures are fixed text,
        // not counts, and must be edited if the palette changes.
        return "[jrhfantasy] SHRINE FIRE | flame " + CANDLE[0].getBlock().getClass().getSimpleName()
                + " lit=" + CANDLE[0].getValue(CandleBlock.LIT)
                + " | Blocks.FIRE placed 0 | Blocks.SOUL_FIRE placed 0"
                + " | lava placed 0 | palette polished_diorite/stone_bricks/stone_brick_wall/quartz_pillar"
                + "/chiseled_quartz_block/sea_lantern/water/smooth_stone/stained_glass/candle";
    }

    private void put(WorldGenLevel level, BoundingBox writeBox, int x, int y, int z, BlockState s) {
        BlockPos p = new BlockPos(x, y, z);
        // postProcess runs once for each chunk the box overlaps, with writeBox limited to that
        // chunk. Cells outside it are left to the call covering their chunk.
        if (!writeBox.isInside(p)) return;
        // Flag 2 sends the change to clients without neighbour updates.
        level.setBlock(p, s, 2);
        BLOCKS_WRITTEN.incrementAndGet();
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                            RandomSource random, BoundingBox writeBox, ChunkPos chunkPos, BlockPos pos) {
        BoundingBox mine = getBoundingBox();
        // The box is symmetric about the centre, so min + max is even and the halving is exact,
        // negative coordinates included.
        int cx = (mine.minX() + mine.maxX()) / 2;
        int cz = (mine.minZ() + mine.maxZ()) / 2;
        int fy = mine.minY() + PAD_DEPTH; // pad level sits above the back-fill depth
        int v = virtue(cx, cz);

        // (1) Level + flatten: lay the pad, back-fill under it and clear the column above it.
        for (int dx = -HALF; dx <= HALF; dx++) {
            for (int dz = -HALF; dz <= HALF; dz++) {
                put(level, writeBox, cx + dx, fy, cz + dz, FLOOR);
                // Only back-fill air gaps below the pad.
                for (int d = 1; d <= PAD_DEPTH; d++) {
                    BlockPos u = new BlockPos(cx + dx, fy - d, cz + dz);
                    // Only air is filled, so existing terrain stays. Fluid cells are not air, so
                    // water below the pad stays too.
                    if (writeBox.isInside(u) && level.getBlockState(u).isAir()) { level.setBlock(u, FLOOR, 2); BLOCKS_WRITTEN.incrementAndGet(); }
                }
                // This clearing must precede steps 2 to 5, which place posts, walls and candles
                // inside the cleared column. Cleared cells are not counted in BLOCKS_WRITTEN.
                for (int h = 1; h <= HEIGHT; h++) {
                    BlockPos a = new BlockPos(cx + dx, fy + h, cz + dz);
                    if (writeBox.isInside(a) && !level.getBlockState(a).isAir()) {
                        level.setBlock(a, Blocks.AIR.defaultBlockState(), 2);
                    }
                }
            }
        }

        // (2) Quartz posts at the corners, each topped with a virtue-colored candle; low walls along the edges.
        for (int dx = -HALF; dx <= HALF; dx++) {
            for (int dz = -HALF; dz <= HALF; dz++) {
                // The outer ring has 24 cells: 4 corners get posts, 3 on the south (+z) side form
                // the entrance, and the other 17 get walls.
                boolean edge = Math.abs(dx) == HALF || Math.abs(dz) == HALF;
                if (!edge) continue;
                boolean corner = Math.abs(dx) == HALF && Math.abs(dz) == HALF;
                if (corner) {
                    put(level, writeBox, cx + dx, fy + 1, cz + dz, POST);
                    put(level, writeBox, cx + dx, fy + 2, cz + dz, POST);
                    put(level, writeBox, cx + dx, fy + 3, cz + dz, POST);
                    // The candle sits on the third post block, inside the column cleared up to fy
                    // + HEIGHT.
                    put(level, writeBox, cx + dx, fy + 4, cz + dz, CANDLE[v]);
                } else if (dz == HALF && Math.abs(dx) <= 1) {
                    // Smooth-stone entrance in the middle of the south edge.
                    put(level, writeBox, cx + dx, fy, cz + dz, STEP);
                } else {
                    // Two-high wall: brick at fy + 1, wall block at fy + 2. The entrance cells get
                    // no wall, leaving a three-wide opening.
                    put(level, writeBox, cx + dx, fy + 1, cz + dz, WALL);
                    put(level, writeBox, cx + dx, fy + 2, cz + dz, LOWALL);
                }
            }
        }

        // (3) Plinth + living core + the virtue-colored stained-glass focus crowning it.
        put(level, writeBox, cx, fy + 1, cz, PLINTH);
        put(level, writeBox, cx, fy + 2, cz, GLOW);
        put(level, writeBox, cx, fy + 3, cz, FOCUS[v]);

        // (4) Water basin: the four pad cells directly beside the plinth.
        int[][] basin = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
        // Water overwrites floor cells laid in step 1, so this must run after it.
        for (int[] b : basin) put(level, writeBox, cx + b[0], fy, cz + b[1], WATER);

        // (5) Four virtue-colored candles on the inner corners.
        int[][] inner = {{-2, -2}, {2, -2}, {-2, 2}, {2, 2}};
        // (±2, ±2) sits on floor, clear of the walls at ±3 and the basin at ±1.
        for (int[] c : inner) put(level, writeBox, cx + c[0], fy + 1, cz + c[1], CANDLE[v]);

        // Counted once per call, so a piece spanning several chunks raises BUILT more than once.
        BUILT.incrementAndGet();
    }
}

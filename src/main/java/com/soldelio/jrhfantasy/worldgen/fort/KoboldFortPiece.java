/*
 * Builds one kobold fort as a single structure piece around a fixed centre and grade height, saved
 * and restored under the keys "cx", "by" and "cz". postProcess runs once per chunk the piece
 * overlaps, with box limiting writes to that chunk; it levels the pad, then lays palisade,
 * walkway, ladders, tents, chests, torches and garrison, then samples the result. Most blocks go
 * through put, which writes only inside box and otherwise tallies the position as dropped or
 * deferred. The tent count, gate side and accent log depend only on the centre, through
 * SurfaceSites.hash. The public static counters and ORIGINS are shared by every piece and every
 * call, and only ever grow.
 */
package com.soldelio.jrhfantasy.worldgen.fort;

import com.soldelio.jrhfantasy.beast.entity.KoboldEntity;
import com.soldelio.jrhfantasy.beast.registry.ModEntities;
import com.soldelio.jrhfantasy.registry.ModStructures;
import com.soldelio.jrhfantasy.worldgen.feature.SurfaceSites;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Single-piece kobold fort: levelled pad, palisade with a gate, walkway,
 * ladders, tents, chests, wall-cap torches and a garrison.
 */
public class KoboldFortPiece extends StructurePiece {
    /** Reach of the enclosure from centre. */
    private static final int HALF = 7;

    /** Palisade height above grade. */
    public static final int WALL_H = 6;

    /** Height of the walkway planks above grade. */
    public static final int WALKWAY_Y = 4;

    /**
     * The walkway ring's inset from the palisade: r = HALF - WALKWAY_W = 6, so the planks run one
     * cell inside the wall line.
     */
    public static final int WALKWAY_W = 1;

    /**
     * Each placed chest gets this table with its own seed taken from the piece's RandomSource.
     */
    public static final ResourceKey<LootTable> LOOT = ResourceKey.create(
            Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath("jrhfantasy", "chests/kobold_fort")
    );

    /**
     * Counts every put call, written or not, so MANIFEST equals the put-driven share of WRITTEN +
     * DROPPED + DEFERRED. Chest placement skips put, so its DROPPED and DEFERRED tallies do not
     * reach MANIFEST.
     */
    public static final AtomicInteger MANIFEST = new AtomicInteger();

    /** Outcomes of positions outside the chunk box: dropped outside the piece, deferred inside it. */
    public static final AtomicInteger WRITTEN = new AtomicInteger();

    /**
     * Also raised by the chest loop, which tests positions itself instead of calling put.
     */
    public static final AtomicInteger DROPPED = new AtomicInteger();

    public static final AtomicInteger DEFERRED = new AtomicInteger();

    /** Blocks cleared or filled while levelling the site. */
    public static final AtomicInteger FLATTEN_BLOCKS = new AtomicInteger();

    /** Levelling passes that changed at least one block. */
    public static final AtomicInteger SITES_FLATTENED = new AtomicInteger();

    /** Chests placed. */
    public static final AtomicInteger CHESTS = new AtomicInteger();

    /** Tent corner offsets from the centre; {@link #tentsFor} takes the first two to four. */
    public static final int[][] TENT_SLOTS = {{-3, 2}, {2, 2}, {-3, -3}, {2, -3}};

    /** Tent bed rectangle, cells. */
    public static final int TENT_W = 5;

    /**
     * Tent depth along z. TENT_W is the width along x, so each tent covers 5 by 3 cells starting
     * at its slot corner.
     */
    public static final int TENT_D = 3;

    public static final int TENT_INTERIOR_COURSES = 2;

    /** Chest offsets from the centre. */
    public static final int[][] CHEST_AT = {{0, 0}, {3, 0}};

    public static final int[][] CHEST_AT_v1453 = {{-2, 4}, {3, -2}};

    /** Wall-cap torches: placed, and refused because they could not survive. */
    public static final AtomicInteger LIGHTS = new AtomicInteger();

    public static final AtomicInteger LIGHTS_REFUSED = new AtomicInteger();

    /**
     * n = 2 + floorMod(hash, 3) is always 2, 3 or 4, since floorMod stays non-negative for a
     * negative hash. For example, a remainder of 1 gives three tents at slots (-3,2), (2,2) and
     * (-3,-3). The copy is shallow, so the inner pairs are the same arrays as in TENT_SLOTS.
     */
    public static int[][] tentsFor(int cx, int cz) {
        int n = 2 + (int) Math.floorMod(SurfaceSites.hash(cx, cz, 462359L), 3L);
        int[][] out = new int[n][];
        System.arraycopy(TENT_SLOTS, 0, out, 0, n);
        return out;
    }

    /**
     * Returns 0 to 3: 0 opens the dz = -HALF side (north), 1 opens dz = +HALF, 2 opens dx = -HALF
     * and 3 opens dx = +HALF. See the switch in postProcess.
     */
    public static int gateFaceFor(int cx, int cz) {
        return (int) Math.floorMod(SurfaceSites.hash(cx, cz, 27262L), 4L);
    }

    /** Per-site accent log: spruce or dark oak. */
    public static BlockState accentFor(int cx, int cz) {
        // An even hash picks spruce, an odd one dark oak.
        return Math.floorMod(SurfaceSites.hash(cx, cz, 11_324_999L), 2L) == 0L
                ? Blocks.SPRUCE_LOG.defaultBlockState()
                : Blocks.DARK_OAK_LOG.defaultBlockState();
    }

    /**
     * Ladder cells actually written inside the chunk box.
     */
    public static final AtomicInteger LADDER_BLOCKS = new AtomicInteger();
    /**
     * Walkway planks written inside the chunk box; the two air cells above each plank are not
     * counted.
     */
    public static final AtomicInteger WALKWAY_BLOCKS = new AtomicInteger();
    /**
     * Raised once per tent on every postProcess call, whether or not the tent's cells fall in that
     * call's box. A fort spanning several chunks therefore counts its tents more than once.
     */
    public static final AtomicInteger TENTS       = new AtomicInteger();
    /**
     * Gate cells cleared to air inside the box: at most 3 wide by 3 high, so 9 per fort.
     */
    public static final AtomicInteger GATE_OPEN_CELLS = new AtomicInteger();
    /** Sampled wall-line cells with air at grade under them. */
    public static final AtomicInteger FLOATING = new AtomicInteger();
    /** Forts whose base sits at or below sea level. */
    public static final AtomicInteger BELOW_SEA = new AtomicInteger();

    /**
     * Holds one "cx,cz" string per fort centre, in insertion order. Repeat calls for the same fort
     * add nothing new, and the synchronized wrapper lets chunk-generation threads add at once.
     */
    public static final Set<String> ORIGINS = Collections.synchronizedSet(
            new LinkedHashSet<>()
    );

    /**
     * Fort centre; baseY is the grade, and palisade, tents and chests start at baseY + 1.
     */
    private final int cx;
    private final int baseY;
    private final int cz;

    /**
     * The bounding box is fixed here from the centre and grade; rotation is not used, so the
     * offsets below are world-aligned.
     */
    public KoboldFortPiece(int cx, int baseY, int cz) {
        super(ModStructures.KOBOLD_FORT_PIECE, 0, makeBox(cx, baseY, cz));
        this.cx = cx;
        this.baseY = baseY;
        this.cz = cz;
    }

    /**
     * A missing key falls back to 0, 64 or 0, and the bounding box comes from the tag rather than
     * from makeBox.
     */
    public KoboldFortPiece(CompoundTag tag) {
        super(ModStructures.KOBOLD_FORT_PIECE, tag);
        this.cx = tag.getIntOr("cx", 0);
        this.baseY = tag.getIntOr("by", 64);
        this.cz = tag.getIntOr("cz", 0);
    }

    /**
     * Reaches one cell past the palisade on each side, so 17 cells across, with cx - 8 to cx + 8.
     * Vertically it runs from baseY - 6 to baseY + 9; for example, baseY 70 gives y 64 to 79,
     * which covers the 5-cell fill below grade and the torches at baseY + 7.
     */
    private static BoundingBox makeBox(int cx, int baseY, int cz) {
        return new BoundingBox(
                cx - HALF - 1, baseY - WALL_H,
                cz - HALF - 1,
                cx + HALF + 1, baseY + WALL_H + 3,
                cz + HALF + 1
        );
    }

    /**
     * Key names must match those read in the CompoundTag constructor.
     */
    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.putInt("cx", cx);
        tag.putInt("by", baseY);
        tag.putInt("cz", cz);
    }

    /**
     * For r = 6 this gives (-6,-5) on the west side and (6,5) on the east, each one cell in from a
     * corner. The walkway leaves these cells open so the ladders pass through.
     */
    public static int[][] ladderCells(int r) {
        return new int[][] {{-r, -r + 1}, {r, r - 1}};
    }

    static boolean isLadderCell(int dx, int dz, int r) {
        for (int[] p : ladderCells(r)) {
            if (p[0] == dx && p[1] == dz) return true;
        }
        return false;
    }

    /**
     * Ladders run from baseY + 1 to baseY + 5, one course above the walkway planks at WALKWAY_Y =
     * 4.
     */
    public static int ladderTopY() {
        return 5;
    }

    /**
     * Counts chests whose block entity reports a level once its loot table is set.
     */
    public static final AtomicInteger BE_WITH_LEVEL = new AtomicInteger();

    private static void countIfLive(BlockEntity be) {
        if (be.hasLevel()) BE_WITH_LEVEL.incrementAndGet();
    }

    /**
     * Flag 2 sends the change to clients without neighbour updates.
     */
    private void put(WorldGenLevel level, BoundingBox box, BlockPos at, BlockState s) {
        MANIFEST.incrementAndGet();
        if (!box.isInside(at)) {
            if (!getBoundingBox().isInside(at)) DROPPED.incrementAndGet();
            else DEFERRED.incrementAndGet();
            return;
        }
        level.setBlock(at, s, 2);
        WRITTEN.incrementAndGet();
    }

    /**
     * Order matters here: levelling comes first so the grade under the walls is solid. Torches
     * come after the walls, because canSurvive needs the accent cap under them. The floating
     * sample comes last, so it measures the finished result.
     */
    @Override
    public void postProcess(
            WorldGenLevel level,
            StructureManager mgr,
            ChunkGenerator gen,
            RandomSource rand,
            BoundingBox box,
            ChunkPos chunk,
            BlockPos pivot
    ) {
        BlockState log = Blocks.OAK_LOG.defaultBlockState();
        BlockState plank = Blocks.OAK_PLANKS.defaultBlockState();
        BlockState air = Blocks.AIR.defaultBlockState();

        boolean levelled = false;
        for (int dx = -HALF; dx <= HALF; dx++) {
            for (int dz = -HALF; dz <= HALF; dz++) {
                int wx = cx + dx;
                int wz = cz + dz;
                // Only columns whose grade cell lies in this chunk's box are levelled; the other
                // chunks level their own columns.
                if (!box.isInside(new BlockPos(wx, baseY, wz))) continue;

                // WORLD_SURFACE_WG is the first cell above the top non-air block, so counting down
                // to baseY + 1 clears everything above grade in this column.
                int h = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, wx, wz);
                for (int y = h; y > baseY; y--) {
                    BlockPos at = new BlockPos(wx, y, wz);
                    if (box.isInside(at) && !level.getBlockState(at).isAir()) {
                        level.setBlock(at, air, 2);
                        FLATTEN_BLOCKS.incrementAndGet();
                        levelled = true;
                    }
                }
                // Fills at most five cells, baseY down to baseY - 4, replacing air or fluid with
                // dirt. It stops at the first solid cell, or at a cell outside the box, so it
                // bridges shallow dips but not deep gaps.
                for (int y = baseY; y > baseY - 5; y--) {
                    BlockPos at = new BlockPos(wx, y, wz);
                    if (box.isInside(at) && (level.getBlockState(at).isAir() || !level.getFluidState(at).isEmpty())) {
                        level.setBlock(at, Blocks.DIRT.defaultBlockState(), 2);
                        FLATTEN_BLOCKS.incrementAndGet();
                        levelled = true;
                    } else {
                        break;
                    }
                }
            }
        }
        if (levelled) SITES_FLATTENED.incrementAndGet();
        int gateFace = gateFaceFor(cx, cz);
        BlockState accent = accentFor(cx, cz);
        int gateOpen = 0;
        for (int dx = -HALF; dx <= HALF; dx++) {
            for (int dz = -HALF; dz <= HALF; dz++) {
                // Only the perimeter of the 15 by 15 square, 56 columns, gets palisade.
                boolean edge = Math.abs(dx) == HALF || Math.abs(dz) == HALF;
                if (!edge) continue;
                boolean gate = switch (gateFace) {
                    case 0 -> dz == -HALF && Math.abs(dx) <= 1;
                    case 1 -> dz == HALF && Math.abs(dx) <= 1;
                    case 2 -> dx == -HALF && Math.abs(dz) <= 1;
                    default -> dx == HALF && Math.abs(dz) <= 1;
                };
                for (int y = 1; y <= WALL_H; y++) {
                    BlockPos at = new BlockPos(cx + dx, baseY + y, cz + dz);
                    // The gate opening is courses 1 to 3 (WALL_H - 3 = 3); courses 4 to 6 above it
                    // stay as wall.
                    if (gate && y <= WALL_H - 3) {
                        put(level, box, at, air);
                        if (box.isInside(at)) gateOpen++;
                    } else {
                        boolean corner = Math.abs(dx) == HALF && Math.abs(dz) == HALF;
                        // Corner posts and the top course use the per-site accent log; every other
                        // wall cell is oak.
                        BlockState cell = corner || y == WALL_H ? accent : log;
                        put(level, box, at, cell);
                    }
                }
            }
        }
        GATE_OPEN_CELLS.addAndGet(gateOpen);
        int walk = 0;
        {
            int r = HALF - WALKWAY_W;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Skips interior cells and the two ladder holes. The r = 6 ring has 48 cells,
                    // so 46 get planks.
                    if ((Math.abs(dx) != r && Math.abs(dz) != r) || isLadderCell(dx, dz, r)) continue;
                    BlockPos at = new BlockPos(cx + dx, baseY + WALKWAY_Y, cz + dz);
                    put(level, box, at, plank);
                    if (box.isInside(at)) walk++;
                    // Clears two cells of headroom above each plank, baseY + 5 and baseY + 6,
                    // below the top wall course.
                    put(level, box, at.above(), air);
                    put(level, box, at.above(2), air);
                }
            }
        }
        WALKWAY_BLOCKS.addAndGet(walk);

        int ladders = 0;
        {
            int r = HALF - WALKWAY_W;
            int[][] ladderAt = ladderCells(r);
            for (int[] p : ladderAt) {
                for (int y = 1; y <= ladderTopY(); y++) {
                    BlockPos at = new BlockPos(cx + p[0], baseY + y, cz + p[1]);
                    // The west ladder faces EAST and the east one faces WEST, so each hangs on the
                    // palisade log one cell outward.
                    put(
                            level, box, at,
                            Blocks.LADDER.defaultBlockState()
                                    .setValue(
                                            LadderBlock.FACING, p[0] < 0
                                                    ? Direction.EAST
                                                    : Direction.WEST
                                    )
                    );
                    if (box.isInside(at)) ladders++;
                }
            }
        }
        LADDER_BLOCKS.addAndGet(ladders);
        int tents = 0;
        int[][] tentAt = tentsFor(cx, cz);
        BlockState canvas = Blocks.WOOL.brown().defaultBlockState();
        BlockState hay = Blocks.HAY_BLOCK.defaultBlockState();
        // Along x each tent is canvas walls at dx 0 and 4 for two courses, with canvas at dx 1 and
        // 3 one course up. The ridge sits at dx 2, course 4, and hay fills dx 1 to 3 at course 1.
        // For example, slot (-3,2) spans x cx-3 to cx+1 and z cz+2 to cz+4.
        for (int[] t : tentAt) {
            for (int dz = 0; dz <= TENT_D - 1; dz++) {
                for (int dx = 0; dx <= TENT_W - 1; dx++) {
                    int wx = cx + t[0] + dx;
                    int wz = cz + t[1] + dz;
                    put(
                            level, box, new BlockPos(wx, baseY + 1, wz),
                            dx == 0 || dx == TENT_W - 1 ? canvas : hay
                    );
                    if (dx == 0 || dx == TENT_W - 1) {
                        put(level, box, new BlockPos(wx, baseY + 2, wz), canvas);
                    }
                    if (dx == 1 || dx == TENT_W - 2) {
                        put(level, box, new BlockPos(wx, baseY + 3, wz), canvas);
                    }
                    if (dx == TENT_W / 2) {
                        put(level, box, new BlockPos(wx, baseY + 4, wz), canvas);
                    }
                }
            }
            tents++;
        }
        TENTS.addAndGet(tents);

        int[][] chestAt = CHEST_AT;
        for (int[] c : chestAt) {
            BlockPos at = new BlockPos(cx + c[0], baseY + 1, cz + c[1]);
            // Tests the box itself instead of calling put, because the block entity must be
            // fetched straight after the write.
            if (!box.isInside(at)) {
                if (!getBoundingBox().isInside(at)) DROPPED.incrementAndGet();
                else DEFERRED.incrementAndGet();
                continue;
            }
            level.setBlock(at, Blocks.CHEST.defaultBlockState(), 2);
            BlockEntity be = level.getBlockEntity(at);
            if (be instanceof RandomizableContainerBlockEntity rc) {
                rc.setLootTable(LOOT, rand.nextLong());
                countIfLive(rc);
            }
            CHESTS.incrementAndGet();
        }

        // k = 0 to 3 visits the corners (-H,-H), (H,-H), (H,H), (-H,H), one cell above the accent
        // cap at baseY + WALL_H.
        for (int k = 0; k < 4; k++) {
            int lx = k == 0 || k == 3 ? -HALF : HALF;
            int lz = k < 2 ? -HALF : HALF;
            BlockPos at = new BlockPos(cx + lx, baseY + WALL_H + 1, cz + lz);
            BlockState torch = Blocks.TORCH.defaultBlockState();
            if (!box.isInside(at)) continue;
            // A torch needs support below; if the cap cell was not written, the torch is refused
            // and counted.
            if (!torch.canSurvive(level, at)) LIGHTS_REFUSED.incrementAndGet();
            else {
                put(level, box, at, torch);
                LIGHTS.incrementAndGet();
            }
        }

        garrison(level, box, rand);

        int floating = 0;
        int belowSea = 0;
        // Sea level is fixed at 62 here, not read from the generator.
        int sea = 62;
        // Steps of 2 from -7 give 8 values per axis; keeping only perimeter pairs leaves 64 - 36 =
        // 28 sample columns.
        for (int dx = -HALF; dx <= HALF; dx += 2) {
            for (int dz = -HALF; dz <= HALF; dz += 2) {
                if (Math.abs(dx) != HALF && Math.abs(dz) != HALF) continue;
                BlockPos under = new BlockPos(cx + dx, baseY, cz + dz);
                if (box.isInside(under) && level.getBlockState(under).isAir()) floating++;
            }
        }
        if (baseY <= sea) belowSea++;
        FLOATING.addAndGet(floating);
        BELOW_SEA.addAndGet(belowSea);
        ORIGINS.add(cx + "," + cz);
    }

    public static final AtomicInteger GARRISON_SPAWNERS = new AtomicInteger();

    public static final AtomicInteger GARRISON_KOBOLDS = new AtomicInteger();

    public static final AtomicInteger GARRISON_PERSISTENT = new AtomicInteger();

    public static final AtomicInteger GARRISON_REFUSED = new AtomicInteger();

    /**
     * The spawner stands one cell above grade, two cells west of centre.
     */
    public static final int[] GARRISON_SPAWNER_AT = {-2, 0};

    /**
     * All six kobold spots sit in the west part of the yard, dx -6 to -4, one cell above grade.
     */
    public static final int[][] GARRISON_AT = {
            {-6, -4}, {-6, -1}, {-6, 2},
            {-5, 0}, {-4, -3}, {-4, 3}
    };

    /**
     * The spawner is set to the blue kobold only when its block entity is a SpawnerBlockEntity.
     * Each kobold spot in the box is then filled only if the cell below has a sturdy top face.
     */
    private void garrison(WorldGenLevel level, BoundingBox box, RandomSource rand) {
        BlockPos sp = new BlockPos(cx + GARRISON_SPAWNER_AT[0], baseY + 1, cz + GARRISON_SPAWNER_AT[1]);
        if (box.isInside(sp)) {
            level.setBlock(sp, Blocks.SPAWNER.defaultBlockState(), 2);
            if (level.getBlockEntity(sp) instanceof SpawnerBlockEntity spawner) {
                spawner.setEntityId(ModEntities.KOBOLD_BLUE, rand);
                GARRISON_SPAWNERS.incrementAndGet();
            }
        }
        for (int[] g : GARRISON_AT) {
            BlockPos at = new BlockPos(cx + g[0], baseY + 1, cz + g[1]);
            if (!box.isInside(at)) continue;
            BlockPos below = at.below();
            // If the grade cell stayed air or fluid, the kobold is not placed and GARRISON_REFUSED
            // is counted.
            if (!level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)) {
                GARRISON_REFUSED.incrementAndGet();
                continue;
            }
            KoboldEntity kobold =
                    ModEntities.KOBOLD_BLUE.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            if (kobold == null) continue;
            // Centres the entity in its cell with yaw and pitch 0, and marks it persistent so it
            // stays after chunk unloads.
            kobold.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0.0f, 0.0f);
            kobold.setPersistenceRequired();
            level.addFreshEntity(kobold);
            GARRISON_KOBOLDS.incrementAndGet();
            if (kobold.isPersistenceRequired()) GARRISON_PERSISTENT.incrementAndGet();
        }
    }
}

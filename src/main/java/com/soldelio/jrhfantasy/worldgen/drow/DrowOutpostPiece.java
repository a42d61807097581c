/*
 * Builds an underground outpost from labelled pieces, where each piece's label and origin column
 * decide its bounding box and its work. postProcess runs once for each chunk the box overlaps,
 * receiving that chunk's bounds, and every write is clipped to them. __chamber__ carves the
 * chamber, __gates__ sets posts and lanterns, and __tunnel<n>__ bores cave n. Any other label is
 * matched against the blueprint huts. Blocks go through put(), which updates static counters and a
 * y range shared by all pieces on all threads, while chests and spawners are set directly.
 */
package com.soldelio.jrhfantasy.worldgen.drow;

import com.soldelio.jrhfantasy.registry.ModEntities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;

public class DrowOutpostPiece extends StructurePiece {

    /**
     * These counters are static and atomic because pieces from many chunks, on any worldgen
     * thread, add to the same totals.
     */
    public static final AtomicInteger BE_WITH_LEVEL = new AtomicInteger();
    /** count of blocks written by this structure */
    public static final AtomicInteger BLOCKS = new AtomicInteger();
    public static final AtomicInteger SPAWNERS = new AtomicInteger();
    public static final AtomicInteger CHESTS = new AtomicInteger();
    public static final AtomicInteger WATER_SEALED = new AtomicInteger();
    public static final AtomicInteger LAVA_SEALED = new AtomicInteger();
    /** Writes dropped for landing more than MAX_WRITE_RADIUS from the chamber */
    public static final AtomicInteger RADIUS_REFUSED = new AtomicInteger();
    /** lowest and highest y of every block written */
    public static volatile int MIN_Y = Integer.MAX_VALUE, MAX_Y = Integer.MIN_VALUE;

    /** where chambers were placed: the origin column at ground level */
    public record Placed(int x, int y, int z) {}
    /**
     * The list is synchronized because carve calls from several chunks may append to it at once.
     */
    public static final List<Placed> LEDGER =
            Collections.synchronizedList(new ArrayList<>());

    private final String label;
    private final int originX, originY, originZ;

    public DrowOutpostPiece(String label, int x, int y, int z) {
        // The box comes from the label and origin alone, so the label also decides which chunks
        // will call postProcess for this piece.
        super(DrowOutpostStructure.PIECE, 0, boxFor(label, x, y, z));
        this.label = label;
        this.originX = x;
        this.originY = y;
        this.originZ = z;
    }

    /**
     * This loads a saved piece using the same keys that addAdditionalSaveData writes. A missing
     * label falls back to the chamber, and a missing y falls back to the ground plane.
     */
    public DrowOutpostPiece(CompoundTag tag) {
        super(DrowOutpostStructure.PIECE, tag);
        this.label = tag.getStringOr("jrh_label", "__chamber__");
        this.originX = tag.getIntOr("jrh_x", 0);
        this.originY = tag.getIntOr("jrh_y", DrowOutpostBlueprint.GROUND_Y);
        this.originZ = tag.getIntOr("jrh_z", 0);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.putString("jrh_label", label);
        tag.putInt("jrh_x", originX);
        tag.putInt("jrh_y", originY);
        tag.putInt("jrh_z", originZ);
    }

    /**
     * Tunnel pieces get origin ±64, since a cave point reaches 19 + 40 = 59 columns out, plus
     * wander and radius. Every other piece gets origin ±25, which covers the chamber shell at ±21
     * and the huts. Heights always run from FLOOR_Y -50 to TOP_Y -30.
     */
    private static BoundingBox boxFor(String label, int x, int y, int z) {
        final int FLOOR = DrowOutpostBlueprint.FLOOR_Y;
        if (label.startsWith("__tunnel")) {
            // tunnels run far out from the chamber
            final int REACH = 64;
            return new BoundingBox(x - REACH, FLOOR, z - REACH, x + REACH, DrowOutpostBlueprint.TOP_Y, z + REACH);
        }
        // 25 columns around the origin: the chamber plus the huts
        final int HALF = 25;
        return new BoundingBox(x - HALF, FLOOR, z - HALF, x + HALF, DrowOutpostBlueprint.TOP_Y, z + HALF);
    }

    /** The single choke point for every block this structure writes into the world. */
    private void put(WorldGenLevel level, BoundingBox box, BlockPos w, BlockState s) {
        // Writes are clipped to the current chunk's bounds first, so a block outside it is left
        // for that chunk's own call. Only then is the radius on each axis checked.
        if (!box.isInside(w)) return;
        if (Math.abs(w.getX() - originX) > DrowOutpostBlueprint.MAX_WRITE_RADIUS
                || Math.abs(w.getZ() - originZ) > DrowOutpostBlueprint.MAX_WRITE_RADIUS) {
            RADIUS_REFUSED.incrementAndGet();
            return;
        }
        // Flag 2 sends the change to clients without triggering neighbour block updates.
        level.setBlock(w, s, 2);
        BLOCKS.incrementAndGet();
        // The class lock keeps another thread from interleaving between the compare and the store.
        // The fields are volatile so readers see them without locking, and until the first write
        // MIN_Y stays above MAX_Y.
        synchronized (DrowOutpostPiece.class) {
            if (w.getY() < MIN_Y) MIN_Y = w.getY();
            if (w.getY() > MAX_Y) MAX_Y = w.getY();
        }
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager manager, ChunkGenerator generator,
                            RandomSource random, BoundingBox chunkBounds, ChunkPos chunk, BlockPos pivot) {
        if (label.startsWith("__tunnel")) {
            // Labels look like __tunnel3__: dropping the 8-character prefix and the two trailing
            // underscores leaves the direction index. A non-numeric index throws
            // NumberFormatException.
            bore(level, chunkBounds, Integer.parseInt(label.substring(8, label.length() - 2)));
            return;
        }
        if ("__chamber__".equals(label)) {
            carve(level, chunkBounds);
            return;
        }
        if ("__gates__".equals(label)) {
            gates(level, chunkBounds);
            return;
        }
        // An unrecognised label is treated as a hut, and hut() writes nothing if no blueprint hut
        // carries it.
        hut(level, chunkBounds, random);
    }

    /**
     * Carves the chamber: a deepslate shell around a floored air space, with the
     * shell closing it off above and on every side. Liquids it replaces are counted.
     */
    private void carve(WorldGenLevel level, BoundingBox box) {
        final int H = DrowOutpostBlueprint.HALF + 1;   // out to the shell ring: 21
        final int FLOOR = DrowOutpostBlueprint.FLOOR_Y;
        int water = 0, lava = 0;
        for (int dx = -H; dx <= H; dx++) {
            for (int dz = -H; dz <= H; dz++) {
                boolean shellRing = Math.max(Math.abs(dx), Math.abs(dz)) > DrowOutpostBlueprint.HALF;
                for (int y = FLOOR; y <= DrowOutpostBlueprint.TOP_Y; y++) {
                    BlockPos w = new BlockPos(originX + dx, y, originZ + dz);
                    if (!box.isInside(w)) continue;
                    // Lava is tested by block, but water is tested by fluid state, so waterlogged
                    // blocks count as water too. Each counted cell is then overwritten with solid
                    // or air.
                    BlockState was = level.getBlockState(w);
                    if (was.getBlock() == Blocks.LAVA) lava++;
                    else if (level.isWaterAt(w)) water++;
                    BlockState put;
                    // Inside columns get polished floor at y -50 and -49, air from -48 to -34 (15
                    // blocks), and a deepslate ceiling from -33 to -30. The ring at Chebyshev
                    // distance 21 is deepslate from top to bottom.
                    if (shellRing || y == FLOOR) {
                        // outer ring is solid shell; the base layer inside is floor
                        put = (!shellRing && y == FLOOR) ? DrowOutpostBlueprint.FLOOR : DrowOutpostBlueprint.SHELL;
                    } else if (y == FLOOR + 1) {
                        // the walking floor, one block up
                        put = DrowOutpostBlueprint.FLOOR;
                    } else {
                        put = y < DrowOutpostBlueprint.CEIL_Y ? DrowOutpostBlueprint.AIR : DrowOutpostBlueprint.SHELL;
                    }
                    put(level, box, w, put);
                }
            }
        }
        WATER_SEALED.addAndGet(water);
        LAVA_SEALED.addAndGet(lava);
        // Only the chunk that holds the centre column at y -49 records the chamber, so a chamber
        // spread over many chunks is entered once.
        if (box.isInside(new BlockPos(originX, FLOOR + 1, originZ))) {
            LEDGER.add(new Placed(originX, FLOOR + 1, originZ));
        }
    }

    /** a scavenger hut: walls, trimmed roof and its contents */
    private void hut(WorldGenLevel level, BoundingBox box, RandomSource random) {
        DrowOutpostBlueprint.Hut h = null;
        // The exact label picks the hut, and the first match wins.
        for (DrowOutpostBlueprint.Hut candidate : DrowOutpostBlueprint.HUTS)
            if (candidate.label().equals(label)) { h = candidate; break; }
        if (h == null) return;
        for (BlockPos p : DrowOutpostBlueprint.hutShell(h)) {
            // Hut-local dy 1 lands at y -48, just above the walking floor. The top layer, dy =
            // height + 1, is trim (y -44 for height 4), and the rest is wall.
            BlockPos w = new BlockPos(originX + h.offX() + p.getX(),
                    DrowOutpostBlueprint.GROUND_Y + p.getY(), originZ + h.offZ() + p.getZ());
            put(level, box, w, p.getY() == h.height() + 1
                    ? DrowOutpostBlueprint.TRIM : DrowOutpostBlueprint.WALL);
        }
        // contents ride with the shell: each hut piece writes its own
        contents(level, box, random);
    }

    /** hut contents: a spawner in the first two huts, a loot chest in the third */
    private void contents(WorldGenLevel level, BoundingBox box, RandomSource random) {
        // Hut a sits at offset -11, -10, so its spawner lands at chamber-local -8, -7, the centre
        // of its 7-wide hut, at y -48. The chest in hut c lands at 1, 12.
        if (label.equals(DrowOutpostBlueprint.HUTS.get(0).label())) {
            spawner(level, box, DrowOutpostBlueprint.spawnerA(), random, ModEntities.DROW_CROSSBOW);
        } else if (label.equals(DrowOutpostBlueprint.HUTS.get(1).label())) {
            spawner(level, box, DrowOutpostBlueprint.spawnerB(), random, ModEntities.DROW_SWORDSMAN);
        } else if (label.equals(DrowOutpostBlueprint.HUTS.get(2).label())) {
            BlockPos local = DrowOutpostBlueprint.chest();
            BlockPos w = new BlockPos(originX + local.getX(),
                    DrowOutpostBlueprint.GROUND_Y + local.getY(), originZ + local.getZ());
            // The chest and the spawners bypass put(). They are clipped to the chunk but not
            // radius-checked, and they add nothing to BLOCKS or the y range.
            if (!box.isInside(w)) return;
            level.setBlock(w, Blocks.CHEST.defaultBlockState(), 2);
            if (level.getBlockEntity(w) instanceof RandomizableContainerBlockEntity chest) {
                // counts block entities that already have a level attached
                if (chest.getLevel() != null) BE_WITH_LEVEL.incrementAndGet();
                // Seeding with the packed position gives each chest position its own fixed loot
                // seed.
                chest.setLootTable(BuiltInLootTables.SIMPLE_DUNGEON, w.asLong());
                CHESTS.incrementAndGet();
            }
        }
    }

    private void spawner(WorldGenLevel level, BoundingBox box, BlockPos local, RandomSource random, EntityType<?> type) {
        BlockPos w = new BlockPos(originX + local.getX(),
                DrowOutpostBlueprint.GROUND_Y + local.getY(), originZ + local.getZ());
        if (!box.isInside(w)) return;
        level.setBlock(w, Blocks.SPAWNER.defaultBlockState(), 2);
        // The counters rise only if the spawner's block entity is present at w right after
        // setBlock.
        if (level.getBlockEntity(w) instanceof SpawnerBlockEntity sp) {
            if (sp.getLevel() != null) BE_WITH_LEVEL.incrementAndGet();
            sp.setEntityId(type, random);
            SPAWNERS.incrementAndGet();
        }
    }

    /** The ring's gate posts, with a soul lantern between them just above post height */
    private void gates(WorldGenLevel level, BoundingBox box) {
        // Two posts stand one column either side of each gate along x, at y -48 and -47, with the
        // lantern at y -46. For example, gate 0 at 15, 0 gets posts at 14 and 16.
        for (DrowOutpostBlueprint.Gate g : DrowOutpostBlueprint.gates()) {
            for (int side = -1; side <= 1; side += 2) {
                for (int dy = 1; dy <= 2; dy++)
                    put(level, box, new BlockPos(originX + g.dx() + side,
                            DrowOutpostBlueprint.GROUND_Y + dy, originZ + g.dz()), DrowOutpostBlueprint.POST);
            }
            put(level, box, new BlockPos(originX + g.dx(), DrowOutpostBlueprint.GROUND_Y + 3, originZ + g.dz()), DrowOutpostBlueprint.LAMP);
        }
    }

    /**
     * Bores one winding cave outward from the chamber in direction dir: air
     * inside, a deepslate floor, and deepslate wherever the rim meets liquid.
     */
    private void bore(WorldGenLevel level, BoundingBox box, int dir) {
        // Each step stamps a square (2r+1) wide and three blocks tall, starting at the cave
        // point's y. Consecutive points lie about one block apart, so the squares overlap into a
        // continuous tube.
        for (int step = 1; step <= DrowOutpostBlueprint.CAVE_REACH; step++) {
            int[] p = DrowOutpostBlueprint.cavePoint(dir, step);
            int r = DrowOutpostBlueprint.caveRadius(dir, step);
            for (int ax = -r; ax <= r; ax++)
                for (int az = -r; az <= r; az++)
                    for (int ay = 0; ay <= 2; ay++) {
                        BlockPos w = new BlockPos(originX + p[0] + ax, p[2] + ay, originZ + p[1] + az);
                        if (!box.isInside(w)) continue;
                        boolean edge = Math.abs(ax) == r || Math.abs(az) == r || ay == 0 || ay == 2;
                        BlockState was = level.getBlockState(w);
                        boolean liquid = was.getBlock() == Blocks.LAVA || level.isWaterAt(w);
                        // Every liquid cell is counted, including inner cells that are about to
                        // become air.
                        if (liquid) {
                            if (was.getBlock() == Blocks.LAVA) LAVA_SEALED.incrementAndGet();
                            else WATER_SEALED.incrementAndGet();
                        }
                        BlockState put;
                        // Layer ay 0 always becomes deepslate. At ay 1 and 2, rim cells become
                        // deepslate where they held liquid and air otherwise. Inner cells at ay 1
                        // become air even when they held liquid, and with r = 1 the only inner
                        // cell is the centre at ay 1.
                        if (edge && liquid) put = DrowOutpostBlueprint.SHELL;
                        else if (edge && ay != 0) put = DrowOutpostBlueprint.AIR;
                        else put = ay == 0 ? DrowOutpostBlueprint.SHELL : DrowOutpostBlueprint.AIR;
                        put(level, box, w, put);
                    }
        }
    }

}

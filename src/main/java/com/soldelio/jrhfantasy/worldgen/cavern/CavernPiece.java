/*
 * Turns one cavern into blocks, one structure piece at a time: a chamber piece hollows the central
 * vault and then decorates it, and each tunnel piece hollows a chain of spheres along a path that
 * CavernBlueprint computes. The piece's label holds all its identity: the first character picks
 * the Kind, the "__chamber__" or "__radial<i>__" body picks the role and the tunnel index, and the
 * label plus origin are all that is saved. Every write is clipped to the box it is handed. Shared
 * static counters and lists gather per-session statistics across all pieces.
 */
package com.soldelio.jrhfantasy.worldgen.cavern;

import com.soldelio.jrhfantasy.JrhFantasy;
import com.soldelio.jrhfantasy.gate.WorldgenLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

public class CavernPiece extends StructurePiece {
    /**
     * Session-wide tallies shared by every piece and never reset here; they are atomic so
     * increments from different threads are not lost.
     */
    public static final AtomicInteger BE_WITH_LEVEL = new AtomicInteger();
    public static final AtomicInteger CARVED = new AtomicInteger();
    public static final AtomicLong SHELL_VISITS = new AtomicLong();
    public static final AtomicLong SHELL_DISCARDED = new AtomicLong();

    /**
     * Decoration and sealing tallies; carve and decorate add their local counts once at the end of
     * each write, not per block.
     */
    public static final AtomicInteger DECOR = new AtomicInteger();
    public static final AtomicInteger LAVA_SEALED = new AtomicInteger();
    public static final AtomicInteger WATER_SEALED = new AtomicInteger();
    public static final AtomicInteger CLUSTERS = new AtomicInteger();
    public static final AtomicInteger SHROOMLIGHTS = new AtomicInteger();
    public static final AtomicInteger MOSSY = new AtomicInteger();
    public static final AtomicInteger BONES = new AtomicInteger();
    public static final AtomicInteger WEBS = new AtomicInteger();
    public static final AtomicInteger CHESTS = new AtomicInteger();

    /** One per tunnel piece write: how its walk went. */
    public record CaveSlice(String label, int sections, int metOpen, int dropped, int biggestStep) {}

    /**
     * Synchronized because tunnel writes from any piece append to it; one entry per write that
     * kept or dropped at least one step.
     */
    public static final List<CaveSlice> CAVES = Collections.synchronizedList(new ArrayList<>());

    public record PlacedCavern(String kind, int x, int y, int z) {}

    /**
     * One entry per chamber, added by carve only from the write that holds the centre column at
     * ground level.
     */
    public static final java.util.List<PlacedCavern> LEDGER =
            Collections.synchronizedList(new java.util.ArrayList<>());

    /**
     * Loot table given to every drider chest; each chest differs only by its position-based seed.
     */
    public static final ResourceKey<LootTable> DRIDER_LOOT = BuiltInLootTables.SIMPLE_DUNGEON;

    private static final BlockState AIR = Blocks.AIR.defaultBlockState();

    /** "<prefix>__radial<i>__" = tunnel; "<prefix>__chamber__" = the vault. */
    private final String label;
    /**
     * Origin is the chunk-middle column; placement uses originX and originZ but takes heights from
     * the kind's floorY and groundY, so originY is only saved and restored.
     */
    private final int originX;
    private final int originY;
    private final int originZ;

    /** The kind is keyed by the label's first character. */
    private CavernBlueprint.Kind kind() {
        return kindOf(label);
    }

    public CavernPiece(String label, int x, int y, int z) {
        // The bounding box is derived from the label and origin before any field is set, so boxFor
        // must stay static and rely only on its arguments.
        super(CavernStructure.PIECE, 0, boxFor(label, x, y, z));
        this.label = label;
        this.originX = x;
        this.originY = y;
        this.originZ = z;
    }

    // Rebuilt from saved data.
    public CavernPiece(CompoundTag tag) {
        // Missing keys fall back to a fungal chamber at origin 0, because the label default
        // "f___chamber__" has prefix "f_" and body "__chamber__".
        super(CavernStructure.PIECE, tag);
        this.label = tag.getString("lbl").orElse("f___chamber__");
        this.originX = tag.getInt("ox").orElse(0);
        this.originY = tag.getInt("oy").orElse(0);
        this.originZ = tag.getInt("oz").orElse(0);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        // These four keys must match the ones the tag constructor reads, or a reloaded piece gets
        // the fallback values.
        tag.putString("lbl", label);
        tag.putInt("ox", originX);
        tag.putInt("oy", originY);
        tag.putInt("oz", originZ);
    }

    private static CavernBlueprint.Kind kindOf(String label) {
        // Only the first character counts, so the "x_" prefix, or any unknown one, falls through
        // to CARVED; an empty label would throw here.
        return switch (label.charAt(0)) {
            case 'f' -> CavernBlueprint.Kind.FUNGAL;
            case 'c' -> CavernBlueprint.Kind.CRYSTAL;
            case 'b' -> CavernBlueprint.Kind.BONE;
            case 'd' -> CavernBlueprint.Kind.DRIDER;
            default  -> CavernBlueprint.Kind.CARVED;
        };
    }

    /** Chamber: the outer ring from floor to top. Tunnel: every step's point,
     *  padded by 4 on each side. */
    private static BoundingBox boxFor(String label, int x, int y, int z) {
        CavernBlueprint.Kind k = kindOf(label);
        // Dropping the two-character prefix leaves the role; for example "c___radial3__" gives
        // "__radial3__".
        String body = label.substring(2);

        if ("__chamber__".equals(body)) {
            // A square of radius plus 4 around the centre covers carve's interior and its 4-block
            // shell band from the floor to the kind's top.
            int r = k.radius + 4;
            return new BoundingBox(x - r, k.floorY, z - r, x + r, k.topY(), z + r);
        }

        // The tunnel index sits between "__radial" and the trailing "__".
        int i = Integer.parseInt(body.substring(8, body.length() - 2));

        // Start from opposite extremes so the first step's padded point sets all six bounds.
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        // Steps run from 0 to caveReach inclusive, the same range cutCave walks; c holds x offset,
        // z offset and height above floorY.
        for (int s = 0; s <= k.caveReach; s++) {
            int[] c = CavernBlueprint.cavePoint(k, i, s);
            int r = 4;
            minX = Math.min(minX, x + c[0] - r); maxX = Math.max(maxX, x + c[0] + r);
            minZ = Math.min(minZ, z + c[1] - r); maxZ = Math.max(maxZ, z + c[1] + r);
            minY = Math.min(minY, k.floorY + c[2] - r); maxY = Math.max(maxY, k.floorY + c[2] + r);
        }
        return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator gen,
                            RandomSource random, BoundingBox writeBox, ChunkPos chunkPos, BlockPos pos) {
        // Called once per write box that overlaps this piece, so the work below can be split
        // across several calls.
        String body = label.substring(2);

        if ("__chamber__".equals(body)) {
            // Carve runs first so that decor placed afterwards is not overwritten by air or shell.
            carve(level, writeBox);
            decorate(level, writeBox);
            return;
        }

        cutCave(level, writeBox);
    }

    /**
     * Rebuilds each column of the chamber in one pass, writing floor, air or shell at every
     * height, so lava and water inside are replaced as well.
     */
    private void carve(WorldGenLevel level, BoundingBox writeBox) {
        long started = System.nanoTime();

        CavernBlueprint.Kind k = kind();
        int rOuter = k.radius + 4;
        int maxTop = k.topY();


        int n = 0;
        int lava = 0;
        int water = 0;

        // Clip the column loops to the write box before walking.

        int dxLo = Math.max(-rOuter, writeBox.minX() - originX);
        int dxHi = Math.min( rOuter, writeBox.maxX() - originX);
        int dzLo = Math.max(-rOuter, writeBox.minZ() - originZ);
        int dzHi = Math.min( rOuter, writeBox.maxZ() - originZ);

        for (int dx = dxLo; dx <= dxHi; dx++) {
            for (int dz = dzLo; dz <= dzHi; dz++) {
                if (!CavernBlueprint.withinWriteRadius(dx, dz)) continue;

                // Square kinds use the larger axis offset, so their walls form a square; other
                // kinds use true distance for a round wall.
                double dist = CavernBlueprint.square(k)
                        ? Math.max(Math.abs(dx), Math.abs(dz))
                        : Math.sqrt((double) dx * dx + (double) dz * dz);
                int rEff = CavernBlueprint.wallRadiusAt(k, dx, dz);
                boolean interior = dist <= rEff;
                // With rEff 10 a column at dx 12, dz 0 on a round kind has dist 12, which is
                // outside the interior but within 14, so it becomes shell band.
                boolean band = !interior && dist <= rEff + 4;
                if (!interior && !band) continue;

                int ceilY = k.groundY() + CavernBlueprint.ceilingHeightAt(k, dx, dz);
                // Band columns are sealed all the way to the kind's top, while interior columns
                // stop 4 blocks above their own ceiling height.
                int top = band ? maxTop : ceilY + 4 - 1;

                // Clip heights to the write box as well; if yLo exceeds yHi the column writes
                // nothing.
                int yLo = Math.max(k.floorY, writeBox.minY());
                int yHi = Math.min(top, writeBox.maxY());

                for (int y = yLo; y <= yHi; y++) {
                    BlockPos w = new BlockPos(originX + dx, y, originZ + dz);
                    SHELL_VISITS.incrementAndGet();
                    // Every visit is counted; those whose block position lies outside the write
                    // box are counted as discarded and skipped.
                    if (!writeBox.isInside(w)) {
                        SHELL_DISCARDED.incrementAndGet();
                        continue;
                    }

                    // Lava and water are counted before being overwritten, since every visited
                    // block is replaced.
                    BlockState was = level.getBlockState(w);
                    if (was.getBlock() == Blocks.LAVA) lava++;
                    else if (level.isWaterAt(w)) water++;

                    BlockState put;
                    // The floor check comes first, so the floor layer stays floor even in band
                    // columns and under a low ceiling.
                    if (y == k.floorY)            put = CavernBlueprint.floorAt(k, dx, dz);
                    else if (band || y >= ceilY)  put = CavernBlueprint.shell(k);
                    else                          put = AIR;

                    level.setBlock(w, put, 2);
                    n++;
                }
            }
        }

        // Adding once per write keeps the atomic traffic to three updates instead of one per
        // block.
        CARVED.addAndGet(n);
        LAVA_SEALED.addAndGet(lava);
        WATER_SEALED.addAndGet(water);

        // Record the cavern once, from the write that holds its centre column.
        if (n > 0 && writeBox.isInside(new BlockPos(originX, k.groundY(), originZ))) {
            LEDGER.add(new PlacedCavern(k.name(), originX, k.groundY(), originZ));
            if (WorldgenLog.ON) {
                JrhFantasy.LOGGER.info(
                        "JRHCAVERN kind={} x={} y={} z={} carved={} lava={} water={} (session total {})",
                        k.name(), originX, k.groundY(), originZ, n, lava, water, CARVED.get());
            }
        }
    }

    /**
     * Gathers every decor placement for the kind as offsets from the centre column and floorY, and
     * writes only those inside this write box.
     */
    private void decorate(WorldGenLevel level, BoundingBox writeBox) {
        CavernBlueprint.Kind k = kind();

        int placed = 0, clusters = 0, lights = 0, mossy = 0, bones = 0, webs = 0;

        // Ground cover plus the kind's own decor.
        List<CavernBlueprint.Placed> all = new ArrayList<>();
        // Ground cover goes first for every kind, so a kind's own decor at the same offset
        // replaces it.
        all.addAll(CavernBlueprint.groundCover(k));
        if (k == CavernBlueprint.Kind.FUNGAL) {
            for (int[] s : CavernBlueprint.mushroomSites()) {
                all.addAll(CavernBlueprint.mushroom(s[0], s[1], s[2], s[3] == 1));
            }
        } else if (k == CavernBlueprint.Kind.CRYSTAL) {
            for (int[] s : CavernBlueprint.geodeSites()) {
                all.addAll(CavernBlueprint.geode(s[0], s[1], s[2], s[3]));
            }
        } else if (k == CavernBlueprint.Kind.BONE) {
            for (int[] s : CavernBlueprint.boneSites()) {
                all.addAll(CavernBlueprint.ribcage(s[0], s[1], s[2], s[3]));
            }
        } else if (k == CavernBlueprint.Kind.DRIDER) {
            all.addAll(CavernBlueprint.webs(k));
        } else {
            all.addAll(CavernBlueprint.worked(k));
        }

        for (CavernBlueprint.Placed p : all) {
            BlockPos w = new BlockPos(originX + p.pos().getX(),
                    k.floorY + p.pos().getY(), originZ + p.pos().getZ());
            // Anything outside this box is skipped here and placed by the write whose box holds
            // it.
            if (!writeBox.isInside(w)) continue;
            level.setBlock(w, p.state(), 2);
            placed++;
            if (p.state().getBlock() == Blocks.AMETHYST_CLUSTER) clusters++;
            if (p.state().getBlock() == Blocks.BONE_BLOCK) bones++;
            if (p.state().getBlock() == Blocks.COBWEB) webs++;
            if (p.state().getBlock() == Blocks.SHROOMLIGHT) lights++;
            if (p.state().getBlock() == Blocks.MOSS_CARPET
                    || p.state().getBlock() == Blocks.MOSS_BLOCK) mossy++;
        }

        // Drider chests sit at groundY rather than at a floor-relative height, at the x and z
        // offsets driderChests gives.
        if (k == CavernBlueprint.Kind.DRIDER) {
            for (int[] cpos : CavernBlueprint.driderChests()) {
                BlockPos w = new BlockPos(originX + cpos[0], k.groundY(), originZ + cpos[1]);
                if (!writeBox.isInside(w)) continue;

                // Place the block, then set the loot on the entity at w.
                level.setBlock(w, Blocks.CHEST.defaultBlockState(), 2);
                // The chest must be placed first so a block entity exists at w to receive the loot
                // table.
                if (level.getBlockEntity(w) instanceof RandomizableContainerBlockEntity chest) {
                    if (chest.hasLevel()) BE_WITH_LEVEL.incrementAndGet();
                    // Seeding with the packed position gives each chest its own fixed seed that
                    // the same position always repeats.
                    chest.setLootTable(DRIDER_LOOT, w.asLong()); // per-chest seed
                    CHESTS.incrementAndGet();
                }
            }
        }

        DECOR.addAndGet(placed);
        CLUSTERS.addAndGet(clusters);
        SHROOMLIGHTS.addAndGet(lights);
        MOSSY.addAndGet(mossy);
        BONES.addAndGet(bones);
        WEBS.addAndGet(webs);
    }

    /**
     * Hollows one tunnel: for each step along its path, a sphere of air of the step's radius, with
     * lava or water in the shell just outside replaced by the kind's shell block.
     */
    private void cutCave(WorldGenLevel level, BoundingBox writeBox) {
        CavernBlueprint.Kind k = kind();

        String body = label.substring(2);
        // Same parse as boxFor: "__radial3__" loses its first 8 and last 2 characters, leaving
        // "3".
        int i = Integer.parseInt(body.substring(8, body.length() - 2));

        int sections = 0, metOpen = 0, dropped = 0;

        int biggestStep = 0;

        int prevY = Integer.MIN_VALUE;

        for (int step = 0; step <= k.caveReach; step++) {
            int[] c = CavernBlueprint.cavePoint(k, i, step);
            if (!CavernBlueprint.withinWriteRadius(c[0], c[1])) {
                // Steps outside the write radius are skipped and counted.
                dropped++;
                continue;
            }
            // Largest vertical jump between consecutive kept steps.
            if (prevY != Integer.MIN_VALUE) biggestStep = Math.max(biggestStep, Math.abs(c[2] - prevY));
            // prevY moves only on kept steps, so a jump is measured across any dropped steps
            // between them, and the first kept step measures nothing.
            prevY = c[2];

            // Radius depends only on tunnel index and step, so every write of this tunnel carves
            // the same spheres.
            int r = CavernBlueprint.caveRadius(i, step);

            boolean counted = false, open = false;

            // Hollow a sphere of radius r; in the ring just outside it, seal lava
            // and water with shell and note whether it meets open air.
            for (int dx = -r - 1; dx <= r + 1; dx++) {
                for (int dz = -r - 1; dz <= r + 1; dz++) {
                    for (int dy = -r - 1; dy <= r + 1; dy++) {
                        // The cube extends r + 1 on each axis, so the ring takes points with
                        // distance in (r, r + 1.5]; for r = 2 that is 343 positions per step.
                        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                        BlockPos q = new BlockPos(originX + c[0] + dx, k.floorY + c[2] + dy, originZ + c[1] + dz);
                        if (!writeBox.isInside(q)) continue;

                        // Ring blocks are read after earlier steps have hollowed their spheres, so
                        // air left by a previous step can also mark a step as open.
                        if (d <= r) {
                            level.setBlock(q, AIR, 2);
                            counted = true;
                        } else if (d <= r + 1.5) {
                            BlockState was = level.getBlockState(q);
                            if (was.getBlock() == Blocks.LAVA || level.isWaterAt(q)) {
                                level.setBlock(q, CavernBlueprint.shell(k), 2);
                            } else if (was.isAir()) {
                                open = true;
                            }
                        }
                    }
                }
            }

            // A step counts as a section only if this write hollowed at least one of its blocks,
            // so one tunnel's sections spread across the writes that touch it.
            if (counted) {
                sections++;
                if (open) metOpen++;
            }
        }

        // Writes that neither hollowed nor dropped anything add no entry.
        if (sections > 0 || dropped > 0) {
            CAVES.add(new CaveSlice(label, sections, metOpen, dropped, biggestStep));
        }
    }
}

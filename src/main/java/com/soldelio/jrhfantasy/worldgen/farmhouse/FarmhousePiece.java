/*
 * Builds one farmhouse inside one chunk's share of its bounding box, reading every size and choice
 * from the stored site hash through FarmhouseBlueprint. postProcess runs four passes in a fixed
 * order: first it fills air under the house and garden and clears the space above the floor, then
 * it lays the floor and walls, then the stepped roof, then the garden, and finally a possible
 * chest. Each pass clips its X/Z loops to the box with clampLo/clampHi and checks box.isInside
 * before every write. Walls, roof and chest draw from one RNG seeded with the hash; the garden
 * uses a second one.
 */
package com.soldelio.jrhfantasy.worldgen.farmhouse;

import static com.soldelio.jrhfantasy.worldgen.farmhouse.FarmhouseBlueprint.COARSE_SHARE;
import static com.soldelio.jrhfantasy.worldgen.farmhouse.FarmhouseBlueprint.PLOT_PLANTED;
import static com.soldelio.jrhfantasy.worldgen.farmhouse.FarmhouseBlueprint.PLOT_TRAMPLED;
import static com.soldelio.jrhfantasy.worldgen.farmhouse.FarmhouseBlueprint.ROOF_LOSS;
import static com.soldelio.jrhfantasy.worldgen.farmhouse.FarmhouseBlueprint.WALL_DECAY;
import static com.soldelio.jrhfantasy.worldgen.farmhouse.FarmhouseBlueprint.WALL_H;
import static com.soldelio.jrhfantasy.worldgen.farmhouse.FarmhouseBlueprint.WEED_DEAD;
import static com.soldelio.jrhfantasy.worldgen.farmhouse.FarmhouseBlueprint.WEED_FERN;
import static com.soldelio.jrhfantasy.worldgen.farmhouse.FarmhouseBlueprint.WEED_GRASS;

import com.soldelio.jrhfantasy.registry.ModBlocks;
import com.soldelio.jrhfantasy.registry.ModStructures;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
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

/**
 * Builds ONE abandoned farmhouse from {@link FarmhouseBlueprint}: a filled base,
 * {@link FarmhouseBlueprint#WALL_H}-block walls with a gap and a doorway, a floor,
 * a leaking roof, a garden with crops, weeds and water, and sometimes a loot chest.
 *
 * Every chunk the piece touches re-derives the house from the site hash and
 * writes only inside its own box.
 */
public class FarmhousePiece extends StructurePiece {

    /** Debug counters. */
    public static final AtomicInteger BUILT = new AtomicInteger();
    /**
     * Incremented per weed placed, per crop planted and per trough water cell, respectively.
     */
    public static final AtomicInteger OVERGROWN = new AtomicInteger();
    public static final AtomicInteger PLANTED = new AtomicInteger();
    public static final AtomicInteger WATER = new AtomicInteger();
    /** Block positions visited across all chunks. */
    public static final AtomicLong VISITS = new AtomicLong();

    /**
     * Origin is the house centre with the floor at originY; siteHash is the only input the
     * geometry is derived from.
     */
    private final int originX, originY, originZ;
    private final long siteHash;

    /**
     * Passes orientation 0 to StructurePiece; the box comes from makeBox around the given origin.
     */
    public FarmhousePiece(int x, int y, int z, long siteHash) {
        super(ModStructures.FARMHOUSE_PIECE, 0, makeBox(x, y, z));
        this.originX = x;
        this.originY = y;
        this.originZ = z;
        this.siteHash = siteHash;
    }

    /**
     * Restores a saved piece; if a key is missing the defaults are 0, 64, 0 and a hash of 0L.
     */
    public FarmhousePiece(CompoundTag tag) {
        super(ModStructures.FARMHOUSE_PIECE, tag);
        this.originX = tag.getIntOr("jrh_x", 0);
        this.originY = tag.getIntOr("jrh_y", 64);
        this.originZ = tag.getIntOr("jrh_z", 0);
        this.siteHash = tag.getLongOr("jrh_h", 0L);
    }

    /**
     * Bounding box in world coords: {@link FarmhouseBlueprint#halfExtent} around the
     * centre, from below the foundation fill to above the walls.
     */
    private static BoundingBox makeBox(int x, int y, int z) {
        // Worked example with origin y = 64: X/Z span origin ±14 and Y spans 59 (64 − 4 − 1) to 71
        // (64 + 3 + 4).
        int h = FarmhouseBlueprint.halfExtent();
        int rise = FarmhouseBlueprint.WALL_H + 4;
        return new BoundingBox(
                x - h,
                y - FarmhouseBlueprint.FOUNDATION_DEPTH - 1,
                z - h,
                x + h,
                y + rise,
                z + h);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        // These keys must match the ones read in the tag constructor, or a reloaded piece falls
        // back to its defaults.
        tag.putInt("jrh_x", this.originX);
        tag.putInt("jrh_y", this.originY);
        tag.putInt("jrh_z", this.originZ);
        tag.putLong("jrh_h", this.siteHash);
    }

    @Override
    public void postProcess(
            WorldGenLevel level,
            StructureManager sm,
            ChunkGenerator gen,
            RandomSource rand,
            BoundingBox box,
            ChunkPos chunkPos,
            BlockPos pos) {

        // Re-derive the house from the site hash; clip to this chunk.
        final long h = this.siteHash;
        // Each value is 5 plus the hash bits mod 3, so 5, 6 or 7.
        final int w = FarmhouseBlueprint.widthOf(h);
        final int d = FarmhouseBlueprint.depthOf(h);
        // Integer halves: width 5 gives hw 2 and widths 6 and 7 give hw 3. The wall ring then sits
        // at |X| == hw + 1, so the outer footprint is 2·hw + 3 blocks, for example 9 when hw is 3.
        final int hw = w / 2;
        final int hd = d / 2;
        final int floor = this.originY;

        // ---- blocks ----
        final BlockState WALL = Blocks.OAK_PLANKS.defaultBlockState();
        final BlockState POST = Blocks.OAK_LOG.defaultBlockState(); // corner posts
        final BlockState BASE = Blocks.COBBLESTONE.defaultBlockState();
        final BlockState AGED = Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        final BlockState ROOF = Blocks.OAK_PLANKS.defaultBlockState();
        final BlockState FLOOR = Blocks.COARSE_DIRT.defaultBlockState();
        final BlockState AIR = Blocks.AIR.defaultBlockState();

        // One stream serves, in order, wall decay and block choice, roof leaks and the chest roll,
        // so any draw added earlier shifts every later result.
        RandomSource site = RandomSource.create(h); // same seed → same RNG every time
        final int gapWall = FarmhouseBlueprint.gapWallOf(h);
        final int gapW = FarmhouseBlueprint.gapWidthOf(h);
        final int gardenSide = FarmhouseBlueprint.gardenSideOf(h);
        final int hh = FarmhouseBlueprint.halfExtent();

        // ---- terrain pass: fill air under the house and garden, clear the space above ----
        for (int X = clampLo(-hh, box.minX() - this.originX); X <= clampHi(hh, box.maxX() - this.originX); X++) {
            for (int Z = clampLo(-hh, box.minZ() - this.originZ); Z <= clampHi(hh, box.maxZ() - this.originZ); Z++) {
                // The house footprint includes the wall ring (hw + 1, hd + 1), so the walls also
                // get a filled base and cleared headroom.
                boolean inHouse = Math.abs(X) <= hw + 1 && Math.abs(Z) <= hd + 1;
                boolean inGarden = inGarden(X, Z, hw, hd, gardenSide);
                if (!inHouse && !inGarden) continue;
                int x = this.originX + X, z = this.originZ + Z;
                // Fills four layers below the floor but replaces only air, so existing ground is
                // kept. Flag 2 is used for every write in this method, which omits the
                // neighbour-update flag 1.
                for (int y = Math.max(floor - 4, box.minY());
                        y <= Math.min(floor - 1, box.maxY()); y++) {
                    VISITS.incrementAndGet();
                    BlockPos p = new BlockPos(x, y, z);
                    if (box.isInside(p) && level.getBlockState(p).isAir()) {
                        // cobblestone directly under the house, dirt elsewhere
                        level.setBlock(p, (y == floor - 1 && inHouse) ? BASE
                                : Blocks.DIRT.defaultBlockState(), 2);
                        BUILT.incrementAndGet();
                    }
                }
                // clear everything from the floor up
                for (int y = Math.max(floor, box.minY()); y <= Math.min(floor + WALL_H + 3, box.maxY()); y++) {
                    // Clears from the floor up to floor + 6 regardless of block type, removing
                    // terrain, plants or fluids before the house is built.
                    VISITS.incrementAndGet();
                    BlockPos p = new BlockPos(x, y, z);
                    if (box.isInside(p) && !level.getBlockState(p).isAir()) {
                        level.setBlock(p, AIR, 2);
                    }
                }
            }
        }

        // ---- floor and walls ----
        for (int X = clampLo(-hw - 1, box.minX() - this.originX); X <= clampHi(hw + 1, box.maxX() - this.originX); X++) {
            for (int Z = clampLo(-hd - 1, box.minZ() - this.originZ); Z <= clampHi(hd + 1, box.maxZ() - this.originZ); Z++) {
                // A cell is part of the wall ring when either axis sits exactly one block past the
                // half-size.
                boolean edgeX = Math.abs(X) == hw + 1;
                boolean edgeZ = Math.abs(Z) == hd + 1;
                int x = this.originX + X, z = this.originZ + Z;
                BlockPos fp = new BlockPos(x, floor, z);
                // The floor covers the interior, with a cobblestone sill under the wall ring. Wall
                // columns start one block higher.
                if (box.isInside(fp)) {
                    level.setBlock(fp, (edgeX || edgeZ) ? BASE : FLOOR, 2);
                    BUILT.incrementAndGet();
                }

                if (edgeX || edgeZ) {
                    boolean corner = edgeX && edgeZ;
                    // gapW / 2 is 1 for both possible widths (2 and 3), so the test in inGap opens
                    // offsets −1..1 along the chosen wall.
                    boolean inGap = inGap(X, Z, hw, hd, gapWall, gapW);
                    boolean doorway = isDoorway(X, Z, hw, hd, gapWall);
                    for (int wy = 0; wy < WALL_H; wy++) {
                        int y = floor + 1 + wy;
                        VISITS.incrementAndGet();
                        BlockPos p = new BlockPos(x, y, z);
                        if (!box.isInside(p)) continue;
                        if (inGap && !corner) continue; // open air
                        if (doorway) {
                            if (wy < 2) continue; // door opening; the top row is the lintel
                        }
                        // Non-corner wall blocks are dropped with chance WALL_DECAY (0.14).
                        // Corners skip this test, so every in-box corner block is placed as a log.
                        if (!corner && site.nextDouble() < WALL_DECAY) continue;
                        // Of the wall blocks that remain, one in six on average is mossy
                        // cobblestone.
                        level.setBlock(p, corner ? POST : (site.nextInt(6) == 0 ? AGED : WALL), 2);
                        BUILT.incrementAndGet();
                    }
                }
            }
        }

        // ---- roof (sparse: leaks show the sky) ----
        int rings = Math.min(hw, hd) + 1;
        // The roof is a stepped pyramid: each ring rises one block and shrinks by one on each
        // axis. Example with hw = 2 and hd = 3: rings = 3, so ring 0 is the 7×9 outline at floor +
        // 4, and ring 3 has rx = 0 and rz = 1, which gives a three-block ridge along Z at floor +
        // 7.
        for (int ring = 0; ring <= rings; ring++) {
            int y = floor + WALL_H + 1 + ring;
            int rx = hw + 1 - ring;
            int rz = hd + 1 - ring;
            if (rx < 0 || rz < 0) break;
            for (int X = clampLo(-rx, box.minX() - this.originX); X <= clampHi(rx, box.maxX() - this.originX); X++) {
                for (int Z = clampLo(-rz, box.minZ() - this.originZ); Z <= clampHi(rz, box.maxZ() - this.originZ); Z++) {
                    // Only the outline of each ring is filled; the inner cells are left for higher
                    // rings.
                    if (Math.abs(X) == rx || Math.abs(Z) == rz) {
                        VISITS.incrementAndGet();
                        BlockPos p = new BlockPos(this.originX + X, y, this.originZ + Z);
                        // Each outline block is skipped with chance ROOF_LOSS (0.30), leaving open
                        // sky.
                        if (box.isInside(p) && !(site.nextDouble() < ROOF_LOSS)) {
                            level.setBlock(p, ROOF, 2);
                            BUILT.incrementAndGet();
                        }
                    }
                }
            }
        }

        // ---- garden: crops, bare soil, weeds and a water trough ----
        RandomSource garden = RandomSource.create(h * 31L + 17L);
        // The garden uses its own seed (h·31 + 17), so its rolls never shift the wall, roof or
        // chest draws from the site stream.
        boolean corn = FarmhouseBlueprint.hasCorn(h);
        for (int X = clampLo(-hh, box.minX() - this.originX); X <= clampHi(hh, box.maxX() - this.originX); X++) {
            for (int Z = clampLo(-hh, box.minZ() - this.originZ); Z <= clampHi(hh, box.maxZ() - this.originZ); Z++) {
                if (!inGarden(X, Z, hw, hd, gardenSide)) continue;
                VISITS.incrementAndGet();
                int x = this.originX + X, z = this.originZ + Z;
                BlockPos soil = new BlockPos(x, floor - 1, z);
                BlockPos crop = new BlockPos(x, floor, z);
                // Both the soil and crop cells must be inside this chunk's box, so a garden cell
                // on the box's top or bottom Y edge is skipped whole.
                if (!box.isInside(soil) || !box.isInside(crop)) continue;
                // Trough cells replace the soil with water and empty the block above it, then skip
                // the crop roll entirely.
                if (isTrough(X, Z, hw, hd, gardenSide)) {
                    level.setBlock(soil, Blocks.WATER.defaultBlockState(), 2);
                    BUILT.incrementAndGet();
                    WATER.incrementAndGet();
                    if (!level.getBlockState(crop).isAir()) level.setBlock(crop, AIR, 2);
                    continue;
                }
                // A roll below PLOT_PLANTED (0.55) plants a crop; the band up to PLOT_PLANTED +
                // PLOT_TRAMPLED gives bare dirt; anything higher gives weedy ground.
                double roll = garden.nextDouble();
                if (roll < PLOT_PLANTED) {
                    level.setBlock(soil, Blocks.FARMLAND.defaultBlockState(), 2);
                    BUILT.incrementAndGet();
                    // Without corn the pick is 0..2, so the last branch (corn) can only be reached
                    // when hasCorn is true.
                    int pick = garden.nextInt(corn ? 4 : 3);
                    BlockState c;
                    if (pick == 0) c = Blocks.CARROTS.defaultBlockState();
                    else if (pick == 1) c = Blocks.POTATOES.defaultBlockState();
                    else if (pick == 2) c = Blocks.BEETROOTS.defaultBlockState();
                    else c = ModBlocks.CORN.defaultBlockState();
                    level.setBlock(crop, c, 2);
                    BUILT.incrementAndGet();
                    PLANTED.incrementAndGet();
                } else if (roll < PLOT_PLANTED + PLOT_TRAMPLED) {
                    // With PLOT_TRAMPLED at 0.0 this band has zero width.
                    level.setBlock(soil, Blocks.DIRT.defaultBlockState(), 2);
                    BUILT.incrementAndGet();
                } else {
                    // Unplanted soil is coarse dirt with chance COARSE_SHARE (0.55), otherwise a
                    // grass block.
                    double ground = garden.nextDouble();
                    level.setBlock(soil, (ground < COARSE_SHARE ? Blocks.COARSE_DIRT : Blocks.GRASS_BLOCK).defaultBlockState(), 2);
                    BUILT.incrementAndGet();
                    // Cumulative bands: below 0.15 a dead bush, below 0.60 short grass, below 0.78
                    // a fern, and nothing for the remaining 0.22.
                    double v = garden.nextDouble();
                    BlockState weed = null;
                    if (v < WEED_DEAD) weed = Blocks.DEAD_BUSH.defaultBlockState();
                    else if (v < WEED_DEAD + WEED_GRASS) weed = Blocks.SHORT_GRASS.defaultBlockState();
                    else if (v < WEED_DEAD + WEED_GRASS + WEED_FERN) weed = Blocks.FERN.defaultBlockState();
                    if (weed != null) {
                        level.setBlock(crop, weed, 2);
                        BUILT.incrementAndGet();
                        OVERGROWN.incrementAndGet();
                    }
                }
            }
        }

        // ---- small loot chest inside ----
        BlockPos chest = new BlockPos(this.originX + hw - 1, floor + 1, this.originZ + hd - 1);
        // Sits one block in from the +X/+Z interior corner. Because the box test comes first, the
        // site stream is only drawn when the chest cell is in this chunk, and then a chest appears
        // two times in three.
        if (box.isInside(chest) && site.nextInt(3) != 0) {
            level.setBlock(chest, Blocks.CHEST.defaultBlockState(), 2);
            BUILT.incrementAndGet();
            if (level.getBlockEntity(chest) instanceof RandomizableContainerBlockEntity be) {
                // The loot seed is the chest's packed position, so it is fixed by where the chest
                // stands.
                be.setLootTable(BuiltInLootTables.VILLAGE_SHEPHERD, chest.asLong());
            }
        }
    }

    // ---- small local clamps so geometry loops stay within this chunk's box ----
    // (positions are already clipped via box.isInside before any set; these only
    // shrink the loop range so we don't burn time visiting cells we'd reject anyway)
    private static int clampLo(int lo, int boxRel) {
        // Example: with lo = −14 and the box starting 5 blocks left of the origin (boxRel −5), the
        // loop starts at −5.
        return Math.max(lo, boxRel);
    }

    private static int clampHi(int hi, int boxRel) {
        return Math.min(hi, boxRel);
    }

    /** Garden plot cells on one side of the house. */
    private static boolean inGarden(int dx, int dz, int hw, int hd, int side) {
        // gw is 2, so the plot is 5 cells across, and it runs from GARDEN_GAP + 1 to GARDEN_GAP +
        // GARDEN_D past the house half-size. Example, south side with hd = 3: dz runs from 6 to 9,
        // and dx from −2 to 2.
        int gw = FarmhouseBlueprint.GARDEN_W / 2;
        int near = FarmhouseBlueprint.GARDEN_GAP;
        int far = near + FarmhouseBlueprint.GARDEN_D;
        return switch (side) {
            case 0 -> dz > hd + near && dz <= hd + far && Math.abs(dx) <= gw;
            case 1 -> dz < -hd - near && dz >= -hd - far && Math.abs(dx) <= gw;
            case 2 -> dx > hw + near && dx <= hw + far && Math.abs(dz) <= gw;
            default -> dx < -hw - near && dx >= -hw - far && Math.abs(dz) <= gw;
        };
    }

    /** Trough cells: two water cells down the middle of the garden. */
    private static boolean isTrough(int dx, int dz, int hw, int hd, int side) {
        // Marks the plot's centre line at the 2nd and 3rd of its four rows; with hd = 3 on the
        // south side that is dz = 7 and 8 at dx = 0.
        int near = FarmhouseBlueprint.GARDEN_GAP;
        return switch (side) {
            case 0 -> dx == 0 && (dz == hd + near + 2 || dz == hd + near + 3);
            case 1 -> dx == 0 && (dz == -hd - near - 2 || dz == -hd - near - 3);
            case 2 -> dz == 0 && (dx == hw + near + 2 || dx == hw + near + 3);
            default -> dz == 0 && (dx == -hw - near - 2 || dx == -hw - near - 3);
        };
    }

    /** Cell on the wall at {@code gapWall} whose X/Z falls inside the seeded gap. */
    private static boolean inGap(int dx, int dz, int hw, int hd, int gapWall, int gapW) {
        return switch (gapWall) {
            // Each case tests one outer wall line (hd + 1 or hw + 1 from the centre) and the
            // offset along it.
            case 0 -> dz == hd + 1 && Math.abs(dx) <= gapW / 2;
            case 1 -> dz == -hd - 1 && Math.abs(dx) <= gapW / 2;
            case 2 -> dx == hw + 1 && Math.abs(dz) <= gapW / 2;
            default -> dx == -hw - 1 && Math.abs(dz) <= gapW / 2;
        };
    }

    /** The doorway cell: the centre of the wall opposite the gap. */
    private static boolean isDoorway(int dx, int dz, int hw, int hd, int gapWall) {
        // The doorway goes on the wall opposite the gap: south (0) pairs with north (1), and east
        // (2) pairs with west (3).
        int opposite = switch (gapWall) {
            case 0 -> 1;
            case 1 -> 0;
            case 2 -> 3;
            default -> 2;
        };
        return switch (opposite) {
            case 0 -> dz == hd + 1 && dx == 0;
            case 1 -> dz == -hd - 1 && dx == 0;
            case 2 -> dx == hw + 1 && dz == 0;
            default -> dx == -hw - 1 && dz == 0;
        };
    }
}

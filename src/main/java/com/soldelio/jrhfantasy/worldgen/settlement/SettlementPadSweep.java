package com.soldelio.jrhfantasy.worldgen.settlement;

import com.soldelio.jrhfantasy.worldgen.ClearingFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Post-decoration cleanup of settlement pads. Inside the pad footprint it clears
 * tree blocks (the {@link ClearingFeature} set), keeping those that belong to a
 * building's blueprint, clears floating ground and snow, fills the floor under the
 * pad, restores street blocks and repairs blueprint blocks replaced by dirt or roots.
 * Only chunks that are present and at least at FEATURES status are written, always
 * with {@link Block#UPDATE_CLIENTS}.
 */
public final class SettlementPadSweep {

    private SettlementPadSweep() {}

    /**
     * Shared by every worldgen thread, hence atomic. Nothing in this class resets them.
     */
    public static final AtomicLong CLEARED = new AtomicLong();
    public static final AtomicLong CHUNKS = new AtomicLong();
    public static final AtomicLong FAILURES = new AtomicLong();
    public static final AtomicLong RING_CLEARED = new AtomicLong();
    /** Ring tree blocks that are part of a building's blueprint and were left in place. */
    public static final AtomicLong RING_KEPT_MANIFEST = new AtomicLong();
    public static final AtomicLong ROAD_RESTORED = new AtomicLong();
    public static final AtomicLong ROOTS_CLEARED = new AtomicLong();
    public static final AtomicLong SNOW_CLEARED = new AtomicLong();
    /** Diagnostic toggle for the sweep itself. */
    public static volatile boolean ENABLED = true;
    /** Clears tree blocks in building rings and dirt/roots above street tiles, and restores street blocks. */
    public static volatile boolean RING_AND_ROOTS = true;

    /** Clears snow layers lying on street tiles or building floors. */
    public static volatile boolean WALKWAY_SNOW = true;

    /** Clears stumps at pad level and floating ground or snow above the pad. */
    public static volatile boolean GROUND_CLEAN = true;
    /**
     * When on, each cleared stump's position is queued as BlockPos.asLong. Nothing here removes
     * entries.
     */
    public static volatile boolean RECORD_STUMPS = false;
    public static final ConcurrentLinkedQueue<Long> STUMP_POSITIONS = new ConcurrentLinkedQueue<>();
    public static final AtomicLong STUMPS_CLEARED = new AtomicLong();
    public static final AtomicLong FLOATING_CLEARED = new AtomicLong();
    public static final AtomicLong SNOW_ON_NOTHING_CLEARED = new AtomicLong();

    /**
     * Natural ground and cover that is removed above the pad only when the cell directly below it
     * is air.
     */
    static boolean floatingNatural(BlockState s) {
        return s.is(BlockTags.BASE_STONE_OVERWORLD) || s.is(BlockTags.DIRT) || s.is(BlockTags.SAND)
                || s.is(Blocks.MOSSY_COBBLESTONE) || s.is(Blocks.COBBLESTONE) || s.is(Blocks.GRAVEL)
                || s.is(Blocks.MOSS_BLOCK) || s.is(BlockTags.REPLACEABLE_BY_TREES)
                || s.is(BlockTags.SMALL_FLOWERS) || s.is(Blocks.SWEET_BERRY_BUSH)
                || s.is(Blocks.SNOW_BLOCK) || s.is(Blocks.POWDER_SNOW)
                || s.is(Blocks.COAL_ORE) || s.is(Blocks.COPPER_ORE) || s.is(Blocks.IRON_ORE);
    }

    /**
     * Puts back blueprint blocks that are now dirt or roots, within the chunk window
     * being swept. Blocks with a block entity are skipped and counted.
     */
    public static volatile boolean RESTORE_ROOT_DAMAGE = true;
    public static final AtomicLong ROOT_DAMAGE_RESTORED = new AtomicLong();
    /** Dirt-over-blueprint spots left as they are because the wanted block has a block entity. */
    public static final AtomicLong ROOT_DAMAGE_SKIPPED_BLOCK_ENTITY = new AtomicLong();

    /**
     * Levels the pad: clears fluid at pad height and fills the floor layer directly
     * below it (see {@link #padFloorFill}).
     */
    public static volatile boolean ONE_LEVEL = true;
    public static final AtomicLong FLUID_CLEARED = new AtomicLong();
    public static final AtomicLong FLOOR_FILLED = new AtomicLong();

    /** Max blocks scanned ABOVE the pad plate per column. */
    public static final int SWEEP_HEIGHT = 128;

    /** Whether the block at pad height is a liquid block that should become air. */
    public static boolean clearAtPadY(BlockState s) {
        // Only LiquidBlock counts, so waterlogged blocks are left in place.
        return s.getBlock() instanceof LiquidBlock;
    }

    /**
     * Floor fill for the cell directly below the pad plate.
     *
     * @param atFloor current block in the floor cell below the plate
     * @param beneath block directly below the floor cell
     * @param beneathFullBlock {@code beneath.isCollisionShapeFullBlock} — caller supplies it
     *     because that check needs a level reference; the decision itself stays pure
     * @return {@code null} if the floor cell is already dry and solid; otherwise
     *     {@code beneath} when it is a dry, full, plain non-tree block, else stone
     */
    public static BlockState padFloorFill(BlockState atFloor, BlockState beneath, boolean beneathFullBlock) {
        // Air, or any block holding fluid, including a waterlogged one, gets replaced.
        if (!atFloor.isAir() && atFloor.getFluidState().isEmpty()) return null;        // dry block stands
        if (!beneath.isAir() && beneath.getFluidState().isEmpty() && beneathFullBlock
                && !beneath.hasBlockEntity() && !ClearingFeature.isTreeStuff(beneath)) {
            // Copying the layer beneath keeps the floor matching the ground. Tree blocks, block
            // entities and partial blocks fall back to stone.
            return beneath;                                                            // extend the foundation line
        }
        return Blocks.STONE.defaultBlockState();
    }

    /** block sets per building, built once per kind (identical across chunks). */
    private static final Map<String, Map<String, Set<Long>>> MANIFEST = new ConcurrentHashMap<>();

    /**
     * Cached per kind, and any kind other than "dwarven" builds the elven plan. Positions are
     * building-local, and air cells are left out so they never count as claimed. An unknown label
     * gives an empty set.
     */
    static Set<Long> manifest(String kind, String label) {
        return MANIFEST.computeIfAbsent(kind, k -> {
            SettlementBlueprint.Plan plan = "dwarven".equals(k)
                    ? SettlementBlueprint.dwarven() : SettlementBlueprint.elven();
            Map<String, Set<Long>> m = new HashMap<>();
            for (SettlementBlueprint.Building b : plan.buildings()) {
                Set<Long> s = new HashSet<>();
                for (SettlementBlueprint.PlacedBlock p : b.blocks()) {
                    if (!p.state().isAir()) s.add(BlockPos.asLong(p.pos().getX(), p.pos().getY(), p.pos().getZ()));
                }
                m.put(b.label(), s);
            }
            return m;
        }).getOrDefault(label, Set.of());
    }

    /**
     * Sweeps every valid settlement start found in the 3x3 chunk neighbourhood,
     * each start at most once, against this chunk's window.
     */
    public static void afterDecoration(WorldGenLevel level, ChunkAccess chunk,
                                       StructureManager structures) {
        // Checked once per chunk. Flipping it mid-run only affects later chunks.
        if (!ENABLED) return;
        try {
            ChunkPos c = chunk.getPos();
            // The same start is reported by several neighbour chunks. Keying on its chunk position
            // sweeps it only once per call.
            Set<Long> seen = new HashSet<>();
            boolean any = false;
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    int nx = c.x() + dx, nz = c.z() + dz;
                    if (!level.hasChunk(nx, nz)) continue;
                    for (StructureStart start : structures.startsForStructure(nx, nz,
                            s -> s instanceof SettlementStructure)) {
                        if (!start.isValid() || !seen.add(start.getChunkPos().pack())) continue;
                        // CHUNKS counts only chunks where at least one block was written.
                        any |= sweep(level, c, start);
                    }
                }
            }
            if (any) CHUNKS.incrementAndGet();
        } catch (Throwable t) {
            // Any failure, including an Error, is only counted so chunk generation carries on.
            FAILURES.incrementAndGet(); // never the chunk pipeline's problem
        }
    }

    /**
     * manifest holds building-local positions, relative to origin.
     */
    private record Bld(BoundingBox box, BlockPos origin, Set<Long> manifest, String label) {}

    /** Dirt and root blocks. */
    private static boolean dirtFamily(BlockState s) {
        return s.is(BlockTags.DIRT) || s.is(Blocks.ROOTED_DIRT)
                || s.is(Blocks.HANGING_ROOTS) || s.is(Blocks.MANGROVE_ROOTS)
                || s.is(Blocks.MUDDY_MANGROVE_ROOTS);
    }

    private static boolean sweep(WorldGenLevel level, ChunkPos c, StructureStart start) {
        // Any structure that is not a DwarvenOutpostStructure is swept as elven.
        String kind = start.getStructure() instanceof DwarvenOutpostStructure
                ? "dwarven" : "elven";

        SettlementPiece pad = null;
        SettlementPiece streets = null;
        List<Bld> buildings = new ArrayList<>();
        for (StructurePiece p : start.getPieces()) {
            if (!(p instanceof SettlementPiece sp)) continue;
            // "__pad__" and "__streets__" are reserved labels. Every other settlement piece is a
            // building.
            if ("__pad__".equals(sp.label())) pad = sp;
            else if ("__streets__".equals(sp.label())) streets = sp;
            else buildings.add(new Bld(sp.getBoundingBox(), sp.origin(),
                    manifest(kind, sp.label()), sp.label()));
        }
        if (pad == null) return false;
        // Cleanup works above padY, and the floor cell sits at padY - 1.
        int padY = pad.origin().getY();
        BoundingBox b = pad.getBoundingBox();

        // The window is this chunk plus one chunk on each side. For example, chunk x = 2 gives
        // blocks 16..63, and chunk x = -1 gives -32..15.
        int wMinX = (c.x() - 1) << 4;
        int wMaxX = ((c.x() + 1) << 4) + 15;
        int wMinZ = (c.z() - 1) << 4;
        int wMaxZ = ((c.z() + 1) << 4) + 15;
        // Columns are limited to the pad footprint inside that window.
        int x0 = Math.max(b.minX(), wMinX);
        int x1 = Math.min(b.maxX(), wMaxX);
        int z0 = Math.max(b.minZ(), wMinZ);
        int z1 = Math.min(b.maxZ(), wMaxZ);
        if (x0 > x1 || z0 > z1) return false;

        SettlementBlueprint.Plan plan = "dwarven".equals(kind)
                ? SettlementBlueprint.dwarven() : SettlementBlueprint.elven();
        BlockState street = plan.streetBlock();

        // Street columns inside this window, packed with y = 0.
        Set<Long> roads = new HashSet<>();
        // Without a streets piece, roadY falls back to padY but roads stays empty, so no road
        // handling happens.
        int roadY = streets != null ? streets.origin().getY() : padY;
        if (streets != null && (RING_AND_ROOTS || WALKWAY_SNOW)) {
            int sx = streets.origin().getX(), sz = streets.origin().getZ();
            for (SettlementBlueprint.Street s : plan.streets()) {
                int rx = sx + s.x(), rz = sz + s.z();
                // Street cells outside the clipped pad area are dropped.
                if (rx >= x0 && rx <= x1 && rz >= z0 && rz <= z1) roads.add(BlockPos.asLong(rx, 0, rz));
            }
        }

        boolean wrote = false;
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                // building whose box (widened by one on the min sides) holds this column
                Bld ring = null;
                for (Bld bb : buildings) {
                    // The first matching building wins. inManifest and the snow floor check use
                    // this same widened box.
                    if (x >= bb.box().minX() - 1 && x <= bb.box().maxX()
                            && z >= bb.box().minZ() - 1 && z <= bb.box().maxZ()) {
                        ring = bb; break;
                    }
                }
                // With both ring flags off, ring columns are skipped whole: no stump, fluid, floor
                // or tree handling there.
                if (ring != null && !RING_AND_ROOTS && !WALKWAY_SNOW) continue;
                if (!level.hasChunk(x >> 4, z >> 4)) continue;                 // neighbour chunk absent: get() here would generate it
                // The chunk being decorated is written whatever its status.
                if (x >> 4 != c.x() || z >> 4 != c.z()) {
                    // not the chunk being decorated right now: only write neighbours
                    // that have already reached FEATURES.
                    if (!level.getChunk(x >> 4, z >> 4).getPersistedStatus()
                            .isOrAfter(ChunkStatus.FEATURES)) continue;
                }

                // Street columns are stored with y = 0, so the lookup must use y = 0 too.
                boolean road = roads.contains(BlockPos.asLong(x, 0, z));
                if (GROUND_CLEAN && !road) {
                    BlockPos stump = new BlockPos(x, padY, z);
                    BlockState ss = level.getBlockState(stump);
                    // Logs at pad height are kept only when a building's blueprint claims the
                    // exact spot.
                    if (ss.is(BlockTags.LOGS) && !(ring != null && inManifest(buildings, x, padY, z))) {
                        BlockState under = level.getBlockState(stump.below());
                        // fill is used only when ONE_LEVEL is off. Dirt below gives grass, another
                        // dry non-air block is copied, and anything else gives dirt.
                        BlockState fill = dirtFamily(under) ? Blocks.GRASS_BLOCK.defaultBlockState()
                                : (!under.isAir() && under.getFluidState().isEmpty()
                                ? under : Blocks.DIRT.defaultBlockState());
                        level.setBlock(stump, ONE_LEVEL ? Blocks.AIR.defaultBlockState() : fill, Block.UPDATE_CLIENTS);
                        STUMPS_CLEARED.incrementAndGet(); wrote = true;
                        if (RECORD_STUMPS) STUMP_POSITIONS.add(stump.asLong());
                    }
                }
                // the plate itself: liquid at pad height becomes air; the floor cell
                // below it is filled when empty or wet.
                if (ONE_LEVEL) {
                    BlockPos atPadY = new BlockPos(x, padY, z);
                    // Liquid is kept where any blueprint claims the cell, even outside ring
                    // columns.
                    if (clearAtPadY(level.getBlockState(atPadY)) && !inManifest(buildings, x, padY, z))
                        { level.setBlock(atPadY, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                            FLUID_CLEARED.incrementAndGet(); wrote = true; }
                    BlockPos floor = atPadY.below();
                    if (!inManifest(buildings, x, padY - 1, z)) {
                        BlockPos deep = floor.below();
                        BlockState beneath = level.getBlockState(deep);
                        // The full-block check needs the level, so it is worked out here and
                        // passed in.
                        BlockState fillWith = padFloorFill(level.getBlockState(floor),
                                beneath, beneath.isCollisionShapeFullBlock(level, deep));
                        if (fillWith != null) { level.setBlock(floor, fillWith, Block.UPDATE_CLIENTS);
                            FLOOR_FILLED.incrementAndGet(); wrote = true; }
                    }
                }
                // The top is exclusive. For padY = 64 the scan covers 65..192, or less under the
                // build limit.
                int top = Math.min(level.getMaxY(), padY + 1 + SWEEP_HEIGHT);
                for (int y = padY + 1; y < top; y++) {
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState s = level.getBlockState(p);
                    if (s.isAir()) continue;
                    // Blueprint claims are only looked up in ring columns.
                    boolean placed = ring != null && inManifest(buildings, x, y, z);
                    // Tree blocks take precedence over the branches below. Outside rings they are
                    // cleared even with RING_AND_ROOTS off.
                    if (ClearingFeature.isTreeStuff(s)) {
                        if (ring == null) {
                            level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                            CLEARED.incrementAndGet();
                            wrote = true;
                        } else if (RING_AND_ROOTS) {
                            if (placed) RING_KEPT_MANIFEST.incrementAndGet();
                            else {
                                level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                                RING_CLEARED.incrementAndGet();
                                wrote = true;
                            }
                        }
                    } else if (GROUND_CLEAN && !placed && level.getBlockState(p.below()).isAir()
                            && (s.is(Blocks.SNOW) || floatingNatural(s))) {
                        level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                        if (s.is(Blocks.SNOW)) SNOW_ON_NOTHING_CLEARED.incrementAndGet();
                        else FLOATING_CLEARED.incrementAndGet();
                        wrote = true;
                    } else if (road && RING_AND_ROOTS && !placed && y > roadY && dirtFamily(s)) {
                        // dirt or roots above a street tile
                        level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                        ROOTS_CLEARED.incrementAndGet();
                        wrote = true;
                    } else if (WALKWAY_SNOW && s.is(Blocks.SNOW) && !placed) {
                        // snow on a street block or on a building's floor layer
                        BlockPos below = p.below();
                        // Snow counts as on the road only when it sits on a street block at
                        // exactly roadY.
                        boolean onRoad = road && below.getY() == roadY
                                && level.getBlockState(below).is(street.getBlock());
                        boolean onFloor = false;
                        for (Bld bb : buildings) {
                            if (x < bb.box().minX() - 1 || x > bb.box().maxX()
                                    || z < bb.box().minZ() - 1 || z > bb.box().maxZ()) continue;
                            long local = net.minecraft.core.BlockPos.asLong(x - bb.origin().getX(),
                                    below.getY() - bb.origin().getY(), z - bb.origin().getZ());
                            // Only the blueprint's floor layer, local y 0, counts as a building
                            // floor.
                            if (below.getY() - bb.origin().getY() == 0 && bb.manifest().contains(local)) { onFloor = true; break; }
                        }
                        if (onRoad || onFloor) {
                            level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                            SNOW_CLEARED.incrementAndGet();
                            wrote = true;
                        }
                    }
                }
                // restore the street block at road height when it was replaced by air,
                // dirt, roots or tree blocks, unless a building's blueprint claims the spot.
                if (road && RING_AND_ROOTS && roadY > level.getMinY()) {
                    BlockPos rp = new BlockPos(x, roadY, z);
                    BlockState rs = level.getBlockState(rp);
                    // Only air, dirt, roots and tree blocks are replaced. Any other block at road
                    // height stays.
                    if (!rs.is(street.getBlock())
                            && !(ring != null && inManifest(buildings, x, roadY, z))
                            && (rs.isAir() || dirtFamily(rs) || ClearingFeature.isTreeStuff(rs))) {
                        level.setBlock(rp, street, Block.UPDATE_CLIENTS);
                        ROAD_RESTORED.incrementAndGet();
                        wrote = true;
                    }
                }
            }
        }

        // Repairs cover the whole 3x3 window, not just the pad-clipped columns.
        if (RESTORE_ROOT_DAMAGE) {
            // every blueprint cell in this window that now holds dirt or roots gets
            // its blueprint block back, under the same chunk guards as above.
            for (Bld bb : buildings) {
                SettlementBlueprint.Building def = null;
                for (SettlementBlueprint.Building d : plan.buildings()) {
                    // The first blueprint building with a matching label is used, the same label
                    // the manifest was built from.
                    if (d.label().equals(bb.label())) { def = d; break; }
                }
                if (def == null) continue;                        // no blueprint for this label
                for (SettlementBlueprint.PlacedBlock pb : def.blocks()) {
                    BlockState want = pb.state();
                    // Air and dirt blueprint cells are never put back, since dirt would only
                    // replace itself.
                    if (want.isAir() || dirtFamily(want)) continue;
                    int x = bb.origin().getX() + pb.pos().getX();
                    int y = bb.origin().getY() + pb.pos().getY();
                    int z = bb.origin().getZ() + pb.pos().getZ();
                    if (x < wMinX || x > wMaxX || z < wMinZ || z > wMaxZ) continue;
                    if (!level.hasChunk(x >> 4, z >> 4)) continue;          // neighbour gone: skip, DON'T generate
                    if ((x >> 4 != c.x() || z >> 4 != c.z())
                            && !level.getChunk(x >> 4, z >> 4).getPersistedStatus()
                            .isOrAfter(ChunkStatus.FEATURES)) continue;
                    BlockPos at = new BlockPos(x, y, z);
                    BlockState live = level.getBlockState(at);
                    if (!dirtFamily(live)) continue;              // nothing to repair here
                    if (want.hasBlockEntity()) { ROOT_DAMAGE_SKIPPED_BLOCK_ENTITY.incrementAndGet(); continue; }
                    level.setBlock(at, want, Block.UPDATE_CLIENTS);
                    ROOT_DAMAGE_RESTORED.incrementAndGet();
                    wrote = true;
                }
            }
        }
        return wrote;
    }

    /**
     * True when any building whose widened box covers the column lists the building-local
     * position. Y is not checked against the box.
     */
    private static boolean inManifest(List<Bld> buildings, int x, int y, int z) {
        for (Bld bb : buildings) {
            if (x < bb.box().minX() - 1 || x > bb.box().maxX()
                    || z < bb.box().minZ() - 1 || z > bb.box().maxZ()) continue;
            if (bb.manifest().contains(BlockPos.asLong(
                    x - bb.origin().getX(), y - bb.origin().getY(), z - bb.origin().getZ()))) {
                return true;
            }
        }
        return false;
    }
}

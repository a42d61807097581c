package com.soldelio.jrhfantasy.worldgen.feature;

import com.soldelio.jrhfantasy.worldgen.FeatureCtx;
import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import java.util.Collections;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

/**
 * A short cobblestone well: a 4x4 cobble rim around a 2x2 mouth, a shaft
 * sunk 3 blocks with water at its bottom, oak-fence corner posts, a cobble
 * roof, and a torch on each roof corner.
 *
 * ## Placement
 * Ground placement on SurfaceSites (apron + support-snapped base). At most
 * one well per chunk, salt 5077, 304-block grid; candidates near a rare
 * structure set's potential starts are rejected.
 */
public class WellFeature implements Feature {

    public static final MapCodec<WellFeature> CODEC = MapCodec.unit(WellFeature::new);

    @Override
    public MapCodec<WellFeature> codec() { return CODEC; }

    /** Candidates rejected because a rare structure start lies within the
     *  clearance ring. */
    public static volatile int rejectedNearRare = 0;
    /** Footprint half extents in blocks per rare set; the ring below is
     *  ceil(half/16)+1 chunks. */
    private static final Object[][] MEASURED_HALF_EXTENT_BLOCKS = {
        {"uniques", 90}, {"elven_towns", 92}, {"dwarven_outposts", 78},
        {"great_walls", 112}, {"ruined_castles", 66},
    };
    /** Clearance ring (chunks) for a rare placement set, derived from
     *  {@link #MEASURED_HALF_EXTENT_BLOCKS}; {@link #RING_OVERRIDE_CHUNKS}
     *  replaces it when set. */
    public static int ringChunksFor(String setName) {
        // A non-negative override replaces the ring for every set in RARE_PLACEMENTS, including
        // sets with no measured extent.
        if (RING_OVERRIDE_CHUNKS >= 0) return RING_OVERRIDE_CHUNKS;
        return derivedRingChunksFor(setName);
    }

    /** {@code ceil(halfExtent/16)+1}, or 0 for unmeasured sets. */
    public static int derivedRingChunksFor(String setName) {
        for (Object[] row : MEASURED_HALF_EXTENT_BLOCKS) {
            if (row[0].equals(setName)) {
                // Integer division rounds the half extent up to whole chunks, then one chunk of
                // margin is added. For example, 90 gives (90+15)/16 = 6, plus 1 = 7 chunks, and
                // great_walls' 112 gives 7 + 1 = 8.
                return ((int) row[1] + 15) / 16 + 1;
            }
        }
        // A ring of 0 still rejects a candidate whose own chunk is a potential start.
        return 0;
    }

    /** >=0 forces a uniform chunk ring for EVERY rare set; -1 = per-set
     *  derivation. */
    public static volatile int RING_OVERRIDE_CHUNKS = -1;

    /** The rare structure sets, by registry path in the jrhfantasy namespace. */
    private static final String[] RARE_SET_NAMES = {
        "uniques", "elven_towns", "dwarven_outposts", "great_walls", "ruined_castles",
    };
    /** Resolved once from the registries and cached. */
    private static volatile RandomSpreadStructurePlacement[] RARE_PLACEMENTS = null;
    private static volatile String[] RARE_PLACEMENT_NAMES = new String[0]; // aligned with RARE_PLACEMENTS
    private static volatile RandomSpreadStructurePlacement CASTLE_PLACEMENT = null;
    public static volatile int rarePlacementsResolved = -1;

    /** Rare placements resolved against the game's registries. */
    public static RandomSpreadStructurePlacement[] rarePlacements(WorldGenLevel level) {
        return rarePlacements(level.registryAccess());
    }

    /**
     * Rare placements, resolved from a registry and cached on the first call.
     * Sets that are missing or not random-spread are skipped.
     */
    public static RandomSpreadStructurePlacement[] rarePlacements(net.minecraft.core.RegistryAccess registries) {
        // The volatile field is read once into a local. Once it is set, later calls return this
        // array whatever registry they pass.
        RandomSpreadStructurePlacement[] cached = RARE_PLACEMENTS;
        if (cached != null) {
            return cached;
        }
        java.util.ArrayList<RandomSpreadStructurePlacement> out =
            new java.util.ArrayList<>(RARE_SET_NAMES.length);
        java.util.ArrayList<String> names = new java.util.ArrayList<>(RARE_SET_NAMES.length);
        try {
            net.minecraft.core.Registry<net.minecraft.world.level.levelgen.structure.StructureSet> reg =
                registries.lookupOrThrow(net.minecraft.core.registries.Registries.STRUCTURE_SET);
            for (String name : RARE_SET_NAMES) {
                var holder = reg.get(net.minecraft.resources.ResourceKey.create(
                    net.minecraft.core.registries.Registries.STRUCTURE_SET,
                    net.minecraft.resources.Identifier.fromNamespaceAndPath("jrhfantasy", name)))
                    .orElse(null);
                if (holder != null && holder.value().placement() instanceof RandomSpreadStructurePlacement rsp) {
                    out.add(rsp);
                    names.add(name);
                    if (name.equals("ruined_castles")) {
                        CASTLE_PLACEMENT = rsp;
                    }
                }
            }
        } catch (Throwable e) {
            // leave partial/empty — the filter degrades to a no-op
        }
        cached = out.toArray(new RandomSpreadStructurePlacement[0]);
        // Names are published before RARE_PLACEMENTS. Any caller that sees a non-null placements
        // array therefore also sees the matching names, index for index.
        RARE_PLACEMENT_NAMES = names.toArray(new String[0]);
        RARE_PLACEMENTS = cached;
        // Stays -1 until the first resolution. After that it holds how many sets resolved, from 0
        // to 5.
        rarePlacementsResolved = cached.length;
        return cached;
    }

    /** The ruined_castles placement, or null if it did not resolve. */
    public static RandomSpreadStructurePlacement ruinedCastlePlacement(WorldGenLevel level) {
        // CASTLE_PLACEMENT is only assigned during resolution, so this call must come first.
        rarePlacements(level); // ensure resolved
        return CASTLE_PLACEMENT;
    }

    /**
     * True when a potential start chunk of a rare set lies within that set's
     * clearance ring of the block's chunk.
     */
    public static boolean nearRareSurfaceCandidate(WorldGenLevel level, int blockX, int blockZ) {
        return nearRareSurfaceCandidate(level.getSeed(), level.registryAccess(), blockX, blockZ);
    }

    /**
     * Seed-only form: potential start chunks depend only on the seed and the
     * placement, so no level is needed. The level-based overload delegates here.
     */
    public static boolean nearRareSurfaceCandidate(long seed,
            net.minecraft.core.RegistryAccess registries, int blockX, int blockZ) {
        // An arithmetic shift floors toward negative infinity, so block -1 maps to chunk -1, not
        // 0.
        int cx = blockX >> 4;
        int cz = blockZ >> 4;
        RandomSpreadStructurePlacement[] placements = rarePlacements(registries);
        for (int i = 0; i < placements.length; i++) {
            RandomSpreadStructurePlacement placement = placements[i];
            int spacing = placement.spacing();
            // A zero spacing would make floorDiv throw, so such a set is never checked.
            if (spacing <= 0) {
                continue;
            }
            // Scan every spacing cell this set's clearance ring touches.
            int chunkRadius = ringChunksFor(RARE_PLACEMENT_NAMES[i]);
            // floorDiv keeps the cell range correct at negative coordinates. For example, cx=-3,
            // radius 7 and spacing 40 scan cells floorDiv(-10,40)=-1 through floorDiv(4,40)=0.
            int gx0 = Math.floorDiv(cx - chunkRadius, spacing);
            int gx1 = Math.floorDiv(cx + chunkRadius, spacing);
            int gz0 = Math.floorDiv(cz - chunkRadius, spacing);
            int gz1 = Math.floorDiv(cz + chunkRadius, spacing);
            for (int gx = gx0; gx <= gx1; gx++) {
                for (int gz = gz0; gz <= gz1; gz++) {
                    ChunkPos start = placement.getPotentialStructureChunk(
                        seed, gx * spacing, gz * spacing);
                    // The test is a square (Chebyshev) distance in chunks, matching the square
                    // scan above.
                    if (Math.abs((start.getMinBlockX() >> 4) - cx) <= chunkRadius
                            && Math.abs((start.getMinBlockZ() >> 4) - cz) <= chunkRadius) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Wells placed. */
    public static volatile int placed = 0;
    public static final int APRON_HALF = 4;
    /** Candidates rejected before placing: not flat enough / fluid under
     *  the site. */
    public static volatile int rejectedNotFlat = 0;
    public static volatile int rejectedOverFluid = 0;
    /** Wells landed inside a structure footprint; counted, not rejected. */
    public static volatile int placedInsideStructure = 0;
    public static final int GRID = 304;
    public static final int SITE_SALT_CELLS = 5077;
    /** Candidates rejected because cobble cannot survive on a base cell. */
    public static volatile int rejectedNoGround = 0;
    /** Chunks without a site. */
    public static volatile int noSiteInChunk = 0;

    /** Mouth cells floored because nothing solid lay under the water. */
    public static volatile int flooredByUs = 0;
    /** Ledger of placed well corners (x0, baseY, z0), capped at
     *  {@link #LEDGER_CAP}. */
    public static final java.util.List<BlockPos> LEDGER =
        Collections.synchronizedList(new java.util.ArrayList<>());
    public static final int LEDGER_CAP = 4096;
    public static final int RIM = 4;      // rim footprint side (4x4)
    public static final int SHAFT_DEPTH = 3; // shaft depth below the rim
    public static final int ROOF_H = 5;   // roof height above the rim

    @Override
    public boolean place(WorldGenLevel levelIn, ChunkGenerator generator, RandomSource random, BlockPos originIn) {
        FeatureCtx ctx = new FeatureCtx(levelIn, generator, random, originIn);
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();
        // 304-block grid, 5077 salt, at most one well per chunk.
        int chunkMinX = origin.getX() & ~0xF;
        int chunkMinZ = origin.getZ() & ~0xF;
        // A null result means this chunk has no site.
        BlockPos sitePos = SurfaceSites.saltedSiteInChunk(GRID, chunkMinX, chunkMinZ, SITE_SALT_CELLS);
        if (sitePos == null) { synchronized (WellFeature.class) { noSiteInChunk++; } return false; }
        // Footprint corner one block before the site.
        int x0 = sitePos.getX() - 1;
        int z0 = sitePos.getZ() - 1;
        // Observability only: count wells landing inside a structure footprint.
        if (SurfaceSites.insideStructureFootprint(level, x0 + 1, z0 + 1, 8)) {
            synchronized (WellFeature.class) { placedInsideStructure++; }
        }
        final int GAP = RIM; // = 4
        // The cheap 2x2 fluid test on the mouth runs before the registry-backed rare-start scan.
        if (SurfaceSites.overFluid(level, x0 + 1, z0 + 1, 2, 2)) {
            synchronized (WellFeature.class) { rejectedOverFluid++; } return false;
        }
        if (nearRareSurfaceCandidate(level, x0 + 1, z0 + 1)) {
            synchronized (WellFeature.class) { rejectedNearRare++; } return false;
        }
        int acx = x0 + 1;
        int acz = z0 + 1;
        if (!SurfaceSites.apronFitsChunk(acx, acz, GAP, GAP)) {
            synchronized (WellFeature.class) { rejectedNotFlat++; } return false;
        }
        if (SurfaceSites.overFluid(level, acx, acz, GAP, GAP)) {
            synchronized (WellFeature.class) { rejectedOverFluid++; } return false;
        }
        int baseY = SurfaceSites.groundAnchorY(level, acx, acz, GAP, GAP, 6);
        // Integer.MIN_VALUE is the no-anchor result.
        if (baseY == Integer.MIN_VALUE) { synchronized (WellFeature.class) { rejectedNotFlat++; } return false; }
        // Every base cell must have ground under it; otherwise
        // reject rather than leave a floating well.
        BlockState cobble = Blocks.COBBLESTONE.defaultBlockState();
        // This covers the full 4x4 footprint under baseY, starting one block before acx/acz.
        for (int dx = 0; dx < GAP; dx++) {
            for (int dz = 0; dz < GAP; dz++) {
                if (level.getBlockState(new BlockPos(x0 + dx, baseY - 1, z0 + dz)).isAir()) {
                    synchronized (WellFeature.class) { rejectedNoGround++; } return false;
                }
            }
        }
        // A negative result means the apron could not be laid.
        if (SurfaceSites.layApron(level, acx, acz, GAP, GAP, 2, baseY,
                cobble, Blocks.COBBLESTONE.defaultBlockState(), 24) < 0) {
            synchronized (WellFeature.class) { rejectedNotFlat++; } return false;
        }

        BlockState fence = Blocks.OAK_FENCE.defaultBlockState();
        BlockState torch = Blocks.TORCH.defaultBlockState();

        // 1. Rim — cobble ring with the 2x2 mouth left open.
        for (int dx = 0; dx < RIM; dx++) {
            for (int dz = 0; dz < RIM; dz++) {
                if (inMouth(dx, dz)) {
                    // Flag 2 sends the change to clients without neighbour updates. The same flag
                    // is used for every block of the well.
                    level.setBlock(new BlockPos(x0 + dx, baseY, z0 + dz), Blocks.AIR.defaultBlockState(), 2);
                } else {
                    level.setBlock(new BlockPos(x0 + dx, baseY, z0 + dz), cobble, 2);
                }
            }
        }
        // 2. Shaft: mouth cells become air with water at the bottom; wall
        //    cells that are not solid become cobble.
        for (int y = baseY - 1; y >= baseY - SHAFT_DEPTH; y--) {
            for (int dx = 0; dx < RIM; dx++) {
                for (int dz = 0; dz < RIM; dz++) {
                    BlockPos p = new BlockPos(x0 + dx, y, z0 + dz);
                    if (inMouth(dx, dz)) {
                        level.setBlock(p, y == baseY - SHAFT_DEPTH ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState(), 2);
                    } else if (!level.getBlockState(p).isSolid()) {
                        level.setBlock(p, cobble, 2);
                    }
                }
            }
        }
        // Floor the water wherever nothing solid lies beneath it.
        for (int dx = 0; dx < RIM; dx++) {
            for (int dz = 0; dz < RIM; dz++) {
                if (inMouth(dx, dz)) {
                    BlockPos floor = new BlockPos(x0 + dx, baseY - SHAFT_DEPTH - 1, z0 + dz);
                    if (!level.getBlockState(floor).isSolid()) {
                        level.setBlock(floor, cobble, 2);
                        synchronized (WellFeature.class) { flooredByUs++; }
                    }
                }
            }
        }
        // 3. Corner posts at the 4 rim corners, up to the roof.
        for (int c = 0; c < 4; c++) {
            // Bit 0 of c picks the x side and bit 1 picks the z side. So c = 0,1,2,3 gives (0,0),
            // (3,0), (0,3), (3,3).
            int dx = (c & 1) == 0 ? 0 : RIM - 1;
            int dz = (c & 2) == 0 ? 0 : RIM - 1;
            // Fences fill baseY+1 through baseY+4, directly under the roof at baseY+ROOF_H.
            for (int dy = 1; dy < ROOF_H; dy++) {
                level.setBlock(new BlockPos(x0 + dx, baseY + dy, z0 + dz), fence, 2);
            }
        }
        // 4. Roof — cobble over all, then a torch on each corner where it can stand.
        for (int dx = 0; dx < RIM; dx++) {
            for (int dz = 0; dz < RIM; dz++) {
                level.setBlock(new BlockPos(x0 + dx, baseY + ROOF_H, z0 + dz), cobble, 2);
            }
        }
        for (int c = 0; c < 4; c++) {
            int dx = (c & 1) == 0 ? 0 : RIM - 1;
            int dz = (c & 2) == 0 ? 0 : RIM - 1;
            BlockPos t = new BlockPos(x0 + dx, baseY + ROOF_H + 1, z0 + dz);
            // The torch stands on the roof cobble. A corner is left bare when canSurvive rejects
            // it.
            if (torch.canSurvive(level, t)) {
                level.setBlock(t, torch, 2);
            }
        }

        // The recorded corner is acx-3 = x0-2, one block up from the rim.
        PlacementRecords.record(level, "jrhfantasy:well", acx - 3, baseY + 1, acz - 3);
        synchronized (WellFeature.class) { placed++; }
        // Past LEDGER_CAP, corners are not recorded, but placed still counts the well.
        if (LEDGER.size() < LEDGER_CAP) LEDGER.add(new BlockPos(x0, baseY, z0));
        return true;
    }

    /** The 2x2 water mouth at the well centre (dx,dz in [1,2]). */
    private static boolean inMouth(int dx, int dz) {
        // For example, (1,2) is in the mouth, while (0,1) and (3,3) are rim cells.
        return dx >= 1 && dx <= 2 && dz >= 1 && dz <= 2;
    }
}

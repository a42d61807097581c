package com.soldelio.jrhfantasy.worldgen.feature;

import com.soldelio.jrhfantasy.worldgen.FantasyClimate;
import com.soldelio.jrhfantasy.worldgen.GridSites;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Site and ground helpers shared by the surface features: grid-site lookup, structure-footprint
 * and settlement-proximity probes, site locating, fluid and slope gates, and apron levelling.
 */
public final class SurfaceSites {

    private SurfaceSites() {}

    /** The active grid site whose centre lies in this chunk, checking the 3x3 cells around the
     *  chunk's centre cell, or 0 when there is none. */
    public static long siteInChunk(int grid, int chunkMinX, int chunkMinZ) {
        // The +8 samples the chunk's middle block; floorDiv keeps negative coordinates in the
        // right cell, e.g. chunkMinX -16 with grid 64 gives cell -1.
        int cx0 = Math.floorDiv(chunkMinX + 8, grid);
        int cz0 = Math.floorDiv(chunkMinZ + 8, grid);
        // The chunk can overlap cells other than the one holding its middle, so the eight
        // neighbouring cells are tried as well.
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                long p = GridSites.activeCenterAny(grid, cx0 + dx, cz0 + dz);
                // & ~15 rounds down to the chunk's minimum block for negatives too, e.g. -5
                // becomes -16.
                if ((GridSites.centerX(p) & ~15) == chunkMinX
                        && (GridSites.centerZ(p) & ~15) == chunkMinZ) return p;
            }
        return 0L;
    }

    /** Settlement structure-set placements, resolved lazily from the registry and cached. */
    private static final ResourceKey<StructureSet> SET_ELVEN_TOWNS =
            ResourceKey.create(Registries.STRUCTURE_SET,
                    Identifier.fromNamespaceAndPath("jrhfantasy", "elven_towns"));
    private static final ResourceKey<StructureSet> SET_DWARVEN_OUTPOSTS =
            ResourceKey.create(Registries.STRUCTURE_SET,
                    Identifier.fromNamespaceAndPath("jrhfantasy", "dwarven_outposts"));
    private static volatile RandomSpreadStructurePlacement[] SETTLE_PLACEMENTS = null;
    /** Structure-set paths parallel to SETTLE_PLACEMENTS. */
    private static volatile String[] SETTLE_NAMES = new String[0];
    /** Resolved settlement-placement count: -1 before the first resolve, then the number found. */
    public static volatile int settlePlacementsResolved = -1;
    public static volatile int rejectedNearSettlement = 0;

    /** Diagnostic counters for insideStructureFootprint: all calls, hits inside a start's
     *  bounding box, and hits on a reference whose start is missing or invalid. */
    public static final AtomicLong FOOTPRINT_CALLS = new AtomicLong(),
                                   FOOTPRINT_BOX_HITS = new AtomicLong(),
                                   FOOTPRINT_REF_HITS = new AtomicLong();

    /** Whether the block column lies on a structure referenced by its chunk: a reference with no
     *  valid start counts as inside, otherwise the start's bounding box widened by pad decides.
     *  Any failure reads as outside. */
    public static boolean insideStructureFootprint(WorldGenLevel level, int x, int z, int pad) {
        FOOTPRINT_CALLS.incrementAndGet();
        try {
            ChunkAccess chunk = level.getChunk(x >> 4, z >> 4);
            Map<Structure, LongSet> refs = chunk.getAllReferences();
            // A chunk with no references cannot lie on a structure, so its starts are not
            // consulted.
            if (refs.isEmpty()) return false;
            for (Map.Entry<Structure, LongSet> e : refs.entrySet()) {
                // An entry with no references says nothing about this chunk.
                if (e.getValue().isEmpty()) continue;
                StructureStart start = chunk.getStartForStructure(e.getKey());
                // The start is held by the chunk where the structure began, which need not be this
                // one, so a reference with no valid start here is counted as inside rather than
                // outside.
                if (start == null || !start.isValid()) {
                    FOOTPRINT_REF_HITS.incrementAndGet();
                    return true;
                }
                BoundingBox bb = start.getBoundingBox();
                // Example: pad 3 around a box with minX 100 admits x = 97.
                if (x >= bb.minX() - pad && x <= bb.maxX() + pad
                        && z >= bb.minZ() - pad && z <= bb.maxZ() + pad) {
                    FOOTPRINT_BOX_HITS.incrementAndGet();
                    return true;
                }
            }
            return false;
        } catch (Throwable ignored) { return false; }
    }

    private static RandomSpreadStructurePlacement[] settlePlacements(WorldGenLevel level) {
        return settlePlacements(level.registryAccess());
    }

    /** Registry-only variant, for callers that have a registry but no WorldGenLevel. */
    private static RandomSpreadStructurePlacement[] settlePlacements(RegistryAccess regs) {
        RandomSpreadStructurePlacement[] cached = SETTLE_PLACEMENTS;
        if (cached != null) return cached;
        // A failing lookup is swallowed; whatever was resolved before it is cached.
        ArrayList<RandomSpreadStructurePlacement> out = new ArrayList<>(2);
        ArrayList<String> names = new ArrayList<>(2);
        try {
            Registry<StructureSet> reg = regs.lookupOrThrow(Registries.STRUCTURE_SET);
            for (ResourceKey<StructureSet> key : List.of(SET_ELVEN_TOWNS, SET_DWARVEN_OUTPOSTS)) {
                Holder.Reference<StructureSet> h = reg.get(key).orElse(null);
                if (h == null) continue;
                // Only random-spread placements are kept, since their spacing and potential-chunk
                // prediction are used below; a set with another placement type is skipped.
                if (h.value().placement() instanceof RandomSpreadStructurePlacement rsp) {
                    out.add(rsp);
                    names.add(key.identifier().getPath());
                }
            }
        } catch (Throwable ignored) {}
        // Even an empty result is cached, so a registry lacking both sets is not queried again,
        // and settlePlacementsResolved then reads 0.
        cached = out.toArray(new RandomSpreadStructurePlacement[0]);
        // Names are written before the volatile placements array, so a thread that reads the
        // cached placements also sees the names that nearSettlementCandidate indexes with the same
        // i.
        SETTLE_NAMES = names.toArray(new String[0]);
        SETTLE_PLACEMENTS = cached;
        settlePlacementsResolved = cached.length;
        return cached;
    }

    public static boolean nearSettlementCandidate(WorldGenLevel level, int blockX, int blockZ) {
        return nearSettlementCandidate(level.getSeed(), level.registryAccess(), blockX, blockZ);
    }

    /**
     * Whether a potential settlement start lies within the set's ring radius (in chunks) of the
     * given block's chunk. Purely index-based: each set's placement predicts where a start could
     * land, with no chunk access, so some reported candidates never realize.
     */
    public static boolean nearSettlementCandidate(long seed, RegistryAccess regs,
                                                  int blockX, int blockZ) {
        int chunkX = blockX >> 4;
        int chunkZ = blockZ >> 4;
        RandomSpreadStructurePlacement[] sets = settlePlacements(regs);
        for (int i = 0; i < sets.length; i++) {
            RandomSpreadStructurePlacement rsp = sets[i];
            int spacing = rsp.spacing();
            // A zero spacing would make floorDiv throw, so such a set is passed over.
            if (spacing <= 0) continue;
            // Only the spacing regions overlapping the ring around this chunk can hold a start in range.
            int R = WellFeature.ringChunksFor(SETTLE_NAMES[i]);
            // Example: spacing 32, chunkX 40 and R 5 give regions floorDiv(35, 32) = 1 to
            // floorDiv(45, 32) = 1, so only one region column is checked.
            int regionX = Math.floorDiv(chunkX - R, spacing), regionXHi = Math.floorDiv(chunkX + R, spacing);
            int regionZ = Math.floorDiv(chunkZ - R, spacing), regionZHi = Math.floorDiv(chunkZ + R, spacing);
            for (int rx = regionX; rx <= regionXHi; rx++)
                for (int rz = regionZ; rz <= regionZHi; rz++) {
                    // rx * spacing is the first chunk of region rx; the placement maps any chunk
                    // of a region to that region's single potential start.
                    ChunkPos start = rsp.getPotentialStructureChunk(seed, rx * spacing, rz * spacing);
                    // The distance is Chebyshev in chunks, so the ring is a square of side 2R + 1
                    // chunks.
                    if (Math.abs((start.getMinBlockX() >> 4) - chunkX) <= R
                            && Math.abs((start.getMinBlockZ() >> 4) - chunkZ) <= R)
                        return true;
                }
        }
        return false;
    }

    /** Like siteInChunk, but the grid is sampled saltCells cells over and the site shifted back by
     *  the same amount. Returns the site position in this chunk, or null if none. The grid must be
     *  a multiple of 16. */
    public static BlockPos saltedSiteInChunk(int grid, int chunkMinX, int chunkMinZ, int saltCells) {
        // The site is shifted back by saltCells * grid blocks, which is a whole number of chunks
        // only when grid is a multiple of 16.
        if (grid % 16 != 0) throw new IllegalArgumentException(
                "salted sites need a whole-chunk grid; got " + grid);
        int cx0 = Math.floorDiv(chunkMinX + 8, grid), cz0 = Math.floorDiv(chunkMinZ + 8, grid);
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                long p = GridSites.activeCenterAny(grid, cx0 + dx + saltCells, cz0 + dz + saltCells);
                // Example: grid 64 and saltCells 3 sample three cells over and move the site back
                // 192 blocks, which is 12 chunks.
                int x = GridSites.centerX(p) - saltCells * grid;
                int z = GridSites.centerZ(p) - saltCells * grid;
                if ((x & ~15) == chunkMinX && (z & ~15) == chunkMinZ)
                    return new BlockPos(x, 0, z);
            }
        return null;
    }

    /**
     * The nearest grid site whose biome runs the given placed feature, walking cells outward in
     * square rings from {@code from} up to {@code maxRing}. Returns null when none is found.
     */
    public static BlockPos nearestSiteWithFeature(ServerLevel level, int grid, BlockPos from,
                                                  ResourceKey<PlacedFeature> feature, int maxRing) {
        BiomeSource src = level.getChunkSource().getGenerator().getBiomeSource();
        Climate.Sampler sampler = FantasyClimate.sampler(level.getChunkSource().randomState());
        int fcx = Math.floorDiv(from.getX(), grid), fcz = Math.floorDiv(from.getZ(), grid);
        // Only cells on the square ring at Chebyshev distance r are visited, 8r of them for r > 0.
        // The first match in the lowest ring is returned, which is not always the closest in
        // blocks.
        for (int r = 0; r <= maxRing; r++)
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++)
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    else {
                        long p = GridSites.activeCenterAny(grid, fcx + dx, fcz + dz);
                        if (p == 0L) continue;
                        int sx = GridSites.centerX(p), sz = GridSites.centerZ(p);
                        if (biomeRunsFeature(src, sampler, sx, sz, feature)) return new BlockPos(sx, 0, sz);
                    }
        return null;
    }

    /**
     * Like {@link #nearestSiteWithFeature}, but each candidate is confirmed by finding the
     * signature block in its chunk ({@link #chunkHolds}, which generates the chunk). {@code spent[0]}
     * counts confirmations across calls; once it reaches {@code maxCandidates} the search gives up
     * with null.
     */
    public static BlockPos nearestBuiltSite(ServerLevel level, int grid, BlockPos from,
                                            ResourceKey<PlacedFeature> feature, Block signature,
                                            int maxRing, int maxCandidates, int[] spent) {
        BiomeSource src = level.getChunkSource().getGenerator().getBiomeSource();
        Climate.Sampler sampler = FantasyClimate.sampler(level.getChunkSource().randomState());
        int fcx = Math.floorDiv(from.getX(), grid), fcz = Math.floorDiv(from.getZ(), grid);
        for (int r = 0; r <= maxRing; r++)
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++)
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    else {
                        long p = GridSites.activeCenterAny(grid, fcx + dx, fcz + dz);
                        if (p == 0L) continue;
                        int sx = GridSites.centerX(p), sz = GridSites.centerZ(p);
                        if (!biomeRunsFeature(src, sampler, sx, sz, feature)) continue;
                        // The budget is checked before the increment, so all calls sharing spent
                        // generate at most maxCandidates chunks together; spent needs at least one
                        // element. Cells whose biome lacks the feature cost nothing.
                        if (spent[0] >= maxCandidates) return null;
                        spent[0]++;
                        if (chunkHolds(level, sx, sz, signature)) return new BlockPos(sx, 0, sz);
                    }
        return null;
    }

    /** Outcome of the last nearestSiteNoGen call: whether a site was confirmed (1) and how many
     *  loaded candidate chunks were inspected. LAST_GENERATED is reset by each call. */
    public static final AtomicInteger LAST_CONFIRMED = new AtomicInteger();
    public static final AtomicInteger LAST_GENERATED = new AtomicInteger();
    public static final AtomicInteger LAST_INSPECTED = new AtomicInteger();

    public static BlockPos nearestSiteNoGen(ServerLevel level, int grid, BlockPos from,
                                            ResourceKey<PlacedFeature> feature, Block chip,
                                            int reach) {
        return nearestSiteNoGen(level, grid, from, feature, chip, reach, 0);
    }

    /**
     * Ring walk for the nearest site whose biome runs the feature, confirming candidates only in
     * chunks that are already loaded (nothing is generated). Returns the first confirmed site, or
     * else the first site whose biome runs the feature, or null. Cells are sampled saltCells over
     * and shifted back, as in {@link #saltedSiteInChunk}.
     */
    public static BlockPos nearestSiteNoGen(ServerLevel level, int grid, BlockPos from,
                                            ResourceKey<PlacedFeature> feature, Block chip,
                                            int reach, int saltCells) {
        BiomeSource src = level.getChunkSource().getGenerator().getBiomeSource();
        Climate.Sampler sampler = FantasyClimate.sampler(level.getChunkSource().randomState());
        int fcx = Math.floorDiv(from.getX(), grid), fcz = Math.floorDiv(from.getZ(), grid);
        // These counters are shared statics, so they describe only the most recent call on any
        // thread.
        LAST_CONFIRMED.set(0); LAST_GENERATED.set(0); LAST_INSPECTED.set(0);
        BlockPos nearestMapped = null;
        final int MAX_RING = reach;
        for (int r = 0; r <= MAX_RING; r++)
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++)
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    else {
                        long p = GridSites.activeCenterAny(grid, fcx + dx + saltCells, fcz + dz + saltCells);
                        if (p == 0L) continue;
                        int sx = GridSites.centerX(p) - saltCells * grid, sz = GridSites.centerZ(p) - saltCells * grid;
                        if (!biomeRunsFeature(src, sampler, sx, sz, feature)) continue;
                        // The first biome match is kept as the fallback even when its chunk is
                        // unloaded or lacks the chip.
                        if (nearestMapped == null) nearestMapped = new BlockPos(sx, 0, sz);
                        int h = chunkHoldsIfLoaded(level, sx, sz, chip, false);
                        if (h < 0) continue;              // chunk not loaded
                        // Only loaded chunks count as inspected.
                        LAST_INSPECTED.incrementAndGet();
                        if (h == 1) { LAST_CONFIRMED.set(1); return new BlockPos(sx, 0, sz); }
                    }
        return nearestMapped;
    }

    /** 1 if the chunk holding (wx, wz) contains the block, 0 if not, or -1 when the chunk isn't
     *  loaded and {@code generate} is false. */
    public static int chunkHoldsIfLoaded(ServerLevel level, int wx, int wz, Block chip, boolean generate) {
        int hcx = wx >> 4, hcz = wz >> 4;
        // getChunkNow gives null for a chunk that is not loaded, without loading it; with generate
        // true, chunkHolds loads or generates the chunk.
        if (!generate && level.getChunkSource().getChunkNow(hcx, hcz) == null) return -1;
        return chunkHolds(level, wx, wz, chip) ? 1 : 0;
    }

    /** Loads the chunk fully, then looks for the block in every column from two above the
     *  surface down to ten below it. */
    public static boolean chunkHolds(ServerLevel level, int wx, int wz, Block chip) {
        int cx = wx >> 4, cz = wz >> 4;
        // Asking for FULL status with load set forces generation before the heightmap is read.
        level.getChunk(cx, cz, ChunkStatus.FULL, true);
        for (int bx = cx << 4; bx < (cx << 4) + 16; bx++)
            for (int bz = cz << 4; bz < (cz << 4) + 16; bz++) {
                int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, bx, bz);
                // Thirteen blocks per column, top + 2 down to top - 10, so at most 256 * 13 = 3328
                // reads per chunk.
                for (int y = top + 2; y >= top - 10; y--)
                    if (level.getBlockState(new BlockPos(bx, y, bz)).is(chip)) return true;
            }
        return false;
    }

    /** Whether the biome at (bx, bz), sampled at quart Y 24, lists the placed feature. */
    public static boolean biomeRunsFeature(BiomeSource src, Climate.Sampler sampler,
                                           int bx, int bz, ResourceKey<PlacedFeature> feature) {
        // Biome coordinates are quarter-block, hence bx >> 2; quart Y 24 is block Y 96.
        final int NOISE_Y = 24;
        Holder<Biome> biome = FantasyClimate.noiseBiome(src, bx >> 2, NOISE_Y, bz >> 2, sampler);
        // features() holds one list per generation step, and every step is searched.
        for (HolderSet<PlacedFeature> step : biome.value().getGenerationSettings().features())
            for (Holder<PlacedFeature> f : step)
                if (f.is(feature)) return true;
        return false;
    }

    public static ResourceKey<PlacedFeature> placedKey(String path) {
        return ResourceKey.create(Registries.PLACED_FEATURE,
                Identifier.fromNamespaceAndPath("jrhfantasy", path));
    }

    /** Diagnostic counter: placements refused by overFluid. */
    public static volatile int rejectedOverFluid = 0;
    /** The part of rejectedOverFluid where the fluid found was lava. */
    public static volatile int rejectedOverLava = 0;

    /** When set, overFluid never rejects. */
    public static volatile boolean GUARD_BYPASS = false;

    /** Fluid classes returned by {@link #fluidUnder}, ordered by severity. */
    public static final int CLEAR = 0, WATER = 1, LAVA = 2;
    public static final int APRON_MAX_CUT = 6;
    public static final int APRON_CLEAR_HEIGHT = 24;

    /**
     * The worst fluid class found on the floor of the footprint's columns, or {@link #CLEAR}.
     * A column whose WORLD_SURFACE_WG and OCEAN_FLOOR_WG heights differ is checked for fluid at
     * its floor; lava ends the scan at once.
     */
    public static int fluidUnder(WorldGenLevel level, int centerX, int centerZ, int halfX, int halfZ) {
        int worst = CLEAR;
        for (int dx = -halfX; dx <= halfX; dx++) {
            for (int dz = -halfZ; dz <= halfZ; dz++) {
                int x = centerX + dx, z = centerZ + dz;
                // getHeight gives the Y just above the top matching block, so floorY is the first
                // cell above the ocean floor, where standing fluid would sit.
                int floorY = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z);
                int surfY = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z);
                if (surfY == floorY) continue; // dry column
                FluidState fluid = level.getBlockState(new BlockPos(x, floorY, z)).getFluidState();
                if (fluid.isEmpty()) continue;
                // Lava is the worst class, so no later column can change the result.
                if (fluid.is(Fluids.LAVA) || fluid.is(Fluids.FLOWING_LAVA)) return LAVA;
                worst = WATER;
            }
        }
        return worst;
    }

    /** Rejects a footprint over any fluid, counting the rejection, unless GUARD_BYPASS is set. */
    public static boolean overFluid(WorldGenLevel level, int centerX, int centerZ, int halfX, int halfZ) {
        // With the bypass set, nothing is counted either.
        if (GUARD_BYPASS) return false;
        int f = fluidUnder(level, centerX, centerZ, halfX, halfZ);
        if (f == CLEAR) return false;
        synchronized (SurfaceSites.class) { rejectedOverFluid++; }
        if (f == LAVA) { synchronized (SurfaceSites.class) { rejectedOverLava++; } }
        return true;
    }

    /** A support block: non-air, not a fluid, and sturdy on its top face. */
    public static boolean solidUnder(WorldGenLevel level, BlockPos at) {
        BlockState s = level.getBlockState(at);
        if (s.isAir()) return false;
        if (!s.getFluidState().isEmpty()) return false;
        return s.isFaceSturdy(level, at, Direction.UP);
    }

    /** The lowest WORLD_SURFACE_WG height over the footprint, or {@link Integer#MIN_VALUE} when
     *  the heights spread by more than maxSpread. */
    public static int anchorY(WorldGenLevel level, int centerX, int centerZ, int halfX, int halfZ, int maxSpread) {
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int dx = -halfX; dx <= halfX; dx++) {
            for (int dz = -halfZ; dz <= halfZ; dz++) {
                int h = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, centerX + dx, centerZ + dz);
                if (h < min) min = h;
                if (h > max) max = h;
            }
        }
        // Integer.MIN_VALUE is a sentinel callers must test for. Example: heights 64 to 68 give 64
        // with maxSpread 4, and MIN_VALUE with maxSpread 3.
        return (max - min) > maxSpread ? Integer.MIN_VALUE : min;
    }

    /** Whether the state can survive at baseY, with ground under it, on every column of the footprint. */
    public static boolean groundHolds(WorldGenLevel level, BlockState state, int centerX, int centerZ,
                                      int halfX, int halfZ, int baseY) {
        for (int dx = -halfX; dx <= halfX; dx++) {
            for (int dz = -halfZ; dz <= halfZ; dz++) {
                BlockPos at = new BlockPos(centerX + dx, baseY, centerZ + dz);
                if (!state.canSurvive(level, at) || level.getBlockState(at.below()).isAir()) return false;
            }
        }
        return true;
    }

    public static final List<String> APRON_LEDGER = Collections.synchronizedList(new ArrayList<>());
    private static final int APRON_LEDGER_CAP = 256;
    public static volatile int apronSites = 0;
    public static volatile int apronCleared = 0;
    public static volatile int apronFilled = 0;
    public static volatile int apronSurface = 0;
    public static volatile int apronOutsideChunk = 0;

    /** Like anchorY, but measured on OCEAN_FLOOR_WG. */
    public static int groundAnchorY(WorldGenLevel level, int centerX, int centerZ, int halfX, int halfZ, int maxSpread) {
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int dx = -halfX; dx <= halfX; dx++) {
            for (int dz = -halfZ; dz <= halfZ; dz++) {
                int h = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, centerX + dx, centerZ + dz);
                if (h < min) min = h;
                if (h > max) max = h;
            }
        }
        return (max - min) > maxSpread ? Integer.MIN_VALUE : min;
    }

    /** Whether the footprint centred on (centerX, centerZ) lies wholly inside that point's chunk. */
    public static boolean apronFitsChunk(int centerX, int centerZ, int halfX, int halfZ) {
        // Example: centerX 18 and halfX 3 give chunk minimum 16 but a span starting at 15, so the
        // footprint does not fit.
        int minX = (centerX >> 4) << 4, minZ = (centerZ >> 4) << 4;
        return centerX - halfX >= minX && centerX + halfX <= minX + 15
            && centerZ - halfZ >= minZ && centerZ + halfZ <= minZ + 15;
    }

    /**
     * Levels the footprint to the anchor: clears {@code height} blocks above it, fills air from
     * each column's ground up to just below it, and lays the deck block at anchor level outside
     * the inner square of half-size {@code innerHalf}. Returns the number of blocks changed, or -1
     * when the footprint doesn't fit its chunk.
     */
    public static int layApron(WorldGenLevel level, int centerX, int centerZ, int halfX, int halfZ, int innerHalf,
                               int anchor, BlockState deckState, BlockState fillState, int height) {
        // Nothing is written unless the whole footprint lies in the centre's chunk.
        if (!apronFitsChunk(centerX, centerZ, halfX, halfZ)) {
            synchronized (SurfaceSites.class) { apronOutsideChunk++; }
            return -1;
        }
        int placed = 0;
        for (int dx = -halfX; dx <= halfX; dx++) {
            for (int dz = -halfZ; dz <= halfZ; dz++) {
                int x = centerX + dx, z = centerZ + dz;
                // Clearing runs first, from anchor + 1 up to anchor + height, before the fill and
                // deck steps.
                for (int y = anchor + 1; y <= anchor + height; y++) {
                    BlockPos at = new BlockPos(x, y, z);
                    if (!level.getBlockState(at).isAir()) {
                        // Flag 2 sends the change to clients without neighbour updates.
                        level.setBlock(at, Blocks.AIR.defaultBlockState(), 2);
                        synchronized (SurfaceSites.class) { apronCleared++; } placed++;
                    }
                }
                // The fill runs from the column's ground to anchor - 1 and touches only air, so
                // existing blocks and fluids below the anchor stay.
                int groundY = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z);
                for (int y = groundY; y < anchor; y++) {
                    BlockPos at = new BlockPos(x, y, z);
                    if (level.getBlockState(at).isAir()) { level.setBlock(at, fillState, 2); synchronized (SurfaceSites.class) { apronFilled++; } placed++; }
                }
                // The deck forms a frame around the square of half-size innerHalf; an innerHalf at
                // least as large as both halves lays no deck.
                if (Math.max(Math.abs(dx), Math.abs(dz)) > innerHalf) {
                    BlockPos pad = new BlockPos(x, anchor, z);
                    // A deck block already in place is left alone and not counted.
                    if (!level.getBlockState(pad).is(deckState.getBlock())) {
                        level.setBlock(pad, deckState, 2); synchronized (SurfaceSites.class) { apronSurface++; } placed++;
                    }
                }
            }
        }
        synchronized (SurfaceSites.class) { apronSites++; }
        // The ledger stops growing at 256 entries; each entry reads x,anchor,z,halfX.
        if (APRON_LEDGER.size() < APRON_LEDGER_CAP)
            APRON_LEDGER.add(centerX + "," + anchor + "," + centerZ + "," + halfX);
        return placed;
    }

    /** Deterministic 64-bit hash of a position and salt. */
    public static long hash(int a, int b, long seed) {
        // a and b are widened to long before the multiply, so large coordinates do not overflow
        // int.
        long h = a * 0x9E3779B97F4A7C15L ^ b * 0xC2B2AE3D27D4EB4FL ^ seed;
        // The shift and multiply rounds fold high bits into low ones, so neighbouring positions
        // give unrelated hashes.
        h ^= h >>> 29; h *= 0xBF58476D1CE4E5B9L; h ^= h >>> 32; h *= 0x94D049BB133111EBL; h ^= h >>> 31;
        return h;
    }
}

package com.soldelio.jrhfantasy.worldgen;

import com.soldelio.jrhfantasy.worldgen.feature.SurfaceSites;
import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.material.FluidState;

/**
 * Volcano terrain painted as a feature: a terraced cone around an analytically
 * placed site, a crater with a lava lake at the summit, and a graded ash apron
 * around the cone's foot.
 */
public class VolcanoFeature implements Feature {

    public static final MapCodec<VolcanoFeature> CODEC = MapCodec.unit(VolcanoFeature::new);

    @Override public MapCodec<VolcanoFeature> codec() { return CODEC; }

    /** The biome volcano sites are searched in. */
    public static final ResourceKey<Biome> VOLCANO_BIOME =
        ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", "volcano"));

    // ---- site layout (analytic) ----
    private static final int GRID = 700;   // one candidate site per GRID x GRID cell
    private static final int R = 72;       // core cone radius
    private static final double CONCAVE = 0.5; // exponent of the slope profile
    private static final double NECK = 0.55;   // pinch applied to the slope profile between foot and summit
    private static final int SUMMIT_R = 16;  // flat summit out to here
    private static final int CRATER_R = 13;  // bowl radius
    private static final int LAVA_LAKE_R = 6;// open lava inside this radius, magma beyond
    private static final int CRATER_DEPTH = 20; // crater floor below the summit
    private static final int LAVA_FILL = 12;    // fill height above the crater floor
    private static final int APRON_W = 18;   // ash skirt width past the cone
    private static final int TERRACE = 3;    // slope quantization: columns step in 3-block ledges
    private static final int SUMMIT_MIN = 185;
    private static final int SUMMIT_VAR = 95;
    // placement diagnostics
    public static volatile int columnsRejected = 0, placedInsideStructure = 0, rejectedAboveZero = 0,
        cutColumns = 0, cutBlocks = 0, cutHeldForLava = 0, cutHeldForWater = 0, cutRefusedBedrock = 0;

    /** Whether a fluid of the given kind (lava or not) lies within {@code radius} of the position. */
    private static boolean nearFluid(WorldGenLevel level, int x, int y, int z, boolean lava, int radius) {
        // Scans (2r+1)^3 positions including the center: 27 for radius 1, 125 for radius 2.
        for (int dx = -radius; dx <= radius; dx++)
            for (int dy = -radius; dy <= radius; dy++)
                for (int dz = -radius; dz <= radius; dz++) {
                    FluidState fs = level.getFluidState(new BlockPos(x + dx, y + dy, z + dz));
                    // With lava false, any non-empty fluid not tagged lava counts, water included.
                    if (!fs.isEmpty() && fs.is(FluidTags.LAVA) == lava) return true;
                }
        return false;
    }
    public static volatile int rejectedTerrace = 0, rejectedVoid = 0, columnsApron = 0,
        apronColumnsGraded = 0, apronBlocksMoved = 0, apronHeldForFluid = 0, columnsPainted = 0;

    /** No packed summit is used above this. */
    private static final int SUMMIT_CAP = 285;

    private static final int N_CHANNELS = 7; // radial lava spurs
    private static final int MIN_CRATER_CONE = 45; // minimum rise above the site base for a crater
    public static final int MIN_CONE_RISE = 90;
    public static final int HARD_SUMMIT_CAP = 385;
    public static volatile int sitesFloored = 0, sitesDryAtCeiling = 0, lastRise = 0;
    private static final int SNAP_MAX = 240;
    private static final int SNAP_STEP = 32;

    /**
     * The summit actually built: the packed summit capped at SUMMIT_CAP, raised to at
     * least MIN_CONE_RISE above the site base, and never above HARD_SUMMIT_CAP.
     */
    public static int effectiveSummit(int packedSummit, int siteBase) {
        int s = Math.min(SUMMIT_CAP, packedSummit);
        int floor = siteBase + MIN_CONE_RISE;
        // Examples: packed 300 on base 100 gives 285 (SUMMIT_CAP); packed 200 on base 150 is
        // raised to 240; base 320 asks for 410, cut to 385, a rise of 65.
        int out = Math.max(s, floor);
        // The hard cap wins over the minimum rise, so a base above 340 leaves a rise below
        // MIN_CRATER_CONE (no crater), and a base above 385 puts the summit below the base.
        out = Math.min(out, HARD_SUMMIT_CAP);
        if (out > s) { synchronized (VolcanoFeature.class) { sitesFloored++; } }
        if (out - siteBase < MIN_CRATER_CONE) { synchronized (VolcanoFeature.class) { sitesDryAtCeiling++; } }
        lastRise = out - siteBase;
        return out;
    }

    /** Whether the cone rises high enough above its base to carry a crater. */
    public static boolean craterAllowed(int summit, int siteBase) {
        return summit - siteBase >= MIN_CRATER_CONE;
    }

    /** Packed site of the nearest active cone within {@code cellRadius} cells of (px,pz), or 0. */
    public static long findSiteNear(ServerLevel level, int px, int pz, int cellRadius) {
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        RandomState rs = level.getChunkSource().randomState();
        BiomeSource bs = gen.getBiomeSource();
        Climate.Sampler sampler = FantasyClimate.sampler(rs);
        int cellX = Math.floorDiv(px, GRID), cellZ = Math.floorDiv(pz, GRID);
        long best = 0; long bestD2 = Long.MAX_VALUE;
        for (int dcx = -cellRadius; dcx <= cellRadius; dcx++) for (int dcz = -cellRadius; dcz <= cellRadius; dcz++) {
            long c = activeCenter(bs, sampler, cellX + dcx, cellZ + dcz);
            if (c == 0) continue;
            long ddx = centerX(c) - px, ddz = centerZ(c) - pz;
            // Squared distances are taken in long, so they cannot overflow int.
            long d2 = ddx * ddx + ddz * ddz;
            if (d2 < bestD2) { bestD2 = d2; best = c; }
        }
        return best;
    }
    public static int siteX(long c) { return centerX(c); }
    public static int siteZ(long c) { return centerZ(c); }
    /** The center's packed summit without the SUMMIT_CAP applied. */
    public static int sitePackedSummit(long c) { return summitY(c); }
    /** Ground height at a site's center. */
    public static int siteGround(ServerLevel level, long site) {
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        return siteBaseHeight(gen, level, level.getChunkSource().randomState(), site);
    }
    public static int craterRadius() { return CRATER_R; }
    /**
     * 72 + 18 = 90 blocks from the center.
     */
    public static int footprintReach() { return R + APRON_W; }
    /** Centers of the active cones near (px,pz), as {x, z} pairs. */
    public static int[][] sitesNear(BiomeSource bs, Climate.Sampler sampler, int px, int pz, int within) {
        long[] cs = nearbyCenters(bs, sampler, px, pz, within);
        int[][] out = new int[cs.length][2];
        for (int i = 0; i < cs.length; i++) { out[i][0] = centerX(cs[i]); out[i][1] = centerZ(cs[i]); }
        return out;
    }
    public static int lavaLakeRadius() { return LAVA_LAKE_R; }
    public static int craterFloorY(int summitY) { return summitY - CRATER_DEPTH; }
    public static int lavaSurfaceY(int summitY) { return summitY - CRATER_DEPTH + LAVA_FILL; }
    public static int apronWidth() { return APRON_W; }

    @Override
    public boolean place(WorldGenLevel inLevel, ChunkGenerator inGenerator, RandomSource inRandom, BlockPos inOrigin) {
        FeatureCtx ctx = new FeatureCtx(inLevel, inGenerator, inRandom, inOrigin);
        WorldGenLevel level = ctx.level();  RandomSource rand = ctx.random();  BlockPos origin = ctx.origin();
        // Masking with ~15 rounds down to a multiple of 16, also for negatives (e.g. -3 becomes
        // -16).
        int chunkMinX = origin.getX() & ~15, chunkMinZ = origin.getZ() & ~15;
        ChunkGenerator gen = ctx.chunkGenerator();
        RandomState rs = level.getLevel().getChunkSource().randomState();
        BiomeSource bs = gen.getBiomeSource();
        Climate.Sampler sampler = FantasyClimate.sampler(rs);
        int reach = footprintReach();
        synchronized (VolcanoFeature.class) { placeCalls++; }
        // Centers are gathered once per chunk around its middle block; the loose per-axis filter
        // in nearbyCenters keeps every center whose footprint could reach a column here.
        long[] centers = nearbyCenters(bs, sampler, chunkMinX + 8, chunkMinZ + 8, reach);
        if (centers.length == 0) { synchronized (VolcanoFeature.class) { placeNoCenters++; } return false; }
        for (long c : centers) FeatureArbiter.volcanoAsks(bs, sampler, gen, level, rs, centerX(c), centerZ(c));
        // This only counts; painting goes ahead inside structure footprints.
        if (SurfaceSites.insideStructureFootprint(level, chunkMinX + 8, chunkMinZ + 8, 8)) {
            synchronized (VolcanoFeature.class) { placedInsideStructure++; }
        }
        boolean painted = false;
        for (int lx = 0; lx < 16; lx++) for (int lz = 0; lz < 16; lz++) {
            int x = chunkMinX + lx, z = chunkMinZ + lz;
            // nearest center wins the column
            long best = 0; double bestD2 = Double.MAX_VALUE;
            for (long c : centers) {
                double d2 = (double) (x - centerX(c)) * (x - centerX(c))
                          + (double) (z - centerZ(c)) * (z - centerZ(c));
                // Only a strictly smaller distance replaces the choice, so on a tie the earlier
                // center keeps the column.
                if (d2 < bestD2) { bestD2 = d2; best = c; }
            }
            double r = Math.sqrt(bestD2);
            if (r > reach) continue;
            // one base for the whole cone: the ground height at the site's center
            int sb = siteBaseHeight(gen, level, rs, best);
            // The base is cached per RandomState, so it is computed once per site, not per column.
            int summit = effectiveSummit(summitY(best), sb);
            lastSiteBase = sb; lastSummit = summit;
            painted |= paintColumn(level, rand, x, z, r, summit, centerX(best), centerZ(best), sb);
        }
        if (painted) {
            // record each volcano only from the chunk that contains its center
            for (long c : centers) {
                int vx = centerX(c), vz = centerZ(c);
                // Recording only from the chunk holding the center gives one record per volcano
                // although many chunks paint it; if that chunk paints nothing, no record is made.
                if ((vx & ~15) == chunkMinX && (vz & ~15) == chunkMinZ)
                    PlacementRecords.record(level, "jrhfantasy:volcano",
                        vx, level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, vx, vz), vz);
            }
        }
        return painted;
    }

    private boolean paintColumn(WorldGenLevel level, RandomSource rand, int x, int z,
                                double r, int summitY, int cx, int cz, int siteBase) {
        // Subtracting 1 turns the first free Y into the top solid block; OCEAN_FLOOR_WG ignores
        // water, so under a sea the cone starts on the bed.
        int ground = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1;
        if (ground <= level.getMinY() + 2) { synchronized (VolcanoFeature.class) { columnsRejected++; rejectedVoid++; } return false; } // nothing to build on
        // A site base this close to the world bottom is treated as unusable and the column's own
        // ground is used instead.
        int baseGround = siteBase > level.getMinY() + 2 ? siteBase : ground;
        if (r <= R) {
            // ---- core cone: every column terraced off the site base ----
            int coneTop;
            if (r <= SUMMIT_R) {
                coneTop = summitY;
            } else {
                // Worked example: r = 44 gives f = 0.5, g = 0.707 after the power and 0.593 after
                // the pinch; with summit 250 and base 100 the profile is 250 - 0.593 * 150 = 161.
                double f = (r - SUMMIT_R) / (double) (R - SUMMIT_R);
                double g = Math.pow(f, CONCAVE);
                g = g - NECK * g * (1.0 - g); // pinch, endpoints intact
                int h = (int) Math.round(summitY - g * (summitY - baseGround));
                int above = h - ground;
                // When h equals ground the cut loop removes nothing and only the top block is
                // repainted.
                if (above <= 0) {
                    // the profile lies at or below the ground: cut the column down to it,
                    // stopping near the bottom of the world or next to fluids
                    int floorY = h, removed = 0; boolean held = false;
                    for (int y = ground; y > floorY; y--) {
                        // Digging stops 6 above the world bottom, at lava within one block (3x3x3)
                        // or any other fluid within two (5x5x5); a held column keeps its partly
                        // cut top and counts as rejected, yet the method still returns true.
                        if (y <= level.getMinY() + 6) { synchronized (VolcanoFeature.class) { cutRefusedBedrock++; } held = true; break; }
                        if (nearFluid(level, x, y, z, true, 1))  { synchronized (VolcanoFeature.class) { cutHeldForLava++; }  held = true; break; }
                        if (nearFluid(level, x, y, z, false, 2)) { synchronized (VolcanoFeature.class) { cutHeldForWater++; } held = true; break; }
                        setSafe(level, x, y, z, Blocks.AIR.defaultBlockState());
                        removed++;
                    }
                    synchronized (VolcanoFeature.class) { cutColumns++; cutBlocks += removed; }
                    if (!held) {
                        setSafe(level, x, floorY, z, darkRock(floorY, x, z, rand));
                        for (int y = floorY + 1; y <= floorY + 2; y++) clearPlant(level, x, y, z);
                        synchronized (VolcanoFeature.class) { columnsPainted++; }
                    } else { synchronized (VolcanoFeature.class) { columnsRejected++; } }
                    return true;
                }
                above = (above / TERRACE) * TERRACE; // terraced in TERRACE-block steps
                coneTop = ground + above;
                // Rounding down to a multiple of 3 turns a rise of 1 or 2 blocks into 0, so such
                // columns are rejected rather than raised; e.g. above = 8 builds 6.
                if (coneTop <= ground) { synchronized (VolcanoFeature.class) { columnsRejected++; rejectedTerrace++; } return false; }
            }
            synchronized (VolcanoFeature.class) { columnsPainted++; }
            for (int y = ground + 1; y <= coneTop; y++) {      // fill only above the existing ground
                setSafe(level, x, y, z, darkRock(y, x, z, rand));
            }
            for (int y = coneTop + 1; y <= coneTop + 2; y++) clearPlant(level, x, y, z);
            // top material: crater near the center, sulfur/cinnabar around the summit, magma in the channels
            if (r <= CRATER_R && summitY - baseGround >= MIN_CRATER_CONE) carveCrater(level, x, z, r, summitY);
            else if (r <= 20 && rand.nextFloat() < 0.14f) {
                // Outside the crater, 14% of columns within 20 blocks get a summit mineral, 60% of
                // them sulfur.
                setSafe(level, x, coneTop, z, rand.nextFloat() < 0.6f
                    ? Blocks.SULFUR.defaultBlockState() : Blocks.CINNABAR.defaultBlockState());
            } else {
                if (inChannel(x, z, cx, cz, r)) setSafe(level, x, coneTop, z, Blocks.MAGMA_BLOCK.defaultBlockState());
            }
            return true;
        } else if (r <= R + APRON_W) {
            // ---- ash apron: grade the ground toward the cone's edge height, fading outward ----
            double fade = 1.0 - (r - R) / (double) APRON_W; // 1 at cone edge -> 0 at APRON_W
            int edge = coneEdgeY(baseGround);
            // Linear blend from the cone edge height at r = R to the untouched ground at r = R +
            // APRON_W; e.g. r = 81 gives fade 0.5, so with edge 100 and ground 110 the target is
            // 105.
            int target = (int) Math.round(edge + (ground - edge) * (1.0 - fade));
            int moved = 0;
            if (target > ground) {
                for (int y = ground + 1; y <= target; y++) {
                    // Filling stops at the first layer with any fluid within one block, leaving
                    // the column short of its target.
                    if (nearFluid(level, x, y, z, false, 1) || nearFluid(level, x, y, z, true, 1)) { synchronized (VolcanoFeature.class) { apronHeldForFluid++; } break; }
                    setSafe(level, x, y, z, scorch(rand));
                    moved++;
                }
            } else if (target < ground) {
                for (int y = ground; y > target; y--) {
                    if (nearFluid(level, x, y, z, false, 1) || nearFluid(level, x, y, z, true, 1)) { synchronized (VolcanoFeature.class) { apronHeldForFluid++; } break; }
                    setSafe(level, x, y, z, Blocks.AIR.defaultBlockState());
                    moved++;
                }
            }
            synchronized (VolcanoFeature.class) { apronBlocksMoved += moved; }
            if (moved > 0) { synchronized (VolcanoFeature.class) { apronColumnsGraded++; } }
            // the surface is where grading actually stopped
            int surface = moved > 0 ? Math.min(target, ground + moved) : ground;
            // When cutting, ground - moved is the highest block left; if nothing was cut it stays
            // ground.
            if (target < ground) surface = Math.max(target, ground - moved);
            // Graded columns are always topped; untouched ones get ash with a chance that falls
            // from 90% at the cone edge to 0 at the apron rim.
            if (rand.nextFloat() < fade * 0.9 || moved > 0) {
                synchronized (VolcanoFeature.class) { columnsApron++; }
                setSafe(level, x, surface, z, scorch(rand));
                if (rand.nextFloat() < 0.5) setSafe(level, x, surface - 1, z, scorch(rand));
                // Plants are cleared from just above the surface up to two blocks, or up to the
                // cone edge height when that is higher.
                for (int y = surface + 1; y <= Math.max(surface + 2, edge); y++) clearPlant(level, x, y, z);
                return true;
            }
        }
        return false;
    }

    /** The cone's height at r == R: the profile reaches the site base there. */
    private static int coneEdgeY(int baseGround) {
        return baseGround;
    }

    private void carveCrater(WorldGenLevel level, int x, int z, double r, int summitY) {
        // Example: summit 250 puts the floor at 230 and the fill surface at 238; the bowl is
        // cleared from 231 to 251 and refilled to 238, leaving air from 239 to 251.
        int craterFloor = summitY - CRATER_DEPTH;
        int lavaSurface = craterFloor + LAVA_FILL;
        // clear the bowl
        for (int y = craterFloor + 1; y <= summitY + 1; y++) setSafe(level, x, y, z, Blocks.AIR.defaultBlockState());
        // crater floor is always magma
        setSafe(level, x, craterFloor, z, Blocks.MAGMA_BLOCK.defaultBlockState());
        // Open lava only within LAVA_LAKE_R; the ring out to CRATER_R is filled with magma to the
        // same level.
        BlockState fill = r <= LAVA_LAKE_R
            ? Blocks.LAVA.defaultBlockState()      // open lava in the core
            : Blocks.MAGMA_BLOCK.defaultBlockState();
        for (int y = craterFloor + 1; y <= lavaSurface; y++) setSafe(level, x, y, z, fill);
    }

    /** Radial lava spurs, rotated by a per-site angle. */
    private static boolean inChannel(int x, int z, int cx, int cz, double r) {
        if (r < SUMMIT_R) return false;
        // outer = 16 + 56 * 0.5 = 44, so spurs cover only the inner half of the slope.
        double outer = SUMMIT_R + (R - SUMMIT_R) * 0.5;
        if (r > outer) return false;
        double ang = Math.atan2(z - cz, x - cx);
        // The products are taken in long, and floorMod keeps the result in 0..999 for negative
        // centers, so each site gets a fixed offset angle in [0, 2pi).
        double base = (Math.floorMod((long) cx * 341873L + (long) cz * 132897L, 1000L) / 1000.0) * Math.PI * 2.0;
        double sector = Math.PI * 2.0 / N_CHANNELS;
        double nearest = base + Math.round((ang - base) / sector) * sector;
        // atan2 of sin and cos wraps the difference into -pi..pi, so a point just across the +-pi
        // seam still measures a small angle to its spoke.
        double diff = Math.abs(Math.atan2(Math.sin(ang - nearest), Math.cos(ang - nearest)));
        // channels narrow with distance from the summit
        double t = (r - SUMMIT_R) / (outer - SUMMIT_R);
        // The half-width of 0.075 rad at r = 16 narrows to 0.034 at r = 44; on the ground that is
        // about 1.2 and 1.5 blocks, so the spurs keep a near constant width.
        return diff < 0.075 * (1.0 - 0.55 * t);
    }

    /** Dark stone with deterministic deepslate/tuff streaks. */
    private static BlockState darkRock(int y, int x, int z, RandomSource rand) {
        // Positions where 3x + 3z + 5y mod 17 is 0 or 1 are always deepslate and 2 is tuff,
        // whatever rand gives; the rest draw basalt 44%, blackstone 18%, smooth basalt 14%,
        // polished blackstone 10%, deepslate 7%, gravel 7%.
        int streak = Math.floorMod(x * 3 + z * 3 + y * 5, 17);
        if (streak < 2) return Blocks.DEEPSLATE.defaultBlockState();
        if (streak == 2) return Blocks.TUFF.defaultBlockState();
        float p = rand.nextFloat();
        if (p < 0.44f) return Blocks.BASALT.defaultBlockState();
        if (p < 0.62f) return Blocks.BLACKSTONE.defaultBlockState();
        if (p < 0.76f) return Blocks.SMOOTH_BASALT.defaultBlockState();
        if (p < 0.86f) return Blocks.POLISHED_BLACKSTONE.defaultBlockState();
        if (p < 0.93f) return Blocks.DEEPSLATE.defaultBlockState();
        return Blocks.GRAVEL.defaultBlockState();
    }

    private static BlockState scorch(RandomSource rand) {
        float p = rand.nextFloat();
        // Weights: basalt 42%, blackstone 24%, gravel 16%, deepslate 11%, magma 7%.
        if (p < 0.42f) return Blocks.BASALT.defaultBlockState();
        if (p < 0.66f) return Blocks.BLACKSTONE.defaultBlockState();
        if (p < 0.82f) return Blocks.GRAVEL.defaultBlockState();
        if (p < 0.93f) return Blocks.DEEPSLATE.defaultBlockState();
        return Blocks.MAGMA_BLOCK.defaultBlockState();
    }

    private void setSafe(WorldGenLevel level, int x, int y, int z, BlockState state) {
        // Writes at or below getMinY and at or above getMaxY are dropped, so the cone is clipped
        // near the world limits.
        if (y <= level.getMinY() || y >= level.getMaxY()) return;
        // Flag 2 sends the change to clients without neighbour updates.
        level.setBlock(new BlockPos(x, y, z), state, 2);
    }

    /** Removes a replaceable, non-air block (grass, flowers and the like) at the position. */
    private void clearPlant(WorldGenLevel level, int x, int y, int z) {
        BlockPos p = new BlockPos(x, y, z);
        BlockState cur = level.getBlockState(p);
        // Fluids stay; a block is cleared only when it is replaceable by its state or by the
        // REPLACEABLE tag.
        if (cur.isAir() || !cur.getFluidState().isEmpty()
            || (!cur.canBeReplaced() && !cur.is(BlockTags.REPLACEABLE))) return;
        level.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
    }

    // ======================================================================
    // Site logic: one hash-jittered candidate per GRID cell, checked against
    // the volcano biome; the nearest center wins.
    // ======================================================================

    public static int gridSize() { return GRID; }

    /** Nearest active center within {@code cellRadius} cells of (px,pz), with its capped summit as Y; null if none. */
    public static BlockPos findActiveCenter(ServerLevel level, int px, int pz, int cellRadius) {
        BiomeSource bs = level.getChunkSource().getGenerator().getBiomeSource();
        Climate.Sampler sampler = FantasyClimate.sampler(level.getChunkSource().randomState());
        int cellX = Math.floorDiv(px, GRID), cellZ = Math.floorDiv(pz, GRID);
        long best = 0; double bestD2 = Double.MAX_VALUE;
        for (int dcx = -cellRadius; dcx <= cellRadius; dcx++)
            for (int dcz = -cellRadius; dcz <= cellRadius; dcz++) {
                long c = activeCenter(bs, sampler, cellX + dcx, cellZ + dcz);
                if (c == 0) continue;
                double d2 = (double) (centerX(c) - px) * (centerX(c) - px)
                          + (double) (centerZ(c) - pz) * (centerZ(c) - pz);
                if (d2 < bestD2) { bestD2 = d2; best = c; }
            }
        if (best == 0) return null;
        // Y is the packed summit capped at SUMMIT_CAP, not effectiveSummit, so it can differ from
        // the summit actually built.
        return new BlockPos(centerX(best), Math.min(SUMMIT_CAP, summitY(best)), centerZ(best));
    }

    /** Active centers in the 3x3 cells around (x,z) within reach + GRID on each axis. */
    private static long[] nearbyCenters(BiomeSource bs, Climate.Sampler sampler, int x, int z, int reach) {
        int cellX = Math.floorDiv(x, GRID), cellZ = Math.floorDiv(z, GRID);
        long[] out = new long[9]; int n = 0;
        for (int dcx = -1; dcx <= 1; dcx++) for (int dcz = -1; dcz <= 1; dcz++) {
            long c = activeCenter(bs, sampler, cellX + dcx, cellZ + dcz);
            // The filter is per axis: a square of half-width reach + GRID around (x, z).
            if (c != 0 && Math.abs(centerX(c) - x) <= reach + GRID && Math.abs(centerZ(c) - z) <= reach + GRID) out[n++] = c;
        }
        // The full array is returned only when all 9 cells hold a center; otherwise a trimmed
        // copy, empty when there are none.
        return n == out.length ? out : Arrays.copyOf(out, n);
    }

    private static final ConcurrentHashMap<Long, Long> SITE_MEMO = new ConcurrentHashMap<>();
    public static void clearCaches() { SITE_MEMO.clear(); }
    public static volatile int sitesSnapped = 0, sitesDirect = 0;

    /** Site base heights per RandomState. */
    private static final Map<RandomState, Map<Long, Integer>> BASE_HEIGHT_CACHE =
        Collections.synchronizedMap(new WeakHashMap<>());
    public static volatile int baseHeightCalls = 0, placeCalls = 0, placeNoCenters = 0,
        lastSiteBase = -9999, lastSummit = -9999;

    private static int siteBaseHeight(ChunkGenerator gen, LevelHeightAccessor acc, RandomState rs, long site) {
        // The RandomState key is held weakly, so heights for a discarded RandomState can be
        // collected with it.
        Map<Long, Integer> m = BASE_HEIGHT_CACHE.computeIfAbsent(rs, k -> new ConcurrentHashMap<>());
        Integer v = m.get(site);
        if (v != null) return v;
        int h = gen.getBaseHeight(centerX(site), centerZ(site), Heightmap.Types.OCEAN_FLOOR_WG, acc, rs) - 1;
        m.put(site, h);
        synchronized (VolcanoFeature.class) { baseHeightCalls++; }
        return h;
    }

    /** The active cone center in a cell, or 0 if the cell has none. Memoized up to 65536 cells. */
    private static long activeCenter(BiomeSource bs, Climate.Sampler sampler, int cellX, int cellZ) {
        // Cell X fills the high 32 bits and cell Z the low 32, masked so a negative Z cannot spill
        // sign bits, so each cell gets its own key.
        long key = ((long) cellX << 32) ^ ((long) cellZ & 0xffffffffL);
        Long memo = SITE_MEMO.get(key);
        if (memo != null) return memo;
        long r = computeCenter(bs, sampler, cellX, cellZ);
        // Once 65536 cells are stored, further cells are recomputed on every call instead of
        // cached; entries stay until clearCaches.
        if (SITE_MEMO.size() < 65536) SITE_MEMO.put(key, r);
        return r;
    }

    private static long computeCenter(BiomeSource bs, Climate.Sampler sampler, int cellX, int cellZ) {
        long h = hash(cellX, cellZ);
        int nomX = cellX * GRID + GRID / 2;
        int nomZ = cellZ * GRID + GRID / 2;
        // jitter the nominal center by -128..128 and snap it to the middle of a chunk
        int cx = snapLocal(nomX + (int) Math.floorMod(h >>> 8, 257L) - 128);
        int cz = snapLocal(nomZ + (int) Math.floorMod(h >>> 20, 257L) - 128);
        int summit = SUMMIT_MIN + (int) Math.floorMod(h >>> 33, (long) SUMMIT_VAR);
        // Shifting by 2 turns block coordinates into 4-block biome cells; the height argument 24
        // is the same for every test.
        if (FantasyClimate.noiseBiome(bs, cx >> 2, 24, cz >> 2, sampler).is(VOLCANO_BIOME)) {
            synchronized (VolcanoFeature.class) { sitesDirect++; }
            return pack(cx, cz, summit);
        }
        // otherwise take the volcano-biome point within SNAP_MAX of the nominal center
        // that lies nearest the jittered center
        int bestX = 0, bestZ = 0; long bestD2 = Long.MAX_VALUE;
        // The grid runs -240..240 in steps of 32 (16 offsets per axis) and keeps only points
        // within 240 of the nominal center; distance is then measured to the jittered center, so
        // the snapped site stays near where the hash put it.
        for (int dx = -SNAP_MAX; dx <= SNAP_MAX; dx += SNAP_STEP)
            for (int dz = -SNAP_MAX; dz <= SNAP_MAX; dz += SNAP_STEP) {
                int tx = snapLocal(nomX + dx), tz = snapLocal(nomZ + dz);
                long ox = tx - nomX, oz = tz - nomZ;
                if (ox * ox + oz * oz > (long) SNAP_MAX * SNAP_MAX) continue;
                if (!FantasyClimate.noiseBiome(bs, tx >> 2, 24, tz >> 2, sampler).is(VOLCANO_BIOME)) continue;
                long jx = tx - cx, jz = tz - cz;
                long d2 = jx * jx + jz * jz;
                if (d2 < bestD2) { bestD2 = d2; bestX = tx; bestZ = tz; }
            }
        // No volcano-biome sample in the disc means the cell has no site; this 0 is memoized like
        // a hit.
        if (bestD2 == Long.MAX_VALUE) return 0L;
        synchronized (VolcanoFeature.class) { sitesSnapped++; }
        return pack(bestX, bestZ, summit);
    }

    /** Packed site of the nearest active cone in the 3x3 cells around (px,pz), or 0. */
    public static long siteFor(BiomeSource bs, Climate.Sampler sampler, int px, int pz) {
        int cellX = Math.floorDiv(px, GRID), cellZ = Math.floorDiv(pz, GRID);
        long best = 0; double bestD2 = Double.MAX_VALUE;
        for (int dcx = -1; dcx <= 1; dcx++)
            for (int dcz = -1; dcz <= 1; dcz++) {
                long c = activeCenter(bs, sampler, cellX + dcx, cellZ + dcz);
                if (c == 0) continue;
                double d2 = (double) (centerX(c) - px) * (centerX(c) - px)
                          + (double) (centerZ(c) - pz) * (centerZ(c) - pz);
                if (d2 < bestD2) { bestD2 = d2; best = c; }
            }
        return best;
    }

    public static int siteXOf(long site) { return centerX(site); }
    public static int siteZOf(long site) { return centerZ(site); }
    public static int siteBaseOf(ChunkGenerator gen, LevelHeightAccessor acc, RandomState rs, long site) {
        return siteBaseHeight(gen, acc, rs, site);
    }
    public static long siteHash(long site) { return hash(centerX(site), centerZ(site)); }
    public static int baseHeightAt(ChunkGenerator gen, LevelHeightAccessor acc, RandomState rs, int x, int z) {
        return gen.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, acc, rs) - 1;
    }
    public static int baseRadius() { return R; }

    /** The untruncated cone profile height at distance r from the center. */
    public static int coneSurfaceY(int siteBase, int summitY, double r) {
        // This is the same profile paintColumn builds, before terracing; e.g. r = 44 with summit
        // 250 and base 100 gives 161.
        if (r <= SUMMIT_R) return summitY;
        if (r >= R) return siteBase;
        double f = (r - SUMMIT_R) / (double) (R - SUMMIT_R);
        double g = Math.pow(f, CONCAVE);
        g = g - NECK * g * (1.0 - g);
        return (int) Math.round(summitY - g * (summitY - siteBase));
    }

    public static int siteSummitOf(long site) { return Math.min(SUMMIT_CAP, summitY(site)); }

    /** The summit the painter builds for a site on the given base (see paintChunkForSite). */
    public static int painterSummit(long site, int siteBase) {
        return effectiveSummit(summitY(site), siteBase);
    }

    /**
     * The top solid block paintChunkForSite leaves in column (x,z): the crater's fill level in the
     * crater, the terraced cone where it rises above the terrain, the cut profile where it lies
     * below, the terrain past the cone.
     */
    public static int predictedTopAt(ChunkGenerator gen, LevelHeightAccessor acc, RandomState rs,
                                     long site, int x, int z) {
        int ground = baseHeightAt(gen, acc, rs, x, z);
        double r = Math.sqrt((double) (x - centerX(site)) * (x - centerX(site))
                           + (double) (z - centerZ(site)) * (z - centerZ(site)));
        if (r > R) return ground;
        int siteBase = siteBaseOf(gen, acc, rs, site);
        int summit = painterSummit(site, siteBase);
        if (r <= CRATER_R && craterAllowed(summit, siteBase))
            return ground > summit + 1 ? ground : lavaSurfaceY(summit);
        if (r <= SUMMIT_R) return Math.max(ground, summit);
        int above = coneSurfaceY(siteBase, summit, r) - ground;
        if (above <= 0) return ground + above;
        return ground + (above / TERRACE) * TERRACE;
    }

    /**
     * The seed-free centre of a grid cell's site: the jittered, chunk-snapped point computeCenter
     * starts from, before any biome test. Packed like the other sites.
     */
    public static long nominalSite(int cellX, int cellZ) {
        long h = hash(cellX, cellZ);
        int cx = snapLocal(cellX * GRID + GRID / 2 + (int) Math.floorMod(h >>> 8, 257L) - 128);
        int cz = snapLocal(cellZ * GRID + GRID / 2 + (int) Math.floorMod(h >>> 20, 257L) - 128);
        return pack(cx, cz, SUMMIT_MIN + (int) Math.floorMod(h >>> 33, (long) SUMMIT_VAR));
    }
    public static int snapMax() { return SNAP_MAX; }
    public static int minSeparation() { return 220; }

    /** Moves a coordinate to local offset 7 or 8 within its chunk. */
    private static int snapLocal(int c) {
        // Example: c = 19 (local 3) becomes 23 and c = 30 (local 14) becomes 24; locals 7 and 8
        // stay. floorMod keeps this right for negative coordinates.
        int l = Math.floorMod(c, 16);
        if (l < 7) return c + (7 - l);
        if (l > 8) return c - (l - 8);
        return c;
    }

    /** Packed site at exactly (x,z), with a summit derived from the containing chunk. */
    public static long siteFor(int x, int z) {
        // The summit depends only on the chunk, so every (x, z) in one chunk gets the same summit;
        // no biome check is made.
        long h = hash(x >> 4, z >> 4);
        int summit = SUMMIT_MIN + (int) Math.floorMod(h >>> 33, (long) SUMMIT_VAR);
        return pack(x, z, summit);
    }

    /** Packed site centered in the chunk containing the given block. */
    public static long siteForStart(int x, int z) {
        return siteFor((x >> 4 << 4) + 8, (z >> 4 << 4) + 8);
    }

    public static int siteCenterX(long site) { return centerX(site); }
    public static int siteCenterZ(long site) { return centerZ(site); }

    /** Paints one chunk's columns for a single given site. */
    public static boolean paintChunkForSite(WorldGenLevel level, ChunkGenerator gen,
                                            RandomState rs, RandomSource rand,
                                            int chunkMinX, int chunkMinZ, long site) {
        int reach = footprintReach();
        int cx = centerX(site), cz = centerZ(site);
        // paintColumn is an instance method, hence the fresh painter; unlike place, columns are
        // not contested by other centers.
        VolcanoFeature painter = new VolcanoFeature();
        boolean painted = false;
        for (int lx = 0; lx < 16; lx++) for (int lz = 0; lz < 16; lz++) {
            int x = chunkMinX + lx, z = chunkMinZ + lz;
            double d2 = (double) (x - cx) * (x - cx) + (double) (z - cz) * (z - cz);
            double r = Math.sqrt(d2);
            if (r > reach) continue;
            // Cached after the first column, so calling it per column is cheap.
            int sb = siteBaseHeight(gen, level, rs, site);
            int summit = effectiveSummit(summitY(site), sb);
            lastSiteBase = sb; lastSummit = summit;
            painted |= painter.paintColumn(level, rand, x, z, r, summit, cx, cz, sb);
        }
        if (painted) { synchronized (VolcanoFeature.class) { structurePaintedChunks++; } }
        return painted;
    }
    public static volatile int structurePaintedChunks = 0, structureStarts = 0;
    public static void resetStructureCounters() { structurePaintedChunks = 0; structureStarts = 0; }
    public static final ResourceKey<Structure> STRUCTURE_KEY =
        ResourceKey.create(Registries.STRUCTURE, Identifier.fromNamespaceAndPath("jrhfantasy", "volcano"));
    public static final ResourceKey<StructureSet> STRUCTURE_SET_KEY =
        ResourceKey.create(Registries.STRUCTURE_SET, Identifier.fromNamespaceAndPath("jrhfantasy", "volcanoes"));

    public static volatile int structureSiteAsked = 0, structureSiteHit = 0;
    /** Packed site of the volcano structure starting in the chunk at (px,pz), or 0 when none is present. */
    public static long structureSiteAt(ServerLevel level, int px, int pz) {
        synchronized (VolcanoFeature.class) { structureSiteAsked++; }
        Optional<Structure> structOpt =
            level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getOptional(STRUCTURE_KEY);
        Optional<StructureSet> setOpt =
            level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET).getOptional(STRUCTURE_SET_KEY);
        // Returns 0 when the structure or its set is absent from the registries.
        if (structOpt.isEmpty() || setOpt.isEmpty()) return 0;
        int cx = px >> 4, cz = pz >> 4;
        StructurePlacement placement = setOpt.get().placement();
        ChunkGeneratorStructureState genState = level.getChunkSource().getGeneratorState();
        if (!placement.isStructureChunk(genState, cx, cz)) return 0;
        StructureCheckResult r = level.structureManager().checkStructurePresence(
                new ChunkPos(cx, cz), structOpt.get(), placement, false);
        // Anything but START_NOT_PRESENT counts as present, including a result that could not be
        // settled without loading the chunk.
        if (r == StructureCheckResult.START_NOT_PRESENT) return 0;
        // START_PRESENT or CHUNK_LOAD_NEEDED: the structure claims this chunk
        synchronized (VolcanoFeature.class) { structureSiteHit++; }
        return siteFor((cx << 4) + 8, (cz << 4) + 8);
    }

    /** Structure site first, biome-field site second. */
    public static long readSiteAt(ServerLevel level, int px, int pz) {
        long s = structureSiteAt(level, px, pz);
        if (s != 0) return s;
        ChunkGenerator gen = level.getChunkSource().getGenerator();
        RandomState rs = level.getChunkSource().randomState();
        return siteFor(gen.getBiomeSource(), FantasyClimate.sampler(rs), px, pz);
    }

    // ---- integer hashing (murmur3 finalizer) ----
    private static long hash(int x, int z) {
        // The int coordinates are multiplied by long constants, so the products are taken in long
        // and do not overflow int.
        long h = x * 341873128712L + z * 132897987541L + -7046029254386353131L;
        h ^= h >>> 33; h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33; h *= 0xc4ceb9fe1a85ec53L;
        h ^= h >>> 33;
        // Zero is remapped to 1, so the hash is never 0.
        return h == 0 ? 1 : h;
    }
    // ---- packed site: 25 bits x 25 bits x 10 bits + a marker bit ----
    private static long pack(int x, int z, int summitY) {
        // Each axis is shifted by 2^24 and kept in 25 bits, so only coordinates from -16777216 to
        // 16777215 round-trip through centerX/centerZ; e.g. x = -5 is stored as 16777211.
        long px = (x + (1 << 24)) & 0x1FFFFFFL, pz = (z + (1 << 24)) & 0x1FFFFFFL;
        // Only the low 10 bits of the summit survive (0..1023); the 185..279 produced by
        // computeCenter and siteFor fit.
        long py = summitY & 0x3FFL;
        return px | (pz << 25) | (py << 50) | (1L << 62); // never 0 => 0 means "no site"
    }
    private static int centerX(long c) { return (int) (c & 0x1FFFFFFL) - (1 << 24); }
    private static int centerZ(long c) { return (int) ((c >>> 25) & 0x1FFFFFFL) - (1 << 24); }
    private static int summitY(long c) { return (int) ((c >>> 50) & 0x3FFL); }
}

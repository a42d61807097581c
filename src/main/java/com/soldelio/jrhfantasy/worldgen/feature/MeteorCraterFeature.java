package com.soldelio.jrhfantasy.worldgen.feature;

import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.gate.WorldgenLog;
import com.soldelio.jrhfantasy.worldgen.FeatureCtx;
import com.soldelio.jrhfantasy.worldgen.GridSites;
import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.FluidState;

/**
 * A meteor crater: a parabolic bowl carved into the surface, floored with netherrack and rings of
 * soul sand with nether wart, partly set on fire, with a shroomlight at its centre. The crater is
 * recorded at a point just outside its rim.
 */
public class MeteorCraterFeature implements Feature {

    public static final MapCodec<MeteorCraterFeature> CODEC = MapCodec.unit(MeteorCraterFeature::new);

    public static final int GRID = 384;
    /** Crater width range, in blocks, before halving. */
    public static final int MIN_WIDTH = 14;
    public static final int MAX_WIDTH = 25;
    public static final int MIN_DEPTH = 5;
    public static final int MAX_DEPTH = 10;

    /** Largest half-width carved; wider rolls are clipped to this. */
    public static final int MAX_HALF_IN_CHUNK = 7;

    @Override
    public MapCodec<MeteorCraterFeature> codec() {
        return CODEC;
    }

    public static volatile int placed = 0;
    public static volatile int lightsPlaced = 0;
    public static volatile int lightsRefused = 0;
    public static volatile int clippedByChunk = 0;
    public static volatile int rejectedOverFluid = 0;
    public static volatile int rejectedNoGround = 0;
    public static volatile int rejectedNearSettlement = 0;
    public static volatile int rejectedNearVolcano = 0;
    public static volatile int noSiteInChunk = 0;
    public static volatile int heldForWater = 0;
    public static volatile int heldForLava = 0;
    /** Soul sand laid on the floor, and the nether wart planted on it. */
    public static volatile int soulSandPlaced = 0;
    public static volatile int wartPlaced = 0;
    public static volatile int wartSurviving = 0;
    /** Lava found inside the crater volume after placing. */
    public static volatile int lavaOpenToSky = 0;
    public static volatile int openWaterAbove62 = 0;
    /** Netherrack floor cells laid. */
    public static int netherrackPlaced;
    /** Fire planted on the netherrack floor. */
    public static int firePlaced;
    /** Fire found in the crater when read back with worldgen logging on. */
    public static int fireReadBack;
    /** Fire read back that does not sit on netherrack. */
    public static int fireOffNetherrack;
    public static final List<String> LEDGER = Collections.synchronizedList(new ArrayList<>());
    public static final int LEDGER_CAP = 1024;

    /** Crater width for a site, hashed from its centre; the same site always yields the same width. */
    public static int widthFor(int cx, int cz) {
        // The range 14..25 has 12 values. floorMod keeps the result non-negative for negative
        // centres.
        long h = ((long) cx * 0x9E3779B97F4A7C15L) ^ ((long) cz * 0xC2B2AE3D27D4EB4FL);
        h ^= (h >>> 30);
        return MIN_WIDTH + (int) Math.floorMod(h, (long) (MAX_WIDTH - MIN_WIDTH + 1));
    }

    public static int depthFor(int cx, int cz) {
        // Different multipliers and shift from widthFor, so depth 5..10 does not follow width.
        long h = ((long) cx * -6752110988234923001L) ^ ((long) cz * -2960836687051489901L);
        h ^= (h >>> 29);
        return MIN_DEPTH + (int) Math.floorMod(h, (long) (MAX_DEPTH - MIN_DEPTH + 1));
    }

    @Override
    public boolean place(WorldGenLevel levelIn, ChunkGenerator generatorIn, RandomSource randomIn, BlockPos originIn) {
        FeatureCtx ctx = new FeatureCtx(levelIn, generatorIn, randomIn, originIn);
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();
        int chunkMinX = origin.getX() & ~15;
        int chunkMinZ = origin.getZ() & ~15;

        long site = SurfaceSites.siteInChunk(GRID, chunkMinX, chunkMinZ);
        if (site == 0L) { synchronized (MeteorCraterFeature.class) { noSiteInChunk++; } return false; }
        int cx = GridSites.centerX(site);
        int cz = GridSites.centerZ(site);

        // Widths 14..25 halve to 7..12. With MAX_HALF_IN_CHUNK 7, half is therefore always 7, and
        // every width of 16 or more counts as clipped.
        int requested = widthFor(cx, cz) / 2;
        int half = Math.min(requested, MAX_HALF_IN_CHUNK);
        if (half < requested) { synchronized (MeteorCraterFeature.class) { clippedByChunk++; } }
        int depth = depthFor(cx, cz);

        // Skip sites whose footprint sits over fluid.
        if (SurfaceSites.overFluid(level, cx, cz, half, half)) { synchronized (MeteorCraterFeature.class) { rejectedOverFluid++; } return false; }
        // Same settlement guard the surface features use.
        if (SurfaceSites.nearSettlementCandidate(level, cx, cz)) {
            synchronized (MeteorCraterFeature.class) { rejectedNearSettlement++; } synchronized (SurfaceSites.class) { SurfaceSites.rejectedNearSettlement++; } return false;
        }
        if (GraveFeature.nearVolcanoSite(cx, cz)) { synchronized (MeteorCraterFeature.class) { rejectedNearVolcano++; } return false; }

        // The surface at the centre must be ground netherrack can stand on.
        int rim = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, cx, cz) - 1;
        BlockState rockState = Blocks.NETHERRACK.defaultBlockState();
        BlockPos ground = new BlockPos(cx, rim, cz);
        if (!level.getBlockState(ground).isFaceSturdy(level, ground, Direction.UP)) { synchronized (MeteorCraterFeature.class) { rejectedNoGround++; } return false; }

        int soul = 0, wart = 0;
        List<BlockPos> netherFloor = new ArrayList<>(); // netherrack floor cells that may get fire
        for (int dx = -half; dx <= half; dx++) {
            for (int dz = -half; dz <= half; dz++) {
                double d = Math.sqrt((double) dx * dx + (double) dz * dz);
                // Round footprint: with half 7, cells farther than 7 from the centre are skipped.
                // half is never 0, so t cannot divide by zero.
                if (d > half) continue;
                double t = d / half;
                // Parabolic bowl: deepest in the middle, rising to nothing at the rim.
                int dig = (int) Math.round(depth * (1.0 - t * t));
                if (dig <= 0) continue;
                // Each column uses its own surface, so the bowl follows the terrain rather than
                // the centre's rim level.
                int surf = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, cx + dx, cz + dz) - 1;
                boolean stop = false;
                for (int y = surf; y > surf - dig; y--) {
                    BlockPos at = new BlockPos(cx + dx, y, cz + dz);
                    FluidState fs = level.getFluidState(at);
                    // Fluid stops this column: blocks already cleared above it stay air and no
                    // floor is laid.
                    if (!fs.isEmpty()) {
                        synchronized (MeteorCraterFeature.class) { if (fs.is(FluidTags.LAVA)) heldForLava++; else heldForWater++; }
                        stop = true;
                        break;
                    }
                    level.setBlock(at, Blocks.AIR.defaultBlockState(), 2);
                }
                if (stop) continue;
                // Floor by distance from the centre: netherrack in the middle, two rings of soul
                // sand with nether wart, netherrack in between and on the outer fringe.
                int floor = surf - dig;
                BlockPos floorPos = new BlockPos(cx + dx, floor, cz + dz);
                // With half 7, the bands end at distances of about 2.4, 3.6, 4.6 and 5.7.
                if (t <= 0.34) {
                    level.setBlock(floorPos, rockState, 2);
                    netherFloor.add(floorPos);
                } else if (t <= 0.52 || (t > 0.66 && t <= 0.82)) {
                    level.setBlock(floorPos, Blocks.SOUL_SAND.defaultBlockState(), 2);
                    soul++;
                    BlockPos above = floorPos.above();
                    // The cell above the floor was the last one carved, so it is normally air
                    // here.
                    if (level.getBlockState(above).isAir()) {
                        level.setBlock(above, Blocks.NETHER_WART.defaultBlockState(), 2);
                        wart++;
                    }
                } else {
                    level.setBlock(floorPos, rockState, 2);
                    netherFloor.add(floorPos);
                }
            }
        }
        synchronized (MeteorCraterFeature.class) { soulSandPlaced += soul; }
        synchronized (MeteorCraterFeature.class) { wartPlaced += wart; }

        // Fire on about half of the netherrack floor cells that have air above them.
        int lit = 0;
        for (BlockPos np : netherFloor) {
            // Uses the feature's random source, not the site hash, so which cells burn is not
            // fixed by the site.
            if (ctx.random().nextInt(2) != 0) continue;
            BlockPos above = np.above();
            if (!level.getBlockState(above).isAir()) continue;
            level.setBlock(above, Blocks.FIRE.defaultBlockState(), 2);
            lit++;
        }
        synchronized (MeteorCraterFeature.class) { netherrackPlaced += netherFloor.size(); }
        synchronized (MeteorCraterFeature.class) { firePlaced += lit; }
        // Control: with CRATERFIRE_BADCELL set, plant one fire above the centre surface and log
        // what it sits on.
        if (DevEnv.get("CRATERFIRE_BADCELL") != null && !netherFloor.isEmpty()) {
            // The centre column was carved from rim downward, so the block under this fire is
            // normally air rather than netherrack. The read-back below then counts it as off
            // netherrack.
            BlockPos ctrl = new BlockPos(cx, rim + 1, cz);
            if (level.getBlockState(ctrl).isAir()) {
                level.setBlock(ctrl, Blocks.FIRE.defaultBlockState(), 2);
                DevLog.println("[jrhfantasy] CRATERFIRE CONTROL planted 1 fire at " + ctrl + " on "
                    + level.getBlockState(ctrl.below()).getBlock().getName().getString());
            }
        }
        if (WorldgenLog.on()) {
            int fireSeen = 0;
            int fireOffNether = 0;
            for (int dx = -half; dx <= half; dx++) {
                for (int dz = -half; dz <= half; dz++) {
                    // Scans the whole square, corners included, from two below the centre floor to
                    // two above the centre surface. Columns whose own surface is higher are read
                    // only up to rim + 2.
                    for (int y = rim - depth - 2; y <= rim + 2; y++) {
                        BlockPos fp = new BlockPos(cx + dx, y, cz + dz);
                        if (level.getBlockState(fp).is(Blocks.FIRE)) {
                            fireSeen++;
                            if (!level.getBlockState(fp.below()).is(Blocks.NETHERRACK)) fireOffNether++;
                        }
                    }
                }
            }
            synchronized (MeteorCraterFeature.class) { fireReadBack += fireSeen; }
            synchronized (MeteorCraterFeature.class) { fireOffNetherrack += fireOffNether; }
            DevLog.println("[jrhfantasy] CRATERFIRE netherrack " + netherFloor.size() + " | lit " + lit
                + " | ratio " + (netherFloor.isEmpty() ? "n/a" : String.format("%.1f%%", 100.0 * lit / netherFloor.size()))
                + " | fire read back " + fireSeen + " | FIRE NOT ON NETHERRACK " + fireOffNether + " (threshold 0)");
        }

        // Read back the wart, lava and high water left in the crater volume.
        int survived = 0, lavaSky = 0, waterHigh = 0;
        for (int dx = -half; dx <= half; dx++) {
            for (int dz = -half; dz <= half; dz++) {
                // Same box as the fire scan but stopping at rim + 1. Lava counts at any height,
                // other fluid only above y 62.
                for (int y = rim - depth - 2; y <= rim + 1; y++) {
                    BlockPos at = new BlockPos(cx + dx, y, cz + dz);
                    BlockState st = level.getBlockState(at);
                    if (st.is(Blocks.NETHER_WART)) survived++;
                    FluidState fs = level.getFluidState(at);
                    if (!fs.isEmpty()) {
                        if (fs.is(FluidTags.LAVA)) lavaSky++;
                        else if (y > 62) waterHigh++;
                    }
                }
            }
        }
        synchronized (MeteorCraterFeature.class) { wartSurviving += survived; }
        synchronized (MeteorCraterFeature.class) { lavaOpenToSky += lavaSky; }
        synchronized (MeteorCraterFeature.class) { openWaterAbove62 += waterHigh; }

        // A shroomlight set into the floor at the crater's centre.
        BlockPos heart = new BlockPos(cx, rim - depth, cz);
        BlockState beacon = Blocks.SHROOMLIGHT.defaultBlockState();
        if (beacon.canSurvive(level, heart)) {
            level.setBlock(heart, beacon, 2);
            synchronized (MeteorCraterFeature.class) { lightsPlaced++; }
        } else {
            synchronized (MeteorCraterFeature.class) { lightsRefused++; }
        }

        // Record the crater at a surface point just outside its rim.
        int rimX = ((cx & 15) <= 7) ? cx + half + 1 : cx - half - 1;
        // The recorded y is the first position above the surface at rimX.
        PlacementRecords.record(level, "jrhfantasy:meteor_crater", rimX,
            level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, rimX, cz), cz);

        synchronized (MeteorCraterFeature.class) { placed++; }
        if (LEDGER.size() < LEDGER_CAP) {
            // w is always 15 while half is capped at 7.
            LEDGER.add(cx + "," + rim + "," + cz + ",w" + (2 * half + 1) + ",d" + depth + ",wart" + survived);
        }
        return true;
    }
}

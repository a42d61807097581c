package com.soldelio.jrhfantasy.worldgen.feature;

import com.soldelio.jrhfantasy.worldgen.FeatureCtx;
import com.soldelio.jrhfantasy.worldgen.VolcanoFeature;
import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * A lone grave: a mound of coarse dirt two blocks long with a mossy headstone at its head, on a
 * salted grid site. Graves keep clear of settlements and volcano sites. Each is recorded as
 * {@code jrhfantasy:grave}.
 *
 * <p>{@link #nearVolcanoSite} is the seed-free volcano test the other surface features and
 * structures share: it reads only the volcano grid's jittered cell centres, never the terrain.
 */
public class GraveFeature implements Feature {

    public static final MapCodec<GraveFeature> CODEC = MapCodec.unit(GraveFeature::new);

    @Override public MapCodec<GraveFeature> codec() { return CODEC; }

    public static final int GRID = 112;
    /** Salt for this feature's site stream in SurfaceSites. */
    public static final int SITE_SALT_CELLS = 2311;
    /** Extra clearance past a cone's footprint. */
    public static final int VOLCANO_MARGIN = 16;

    public static volatile int placed = 0, noSiteInChunk = 0, rejectedOverFluid = 0,
            rejectedNearSettlement = 0, rejectedNearVolcano = 0, rejectedNotFlat = 0, rejectedNoGround = 0;

    /**
     * Whether (blockX, blockZ) lies within a volcano's footprint (plus a margin) of a volcano
     * grid cell's centre. Seed-free: only the cell hash is read, so it is safe before any terrain
     * or biome sampling.
     */
    public static boolean nearVolcanoSite(int blockX, int blockZ) {
        int grid = VolcanoFeature.gridSize();
        long reach = VolcanoFeature.footprintReach() + VOLCANO_MARGIN;
        int cellX = Math.floorDiv(blockX, grid), cellZ = Math.floorDiv(blockZ, grid);
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++) {
                long site = VolcanoFeature.nominalSite(cellX + dx, cellZ + dz);
                long ox = VolcanoFeature.siteX(site) - blockX, oz = VolcanoFeature.siteZ(site) - blockZ;
                if (ox * ox + oz * oz <= reach * reach) return true;
            }
        return false;
    }

    @Override
    public boolean place(WorldGenLevel rawLevel, ChunkGenerator generator, RandomSource random, BlockPos rawOrigin) {
        FeatureCtx ctx = new FeatureCtx(rawLevel, generator, random, rawOrigin);
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();
        int chunkMinX = origin.getX() & ~15;
        int chunkMinZ = origin.getZ() & ~15;
        BlockPos sitePos = SurfaceSites.saltedSiteInChunk(GRID, chunkMinX, chunkMinZ, SITE_SALT_CELLS);
        if (sitePos == null) { synchronized (GraveFeature.class) { noSiteInChunk++; } return false; }
        int cx = sitePos.getX(), cz = sitePos.getZ();

        if (nearVolcanoSite(cx, cz)) { synchronized (GraveFeature.class) { rejectedNearVolcano++; } return false; }
        if (SurfaceSites.overFluid(level, cx, cz, 0, 1)) { synchronized (GraveFeature.class) { rejectedOverFluid++; } return false; }
        if (SurfaceSites.nearSettlementCandidate(level, cx, cz)) {
            synchronized (GraveFeature.class) { rejectedNearSettlement++; } synchronized (SurfaceSites.class) { SurfaceSites.rejectedNearSettlement++; } return false;
        }

        // The head (z-1), the mound (z, z+1): all three columns on one level.
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, cx, cz);
        for (int dz = -1; dz <= 1; dz++)
            if (level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, cx, cz + dz) != y) { synchronized (GraveFeature.class) { rejectedNotFlat++; } return false; }
        BlockState mound = Blocks.COARSE_DIRT.defaultBlockState();
        if (level.getBlockState(new BlockPos(cx, y - 2, cz)).isAir()) { synchronized (GraveFeature.class) { rejectedNoGround++; } return false; }

        level.setBlock(new BlockPos(cx, y - 1, cz), mound, 2);
        level.setBlock(new BlockPos(cx, y - 1, cz + 1), mound, 2);
        level.setBlock(new BlockPos(cx, y, cz - 1), Blocks.MOSSY_COBBLESTONE.defaultBlockState(), 2);
        level.setBlock(new BlockPos(cx, y + 1, cz - 1), Blocks.MOSSY_COBBLESTONE_WALL.defaultBlockState(), 2);

        PlacementRecords.record(level, "jrhfantasy:grave", cx, y, cz);
        synchronized (GraveFeature.class) { placed++; }
        return true;
    }
}

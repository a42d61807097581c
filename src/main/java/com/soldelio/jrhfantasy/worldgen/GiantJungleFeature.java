package com.soldelio.jrhfantasy.worldgen;

import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Giant jungle trees: one tree (a round trunk up from the ground plus a
 * layered leaf canopy) around each active giant-jungle grid centre, painted
 * column by column for the chunk being decorated.
 */
public class GiantJungleFeature implements Feature
{
    public static final MapCodec<GiantJungleFeature> CODEC = MapCodec.unit(GiantJungleFeature::new);

    public MapCodec<GiantJungleFeature> codec() {
        return CODEC;
    }

    public static final ResourceKey<Biome> JUNGLE_BIOME = ResourceKey.create(Registries.BIOME,
            Identifier.fromNamespaceAndPath("jrhfantasy", "giant_jungle"));

    /** Grid cell size of the tree sites, shared with the locator. */
    public static final int GRID = 40;

    /** Canopy planar radius. */
    private static final int CANOPY_R = 12;
    /** Trunk radius. */
    private static final int TRUNK_R = 5;
    /** Lowest ground a tree column may stand on; also the base tree height. */
    private static final int MIN_GROUND = 55;
    private static final int SUMMIT_CAP = 385;

    @Override
    public boolean place(WorldGenLevel genLevel, ChunkGenerator generator, RandomSource random, BlockPos pos) {
        FeatureCtx ctx = new FeatureCtx(genLevel, generator, random, pos);
        WorldGenLevel level = ctx.level();
        RandomSource rand = ctx.random();
        BlockPos origin = ctx.origin();
        // Clearing the low four bits rounds down to the chunk's corner, negative coordinates
        // included: x = -5 gives -16, not 0.
        int chunkMinX = origin.getX() & ~0xF;
        int chunkMinZ = origin.getZ() & ~0xF;

        // Grid centres near this chunk, straight from the biome source.
        BiomeSource bs = ctx.chunkGenerator().getBiomeSource();
        Climate.Sampler sampler = FantasyClimate.sampler(level.getLevel().getChunkSource().randomState());
        // Searches from the chunk's middle with the same reach, canopy radius plus one, that the
        // column loop uses to skip columns.
        long[] centers = GridSites.nearby(bs, sampler, JUNGLE_BIOME,
            GRID, chunkMinX + 8, chunkMinZ + 8, CANOPY_R + 1);
        if (centers.length == 0) return false;

        boolean painted = false;
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int x = chunkMinX + lx, z = chunkMinZ + lz;
                // Each column belongs only to its nearest centre, so where two canopies would
                // overlap, only the closer tree paints the column.
                long c = GridSites.nearest(centers, x, z);
                int cx = GridSites.centerX(c), cz = GridSites.centerZ(c);
                double rh = Math.sqrt(((double) x - cx) * (x - cx) + (double) (z - cz) * (z - cz));
                if (rh > CANOPY_R + 1) continue;
                // The centre's surface is read before paintTree writes anything to this column.
                int recY = x == cx && z == cz
                        ? level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) : 0;
                boolean wroteCol = paintTree(level, rand, x, z, cx, cz, x - cx, z - cz, rh,
                        GridSites.val(c));
                painted |= wroteCol;
                // Records a tree once, only from the chunk holding its centre, and only if that
                // centre column actually got a block.
                if (wroteCol && x == cx && z == cz)
                    PlacementRecords.record(level, "jrhfantasy:giant_jungle", cx, recY, cz);
            }
        }
        return painted;
    }

    /** One column of the tree: trunk within the trunk radius plus the canopy discs. */
    private boolean paintTree(WorldGenLevel level, RandomSource rand,
                              int x, int z, int cx, int cz, int dx, int dz, double rh, int val) {
        int ground = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1;

        if (ground < MIN_GROUND) return false;

        // floorMod keeps negative site values in range, so the height is always 55 to 79.
        int height = MIN_GROUND + Math.floorMod(val, 25);
        int crownTop = ground + height;
        // Example: ground 340 plus height 79 is 419, which is clamped to 383.
        if (crownTop > SUMMIT_CAP - 2) crownTop = SUMMIT_CAP - 2; // clamp the crown, not the planted height
        int crownBase = crownTop - 14;            // bottom of the round canopy

        // An unclamped crown is always at least 55 above ground, so only clamped trees fail this
        // test. Ground 365 clamps to 383, a gap of 18, so no tree.
        if (crownTop - ground < 24) return false;

        boolean wrote = false;
        // The extra half block lets columns whose distance rounds to the trunk radius count as
        // trunk.
        if (rh <= TRUNK_R + 0.5) {
            // Logs run 4 blocks past the canopy base, so the trunk reaches into the lowest disc.
            for (int y = ground + 1; y <= crownBase + 4; y++) {        // trunk pokes slightly up
                if (setIfOpen(level, x, y, z, Blocks.JUNGLE_LOG.defaultBlockState())) wrote = true;
            }
        }
        // Canopy blob, thicker in the middle, leaf-speckled.
        wrote |= leafDisc(level, dx, dz, x, z, crownTop, CANOPY_R, 3, rand);
        wrote |= leafDisc(level, dx, dz, x, z, crownTop - 6, CANOPY_R - 3, 2, rand);
        wrote |= leafDisc(level, dx, dz, x, z, crownBase, CANOPY_R - 6, 2, rand);
        return wrote;
    }

    /** An ellipsoidal slab of foliage whose half-height shrinks toward its rim. */
    private boolean leafDisc(WorldGenLevel level, int dx, int dz, int x, int z,
                             int cy, int rXZ, int rY, RandomSource rand) {
        double planar = Math.sqrt((double) dx * dx + (double) dz * dz);
        if (planar > rXZ + 0.5) return false;
        // The clamp to zero covers planar distances up to half a block past rXZ. There hh becomes
        // 0 and the column gets one leaf at cy. Example: rXZ 12 and planar 12.4.
        double hh = rY * Math.sqrt(Math.max(0, 1.0 - (planar / rXZ) * (planar / rXZ)));
        boolean wrote = false;
        for (int y = (int) Math.round(cy - hh); y <= cy + hh; y++) {
            // Leaves stay strictly below SUMMIT_CAP, one above the highest clamped crown.
            if (y >= SUMMIT_CAP) continue;
            if (rand.nextFloat() < 0.08f) continue; // leaf speckle: gaps show the sky
            if (setIfOpen(level, x, y, z, Blocks.JUNGLE_LEAVES.defaultBlockState())) wrote = true;
        }
        return wrote;
    }

    /**
     * Writes a block inside the level's height range. Leaves only fill air;
     * logs may replace air, leaves and other blocks, but never an existing
     * jungle log.
     */
    private boolean setIfOpen(WorldGenLevel level, int x, int y, int z, BlockState state) {
        // Neither the minimum Y layer nor getMaxY itself is ever written.
        if (y <= level.getMinY() || y >= level.getMaxY()) return false;
        BlockPos p = new BlockPos(x, y, z);
        BlockState cur = level.getBlockState(p);
        boolean isLog = state.is(Blocks.JUNGLE_LOG);
        // A foreign jungle log is kept; leaves give way to anything solid.
        if (!cur.isAir() && !cur.is(Blocks.JUNGLE_LEAVES) && (!isLog || cur.is(Blocks.JUNGLE_LOG))) return false;
        if (!isLog && !cur.isAir()) return false; // leaves fill open air only
        // Flag 2 sends the change to clients without neighbour updates.
        level.setBlock(p, state, 2);
        return true;
    }

    /** Finds an active tree centre near the given position. */
    public static BlockPos findActiveCenter(ServerLevel level, int px, int pz, int cellRadius) {
        return GridSites.findActive(level, JUNGLE_BIOME, GRID, px, pz, cellRadius);
    }
}

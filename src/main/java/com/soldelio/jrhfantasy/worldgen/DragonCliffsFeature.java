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
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Dragon cliffs: carves a round, ellipsoidal chamber high in the cliff around each active
 * dragon-cliffs grid center, with a deepslate/tuff floor under its middle.
 */
public class DragonCliffsFeature implements Feature {

    public static final MapCodec<DragonCliffsFeature> CODEC = MapCodec.unit(DragonCliffsFeature::new);
    public MapCodec<DragonCliffsFeature> codec() { return CODEC; }

    public static final ResourceKey<Biome> DRAGON_CLIFFS_BIOME = ResourceKey.create(
            Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", "dragon_cliffs"));

    private static final int GRID = 160;
    private static final int CH_R = 26;      // chamber radius
    private static final int CH_HALF_H = 16; // half-height at center
    private static final int CH_Y_MIN = 205; // lowest chamber center
    private static final int CH_Y_VAR = 95;

    @Override
    public boolean place(WorldGenLevel levelIn, ChunkGenerator generatorIn,
                         RandomSource randomIn, BlockPos originIn) {
        FeatureCtx ctx = new FeatureCtx(levelIn, generatorIn, randomIn, originIn);
        WorldGenLevel level = ctx.level();
        RandomSource rand = ctx.random();
        BlockPos origin = ctx.origin();
        int chunkMinX = origin.getX() & ~15;
        int chunkMinZ = origin.getZ() & ~15;

        BiomeSource bs = ctx.chunkGenerator().getBiomeSource();
        Climate.Sampler sampler = FantasyClimate.sampler(
                level.getLevel().getChunkSource().randomState());

        long[] centers = GridSites.nearby(bs, sampler, DRAGON_CLIFFS_BIOME, GRID,
                chunkMinX + 8, chunkMinZ + 8, CH_R);
        if (centers.length == 0) return false;
        boolean painted = false;
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int x = chunkMinX + lx, z = chunkMinZ + lz;
                // The union rule: the nearest chamber (this chunk may carve a far, large one).
                long c = GridSites.nearest(centers, x, z);
                double rh = Math.sqrt(GridSites.dist2(c, x, z));
                // Columns beyond the chamber radius keep their blocks. At exactly 26 the
                // half-height rounds to 0, so carveChamber skips that column as well.
                if (rh > CH_R) continue;
                boolean wroteCol = carveChamber(level, rand, x, z, rh, GridSites.val(c));
                painted |= wroteCol;
                // Only the exact centre column records the chamber, and only if it carved, so each
                // chamber is recorded once, by the chunk holding its centre.
                if (wroteCol && x == GridSites.centerX(c) && z == GridSites.centerZ(c)) {
                    PlacementRecords.record(level, "jrhfantasy:dragon_cliffs",
                            x, CH_Y_MIN + (GridSites.val(c) % CH_Y_VAR) - CH_HALF_H, z);
                }
            }
        }
        return painted;
    }

    /** Carve (void) one column of the chamber and floor it near the middle. */
    private boolean carveChamber(WorldGenLevel level, RandomSource rand,
                                 int x, int z, double rh, int val) {
        // For a non-negative val the chamber centre lies between 205 and 299.
        int chamberY = CH_Y_MIN + (val % CH_Y_VAR);
        double t = rh / CH_R;
        // The half-height follows an ellipse across the radius. For example, at rh 13: t is 0.5,
        // and 16 × 0.866 = 13.86 rounds to 14, so the carved span runs from chamberY-14 to
        // chamberY+14.
        int hh = (int) Math.round(CH_HALF_H * Math.sqrt(Math.max(0.0, 1.0 - t * t)));
        if (hh <= 0) return false;
        int top = chamberY + hh, bottom = chamberY - hh;
        boolean carved = false;
        for (int y = bottom; y <= top; y++) {
            BlockPos p = new BlockPos(x, y, z);
            // The lowest world layer and anything at or above getMaxY are never touched.
            if (y <= level.getMinY() || y >= level.getMaxY()) continue;
            BlockState cur = level.getBlockState(p);
            // Only solid blocks are voided, never bedrock; non-solid hits are left alone.
            if (!cur.isSolidRender() || cur.is(Blocks.BEDROCK)) continue;
            level.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
            carved = true;
        }
        // Only columns that carved and lie within 15.6 of the centre get a floor; outer columns
        // keep whatever lies beneath them.
        if (carved && rh < 15.6) {
            // Replace the solid block one under the chamber bottom with deepslate or tuff.
            BlockPos floor = new BlockPos(x, bottom - 1, z);
            if (floor.getY() > level.getMinY()) {
                BlockState below = level.getBlockState(floor);
                if (below.isSolidRender() && !below.is(Blocks.BEDROCK)) {
                    // rand is the feature's shared random, so the deepslate/tuff pattern depends
                    // on the order in which the loops visit columns.
                    level.setBlock(floor, rand.nextBoolean() ? Blocks.DEEPSLATE.defaultBlockState()
                            : Blocks.TUFF.defaultBlockState(), 2);
                }
            }
        }
        return carved;
    }

    /** Centre of the nearest active dragon-cliffs chamber within {@code radius} cells of (px,pz). */
    public static BlockPos findActiveCenter(ServerLevel level, int px, int pz, int radius) {
        return GridSites.findActive(level, DRAGON_CLIFFS_BIOME, GRID, px, pz, radius);
    }
}

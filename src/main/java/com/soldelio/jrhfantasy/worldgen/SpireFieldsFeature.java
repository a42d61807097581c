package com.soldelio.jrhfantasy.worldgen;

import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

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
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Spire fields: sandstone mesas with grassy flat summits at grid sites, some with
 * a small pond on top. Admitted temple sites get a flat sandstone pad instead.
 */
public class SpireFieldsFeature implements Feature {

    public static final MapCodec<SpireFieldsFeature> CODEC = MapCodec.unit(SpireFieldsFeature::new);

    @Override
    public MapCodec<SpireFieldsFeature> codec() { return CODEC; }

    public static final ResourceKey<Biome> SPIRE_FIELDS_BIOME =
            ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", "spire_fields"));

    private static final int GRID = 52;
    private static final int MAX_TOP_R = 26;
    private static final int LAKE_MIN_R = 14;
    private static final int LAKE_R = 6;
    private static final int MIN_GROUND = 45;
    private static final int CAP_Y = 380;

    private static void recordSite(WorldGenLevel level, int x, int y, int z) {
        PlacementRecords.record(level, "jrhfantasy:spire_fields", x, y, z);
    }

    @Override
    public boolean place(WorldGenLevel levelIn, ChunkGenerator generatorIn, RandomSource randomIn, BlockPos originIn) {
        FeatureCtx ctx = new FeatureCtx(levelIn, generatorIn, randomIn, originIn);
        WorldGenLevel level = ctx.level();
        RandomSource rand = ctx.random();
        BlockPos origin = ctx.origin();
        int chunkMinX = origin.getX() & ~15;
        int chunkMinZ = origin.getZ() & ~15;

        BiomeSource bs = ctx.chunkGenerator().getBiomeSource();
        Climate.Sampler sampler = FantasyClimate.sampler(level.getLevel().getChunkSource().randomState());

        // 28 equals MAX_TOP_R + 2, the same margin the column loop adds to topR.
        long[] centers = SpireSites.nearby(bs, sampler, ctx.chunkGenerator(), level, level.getLevel().getChunkSource().randomState(), GRID, chunkMinX + 8, chunkMinZ + 8, 28);

        if (centers.length == 0) return false;
        long[] kept = new long[centers.length];
        int nk = 0;
        for (long c : centers) {
            int reach = SpireSummit.topRadius(GridSites.val(c)) + 2;
            // Sites that yield to another feature or step back for a temple are dropped.
            if (FeatureArbiter.spireYields(bs, sampler, GridSites.centerX(c), GridSites.centerZ(c), reach, false)) continue;
            // Sites dropped here are absent from centers, so they neither claim columns nor take
            // part in temple admission.
            if (TempleStepBack.stepsBack(bs, sampler, ctx.chunkGenerator(), level, level.getLevel().getChunkSource().randomState(), c, false)) continue;
            kept[nk++] = c;
        }
        if (nk == 0) return false;
        centers = Arrays.copyOf(kept, nk);

        RandomState rs = level.getLevel().getChunkSource().randomState();

        // Summit of each site, from the base height at its center.
        Map<Long, Integer> summits = new HashMap<>();
        for (long c : centers) {
            // Subtracting 1 turns the heightmap's free Y into the top solid block.
            int cg = ctx.chunkGenerator().getBaseHeight(GridSites.centerX(c), GridSites.centerZ(c), Heightmap.Types.OCEAN_FLOOR_WG, level, rs) - 1;
            summits.put(c, SpireSummit.siteSummitY(cg, SpireSummit.heightOf(GridSites.val(c)), MIN_GROUND, CAP_Y));
        }

        // Admitted temple sites, resolved once per chunk.
        ChunkGenerator gen = ctx.chunkGenerator();

        // Temple admission is resolved once per chunk, not per column. Sites without a summit are
        // never admitted.
        long[] admitted = new long[centers.length];
        int na = 0;
        for (long c : centers) {
            if (summits.get(c) != Integer.MIN_VALUE
                    && TempleStepBack.isAdmittedTempleSite(bs, sampler, gen, level, rs, c))
                admitted[na++] = c;
        }

        boolean painted = false;
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int x = chunkMinX + lx, z = chunkMinZ + lz;

                // The admitted temple site whose pad covers this column, if any.
                long pad = 0L;
                // pad stays 0L when no admitted pad covers the column; otherwise the first
                // covering site in order wins.
                for (int i = 0; i < na; i++) if (TempleStepBack.inPad(admitted[i], x, z)) { pad = admitted[i]; break; }

                long c = GridSites.nearest(centers, x, z);
                boolean centreCol = x == GridSites.centerX(c) && z == GridSites.centerZ(c);
                // A pad column uses the pad site's summit, not the nearest site's. The continue
                // keeps the mesa from painting over it.
                if (pad != 0L && TempleOwner.templeHere(level, gen, pad, false)) {
                    painted |= paintPad(level, x, z, summits.get(pad));
                    if (centreCol) recordSite(level, x, summits.get(pad) + 1, z);
                    continue;
                }
                if (pad != 0L && centreCol)
                    recordSite(level, x, summits.get(pad) + 1, z);

                double rh = Math.sqrt(GridSites.dist2(c, x, z));
                int val = GridSites.val(c);
                int topR = SpireSummit.topRadius(val);
                // Columns beyond topR + 2 are skipped before the summit lookup and the heightmap
                // read.
                if (rh > topR + 2) continue;   // nothing in or near this column: no height read needed
                int siteSummit = summits.get(c);
                if (siteSummit == Integer.MIN_VALUE) continue;
                painted |= paintMesa(level, rand, x, z, rh, topR, siteSummit, MIN_GROUND, LAKE_MIN_R, LAKE_R);
                if (centreCol)
                    recordSite(level, x + (topR >= LAKE_MIN_R ? 7 : 0), siteSummit + 1, z);
            }
        }

        return painted;
    }

    /**
     * Raise one mesa column from the ground up to the painted top
     * ({@link SpireSummit#paintedTopLevel}); on the flat top, a pond or grass.
     * Shared with {@link MegaSpiresFeature}.
     */
    public static boolean paintMesa(WorldGenLevel level, RandomSource rand, int x, int z, double rh,
                                    int topR, int siteSummitY, int minGround, int lakeMinR, int lakeR) {
        // Subtracting 1 gives the top solid block, which is kept as is.
        int ground = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1;
        int buildTop = SpireSummit.paintedTopLevel(rh, topR, siteSummitY, ground, minGround);
        // Returns false when the painted top is not above the ground, so no block is written.
        if (buildTop <= ground) return false; // nothing to raise above the ground
        int summitY = siteSummitY;

        // On the flat top: a pond or grass. Columns off the top just end.
        boolean onMesa = rh <= topR, lake = onMesa && topR >= lakeMinR && rh <= lakeR;
        // Take summit 120 as an example. A pond column gets body to 118, then dirt 118, water 119
        // and air 120. A top column gets body to 116, dirt 117..119 and grass 120. A column off
        // the top stops at buildTop with bare body blocks.
        int bodyTop = lake ? summitY - 2 : (onMesa ? summitY - 4 : buildTop);
        for (int y = ground + 1; y <= bodyTop; y++) {
            setSafe(level, x, y, z, body(rand));
        }
        if (lake) {
            setSafe(level, x, summitY - 2, z, Blocks.DIRT.defaultBlockState());
            setSafe(level, x, summitY - 1, z, Blocks.WATER.defaultBlockState());
            setSafe(level, x, summitY, z, Blocks.AIR.defaultBlockState());
        } else if (onMesa) {
            for (int y = summitY - 3; y <= summitY - 1; y++) setSafe(level, x, y, z, Blocks.DIRT.defaultBlockState());
            setSafe(level, x, summitY, z, Blocks.GRASS_BLOCK.defaultBlockState());
            // body() draws from the same RandomSource, so changing how many blocks are painted
            // shifts which columns get grass tufts.
            if (rand.nextFloat() < 0.22f) setSafe(level, x, summitY + 1, z, Blocks.SHORT_GRASS.defaultBlockState());
        }
        return true;
    }

    /**
     * A temple's pad: sandstone up to a smooth sandstone top at the site's summit,
     * with the air above cleared up to the old surface.
     * Shared with {@link MegaSpiresFeature}.
     */
    public static boolean paintPad(WorldGenLevel level, int x, int z, int summitY) {
        int ground = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1;
        // Surface read first, so blocks standing above the pad's top get cleared too.
        int surface = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1;
        // When summitY is at most ground + 1 this loop writes nothing, but the smooth top is still
        // set at summitY.
        for (int y = ground + 1; y < summitY; y++)
            setSafe(level, x, y, z, Blocks.SANDSTONE.defaultBlockState());
        setSafe(level, x, summitY, z, Blocks.SMOOTH_SANDSTONE.defaultBlockState());
        // Air runs from just above the pad to one above the higher of the two surfaces. For ground
        // 70, surface 75 and summit 72, that clears 73..76.
        for (int y = summitY + 1; y <= Math.max(surface, ground) + 1; y++)
            setSafe(level, x, y, z, Blocks.AIR.defaultBlockState());
        return true;
    }

    private static BlockState body(RandomSource rand) {
        // Sandstone-heavy, with stone/smooth variation.
        float roll = rand.nextFloat();
        // The mix is 18% stone, 12% smooth sandstone and 70% sandstone.
        if (roll < 0.18f) return Blocks.STONE.defaultBlockState();
        if (roll < 0.3f) return Blocks.SMOOTH_SANDSTONE.defaultBlockState();
        return Blocks.SANDSTONE.defaultBlockState();
    }

    /** Clamp to the world's vertical range. */
    static void setSafe(WorldGenLevel level, int x, int y, int z, BlockState state) {
        // Writes at minY or maxY are dropped too. Flag 2 updates clients without neighbor updates.
        if (y <= level.getMinY() || y >= level.getMaxY()) return;
        level.setBlock(new BlockPos(x, y, z), state, 2);
    }

    public static BlockPos findActiveCenter(ServerLevel level, int px, int pz, int cellRadius) {
        return GridSites.findActive(level, SPIRE_FIELDS_BIOME, GRID, px, pz, cellRadius);
    }
}

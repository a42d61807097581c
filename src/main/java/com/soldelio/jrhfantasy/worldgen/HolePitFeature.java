package com.soldelio.jrhfantasy.worldgen;

import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;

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
 * Clusters of terraced pits in the Hole biome. Each grid site expands into
 * four or five pits: the home pit plus a ring of pits 127-163 blocks out.
 * Each pit is a bowl of rim radius R whose walls step down in shelves of
 * TERRACE blocks to a flat floor at FLOOR_Y, built from banded terracotta
 * and sandstone with dirt and red sand patches and sparse dead bushes.
 */
public class HolePitFeature implements Feature
{
    public static final MapCodec<HolePitFeature> CODEC = MapCodec.unit(HolePitFeature::new);

    public MapCodec<HolePitFeature> codec() {
        return CODEC;
    }

    public static final ResourceKey<Biome> HOLE_BIOME = ResourceKey.create(Registries.BIOME,
            Identifier.fromNamespaceAndPath("jrhfantasy", "hole"));


    private static final int GRID = 700;        // one cluster site per grid cell

    /** Pits per cluster, deterministic 4-5 by centre hash. */
    private static final int CLUSTER_MIN = 4;
    private static final int CLUSTER_MAX = 5;
    /** The ring: pits sit 145 ± 18 out from the home pit. */
    private static final int RING_R = 145;
    private static final int RING_JITTER = 18;
    /** Farthest a pit's rim can reach from its cluster's home centre. */
    public static final int CLUSTER_REACH = RING_R + RING_JITTER + 40;

    private static final int R = 40;    // rim radius

    private static final int FLOOR_R = 15;   // flat-floor radius

    private static final int FLOOR_Y = -200;

    private static final int TERRACE = 4;       // shelf every 4 blocks (gentle walk-down)

    public static volatile int columnsPlugged = 0;
    public static volatile int sitesRejected = 0;

    /** Largest share of low samples a site may have and still count as dry. */
    private static final double MAX_PLUG_FRACTION = 0.15;
    /** Columns whose surface lies below this are plugged instead of carved. */
    private static final int MIN_SURFACE = 68;

    @Override
    public boolean place(WorldGenLevel genLevel, ChunkGenerator generator, RandomSource random, BlockPos pos) {
        FeatureCtx ctx = new FeatureCtx(genLevel, generator, random, pos);
        WorldGenLevel level = ctx.level();

        RandomSource rand = ctx.random();

        BlockPos origin = ctx.origin();
        int chunkMinX = origin.getX() & ~0xF;

        int chunkMinZ = origin.getZ() & ~0xF;

        BiomeSource bs = ctx.chunkGenerator().getBiomeSource();
        Climate.Sampler sampler = FantasyClimate.sampler(level.getLevel().getChunkSource().randomState());
        // The wide reach makes sure home centres are found when only one of their ring pits
        // touches this chunk.
        long[] centers = GridSites.nearby(bs, sampler, HOLE_BIOME, GRID,
            chunkMinX + 8, chunkMinZ + 8, CLUSTER_REACH);
        if (centers.length == 0) return false;

        // Expand each cluster centre into its pits.
        int[][] pits = expandCluster(centers);

        // Announce every pit in reach to the feature arbiter.
        for (int[] p : pits) {
            FeatureArbiter.holeAsks(bs, sampler, ctx.chunkGenerator(), level, level.getLevel().getChunkSource().randomState(), p[0], p[1]);
        }

        boolean painted = false;
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int x = chunkMinX + lx, z = chunkMinZ + lz;
                double r = Double.MAX_VALUE;
                for (int[] p : pits) {
                    double d = Math.hypot(x - p[0], z - p[1]);
                    if (d < r) r = d;
                }
                // Columns up to 42 out are handled: 40 and closer are carved, and the band from 40
                // to 42 gets the stone fill.
                if (r > R + 2) continue;
                boolean wroteCol = carveColumn(level, rand, x, z, r);
                painted |= wroteCol;
                // A zero distance occurs only on a pit's exact centre column, so each pit is
                // recorded once. The height is read after the column is carved.
                if (wroteCol && r == 0.0)
                    PlacementRecords.record(level, "jrhfantasy:hole_pit", x, level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z), z);
            }
        }
        return painted;
    }

    /**
     * The pit centres for one cluster: the home centre first, then three or
     * four more spread evenly around it 127-163 blocks out, starting at a
     * hashed phase. Deterministic per home centre.
     */
    public static int[][] pitCentres(int cx, int cz) {
        long h = mix(cx, cz);
        // floorMod over 2 gives 0 or 1, so n is 4 or 5.
        int n = CLUSTER_MIN + (int) Math.floorMod(h >>> 5, (long) (CLUSTER_MAX - CLUSTER_MIN + 1));
        int[][] out = new int[n][2];
        out[0][0] = cx;
        out[0][1] = cz;
        // A whole-degree phase from 0 to 359, taken from hash bits 17 and up.
        double phase = Math.floorMod(h >>> 17, 360L) * Math.PI / 180.0;
        for (int k = 1; k < n; k++) {
            // The n-1 ring pits are spaced evenly: 120 degrees apart when n is 4, 90 degrees when
            // n is 5.
            double angle = phase + 2 * Math.PI * (k - 1) / (n - 1);       // fan evenly over 360
            // Each spoke hashes shifted coordinates, so each ring pit draws its own radius.
            long hk = mix(cx + k * 7919, cz - k * 6271);
            // 127 plus 0 to 36 gives a ring radius of 127 to 163.
            int rr = RING_R - RING_JITTER + (int) Math.floorMod(hk >>> 11, RING_JITTER * 2 + 1L);
            out[k][0] = cx + (int) Math.round(rr * Math.cos(angle));
            out[k][1] = cz + (int) Math.round(rr * Math.sin(angle));
        }
        return out;
    }

    private static int[][] expandCluster(long[] centers) {
        ArrayList<int[]> all = new ArrayList<>(centers.length * CLUSTER_MAX);
        for (long c : centers) {
            // A packed value of 0 is taken as an empty slot, so no cluster comes from it.
            if (c == 0) continue;       // empty site slot
            for (int[] p : pitCentres(GridSites.centerX(c), GridSites.centerZ(c))) all.add(p);
        }
        return all.toArray(new int[0][]);
    }

    private static long mix(int x, int z) {
        long h = x * 0x9E3779B97F4A7C15L ^ (z + 1609587929392839161L) * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        // The top bit is masked off, so the shifts and floorMod calls in pitCentres see a
        // non-negative value.
        return h & 0x7fff_ffff_ffff_ffffL;
    }

    /**
     * True when at most MAX_PLUG_FRACTION of the samples on an 8-block grid
     * within R of the site lie below MIN_SURFACE.
     */
    private static boolean siteIsDry(WorldGenLevel level, int scx, int scz) {
        int low = 0, total = 0;
        for (int dx = -R; dx <= R; dx += 8) {
            for (int dz = -R; dz <= R; dz += 8) {
                if (dx * dx + dz * dz > R * R) continue;
                total++;
                int rimY = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, scx + dx, scz + dz) - 1;
                if (rimY < MIN_SURFACE) low++;
            }
        }
        return total == 0 || (double) low / total <= MAX_PLUG_FRACTION;
    }

    /**
     * Carves one column of the bowl: open air down to this column's shelf,
     * wall stone below it, a flat sandstone floor inside FLOOR_R and the odd
     * dead bush on the shelf. Columns just outside the rim, or whose surface
     * is below MIN_SURFACE, are filled with wall stone instead.
     */
    private boolean carveColumn(WorldGenLevel level, RandomSource rand, int x, int z, double r) {
        int rimY = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1;
        if (r > R) {
            // Just outside the rim: fill the column with wall stone.
            for (int y = Math.max(rimY, MIN_SURFACE); y >= FLOOR_Y; y--) {
                setSafe(level, x, y, z, wall(y, rand));
            }
            return true;
        }
        // A column below the minimum surface is plugged shut instead of carved.
        if (rimY < MIN_SURFACE) {
            synchronized (HolePitFeature.class) { columnsPlugged++; }
            for (int y = MIN_SURFACE; y >= FLOOR_Y; y--) {
                setSafe(level, x, y, z, wall(y, rand));
            }
            return true;
        }
        int ledgeY;
        if (r <= FLOOR_R) {
            ledgeY = FLOOR_Y;        // flat floor
        } else {
            // Terrace from the rim down to the floor, snapped onto shelves.
            double fraction = (r - FLOOR_R) / (double) (R - FLOOR_R);
            // Example: rimY 100, r 27.5. fraction is 0.5, raw is -50, 150/4 rounds down to 37, so
            // ledgeY is -200 + 148 = -52.
            int raw = (int) Math.round(FLOOR_Y + (rimY - FLOOR_Y) * fraction);
            ledgeY = FLOOR_Y + ((raw - FLOOR_Y) / TERRACE) * TERRACE;
        }
        if (ledgeY < FLOOR_Y) ledgeY = FLOOR_Y;
        // The outermost columns can snap to their own surface. Such a column writes nothing and
        // does not count as painted.
        if (ledgeY >= rimY) return false;      // nothing to open here

        // 1. Open the column from the top down to this column's shelf.
        for (int y = ledgeY + 1; y <= rimY; y++) setSafe(level, x, y, z, Blocks.AIR.defaultBlockState());

        // 2a. Fill below the shelf with wall stone.
        for (int y = ledgeY; y >= FLOOR_Y; y--) setSafe(level, x, y, z, wall(y, rand));

        // 2b. Inside the floor radius: red sandstone floor over sandstone.
        if (r <= FLOOR_R) {
            setSafe(level, x, FLOOR_Y, z, Blocks.RED_SANDSTONE.defaultBlockState());
            for (int y = FLOOR_Y - 1; y >= FLOOR_Y - 3; y--) setSafe(level, x, y, z, Blocks.SANDSTONE.defaultBlockState());
        }
        // 3. Sparse tufts of dead bush on the shelf.
        if (rand.nextFloat() < 0.02f) {
            BlockPos at = new BlockPos(x, ledgeY + 1, z);
            BlockState bush = Blocks.DEAD_BUSH.defaultBlockState();
            // canSurvive checks the shelf block underneath, which may be sand, dirt, terracotta or
            // sandstone.
            if (level.getBlockState(at).isAir() && bush.canSurvive(level, at))
                setSafe(level, x, ledgeY + 1, z, bush);
        }
        return true;
    }

    /** Layered wall palette: terracotta and sandstone bands with dirt and red sand patches. */
    private static BlockState wall(int y, RandomSource rand) {
        float p = rand.nextFloat();
        // 4% dirt and 6% red sand. The other 90% follow the height bands.
        if (p < 0.04f) return Blocks.DIRT.defaultBlockState();      // dirt patches
        if (p < 0.10f) return Blocks.RED_SAND.defaultBlockState();  // sand rash
        // A 6-block cycle: y mod 6 of 0 or 1 is terracotta, 2 is red sandstone, 3 or 4 is
        // terracotta, 5 is sandstone. floorMod keeps negative y in the same cycle.
        int band = Math.floorMod(y, 6);
        if (band < 2) return Blocks.TERRACOTTA.defaultBlockState();
        if (band < 3) return Blocks.RED_SANDSTONE.defaultBlockState();
        if (band < 5) return Blocks.TERRACOTTA.defaultBlockState();
        return Blocks.SANDSTONE.defaultBlockState();
    }

    private void setSafe(WorldGenLevel level, int x, int y, int z, BlockState state) {
        // Rows at or below the level's minimum Y are dropped, so in a level that does not reach
        // FLOOR_Y the bowl's bottom is cut off.
        if (y <= level.getMinY() || y >= level.getMaxY()) return;

        level.setBlock(new BlockPos(x, y, z), state, 2);
    }

    /** Finds an active cluster centre near the given position. */
    public static BlockPos findActiveCenter(ServerLevel level, int px, int pz, int cellRadius) {
        return GridSites.findActive(level, HOLE_BIOME, GRID, px, pz, cellRadius);
    }

    /** Rim radius of a pit. */
    public static int rimRadius() {
        return R;
    }

    /** Grid spacing of the cluster sites. */
    public static int gridSize() {
        return GRID;
    }
}

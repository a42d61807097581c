package com.soldelio.jrhfantasy.worldgen;

import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Round grassy islands with sandy beaches, raised at grid sites that lie in open
 * ocean away from the other large features.
 */
public class IslandFeature implements Feature {

    public static final MapCodec<IslandFeature> CODEC = MapCodec.unit(IslandFeature::new);

    /// Grid between island sites.
    public static final int GRID = 844;

    public static final int R_BASE = 65;
    public static final int R_VAR = 25;
    public static final int H_MIN = 6;
    public static final int H_MAX = 14;

    public static final int SHORE_BAND = 5; // height above sea level up to which the shore may be beach
    public static final int BEACH_W = 8;   // beach band width
    public static final int MIN_DEPTH = 8;  // the site center's seabed must lie at least this far below sea level
    public static final int SHORE_MARGIN = 24;

    /// Horizontal width of the underwater slope from the island's edge down to the sea floor.
    public static final int SHELF = 12;

    /// Sea level the island rises from.
    public static final int SEA_LEVEL = 62;

    /// Largest radius plus the shelf: the farthest column an island can paint from its center.
    public static final int MAX_REACH = R_BASE + R_VAR + SHELF; // 102

    @Override
    public MapCodec<IslandFeature> codec() {
        return CODEC;
    }

    private static final BlockState GRASS = Blocks.GRASS_BLOCK.defaultBlockState();
    private static final BlockState DIRT = Blocks.DIRT.defaultBlockState();
    private static final BlockState SAND = Blocks.SAND.defaultBlockState();
    private static final BlockState STONE = Blocks.STONE.defaultBlockState();
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();

    /// Below this Y every painted block is stone.
    private static final int STONE_Y = 40;

    @Override
    public boolean place(WorldGenLevel levelIn, ChunkGenerator generatorIn, RandomSource randomIn, BlockPos originIn) {
        FeatureCtx ctx = new FeatureCtx(levelIn, generatorIn, randomIn, originIn);
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();
        // Masking with ~15 rounds down to a multiple of 16, negatives included: -5 becomes -16.
        int chunkMinX = origin.getX() & ~15;
        int chunkMinZ = origin.getZ() & ~15;

        ChunkGenerator gen = ctx.chunkGenerator();
        BiomeSource bs = gen.getBiomeSource();
        RandomState rs = level.getLevel().getChunkSource().randomState();
        Climate.Sampler sampler = FantasyClimate.sampler(rs);

        // Island site whose reach covers this chunk, if any.
        final long site = siteTouching(chunkMinX + 8, chunkMinZ + 8);
        // 0L is the "no site" answer from siteTouching; without a site there is nothing to paint.
        if (site == 0L) return false;

        // This verdict is cached per RandomState, so only the first chunk to reach a site pays for
        // the height and biome probes.
        if (!isOpenOceanSite(gen, level, rs, bs, sampler, site)) return false;

        int cx = GridSites.centerX(site), cz = GridSites.centerZ(site);
        int radius = radiusOf(site);
        // The crown lies between 68 and 76, since heightOf returns 6..14 above sea level 62.
        int crown = SEA_LEVEL + heightOf(site);

        boolean painted = false;
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int x = chunkMinX + lx, z = chunkMinZ + lz;
                // The deltas are cast to double before squaring, so large coordinates cannot
                // overflow int. For example dx 3 and dz 4 give r = 5.
                final double r = Math.sqrt((double) (x - cx) * (x - cx) + (double) (z - cz) * (z - cz));
                if (r > radius + SHELF) continue;  // beyond the shelf: out of this island's reach
                // The |= operator always calls paintColumn, so every column in reach is painted
                // even after one succeeds.
                painted |= paintColumn(level, x, z, r, radius, crown);
            }
        }
        // Record the island once, from the chunk holding its center.
        if (painted && (cx & ~15) == chunkMinX && (cz & ~15) == chunkMinZ) {
            // Only the chunk holding the center records, and only if it painted, so each island is
            // recorded at most once, one block above its crown.
            PlacementRecords.record(level, "jrhfantasy:island", cx, crown + 1, cz);
        }
        return painted;
    }

    /**
     * The first active site in the surrounding 3x3 cells that lies within reach of
     * the given point, or {@code 0L} when none does.
     */
    private static long siteTouching(int px, int pz) {
        // floorDiv puts negative coordinates in the cell below: px -1 is in cell -1, not 0.
        int cellX = Math.floorDiv(px, GRID), cellZ = Math.floorDiv(pz, GRID);
        // 118 is more than MAX_REACH (102) plus the chunk's half-diagonal (about 11.3). Testing
        // from the chunk center therefore finds any site that can touch one of its columns.
        final long reach = 118L;
        // The reach is far smaller than GRID (844), so a site within reach must be in the point's
        // own cell or an adjacent one.
        for (int dcx = -1; dcx <= 1; dcx++) {
            for (int dcz = -1; dcz <= 1; dcz++) {
                long c = GridSites.activeCenterAny(GRID, cellX + dcx, cellZ + dcz);
                // Squared distances avoid a sqrt; reach * reach is 13924. The first match in scan
                // order wins.
                if (GridSites.dist2(c, px, pz) <= reach * reach) return c;
            }
        }
        return 0L;
    }

    /**
     * Whether the site lies in open ocean, clear of the other large features.
     * Memoized per {@code RandomState}; each per-seed map stops growing at 8192
     * entries, and weak keys let it go with its {@code RandomState}.
     */
    public static boolean isOpenOceanSite(ChunkGenerator gen, LevelHeightAccessor acc, RandomState rs,
            BiomeSource bs, Climate.Sampler sampler, long site) {
        // The per-seed maps are ConcurrentHashMaps, so lookups after this need no lock on the
        // outer map.
        Map<Long, Boolean> perSeed = CACHE.computeIfAbsent(rs, key -> new ConcurrentHashMap<>());
        Boolean hit = perSeed.get(site);
        if (hit != null) return hit;
        boolean verdict = compute(gen, acc, rs, bs, sampler, site);
        // Once 8192 verdicts are stored, new sites are computed on every call and never stored.
        // Two threads that miss at once may both compute the same site.
        if (perSeed.size() < 8192) perSeed.put(site, verdict);
        return verdict;
    }

    private static final Map<RandomState, Map<Long, Boolean>> CACHE = Collections.synchronizedMap(new WeakHashMap<>());

    private static boolean compute(ChunkGenerator gen, LevelHeightAccessor acc, RandomState rs,
            BiomeSource bs, Climate.Sampler sampler, long site) {
        int cx = GridSites.centerX(site), cz = GridSites.centerZ(site);
        // The center's seabed must be at Y 54 or lower (62 - 8).
        if (gen.getBaseHeight(cx, cz, Heightmap.Types.OCEAN_FLOOR_WG, acc, rs) > SEA_LEVEL - MIN_DEPTH) return false;

        // Every sample on these rings (radius, sample count) must lie at or below sea level.
        int r0 = radiusOf(site);
        // The fixed rings put samples about 12 blocks apart (2π·152/80 ≈ 11.9). The last three
        // rings scale with the island's own radius; r0 / 2 is integer division.
        int[][] rings = {{152, 80}, {138, 73}, {124, 65}, {110, 58}, {96, 51}, {r0 + 24, 24}, {r0 + 12, 16},
                {r0 / 2, 16}};
        for (int[] ring : rings)
            for (int i = 0; i < ring[1]; i++) {
                double angle = i * 2 * Math.PI / ring[1];
                int rx = cx + (int) Math.round(Math.cos(angle) * ring[0]);
                int rz = cz + (int) Math.round(Math.sin(angle) * ring[0]);
                // A single sample above sea level rejects the site.
                if (gen.getBaseHeight(rx, rz, Heightmap.Types.OCEAN_FLOOR_WG, acc, rs) > SEA_LEVEL) return false;
            }

        // No other feature biome may sit at the island's outer edge or its center.
        int probe = radiusOf(site) + SHELF;
        // Eight probes at 45° steps around the outer edge, then the center itself.
        for (int i = 0; i < 8; i++) {
            double angle = i * Math.PI / 4;
            int rx = cx + (int) Math.round(Math.cos(angle) * probe);
            int rz = cz + (int) Math.round(Math.sin(angle) * probe);
            if (conflicts(bs, sampler, rx, rz)) return false;
        }
        return !conflicts(bs, sampler, cx, cz);
    }

    /// True if the biome of another large feature is at this column.
    private static boolean conflicts(BiomeSource bs, Climate.Sampler sampler, int x, int z) {
        return GridSites.isBiome(bs, sampler, x, z, VolcanoFeature.VOLCANO_BIOME)
                || GridSites.isBiome(bs, sampler, x, z, HolePitFeature.HOLE_BIOME)
                || GridSites.isBiome(bs, sampler, x, z, SpireFieldsFeature.SPIRE_FIELDS_BIOME)
                || GridSites.isBiome(bs, sampler, x, z, MegaSpiresFeature.MEGA_SPIRES_BIOME);
    }

    public static int radiusOf(long site) {
        // floorMod(val, 51) is 0..50 even for negative val, so the radius is 40..90. For example
        // val -1 gives 90.
        return R_BASE + Math.floorMod(GridSites.val(site), R_VAR * 2 + 1) - R_VAR;
    }

    public static int heightOf(long site) {
        // * binds tighter than ^, so the two products are XORed. h may be negative; floorMod keeps
        // the offset in 0..8, giving 6..14.
        long h = GridSites.centerX(site) * 0x9E3779B97F4A7C15L ^ GridSites.centerZ(site) * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        return H_MIN + (int) Math.floorMod(h, (long)(H_MAX - H_MIN + 1));
    }

    /**
     * Surface height: a smoothstep dome inside the radius, then a linear ramp
     * across {@link #SHELF} down to the column's seabed.
     */
    private static int surfaceY(double r, int radius, int crown, int seabed) {
        // The dome gives the crown at the center and 63 at the edge. For crown 72 at half the
        // radius: t = 0.5, s = 0.5, so 63 + round(4.5) = 68.
        if (r <= radius) {
            double t = 1 - r / radius;
            double s = t * t * (3 - 2 * t);
            return SEA_LEVEL + 1 + (int) Math.round((crown - SEA_LEVEL - 1) * s);
        }
        // The ramp runs from 63 at the edge to the seabed at radius + SHELF. For seabed 50 at u =
        // 0.5: 63 - 6.5 = 56.5, which rounds to 57. At u = 1 the top equals the seabed, so the rim
        // column paints nothing.
        double u = (r - radius) / SHELF;
        return (int) Math.round(SEA_LEVEL + 1.0 + (seabed - SEA_LEVEL - 1) * u);
    }

    private boolean paintColumn(WorldGenLevel level, int x, int z, double r, int radius, int crown) {
        // The heightmap returns the Y above the top solid block, so subtracting 1 gives the seabed
        // block itself. That block is never overwritten.
        int seabed = level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1;
        int top = surfaceY(r, radius, crown, seabed);
        if (top <= seabed) return false; // nothing to raise above the seabed

        // On the shelf, radius - r is negative and top is at most 63, so every shelf column above
        // STONE_Y is sand.
        boolean beach = top <= SEA_LEVEL + SHORE_BAND && radius - r <= BEACH_W;
        for (int y = top; y > seabed; y--) {
            BlockState state;
            // Below Y 40 even the top block is stone.
            if (y < STONE_Y) state = STONE;
            else if (y == top) state = beach ? SAND : GRASS;
            else if (y >= top - 3) state = beach ? SAND : DIRT;
            else state = STONE;
            setSafe(level, x, y, z, state);
        }
        if (top >= SEA_LEVEL) for (int y = top + 1; y <= SEA_LEVEL; y++) setSafe(level, x, y, z, AIR);
        return true;
    }

    private void setSafe(WorldGenLevel level, int x, int y, int z, BlockState state) {
        // Writes at or beyond minY and maxY are dropped silently. Flag 2 updates clients without
        // neighbor updates.
        if (y <= level.getMinY() || y >= level.getMaxY()) return;
        level.setBlock(new BlockPos(x, y, z), state, 2);
    }

    /**
     * This gives the raw grid site for a cell, without the open-ocean check.
     */
    public static long siteAt(int cellX, int cellZ) {
        return GridSites.activeCenterAny(GRID, cellX, cellZ);
    }
}

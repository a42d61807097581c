/*
 * Paints large sandstone mesas for mega spires biome sites near the chunk being decorated. place
 * gathers nearby grid sites, drops any that yield to another feature, step back for a temple or
 * fail the temple reach check, then derives each survivor's summit from the generator's base
 * height at its center. Each column goes to its nearest kept site and is painted as a temple pad
 * or a mesa by the routines shared with SpireFieldsFeature. TOWERS_OUT_OF_REACH counts reach
 * failures across all calls.
 */
package com.soldelio.jrhfantasy.worldgen;

import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.MapCodec;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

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
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Mega spires: large sandstone mesas at grid sites of the mega spires biome,
 * painted with the same mesa and temple-pad routines as {@link SpireFieldsFeature}.
 */
public class MegaSpiresFeature implements Feature {

    public static final MapCodec<MegaSpiresFeature> CODEC = MapCodec.unit(MegaSpiresFeature::new);

    @Override
    public MapCodec<MegaSpiresFeature> codec() { return CODEC; }

    public static final ResourceKey<Biome> MEGA_SPIRES_BIOME =
            ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", "mega_spires"));

    private static final int MAX_TOP_R = 60;

    private static final int GRID = 240;

    /**
     * Mesas whose top radius is at least this get a pond of radius LAKE_R at their center;
     * paintMesa checks both values.
     */
    private static final int LAKE_MIN_R = 45;
    private static final int LAKE_R = 6;

    /// Elevation floor passed to the summit and paint routines.
    private static final int MIN_GROUND = 45;

    /// Highest summit Y a mesa may reach.
    private static final int CAP_Y = 388;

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

        // Candidate sites are looked up around the chunk's middle column; when none are found, the
        // chunk is left untouched.
        long[] centers = GridSites.nearby(bs, sampler, MEGA_SPIRES_BIOME, GRID, chunkMinX + 8, chunkMinZ + 8, 62);

        if (centers.length == 0) return false;
        long[] kept = new long[centers.length];
        int nk = 0;
        for (long c : centers) {
            // The reach matches the paint loop's cutoff below: no column farther than top radius
            // plus 2 from a site is ever painted for it.
            int reach = SpireSummit.megaTopRadius(GridSites.val(c)) + 2;
            // Sites that yield to another feature or step back for a temple are dropped.
            if (FeatureArbiter.spireYields(bs, sampler, GridSites.centerX(c), GridSites.centerZ(c), reach, true)) continue;
            if (TempleStepBack.stepsBack(bs, sampler, ctx.chunkGenerator(), level, level.getLevel().getChunkSource().randomState(), c, true)) continue;
            // reachable also bumps TOWERS_OUT_OF_REACH when it rejects a site.
            if (reachable(c)) kept[nk++] = c;
        }
        if (nk == 0) return false;
        // Trimmed to the kept sites so that nearest() below picks only among sites that survived
        // every check.
        centers = Arrays.copyOf(kept, nk);

        RandomState rs = level.getLevel().getChunkSource().randomState();

        // Summit of each site, from the base height at its center.
        Map<Long, Integer> summits = new HashMap<>();
        for (long c : centers) {
            int cg = ctx.chunkGenerator().getBaseHeight(GridSites.centerX(c), GridSites.centerZ(c), Heightmap.Types.OCEAN_FLOOR_WG, level, rs) - 1;
            // A summit of Integer.MIN_VALUE marks a site that must not be painted; the column loop
            // skips it.
            summits.put(c, SpireSummit.siteSummitY(cg, SpireSummit.megaHeightOf(GridSites.val(c)), MIN_GROUND, CAP_Y));
        }

        boolean painted = false;
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int x = chunkMinX + lx, z = chunkMinZ + lz;

                // Each column belongs to exactly one site, its nearest, so neighbouring mesas
                // never both paint the same column.
                long c = GridSites.nearest(centers, x, z);
                double rh = Math.sqrt(GridSites.dist2(c, x, z));
                int val = GridSites.val(c);
                int topR = SpireSummit.megaTopRadius(val);
                if (rh > topR + 2) continue;   // nothing in or near this column: no height read needed
                int siteSummit = summits.get(c);
                if (siteSummit == Integer.MIN_VALUE) continue;
                // Recorded once, from the site's center column; when the mesa is wide enough for a
                // pond, the point is shifted 7 blocks in x, past the pond's radius of 6.
                if (x == GridSites.centerX(c) && z == GridSites.centerZ(c))
                    PlacementRecords.record(level, "jrhfantasy:mega_spires", x + (topR >= LAKE_MIN_R ? 7 : 0), siteSummit + 1, z);
                // Pad columns are flattened to the summit only where TempleOwner confirms a temple
                // for this site; otherwise they get the ordinary mesa.
                if (TempleStepBack.inPad(c, x, z) && TempleOwner.templeHere(level, ctx.chunkGenerator(), c, true))
                    painted |= SpireFieldsFeature.paintPad(level, x, z, siteSummit);
                else painted |= SpireFieldsFeature.paintMesa(level, rand, x, z, rh, topR, siteSummit, MIN_GROUND, LAKE_MIN_R, LAKE_R);
            }
        }

        // True when at least one column received blocks.
        return painted;
    }

    /** Number of sites suppressed because they failed the temple reach check. */
    public static final AtomicInteger TOWERS_OUT_OF_REACH = new AtomicInteger();

    /**
     * Finds the active center of the grid cell holding the site and asks SpireSummit whether a
     * temple there can reach the site, passing 17; a failure increments TOWERS_OUT_OF_REACH.
     */
    private static boolean reachable(long painterSite) {
        int sx = GridSites.centerX(painterSite), sz = GridSites.centerZ(painterSite);
        // Active center of the grid cell holding this site.
        long lattice = GridSites.activeCenterAny(GRID,
                Math.floorDiv(sx, GRID), Math.floorDiv(sz, GRID));
        boolean ok = SpireSummit.templeReachable(
                GridSites.centerX(lattice), GridSites.centerZ(lattice), sx, sz, 17);
        if (!ok) TOWERS_OUT_OF_REACH.incrementAndGet();
        return ok;
    }

    /**
     * Searches up to cellRadius grid cells around the point for an active site of this biome,
     * using this feature's 240-block grid.
     */
    public static BlockPos findActiveCenter(ServerLevel level, int px, int pz, int cellRadius) {
        return GridSites.findActive(level, MEGA_SPIRES_BIOME, GRID, px, pz, cellRadius);
    }
}

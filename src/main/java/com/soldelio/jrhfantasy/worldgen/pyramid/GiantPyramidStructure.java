/*
 * Decides whether a giant pyramid may start at a chunk's middle block and, if so, returns a stub
 * that adds one GiantPyramidPiece there. findGenerationPoint runs its gates in a fixed order:
 * volcano proximity, water, terrain spread, world ceiling, solid ground, then an optional biome
 * test. It stops at the first gate that fails. Each call bumps OFFERED and one outcome counter, so
 * the static counters tally how every offered chunk was decided.
 */
package com.soldelio.jrhfantasy.worldgen.pyramid;

import com.soldelio.jrhfantasy.FantasyCompat;
import com.soldelio.jrhfantasy.registry.ModStructures;
import com.soldelio.jrhfantasy.worldgen.FantasyClimate;
import com.soldelio.jrhfantasy.worldgen.feature.GraveFeature;
import com.mojang.serialization.MapCodec;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class GiantPyramidStructure extends Structure {

    public static final MapCodec<GiantPyramidStructure> CODEC = simpleCodec(GiantPyramidStructure::new);

    public static final int SIZE = 176;   // pyramid footprint (blocks)
    /**
     * HALF is also added to the base for the ceiling test: if getMaxY were 319, any lowest surface
     * above 231 is refused.
     */
    public static final int HALF = SIZE / 2; // 88
    /**
     * Compared with the highest minus the lowest sampled height: lo 70 and hi 120 differ by 50, so
     * the chunk is rejected.
     */
    public static final int MAX_SPREAD = 48; // reject if terrain varies more than this

    /* Diagnostic counters for each placement gate, plus a switch for the biome pre-test. */
    public static final AtomicInteger OFFERED = new AtomicInteger();
    public static final AtomicInteger REJ_SEA = new AtomicInteger();
    public static final AtomicInteger REJ_NOT_SOLID = new AtomicInteger();
    public static final AtomicInteger REJ_TOO_STEEP = new AtomicInteger();
    public static final AtomicInteger REJ_VOLCANO = new AtomicInteger();
    public static final AtomicInteger REFUSED_TOO_HIGH = new AtomicInteger();
    public static final AtomicInteger ACCEPTED = new AtomicInteger();
    public static final AtomicInteger REJ_BIOME = new AtomicInteger();
    public static volatile boolean PRETEST_BIOME = true;

    public GiantPyramidStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.GIANT_PYRAMID;
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        OFFERED.incrementAndGet();
        int cx = ctx.chunkPos().getMiddleBlockX();
        int cz = ctx.chunkPos().getMiddleBlockZ();
        int sea = ctx.chunkGenerator().getSeaLevel();

        if (GraveFeature.nearVolcanoSite(cx, cz)) { REJ_VOLCANO.incrementAndGet(); return Optional.empty(); }

        // Terrain surface heights across the footprint (world surface, works pre-generation).
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        // These offsets make a 5×5 grid of 25 samples, 44 blocks apart from -88 to +88 around the
        // middle, covering the footprint edge to edge.
        int[] offs = {-HALF, -HALF / 2, 0, HALF / 2, HALF};
        for (int ox : offs) for (int oz : offs) {
            // WORLD_SURFACE_WG counts any non-air block, so over water it reports the water
            // surface, which the sea gate then catches.
            int h = ctx.chunkGenerator().getBaseHeight(cx + ox, cz + oz,
                    Heightmap.Types.WORLD_SURFACE_WG, ctx.heightAccessor(), ctx.randomState());
            lo = Math.min(lo, h);
            hi = Math.max(hi, h);
        }

        // Reject ocean/shore (not on the water).
        if (lo <= sea + 1) { REJ_SEA.incrementAndGet(); return Optional.empty(); }
        // Reject terrain too varied to sit on.
        if (hi - lo > MAX_SPREAD) { REJ_TOO_STEEP.incrementAndGet(); return Optional.empty(); }
        // Reject if it would rise past the world ceiling.
        if (lo + HALF > ctx.heightAccessor().getMaxY()) { REFUSED_TOO_HIGH.incrementAndGet(); return Optional.empty(); }
        // Reject when the column just below the base is not solid ground.
        NoiseColumn col = ctx.chunkGenerator().getBaseColumn(cx, cz, ctx.heightAccessor(), ctx.randomState());
        // Tests the middle column one block below the lowest of the 25 heights, which may have
        // been sampled elsewhere in the footprint.
        BlockState under = col.getBlock(lo - 1);
        if (!under.getFluidState().isEmpty() || under.isAir() || !FantasyCompat.blocksMotion(under)) {
            REJ_NOT_SOLID.incrementAndGet(); return Optional.empty();
        }
        // Optional biome pre-test at the base height.
        if (PRETEST_BIOME) {
            BiomeSource biomeSource = ctx.chunkGenerator().getBiomeSource();
            var sampler = FantasyClimate.sampler(ctx.randomState());
            // QuartPos.fromBlock maps block coordinates to 4-block biome cells, so block 100
            // becomes 25; the biome is sampled at base height rather than at the middle's surface.
            boolean valid = ctx.validBiome().test(FantasyClimate.noiseBiome(biomeSource, QuartPos.fromBlock(cx),
                    QuartPos.fromBlock(lo), QuartPos.fromBlock(cz), sampler));
            if (!valid) { REJ_BIOME.incrementAndGet(); return Optional.empty(); }
        }
        ACCEPTED.incrementAndGet();
        // Because the base is the lowest sample, higher ground across the footprint can stand up
        // to 48 blocks above it.
        int baseY = lo;
        // lo is reassigned in the loop, so it is copied into baseY for the lambda to capture.
        return Optional.of(new GenerationStub(new BlockPos(cx, baseY, cz), b -> {
            b.addPiece(new GiantPyramidPiece(cx, baseY, cz));
        }));
    }
}

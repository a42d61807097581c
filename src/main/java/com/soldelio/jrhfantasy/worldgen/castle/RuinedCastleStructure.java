/*
 * Decides whether a chunk can host a ruined castle and, if so, returns a stub that places a single
 * castle piece at the chunk's middle block. The site is rejected in a fixed order: near a volcano
 * site, too close to sea level, too steep, no solid ground below, then an optional biome pretest.
 * Shared static counters, a spread histogram and a site list record what happened to each offer.
 * Every call increments OFFERED, then exactly one rejection counter or ACCEPTED, because each
 * check returns early.
 */
package com.soldelio.jrhfantasy.worldgen.castle;

import com.soldelio.jrhfantasy.registry.ModStructures;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class RuinedCastleStructure extends Structure {
    public static final MapCodec<RuinedCastleStructure> CODEC = simpleCodec(RuinedCastleStructure::new);
    /** Footprint edge. */
    public static final int SIZE = 129;
    private static final int HALF = SIZE / 2;
    /** Largest accepted height spread across the 3x3 surface probe. */
    public static final int MAX_SPREAD = 31;
    /** Histogram of probe height spreads, capped at 200. */
    public static final int[] SPREAD_HIST = new int[201];
    /** Accepted sites as "cx,cz,spread", at most 2048 entries. */
    public static final java.util.List<String> ACCEPTED_SITES =
        java.util.Collections.synchronizedList(new java.util.ArrayList<>());
    public static final java.util.concurrent.atomic.AtomicInteger OFFERED = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger REJ_SEA = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger REJ_NOT_SOLID = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger REJ_TOO_STEEP = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger REJ_VOLCANO = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger ACCEPTED = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger REJ_BIOME = new java.util.concurrent.atomic.AtomicInteger();
    /**
     * Volatile, so a change made on one thread is seen by the generation threads on their next
     * read.
     */
    public static volatile boolean PRETEST_BIOME = true;

    public RuinedCastleStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    @Override
    protected java.util.Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        OFFERED.incrementAndGet();
        int cx = ctx.chunkPos().getMiddleBlockX();
        int cz = ctx.chunkPos().getMiddleBlockZ();
        int sea = ctx.chunkGenerator().getSeaLevel();
        // Keep clear of volcano sites.
        if (com.soldelio.jrhfantasy.worldgen.feature.GraveFeature.nearVolcanoSite(cx, cz)) {
            REJ_VOLCANO.incrementAndGet();
            return java.util.Optional.empty();
        }
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        // With offsets of plus and minus 64, the samples reach the corners and edge midpoints of
        // the 129-block footprint centred on the chunk's middle block.
        int[] offs = {-64, 0, 64};
        // Sample surface heights on a 3x3 grid 64 blocks apart.
        for (int ox : offs) for (int oz : offs) {
            int h = ctx.chunkGenerator().getBaseHeight(cx + ox, cz + oz,
                Heightmap.Types.WORLD_SURFACE_WG, ctx.heightAccessor(), ctx.randomState());
            lo = Math.min(lo, h);
            hi = Math.max(hi, h);
        }
        // With sea level 63, a lowest sample of 64 is rejected and 65 passes.
        if (lo <= sea + 1) {
            REJ_SEA.incrementAndGet();
            return java.util.Optional.empty();
        }
        synchronized (SPREAD_HIST) { SPREAD_HIST[Math.min(hi - lo, 200)]++; }
        if (hi - lo > MAX_SPREAD) {
            REJ_TOO_STEEP.incrementAndGet();
            return java.util.Optional.empty();
        }
        // Only the centre column is read, at one below the lowest sample. That sample may come
        // from another column, so on a slope this block can lie below the centre column's surface.
        NoiseColumn col = ctx.chunkGenerator().getBaseColumn(cx, cz, ctx.heightAccessor(), ctx.randomState());
        BlockState under = col.getBlock(lo - 1);
        if (!under.getFluidState().isEmpty() || under.isAir()) {
            REJ_NOT_SOLID.incrementAndGet();
            return java.util.Optional.empty();
        }
        // Optional biome pretest at the lowest sampled height.
        if (PRETEST_BIOME) {
            var src = ctx.chunkGenerator().getBiomeSource();
            // QuartPos.fromBlock turns block coordinates into 4-block biome coordinates.
            var sp = com.soldelio.jrhfantasy.worldgen.FantasyClimate.noiseBiome(
                src, QuartPos.fromBlock(cx), QuartPos.fromBlock(lo), QuartPos.fromBlock(cz),
                com.soldelio.jrhfantasy.worldgen.FantasyClimate.sampler(ctx.randomState()));
            if (!ctx.validBiome().test(sp)) { REJ_BIOME.incrementAndGet(); return java.util.Optional.empty(); }
        }
        // Seat the base at the lowest sampled height.
        final int baseY = lo;
        ACCEPTED.incrementAndGet();
        if (ACCEPTED_SITES.size() < 2048) ACCEPTED_SITES.add(cx + "," + cz + "," + (hi - lo));
        return java.util.Optional.of(new GenerationStub(new BlockPos(cx, baseY, cz),
            builder -> builder.addPiece(new RuinedCastlePiece(cx, baseY, cz))));
    }

    @Override
    public StructureType<?> type() {
        // Returns the registered structure type that pairs with CODEC.
        return ModStructures.RUINED_CASTLE;
    }
}

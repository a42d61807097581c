/*
 * Decides where a volcano structure may start. findGenerationPoint samples the generator's surface
 * height on a 5x5 grid over the volcano's base radius around the chunk middle. It rejects sites
 * that sit near sea level, are too uneven, or whose effective summit rises too little, and
 * otherwise returns one stub holding a terrain piece and a dungeon piece at the same anchor.
 * Static atomic counters tally offers, acceptances and each rejection reason.
 */
package com.soldelio.jrhfantasy.worldgen.volcano;

import com.soldelio.jrhfantasy.registry.ModStructures;
import com.soldelio.jrhfantasy.worldgen.VolcanoFeature;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class VolcanoStructure extends Structure {
    public static final MapCodec<VolcanoStructure> CODEC = RecordCodecBuilder.mapCodec(i ->
        i.group(settingsCodec(i))
            .apply(i, VolcanoStructure::new));

    public static final int MAX_SPREAD = 40;
    public static final int MIN_RISE = 60;

    public static final AtomicInteger OFFERED = new AtomicInteger();
    public static final AtomicInteger ACCEPTED = new AtomicInteger();
    public static final AtomicInteger REJ_SEA = new AtomicInteger();
    public static final AtomicInteger REJ_TOO_STEEP = new AtomicInteger();
    public static final AtomicInteger REJ_TOO_HIGH = new AtomicInteger();

    /**
     * Zeroes all five counters; VolcanoFeature.structureStarts is left untouched.
     */
    public static void resetCounters() {
        OFFERED.set(0); ACCEPTED.set(0);
        REJ_SEA.set(0); REJ_TOO_STEEP.set(0); REJ_TOO_HIGH.set(0);
    }

    public VolcanoStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.VOLCANO;
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        OFFERED.incrementAndGet();
        int cx = ctx.chunkPos().getMiddleBlockX();
        int cz = ctx.chunkPos().getMiddleBlockZ();
        int sea = ctx.chunkGenerator().getSeaLevel();

        // Sample terrain height on a 5x5 grid across the base footprint
        int R = VolcanoFeature.baseRadius();
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        // The offsets use integer division, so with R = 15 the sample columns sit at -15, -7, 0, 7
        // and 15.
        for (int ox : new int[]{ -R, -R / 2, 0, R / 2, R }) {
            for (int oz : new int[]{ -R, -R / 2, 0, R / 2, R }) {
                int h = ctx.chunkGenerator().getBaseHeight(cx + ox, cz + oz,
                        Heightmap.Types.WORLD_SURFACE_WG, ctx.heightAccessor(), ctx.randomState());
                lo = Math.min(lo, h); hi = Math.max(hi, h);
            }
        }

        // With sea level 63, a lowest sample of 64 is rejected because 64 <= 63 + 1.
        if (lo <= sea + 1) { REJ_SEA.incrementAndGet(); return Optional.empty(); }
        if (hi - lo > MAX_SPREAD) { REJ_TOO_STEEP.incrementAndGet(); return Optional.empty(); }
        long site = VolcanoFeature.siteFor(cx, cz);
        int eff = VolcanoFeature.effectiveSummit(VolcanoFeature.sitePackedSummit(site), lo);
        // The summit unpacked from the site is adjusted against lo, and the result must stand at
        // least 60 blocks above the lowest sample.
        if (eff - lo < MIN_RISE) { REJ_TOO_HIGH.incrementAndGet(); return Optional.empty(); }

        ACCEPTED.incrementAndGet();
        // The lock keeps concurrent increments of the shared static count from being lost, since
        // ++ is not atomic.
        synchronized (VolcanoFeature.class) {
            com.soldelio.jrhfantasy.worldgen.VolcanoFeature.structureStarts++;
        }
        // The anchor takes the lowest sampled height as its y, but both pieces keep only its x and
        // z.
        BlockPos at = new BlockPos(cx, lo, cz);
        return Optional.of(new GenerationStub(at, builder -> {
            builder.addPiece(new VolcanoPiece(at));
            builder.addPiece(new VolcanoDungeonPiece(at));
        }));
    }
}

package com.soldelio.jrhfantasy.worldgen.farmhouse;

import com.soldelio.jrhfantasy.registry.ModStructures;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The farmhouse: a single {@link FarmhousePiece} placed at the chunk middle when
 * the ground around the footprint is level and above sea level.
 */
public class FarmhouseStructure extends Structure {

    public static final MapCodec<FarmhouseStructure> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(settingsCodec(i)).apply(i, FarmhouseStructure::new));

    public FarmhouseStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.FARMHOUSE;
    }

    /** Choose the site: the chunk middle, if the centre and the four corners around
     * the footprint differ by at most 3 blocks in height and all lie above sea level. */
    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        OFFERED.incrementAndGet();
        int cx = ctx.chunkPos().getMiddleBlockX();
        int cz = ctx.chunkPos().getMiddleBlockZ();
        // The hash depends only on the chunk middle, so a site always gets the same footprint
        // size, and the piece receives the same value.
        long h = hashOf(cx, cz);
        int w = FarmhouseBlueprint.widthOf(h), d = FarmhouseBlueprint.depthOf(h);
        // Half the larger footprint side plus a margin around the house.
        int r = (Math.max(w, d) / 2) + 2 + 4 + 3;
        int[][] cols = {{cx, cz}, {cx - r, cz - r}, {cx + r, cz - r}, {cx - r, cz + r}, {cx + r, cz + r}};
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE, centre = 0;
        for (int i = 0; i < cols.length; i++) {
            int y = ctx.chunkGenerator().getBaseHeight(cols[i][0], cols[i][1],
                    Heightmap.Types.WORLD_SURFACE_WG, ctx.heightAccessor(), ctx.randomState());
            // Index 0 is the centre column, and its height becomes the floor even when the corners
            // are lower.
            if (i == 0) centre = y;
            lo = Math.min(lo, y);
            hi = Math.max(hi, y);
        }
        // A spread of 3 passes (for example 64..67); a spread of 4 rejects.
        if (hi - lo > 3) { REJ_SPREAD.incrementAndGet(); return Optional.empty(); }
        // Every sample must be at least one above sea level, so with sea level 63 the lowest
        // sample must be 64 or more.
        if (lo < ctx.chunkGenerator().getSeaLevel() + 1) { REJ_SEA.incrementAndGet(); return Optional.empty(); }
        ACCEPTED.incrementAndGet();
        // Effectively final copies, because the piece lambda runs later and captures them.
        final int floorY = centre, footprintX = cx, footprintZ = cz;
        return Optional.of(new GenerationStub(new BlockPos(cx, floorY, cz),
                b -> b.addPiece(new FarmhousePiece(footprintX, floorY, footprintZ, h))));
    }

    /** Mixes (x, z) into a stable per-site hash. */
    public static long hashOf(int x, int z) {
        // This is the same mixing as DesertStatueFeature.formFor.
        long v = (((long) x) * 0x9E3779B97F4A7C15L) ^ (((long) z) * 0xC2B2AE3D27D4EB4FL);
        v ^= v >>> 29;
        v *= 0xBF58476D1CE4E5B9L;
        v ^= v >>> 32;
        return v;
    }

    // ---- site selection counters ---------
    public static final AtomicInteger OFFERED = new AtomicInteger();
    public static final AtomicInteger REJ_SPREAD = new AtomicInteger();
    public static final AtomicInteger REJ_SEA = new AtomicInteger();
    public static final AtomicInteger ACCEPTED = new AtomicInteger();
}

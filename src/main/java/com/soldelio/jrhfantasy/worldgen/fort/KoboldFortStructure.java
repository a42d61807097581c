package com.soldelio.jrhfantasy.worldgen.fort;

import com.soldelio.jrhfantasy.registry.ModStructures;
import com.soldelio.jrhfantasy.worldgen.feature.GraveFeature;
import com.mojang.serialization.MapCodec;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * Kobold fort structure: accepts a chunk centre that is dry, level enough,
 * on solid ground, away from volcano sites and near water, and places a
 * {@link KoboldFortTemplatePiece} there.
 */
public class KoboldFortStructure extends Structure {
    /**
     * The codec carries only the structure settings; this structure has no fields of its own.
     */
    public static final MapCodec<KoboldFortStructure> CODEC = simpleCodec(KoboldFortStructure::new);

    /** Enclosure edge in cells. */
    public static final int SIZE = 15;

    /** Half the enclosure edge. */
    static final int HALF = SIZE / 2;

    /** Farthest ring {@link #evaluate} searches for water. */
    private static final int WATER_SEARCH = 20;

    /** Largest height difference allowed across the sampled points. */
    public static final int MAX_SPREAD = 12;

    /** Per-call verdict counts. */
    public static final AtomicInteger OFFERED = new AtomicInteger();

    public static final AtomicInteger REJ_SEA = new AtomicInteger();

    public static final AtomicInteger REJ_NO_SHORE = new AtomicInteger();

    public static final AtomicInteger REJ_NOT_SOLID = new AtomicInteger();

    public static final AtomicInteger REJ_TOO_STEEP = new AtomicInteger();

    public static final AtomicInteger REJ_VOLCANO = new AtomicInteger();

    public static final AtomicInteger ACCEPTED = new AtomicInteger();

    public KoboldFortStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.KOBOLD_FORT;
    }

    /** Terrain sampling, injected so the criteria are testable off-server. */
    public interface Terrain {
        /** {@code WORLD_SURFACE_WG} equivalent. */
        int height(int x, int z);

        /** {@code OCEAN_FLOOR_WG} equivalent. */
        int oceanFloor(int x, int z);

        /** Whether the block at (x, y, z) holds fluid. */
        boolean fluid(int x, int y, int z);
    }

    public enum Verdict {
        ACCEPT, VOLCANO, SEA, TOO_STEEP, NOT_SOLID, NO_SHORE
    }

    /**
     * Judges a fort site centred at (cx, cz).
     *
     * @param sea the generator's sea level
     */
    public static Verdict evaluate(Terrain t, int cx, int cz, int sea) {
        int lo = Integer.MAX_VALUE;
        int hi = Integer.MIN_VALUE;
        boolean wet = false;
        // Nine samples: the centre, the edge midpoints and the corners of the 15-cell square.
        int[] offs = {-HALF, 0, HALF};
        for (int ox : offs) {
            for (int oz : offs) {
                int h = t.height(cx + ox, cz + oz);
                if (h <= sea && t.fluid(cx + ox, h - 1, cz + oz)) wet = true;
                lo = Math.min(lo, h);
                hi = Math.max(hi, h);
            }
        }
        // Tests run in this order and the first failure decides, so one site lands in one bucket
        // only.
        if (lo < sea || wet) return Verdict.SEA;
        // For example, heights 64..77 spread 13, which exceeds 12 and is too steep.
        if (hi - lo > MAX_SPREAD) return Verdict.TOO_STEEP;
        // The centre column must not hold fluid just below the lowest sampled surface.
        if (t.fluid(cx, lo - 1, cz)) return Verdict.NOT_SOLID;
        for (int d = 8; d <= WATER_SEARCH; d++) {
            // k steps by 2, so each ring is sampled at every other cell, 4*(d+1) points. Corner
            // points are visited twice.
            for (int k = -d; k <= d; k += 2) {
                int[][] ring = {{d, k}, {-d, k}, {k, d}, {k, -d}};
                for (int[] dir : ring) {
                    int wx = cx + dir[0];
                    int wz = cz + dir[1];
                    // Water means the floor is at or below sea level and the cell just under sea
                    // level holds fluid.
                    if (t.oceanFloor(wx, wz) <= sea && t.fluid(wx, sea - 1, wz)) {
                        return Verdict.ACCEPT;
                    }
                }
            }
        }
        return Verdict.NO_SHORE;
    }

    /**
     * The verdict for the template fort: the same tests as {@link #evaluate},
     * sampled over the larger template footprint, with the water search
     * starting just outside it.
     *
     * @param sea the generator's sea level
     */
    public static Verdict evaluateTemplate(Terrain t, int cx, int cz, int sea) {
        int lo = Integer.MAX_VALUE;
        int hi = Integer.MIN_VALUE;
        boolean wet = false;
        // Samples x at ±10 and z at ±12, the template's half-extents.
        for (int ox : new int[] {-10, 0, 10}) {
            for (int oz : new int[] {-12, 0, 12}) {
                int h = t.height(cx + ox, cz + oz);
                if (h <= sea && t.fluid(cx + ox, h - 1, cz + oz)) wet = true;
                lo = Math.min(lo, h);
                hi = Math.max(hi, h);
            }
        }
        if (lo < sea || wet) return Verdict.SEA;
        if (hi - lo > MAX_SPREAD) return Verdict.TOO_STEEP;
        if (t.fluid(cx, lo - 1, cz)) return Verdict.NOT_SOLID;
        // This is the larger half-extent, 12. The search runs rings 13..25, starting just outside
        // the footprint.
        int half = Math.max(10, 12);
        for (int d = half + 1; d <= half + 13; d++) {
            for (int k = -d; k <= d; k += 2) {
                int[][] ring = {{d, k}, {-d, k}, {k, d}, {k, -d}};
                for (int[] dir : ring) {
                    int wx = cx + dir[0];
                    int wz = cz + dir[1];
                    if (t.oceanFloor(wx, wz) <= sea && t.fluid(wx, sea - 1, wz)) {
                        return Verdict.ACCEPT;
                    }
                }
            }
        }
        return Verdict.NO_SHORE;
    }

    /**
     * Terrain backed by the chunk generator's base heights and base columns;
     * {@code oceanFloor} goes through {@link ColumnFloor}.
     */
    public static Terrain realTerrain(ChunkGenerator gen, LevelHeightAccessor level, RandomState rs) {
        return new Terrain() {
            @Override
            public int height(int x, int z) {
                return gen.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, rs);
            }

            @Override
            public int oceanFloor(int x, int z) {
                return ColumnFloor.oceanFloorNoAquifer(gen, level, rs, x, z);
            }

            @Override
            public boolean fluid(int x, int y, int z) {
                // Each call builds the generator's base column for (x, z) and reads one block from
                // it.
                return !gen.getBaseColumn(x, z, level, rs).getBlock(y).getFluidState().isEmpty();
            }
        };
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        OFFERED.incrementAndGet();
        int cx = ctx.chunkPos().getMiddleBlockX();
        int cz = ctx.chunkPos().getMiddleBlockZ();
        int sea = ctx.chunkGenerator().getSeaLevel();

        // Tested before any terrain read, so sites near a volcano cost no height sampling.
        if (GraveFeature.nearVolcanoSite(cx, cz)) {
            REJ_VOLCANO.incrementAndGet();
            return Optional.empty();
        }

        Terrain terrain = realTerrain(ctx.chunkGenerator(), ctx.heightAccessor(), ctx.randomState());
        Verdict v = evaluateTemplate(terrain, cx, cz, sea);

        switch (v) {
            case SEA -> REJ_SEA.incrementAndGet();
            case TOO_STEEP -> REJ_TOO_STEEP.incrementAndGet();
            case NOT_SOLID -> REJ_NOT_SOLID.incrementAndGet();
            case NO_SHORE -> REJ_NO_SHORE.incrementAndGet();
            // ACCEPT is counted below. VOLCANO never comes from the evaluators, since that
            // rejection is counted above.
            default -> {
            }
        }
        if (v != Verdict.ACCEPT) return Optional.empty();

        // The centre was one of the nine samples, so baseY lies between the lowest and highest
        // sampled heights.
        int baseY = terrain.height(cx, cz);
        ACCEPTED.incrementAndGet();
        return Optional.of(
                new GenerationStub(
                        new BlockPos(cx, baseY, cz),
                        builder -> builder.addPiece(new KoboldFortTemplatePiece(cx, baseY, cz))
                )
        );
    }
}

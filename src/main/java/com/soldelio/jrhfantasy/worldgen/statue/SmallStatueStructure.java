package com.soldelio.jrhfantasy.worldgen.statue;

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
 * Wraps {@link SmallStatuePiece} as a registered {@link Structure}.
 * The start point is the chunk's middle column. A 3×3 grid of heights around it decides the
 * medium: if the lowest surface is at most one block above sea level the statue goes on the
 * ocean floor, otherwise on land. Footprints whose heights span more than 6 blocks are
 * rejected; the statue is seated at the lowest sampled height.
 */
public class SmallStatueStructure extends Structure {

    /**
     * The codec carries only the common structure settings.
     */
    public static final MapCodec<SmallStatueStructure> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(settingsCodec(i)).apply(i, SmallStatueStructure::new));

    // Half-extents of the sampled height grid around the chunk middle.
    public static final int HALF_X = 4;
    public static final int HALF_Z = 5;

    // OFFERED: every findGenerationPoint call; ACCEPTED_*: sites that passed;
    // REJ_TOO_STEEP: footprints whose height span exceeds 6.
    public static final AtomicInteger OFFERED = new AtomicInteger();
    public static final AtomicInteger ACCEPTED_LAND = new AtomicInteger();
    public static final AtomicInteger ACCEPTED_OCEAN = new AtomicInteger();
    public static final AtomicInteger REJ_TOO_STEEP = new AtomicInteger();

    public static void resetCounters() {
        OFFERED.set(0); ACCEPTED_LAND.set(0); ACCEPTED_OCEAN.set(0); REJ_TOO_STEEP.set(0);
    }

    public SmallStatueStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.SMALL_STATUE;
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        // Counted before any check, so OFFERED is at least ACCEPTED_LAND + ACCEPTED_OCEAN +
        // REJ_TOO_STEEP.
        OFFERED.incrementAndGet();
        int cx = ctx.chunkPos().getMiddleBlockX();
        int cz = ctx.chunkPos().getMiddleBlockZ();
        int sea = ctx.chunkGenerator().getSeaLevel();
        // Lowest world surface over the footprint grid decides land vs. ocean.
        int surfaceLo = Integer.MAX_VALUE;
        for (int ox : new int[]{-HALF_X, 0, HALF_X}) {
            for (int oz : new int[]{-HALF_Z, 0, HALF_Z}) {
                // WORLD_SURFACE_WG stops at water, so an ocean column reads near sea level here.
                surfaceLo = Math.min(surfaceLo, ctx.chunkGenerator().getBaseHeight(cx + ox, cz + oz, Heightmap.Types.WORLD_SURFACE_WG, ctx.heightAccessor(), ctx.randomState()));
            }
        }
        // One low sample is enough to make the whole site an ocean site, so coasts count as water.
        boolean water = surfaceLo <= sea + 1;
        // OCEAN_FLOOR_WG looks through water, which seats ocean statues on the seabed.
        Heightmap.Types m = water ? Heightmap.Types.OCEAN_FLOOR_WG : Heightmap.Types.WORLD_SURFACE_WG;
        // A second pass is needed because the chosen heightmap can differ from the one used above.
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        for (int ox : new int[]{-HALF_X, 0, HALF_X}) {
            for (int oz : new int[]{-HALF_Z, 0, HALF_Z}) {
                int h = ctx.chunkGenerator().getBaseHeight(cx + ox, cz + oz, m, ctx.heightAccessor(), ctx.randomState());
                lo = Math.min(lo, h); hi = Math.max(hi, h);
            }
        }
        // For example, heights 60..66 pass and 60..67 are rejected.
        if (hi - lo > 6) { REJ_TOO_STEEP.incrementAndGet(); return Optional.empty(); }
        // Higher columns can cover the statue's base by up to 6 blocks.
        int baseY = lo; // seat on the lowest sampled column
        if (water) ACCEPTED_OCEAN.incrementAndGet(); else ACCEPTED_LAND.incrementAndGet();

        BlockPos at = new BlockPos(cx, baseY, cz);
        // The water flag travels into the piece so that it is saved with it.
        return Optional.of(new GenerationStub(at, b -> b.addPiece(new SmallStatuePiece(at, water))));
    }
}

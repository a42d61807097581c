/*
 * Reuses vanilla ocean ruin placement and pieces, changing only the position the stub reports.
 * findGenerationPoint asks the parent for a stub and keeps its X and Z. It swaps the Y for the
 * generator's sea level and wraps the original generator so the same pieces are produced. A
 * class-level flag limits the optional trace to the first stub found.
 */
package com.soldelio.jrhfantasy.worldgen.ocean;

import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.registry.ModStructures;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.structures.OceanRuinStructure;

/**
 * Ocean ruin whose generation stub reports a position at sea level, so the biome test runs at the surface
 * instead of at the floor. No structure pieces are moved -- vanilla's own piece construction is reused, and
 * the pieces still build on the floor.
 */
public class SurfaceTestedOceanRuinStructure extends OceanRuinStructure {

    /**
     * Same four fields as the vanilla ruin, with both probabilities restricted to the range 0 to
     * 1.
     */
    public static final MapCodec<SurfaceTestedOceanRuinStructure> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
            settingsCodec(inst),
            Type.CODEC.fieldOf("biome_temp").forGetter(s -> s.biomeTemp),
            Codec.floatRange(0.0F, 1.0F).fieldOf("large_probability").forGetter(s -> s.largeProbability),
            Codec.floatRange(0.0F, 1.0F).fieldOf("cluster_probability").forGetter(s -> s.clusterProbability)
    ).apply(inst, SurfaceTestedOceanRuinStructure::new));

    /**
     * Flipped once under the class lock, so only the first found ruin can trigger the trace.
     */
    private static boolean REPORTED = false;

    public SurfaceTestedOceanRuinStructure(Structure.StructureSettings settings, Type type,
                                           float largeProbability, float clusterProbability) {
        super(settings, type, largeProbability, clusterProbability);
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        // Vanilla does the full search; an empty result is passed straight back.
        Optional<GenerationStub> stub = super.findGenerationPoint(ctx);
        if (stub.isEmpty()) return stub;
        BlockPos floorPos = stub.get().position();
        int seaLevel = ctx.chunkGenerator().getSeaLevel();
        // Only Y changes, so a ruin found at 5,40,-12 with sea level 63 reports 5,63,-12.
        BlockPos biomeTestPos = new BlockPos(floorPos.getX(), seaLevel, floorPos.getZ());
        boolean first;
        synchronized (SurfaceTestedOceanRuinStructure.class) {
            first = !REPORTED;
            REPORTED = true;
        }
        if (first) {
            // The trace prints only when DevEnv returns a value for OCEANRUINTRACE; otherwise the
            // first-ruin flag is still used up silently.
            if (DevEnv.get("OCEANRUINTRACE") != null) {
                DevLog.println("[jrhfantasy] OCEAN RUIN BIOME TEST MOVED TO THE SURFACE: floorY=" + floorPos.getY()
                        + " -> testY=" + seaLevel + " at " + floorPos.getX() + "," + floorPos.getZ()
                        + " (the pieces are untouched and still build on the floor)");
            }
        }
        // Turn the stub's generator into a consumer that adds the built pieces, offered at the surface position.
        Consumer<StructurePiecesBuilder> inner = stub.get().generator().map(
                c -> c,
                builder -> tgt -> {
                    // Pieces from an already built builder keep their own coordinates, which is
                    // why they still land on the floor.
                    for (StructurePiece pc : builder.build().pieces()) tgt.addPiece(pc);
                });
        // The new stub pairs the sea-level position with the unmodified piece consumer.
        return Optional.of(new GenerationStub(biomeTestPos, inner));
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.SURFACE_TESTED_OCEAN_RUIN;
    }
}

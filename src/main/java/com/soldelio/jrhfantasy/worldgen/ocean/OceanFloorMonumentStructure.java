/*
 * Wraps the vanilla monument placement so the biome check runs at sea level and the whole building
 * ends up resting on the real ocean floor. findGenerationPoint takes the vanilla stub and samples
 * the floor height at its X/Z. It computes one vertical delta and returns a new stub whose
 * generator builds the vanilla pieces into a scratch builder, shifts them and their child pieces,
 * then hands them on. Two class-level flags make each diagnostic line print once per run.
 */
package com.soldelio.jrhfantasy.worldgen.ocean;

import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.mixin.OceanMonumentChildPiecesAccessor;
import com.soldelio.jrhfantasy.registry.ModStructures;
import com.mojang.serialization.MapCodec;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentPieces;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentStructure;

/**
 * Ocean Monument that keeps vanilla's placement search but runs the biome test at sea level and moves all
 * built pieces (including the core's child pieces) by one uniform offset so the base sits
 * BASE_ABOVE_FLOOR blocks above the ocean floor instead of at vanilla's fixed height.
 */
public class OceanFloorMonumentStructure extends OceanMonumentStructure {

    /** Vanilla's fixed base height for the ocean monument. */
    public static final int VANILLA_BASE_Y = 39;

    /** How far above the ocean floor the monument base is placed. */
    public static final int BASE_ABOVE_FLOOR = 1;

    /**
     * Takes only the structure settings, as vanilla's monument codec does, since the offset comes
     * from fixed constants.
     */
    public static final MapCodec<OceanFloorMonumentStructure> CODEC = simpleCodec(OceanFloorMonumentStructure::new);

    /**
     * Read and set only inside the class lock, so exactly one thread prints the placement line.
     */
    private static boolean REPORTED = false;

    public OceanFloorMonumentStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        Optional<GenerationStub> stub = super.findGenerationPoint(ctx);
        // When vanilla finds no spot, this structure places nothing either.
        if (stub.isEmpty()) return stub;

        BlockPos vanillaPos = stub.get().position();
        int seaLevel = ctx.chunkGenerator().getSeaLevel();
        // OCEAN_FLOOR_WG gives the first Y above the floor, so subtracting 1 yields the top floor
        // block itself.
        int floor = ctx.chunkGenerator().getBaseHeight(
                vanillaPos.getX(), vanillaPos.getZ(),
                Heightmap.Types.OCEAN_FLOOR_WG, ctx.heightAccessor(), ctx.randomState()) - 1;
        BlockPos biomeTestPos = new BlockPos(vanillaPos.getX(), seaLevel, vanillaPos.getZ());
        // Example: floor 30 gives (30 + 1) - 39 = -8, lowering the base from 39 to 31; a floor of
        // 38 gives delta 0.
        int delta = (floor + BASE_ABOVE_FLOOR) - VANILLA_BASE_Y;
        boolean first;
        // Check and set happen under one lock so concurrent chunk threads cannot both see false
        // and log twice.
        synchronized (OceanFloorMonumentStructure.class) {
            first = !REPORTED;
            REPORTED = true;
        }
        if (first) {
            DevLog.println("[jrhfantasy] MONUMENT biomeTestY=" + seaLevel + " oceanFloorY=" + floor
                    + " vanillaBaseY=" + VANILLA_BASE_Y + " delta=" + delta
                    + " -> newBaseY=" + (VANILLA_BASE_Y + delta) + " at " + vanillaPos.getX() + "," + vanillaPos.getZ());
        }

        // Turns either form of the vanilla generator into one consumer; an already filled builder
        // is replayed piece by piece.
        Consumer<StructurePiecesBuilder> inner = stub.get().generator().map(
                c -> c,
                builder -> tgt -> {
                    for (StructurePiece pc : builder.build().pieces()) tgt.addPiece(pc);
                });

        // The vanilla pieces are built and shifted only when the generator actually runs, not
        // during the placement search.
        return Optional.of(new GenerationStub(biomeTestPos, builder -> {
            // A scratch builder lets every piece be shifted before it reaches the real builder.
            StructurePiecesBuilder tmp = new StructurePiecesBuilder();
            inner.accept(tmp);
            if (tmp.isEmpty()) return;
            int moved = 0, children = 0;
            for (StructurePiece pc : tmp.build().pieces()) {
                // With delta 0 the pieces are passed through unshifted and the counters stay 0.
                if (delta != 0) {
                    pc.move(0, delta, 0);
                    moved++;
                    // Moving the monument building does not move its child pieces, so lift them too.
                    if (pc instanceof OceanMonumentPieces.MonumentBuilding building) {
                        // The accessor exposes the building's child list; without this the rooms
                        // would stay at the vanilla height while the shell moves.
                        for (StructurePiece child : ((OceanMonumentChildPiecesAccessor) building).jrhfantasy$childPieces()) {
                            child.move(0, delta, 0);
                            children++;
                        }
                    }
                }
                // Each piece is added whether or not it was shifted.
                builder.addPiece(pc);
            }
            boolean firstMove;
            synchronized (OceanFloorMonumentStructure.class) {
                firstMove = !REPORTED_MOVE;
                REPORTED_MOVE = true;
            }
            if (firstMove) {
                DevLog.println("[jrhfantasy] MONUMENT MOVED topLevelPieces=" + moved
                        + " childPieces=" + children + " delta=" + delta);
            }
        }));
    }

    /**
     * Guards the second one-time log line, the one reporting how many pieces were shifted.
     */
    private static volatile boolean REPORTED_MOVE = false;

    @Override
    public StructureType<?> type() {
        return ModStructures.OCEAN_FLOOR_MONUMENT;
    }
}

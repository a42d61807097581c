package com.soldelio.jrhfantasy.worldgen.axolotl;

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
 * The axolotl cave structure, sited at the chunk centre. The only gate is
 * "seabed must be deep enough": the footprint reaches 4 blocks above the floor,
 * so floor+4 must stay strictly below sea level 63. The piece itself is
 * {@link AxolotlCavePiece}.
 */
public class AxolotlCaveStructure extends Structure {
    public static final MapCodec<AxolotlCaveStructure> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(settingsCodec(instance)).apply(instance, AxolotlCaveStructure::new));

    public static final int SEA_LEVEL = 63;

    public AxolotlCaveStructure(final StructureSettings settings) {
        super(settings);
    }

    public static final AtomicInteger OFFERED = new AtomicInteger();
    public static final AtomicInteger REJ_NOT_DEEP = new AtomicInteger();
    public static final AtomicInteger ACCEPTED = new AtomicInteger();

    /** Per-run cumulative site acceptance readout. */
    public static String acceptanceReadout() {
        // Counters are read one at a time, so concurrent updates can leave them slightly out of
        // step. Zero offers prints n/a.
        final int o = OFFERED.get();
        final int a = ACCEPTED.get();
        return "[jrhfantasy] AXOLOTL CAVE SITE | offered " + o
                + " | rejected-not-deep-enough " + REJ_NOT_DEEP.get()
                + " | accepted " + a
                + " | placed " + AxolotlCavePiece.PLACED.get()
                + " | acceptance " + (o == 0 ? "n/a" : String.format("%.2f%%", 100.0 * a / o));
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(final GenerationContext ctx) {
        // Every call ends in exactly one of REJ_NOT_DEEP or ACCEPTED, so those two always sum to
        // OFFERED.
        OFFERED.incrementAndGet();
        final int cx = ctx.chunkPos().getMiddleBlockX();
        final int cz = ctx.chunkPos().getMiddleBlockZ();
        // This is the seabed height at the chunk centre, ignoring water. Example: floor 58 gives
        // top 62 and is accepted; floor 59 gives 63 and is rejected.
        final int floor = ctx.chunkGenerator().getBaseHeight(cx, cz,
                Heightmap.Types.OCEAN_FLOOR_WG, ctx.heightAccessor(), ctx.randomState());
        // The footprint is 4 tall, so its top reaches floor + SIZE_Y.
        // Strict inequality: that top must stay below sea level.
        if (floor + AxolotlCavePiece.SIZE_Y >= SEA_LEVEL) {
            REJ_NOT_DEEP.incrementAndGet();
            return Optional.empty();
        }
        // Counted when the stub is returned. PLACED rises only when the builder runs, so it can
        // trail this count.
        ACCEPTED.incrementAndGet();
        final BlockPos pos = new BlockPos(cx, floor, cz);
        // SIZE_X / 2 is 4 by integer division, so with cx = 100 the template spans x 96 to 104.
        return Optional.of(new GenerationStub(pos, builder -> {
            // Offset the corner so the chunk centre lands at the template's (4, 4).
            builder.addPiece(new AxolotlCavePiece(ctx.structureTemplateManager(),
                    new BlockPos(cx - AxolotlCavePiece.SIZE_X / 2, floor, cz - AxolotlCavePiece.SIZE_Z / 2)));
        }));
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.AXOLOTL_CAVE;
    }
}

package com.soldelio.jrhfantasy.worldgen.shrine;

import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.registry.ModStructures;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.time.Instant;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * Shrine structure placed at the middle of its chunk on the world surface.
 * Sites whose surface is at or below sea level are rejected. The counters
 * track offered, rejected and accepted sites for the trace readout; the
 * terrain acceptance figure measures the heightmap filter only.
 */
public class ShrineStructure extends Structure {

    /**
     * Only the common structure settings are decoded; the shrine has no fields of its own.
     */
    public static final MapCodec<ShrineStructure> CODEC = RecordCodecBuilder.mapCodec(i ->
            i.group(settingsCodec(i)).apply(i, ShrineStructure::new));

    /** Overworld sea level: ground at or below this is rejected. */
    public static final int SEA_LEVEL = 63;

    /**
     * Static counters shared by every world and generation thread, hence atomic.
     */
    public static final AtomicInteger OFFERED = new AtomicInteger();
    public static final AtomicInteger REJ_UNDERWATER = new AtomicInteger();
    /** Sites that passed the surface-height check. */
    public static final AtomicInteger ACCEPTED = new AtomicInteger();

    public ShrineStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.SHRINE;
    }

    public static String acceptanceReadout() {
        int off = OFFERED.get();
        int acc = ACCEPTED.get();
        int pl = ShrinePiece.PLACED.get();
        // The zero guard avoids 0.0 / 0, which would print NaN. 37 accepted of 50 offered gives
        // 74.00%.
        double terr = off == 0 ? 0 : 100.0 * acc / off;
        // PLACED rises only when a stub's builder constructs a piece, after this method returns.
        // Sites dropped in between lower this figure but not terr.
        double real = off == 0 ? 0 : 100.0 * pl / off;
        return "[jrhfantasy] SHRINE SITE | thread " + Thread.currentThread().getName()
                + " | clock " + Instant.now()
                + " | offered " + off
                + " | rejected-underwater " + REJ_UNDERWATER.get()
                + " | accepted " + acc
                + " | placed " + pl
                + " | terrain acceptance (all biomes) " + String.format("%.2f", terr) + "%"
                + " | placed/offered (biome AND terrain) " + String.format("%.2f", real) + "%";
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        OFFERED.incrementAndGet();
        int cx = ctx.chunkPos().getMiddleBlockX();
        int cz = ctx.chunkPos().getMiddleBlockZ();
        // WORLD_SURFACE_WG counts any non-air block, water included, so an ocean site reports its
        // water surface and fails the sea-level test.
        int ground = ctx.chunkGenerator().getBaseHeight(cx, cz, Heightmap.Types.WORLD_SURFACE_WG,
                ctx.heightAccessor(), ctx.randomState());
        if (ground <= SEA_LEVEL) {
            REJ_UNDERWATER.incrementAndGet();
            // With SHRINETRACE set, a line is logged for every offered site, accepted or rejected.
            if (DevEnv.get("SHRINETRACE") != null) DevLog.println(acceptanceReadout());
            return Optional.empty();
        }
        ACCEPTED.incrementAndGet();
        if (DevEnv.get("SHRINETRACE") != null) DevLog.println(acceptanceReadout());
        // This becomes the pad level; air gaps under the pad are back-filled by the piece, down to
        // PAD_DEPTH below.
        final int floorY = ground; // world surface; the piece seats the pad and back-fills below it
        // The piece is constructed only when the stub's builder runs, and that is where PLACED
        // increments.
        return Optional.of(new GenerationStub(new BlockPos(cx, floorY, cz),
                builder -> builder.addPiece(new ShrinePiece(cx, floorY, cz))));
    }
}

/*
 * Picks a shrine site per offered chunk: it reads the worldgen surface height at the chunk's
 * middle block, refuses the site when that height is 63 or lower, and otherwise returns a stub at
 * that height holding one EvilShrinePiece. The static counters OFFERED, REJ_UNDERWATER and
 * ACCEPTED are bumped along that path.
 */
package com.soldelio.jrhfantasy.worldgen.shrine;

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
 * The Evil Shrine: a single {@link EvilShrinePiece} placed at the chunk centre on dry ground.
 */
public class EvilShrineStructure extends Structure {

    /**
     * Reads only the common structure settings; the shrine has no fields of its own.
     */
    public static final MapCodec<EvilShrineStructure> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(settingsCodec(i)).apply(i, EvilShrineStructure::new));

    /** Sites whose ground is at or below this height are refused. */
    public static final int SEA_LEVEL = 63;

    /** Site counters: how often a site was offered, refused as underwater, and accepted. */
    public static final AtomicInteger OFFERED = new AtomicInteger();
    public static final AtomicInteger REJ_UNDERWATER = new AtomicInteger();
    public static final AtomicInteger ACCEPTED = new AtomicInteger();

    public EvilShrineStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.EVIL_SHRINE;
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        // Counted before any check, so refused sites are included too.
        OFFERED.incrementAndGet();
        int cx = ctx.chunkPos().getMiddleBlockX();
        int cz = ctx.chunkPos().getMiddleBlockZ();
        int ground = ctx.chunkGenerator().getBaseHeight(
                cx, cz, Heightmap.Types.WORLD_SURFACE_WG, ctx.heightAccessor(), ctx.randomState());
        // A fixed height, not the generator's sea level: ground 63 is refused, 64 accepted.
        if (ground <= SEA_LEVEL) { REJ_UNDERWATER.incrementAndGet(); return Optional.empty(); }
        ACCEPTED.incrementAndGet();
        // The surface becomes the floor; the piece's box spans PAD_DEPTH below to HEIGHT above, so
        // floorY 70 gives y 66..75.
        int floorY = ground;
        return Optional.of(new GenerationStub(new BlockPos(cx, floorY, cz),
                builder -> builder.addPiece(new EvilShrinePiece(cx, floorY, cz))));
    }
}

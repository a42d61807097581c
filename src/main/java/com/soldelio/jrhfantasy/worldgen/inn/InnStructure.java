package com.soldelio.jrhfantasy.worldgen.inn;

import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.registry.ModStructures;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;

/** The inn structure: placed on dry land where the ground around the chunk centre rises only a little. */
public class InnStructure extends Structure {

    /**
     * The codec carries only the shared structure settings, so the inn has no fields of its own to
     * configure.
     */
    public static final MapCodec<InnStructure> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(settingsCodec(i)).apply(i, InnStructure::new));

    public static final int SEA_LEVEL = 63;

    // With INNTRACE set, InnPiece is loaded up front; a failure is only logged.
    static {
        // Read once, when the class loads, so setting INNTRACE later does not trigger the preload.
        if (DevEnv.get("INNTRACE") != null) {
            try {
                Class.forName("com.soldelio.jrhfantasy.worldgen.inn.InnPiece");
            } catch (Throwable t) {
                DevLog.println("[jrhfantasy] INNTRACE preload failed " + t);
            }
        }
    }

    // Diagnostic counters + readout for: what the site-gate sees vs what terrain agrees to.
    public static final java.util.concurrent.atomic.AtomicInteger OFFERED = new java.util.concurrent.atomic.AtomicInteger();      // sites passed to findGenerationPoint
    public static final java.util.concurrent.atomic.AtomicInteger REJ_UNDERWATER = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger REJ_CUT = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger ACCEPTED = new java.util.concurrent.atomic.AtomicInteger();

    /** Human-readable acceptance readout: offered vs accepted vs placed. */
    public static String acceptanceReadout() {
        int off = OFFERED.get(), acc = ACCEPTED.get(), pl = InnTemplatePiece.PLACED.get();
        // With nothing offered, both rates report 0 rather than the NaN that 0.0 / 0 would give.
        double terr = off == 0 ? 0 : 100.0 * acc / off;
        double real = off == 0 ? 0 : 100.0 * pl / off;
        return "[jrhfantasy] INN SITE"
                + " | thread " + Thread.currentThread().getName()
                + " | clock " + java.time.Instant.now()
                + " | offered " + off
                + " | rejected-underwater " + REJ_UNDERWATER.get()
                + " | rejected-cut-over-" + (com.soldelio.jrhfantasy.gate.DevEnv.get("INN_CUTCAP") == null ? "6" : com.soldelio.jrhfantasy.gate.DevEnv.get("INN_CUTCAP")) + " " + REJ_CUT.get()
                + " | accepted " + acc
                + " | placed " + pl
                + " | terrain acceptance (all biomes) " + String.format("%.2f", terr) + "%"
                + " | placed/offered (biome AND terrain) " + String.format("%.2f", real) + "%";
    }

    public InnStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        // Counted before any gate, and every return below bumps exactly one of REJ_UNDERWATER,
        // REJ_CUT or ACCEPTED, so offered equals their sum.
        OFFERED.incrementAndGet();
        // Judge the site at the chunk centre. Two gates:
        //   SEA_LEVEL  ground at or below it counts as underwater,
        //   INN_CUTCAP the most the ground 14 blocks out (and at the centre) may rise above the
        //              centre column; 6 unless the environment gives another value.
        // Refusing returns empty.
        final int SEA = SEA_LEVEL;
        int cx = ctx.chunkPos().getMiddleBlockX();
        int cz = ctx.chunkPos().getMiddleBlockZ();
        int y = ctx.chunkGenerator().getBaseHeight(cx, cz, Heightmap.Types.WORLD_SURFACE_WG, ctx.heightAccessor(), ctx.randomState());
        // A surface height of exactly 63 is rejected too.
        if (y <= SEA) {
            REJ_UNDERWATER.incrementAndGet();
            if (com.soldelio.jrhfantasy.gate.DevEnv.get("INNTRACE") != null) com.soldelio.jrhfantasy.gate.DevLog.println(acceptanceReadout());
            return Optional.<GenerationStub>empty();
        }
        int deepestCut = 0;
        // Samples the centre plus eight points on a square 14 blocks out. deepestCut starts at 0,
        // so ground lower than the centre never counts; only rises do. For example, a centre at 70
        // with one corner at 77 gives a cut of 7, which exceeds 6.
        for (int[] off : new int[][]{{0,0},{-14,-14},{14,-14},{-14,14},{14,14},{-14,0},{14,0},{0,-14},{0,14}}) {
            int hh = ctx.chunkGenerator().getBaseHeight(cx + off[0], cz + off[1], Heightmap.Types.WORLD_SURFACE_WG, ctx.heightAccessor(), ctx.randomState());
            if (hh - y > deepestCut) deepestCut = (hh - y);
        }
        int CUT_CAP = 6;
        String cc = com.soldelio.jrhfantasy.gate.DevEnv.get("INN_CUTCAP");
        // An INN_CUTCAP that does not parse as an integer leaves the cap at 6.
        if (cc != null) { try { CUT_CAP = Integer.parseInt(cc); } catch (Exception ign) {} }
        if (deepestCut > CUT_CAP) {
            REJ_CUT.incrementAndGet(); InnPiece.REFUSED_CUT.incrementAndGet();
            if (com.soldelio.jrhfantasy.gate.DevEnv.get("INNTRACE") != null) com.soldelio.jrhfantasy.gate.DevLog.println(acceptanceReadout());
            return Optional.<GenerationStub>empty();
        }
        ACCEPTED.incrementAndGet();
        if (com.soldelio.jrhfantasy.gate.DevEnv.get("INNTRACE") != null) com.soldelio.jrhfantasy.gate.DevLog.println(acceptanceReadout());
        // The template is placed from its NW corner, offset so the 30-wide building is centred on the chunk.
        final int HALF = 15; // 30/2
        // With HALF 15, the footprint runs from cx-15 to cx+14. For a chunk whose middle block is
        // x=8, the corner is at x=-7.
        BlockPos pos = new BlockPos(cx - HALF, y, cz - HALF); // NW corner, ground level
        // The stub is anchored at the centre column; only the piece uses the offset corner.
        return Optional.<GenerationStub>of(new GenerationStub(new BlockPos(cx, y, cz), builder -> {
            builder.addPiece(new InnTemplatePiece(ctx.structureTemplateManager(), pos));
        }));
    }

    @Override
    public net.minecraft.world.level.levelgen.structure.StructureType<?> type() {
        return ModStructures.INN;
    }
}

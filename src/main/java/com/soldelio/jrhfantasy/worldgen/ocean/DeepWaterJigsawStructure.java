package com.soldelio.jrhfantasy.worldgen.ocean;

import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.registry.ModStructures;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;

/**
 * A jigsaw structure that only generates in deep enough water.
 *
 * The anchor's ocean floor must lie at least min_water_depth below SEA_LEVEL,
 * and a grid of floor samples around it must stay below sea level and within
 * MAX_FOOTPRINT_SPREAD of each other. Generation itself is delegated to a
 * vanilla JigsawStructure; its pieces are wrapped with a SeabedTerracePiece
 * around their footprint.
 */
public class DeepWaterJigsawStructure extends Structure {

    /** Fixed sea level the depth gate measures from. */
    public static final int SEA_LEVEL = 63;

    /**
     * size is limited to 0 through 7. max_distance_from_center defaults to 80 and 80.
     * min_water_depth has no default.
     */
    public static final MapCodec<DeepWaterJigsawStructure> CODEC = RecordCodecBuilder.mapCodec(
        inst -> inst.group(
            settingsCodec(inst),
            StructureTemplatePool.CODEC.fieldOf("start_pool").forGetter(s -> s.startPool),
            Codec.intRange(0, 7).fieldOf("size").forGetter(s -> s.size),
            HeightProvider.CODEC.fieldOf("start_height").forGetter(s -> s.startHeight),
            Codec.BOOL.fieldOf("use_expansion_hack").forGetter(s -> s.useExpansionHack),
            Heightmap.Types.CODEC.optionalFieldOf("project_start_to_heightmap").forGetter(s -> s.projectStartToHeightmap),
            JigsawStructure.MaxDistance.CODEC.optionalFieldOf("max_distance_from_center", new JigsawStructure.MaxDistance(80, 80)).forGetter(s -> s.maxDistanceFromCenter),
            Codec.INT.fieldOf("min_water_depth").forGetter(s -> s.minWaterDepth)
        ).apply(inst, DeepWaterJigsawStructure::new)
    );

    private final Holder<StructureTemplatePool> startPool;
    private final int size;
    private final HeightProvider startHeight;
    private final boolean useExpansionHack;
    private final Optional<Heightmap.Types> projectStartToHeightmap;
    private final JigsawStructure.MaxDistance maxDistanceFromCenter;
    private final int minWaterDepth;
    private final JigsawStructure delegate;
    private static boolean REPORTED = false;
    /** Footprint samples per axis: offsets -HALF_FOOTPRINT..HALF_FOOTPRINT in steps of 10. */
    public static final int SAMPLES_PER_AXIS = 9;
    /**
     * Stepping by 10 from -42 gives offsets -42, -32, ..., 38. That is nine per axis and 81
     * samples, with the last one short of +42.
     */
    public static final int HALF_FOOTPRINT = 42;

    public DeepWaterJigsawStructure(Structure.StructureSettings settings,
                                    Holder<StructureTemplatePool> startPool,
                                    int size,
                                    HeightProvider startHeight,
                                    boolean useExpansionHack,
                                    Optional<Heightmap.Types> projectStartToHeightmap,
                                    JigsawStructure.MaxDistance maxDistanceFromCenter,
                                    int minWaterDepth) {
        super(settings);
        this.startPool = startPool;
        this.size = size;
        this.startHeight = startHeight;
        this.useExpansionHack = useExpansionHack;
        this.projectStartToHeightmap = projectStartToHeightmap;
        this.maxDistanceFromCenter = maxDistanceFromCenter;
        this.minWaterDepth = minWaterDepth;

        // Reuse vanilla's jigsaw generation by delegating to a real
        // JigsawStructure built from the same parameters.
        this.delegate = new JigsawStructure(settings, startPool, Optional.empty(), size, startHeight,
            useExpansionHack, projectStartToHeightmap, maxDistanceFromCenter,
            List.of(), JigsawStructure.DEFAULT_DIMENSION_PADDING, JigsawStructure.DEFAULT_LIQUID_SETTINGS
        );
        // Diagnostics run once, and only when OCEANGATE_REPORT is set.
        // Set before logging, so only the first instance built reports and starts the thread.
        boolean first;
        synchronized (DeepWaterJigsawStructure.class) {
            first = !REPORTED;
            REPORTED = true;
        }
        if (first) {
            if (DevEnv.get("OCEANGATE_REPORT") != null)
                DevLog.println(gateReadout(minWaterDepth));
            // Background reporter: prints the counters every 5 seconds when they changed.
            if (DevEnv.get("OCEANGATE_REPORT") != null) {
                // Daemon thread, so it never holds the JVM open. It exits only when interrupted.
                Thread t = new Thread(() -> {
                    int last = -1;
                    while (true) {
                        try { Thread.sleep(5000); } catch (InterruptedException e) { return; }
                        int n = FOOT_OFFERS.get();
                        // Keyed on offers alone. Every refusal or acceptance also bumps offers, so
                        // any change shows up.
                        if (n != last) { last = n; DevLog.println(gateCounts()); }
                    }
                }, "jrh-oceangate-report");
                t.setDaemon(true); t.start();
            }
        }
    }

    /** True when the floor lies at least min_water_depth below SEA_LEVEL. */
    public boolean deepEnough(int oceanFloorY) {
        // Equality admits: with a depth of 10, a floor at 53 passes and one at 54 fails.
        return SEA_LEVEL - oceanFloorY >= minWaterDepth;
    }

    /** Log line showing the gate's verdict at a few example floor heights. */
    public static String gateReadout(int minWaterDepth) {
        Structure.StructureSettings dummy = null;
        StringBuilder sb = new StringBuilder("[jrhfantasy] OCEAN DEPTH GATE min_water_depth ")
            .append(minWaterDepth).append(" (sea level ").append(SEA_LEVEL).append(")");
        // Depths of 5, 13, 20 and 33 below SEA_LEVEL.
        int[] floors = { 58, 50, 43, 30 };
        for (int f : floors) {
            int depth = SEA_LEVEL - f;
            boolean ok = depth >= minWaterDepth;
            sb.append(" | floor y").append(f)
              .append(" = ").append(depth).append(" deep -> ")
              .append(ok ? "ADMIT" : "REJECT");
        }
        return sb.toString();
    }

    /** Largest allowed floor height spread over the footprint; OCEANGATE_SPREAD overrides it. */
    public static final int MAX_FOOTPRINT_SPREAD =
        envInt("OCEANGATE_SPREAD", 32);
    /** When OCEANGATE_MEASURE is set, footprint refusals are counted and logged but not enforced. */
    private static final boolean MEASURE_ONLY = DevEnv.get("OCEANGATE_MEASURE") != null;

    /** Footprint gate counters. */
    public static final AtomicInteger FOOT_OFFERS = new AtomicInteger();
    public static final AtomicInteger FOOT_REFUSED_SPREAD = new AtomicInteger();
    public static final AtomicInteger FOOT_REFUSED_SURFACE = new AtomicInteger();
    public static final AtomicInteger FOOT_ACCEPTED = new AtomicInteger();

    /**
     * Unset or non-numeric values fall back to the default.
     */
    private static int envInt(String k, int d) {
        String v = DevEnv.get(k);
        if (v == null) return d;
        try { return Integer.parseInt(v); } catch (NumberFormatException e) { return d; }
    }

    /** Gates in order: anchor depth, then the footprint surface and spread
     *  checks, then the vanilla jigsaw search. The returned stub tests the
     *  biome at the generator's sea level and wraps the jigsaw pieces with a
     *  seabed terrace. */
    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        // The anchor is the chunk's middle block.
        int x = ctx.chunkPos().getMiddleBlockX();
        int z = ctx.chunkPos().getMiddleBlockZ();
        // OCEAN_FLOOR_WG ignores water, giving the solid floor height from the generator's noise.
        int floor = ctx.chunkGenerator().getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, ctx.heightAccessor(), ctx.randomState());
        // Rejected here before any footprint sampling, so it is not counted in FOOT_OFFERS.
        if (!deepEnough(floor)) return Optional.empty();

        // Sample the ocean floor on a grid around the anchor.
        final int SURFACE_RING = HALF_FOOTPRINT;
        final int SURFACE_STEP = 10;
        // There is always at least one sample, so both extremes get replaced.
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        for (int ox = -SURFACE_RING; ox <= SURFACE_RING; ox += SURFACE_STEP) {
            for (int oz = -SURFACE_RING; oz <= SURFACE_RING; oz += SURFACE_STEP) {
                int h = ctx.chunkGenerator().getBaseHeight(x + ox, z + oz, Heightmap.Types.OCEAN_FLOOR_WG,
                        ctx.heightAccessor(), ctx.randomState());
                lo = Math.min(lo, h);
                hi = Math.max(hi, h);
            }
        }
        int spread = hi - lo;
        FOOT_OFFERS.incrementAndGet();
        // Any sample reaching sea level refuses as surface; otherwise too
        // large a spread refuses as too rough.
        if (MEASURE_ONLY) {
            DevLog.println("[jrhfantasy] OCEANGATE MEASURE spread=" + spread + " floorLo=" + lo
                + " floorHi=" + hi + " breaksSurface=" + (hi >= SEA_LEVEL)
                + " wouldRefuse=" + (spread > MAX_FOOTPRINT_SPREAD || hi >= SEA_LEVEL) + " at " + x + "," + z);
        }
        // Surface is tested first, so a footprint that both reaches sea level and is rough counts
        // as surface only. In measure mode the counters still move but generation continues.
        if (hi >= SEA_LEVEL) {
            FOOT_REFUSED_SURFACE.incrementAndGet();
            if (!MEASURE_ONLY) return Optional.empty();
        } else if (spread > MAX_FOOTPRINT_SPREAD) {
            FOOT_REFUSED_SPREAD.incrementAndGet();
            if (!MEASURE_ONLY) return Optional.empty();
        } else {
            FOOT_ACCEPTED.incrementAndGet();
        }
        // The vanilla search runs only once every gate has passed or measure mode lets it through.
        Optional<GenerationStub> stub = delegate.findGenerationPoint(ctx);
        if (stub.isEmpty()) return stub;

        // Turn either form of the delegate's generator into a consumer.
        Consumer<StructurePiecesBuilder> inner = stub.get().generator().map(c -> c, pieces -> target -> {
            // Builder form: its pieces are copied into the target in their existing order.
            for (StructurePiece pc : pieces.build().pieces()) target.addPiece(pc);
        });

        BlockPos floorPos = stub.get().position();
        // The biome test runs at the generator's sea level instead of the floor.
        BlockPos biomeTestPos = new BlockPos(floorPos.getX(), ctx.chunkGenerator().getSeaLevel(), floorPos.getZ());
        boolean first;
        synchronized (DeepWaterJigsawStructure.class) {
            first = !REPORTED_SURFACE_TEST;
            REPORTED_SURFACE_TEST = true;
        }
        if (first) {
            DevLog.println("[jrhfantasy] OCEANGATE BIOME TEST MOVED TO THE SURFACE: floorY="
                + floorPos.getY() + " -> testY=" + ctx.chunkGenerator().getSeaLevel()
                + " (generator sea level; the class's own depth-gate constant SEA_LEVEL="
                + SEA_LEVEL + " is untouched) at " + floorPos.getX() + "," + floorPos.getZ());
        }
        // The stub's position is only the biome test point. The pieces keep the delegate's
        // coordinates.
        return Optional.of(new GenerationStub(biomeTestPos, builder -> {
            // Pieces are collected in a scratch builder first, so the terrace can be sized from
            // their box and added ahead of them.
            StructurePiecesBuilder tmp = new StructurePiecesBuilder();
            inner.accept(tmp);

            // No pieces means no terrace, and nothing is added to the start.
            if (tmp.isEmpty()) return;

            // Seabed terrace 3 blocks wider than the pieces' footprint,
            // cleared up to 4 blocks above their top.
            BoundingBox bbox = tmp.getBoundingBox();
            int baseY = bbox.minY();
            int height = bbox.maxY() - bbox.minY();
            // Equals maxY + 4, e.g. a box from y 30 to 50 is cleared up to 54.
            int clearTop = baseY + height + 4;
            int minX = bbox.minX() - 3;
            int minZ = bbox.minZ() - 3;
            int maxX = bbox.maxX() + 3;
            int maxZ = bbox.maxZ() + 3;
            boolean firstSize;
            synchronized (DeepWaterJigsawStructure.class) {
                firstSize = !REPORTED_SIZE;
                REPORTED_SIZE = true;
            }
            if (firstSize) {
                // Reach is measured from the chunk-middle anchor, not from the box centre.
                int reach = Math.max(Math.max(maxX - x, x - minX), Math.max(maxZ - z, z - minZ));
                DevLog.println("[jrhfantasy] TERRACE SIZED footprint " + (bbox.maxX() - bbox.minX()) + "x" + (bbox.maxZ() - bbox.minZ())
                    + " height=" + height + " baseY=" + baseY + " clearTop=" + clearTop
                    + " reachFromCentre=" + reach
                    + " (budget 128)");
            }
            // Added before the jigsaw pieces, so it comes first in the piece list.
            builder.addPiece(new SeabedTerracePiece(minX, minZ, maxX, maxZ, baseY, clearTop));

            for (StructurePiece pc : tmp.build().pieces()) {
                builder.addPiece(pc);
            }
        }));
    }
    private static boolean REPORTED_SIZE = false;
    private static volatile boolean REPORTED_SURFACE_TEST = false;

    public static String gateCounts() {
        return "[jrhfantasy] OCEANGATE COUNTS offers=" + FOOT_OFFERS.get()
            + " refusedSpread=" + FOOT_REFUSED_SPREAD.get()
            + " refusedSurface=" + FOOT_REFUSED_SURFACE.get()
            + " accepted=" + FOOT_ACCEPTED.get()
            + " threshold=" + MAX_FOOTPRINT_SPREAD
            + " measureOnly=" + MEASURE_ONLY;
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.DEEP_WATER_JIGSAW;
    }
}

package com.soldelio.jrhfantasy.worldgen.structure;

import com.soldelio.jrhfantasy.registry.ModStructures;
import com.soldelio.jrhfantasy.worldgen.FantasyClimate;
import com.soldelio.jrhfantasy.worldgen.VolcanoFeature;
import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

/**
 * A stretch of great wall at the centre of a chunk: a core piece and up to four
 * arms. An arm is refused where it touches water or could crowd a ruined castle
 * or a volcano; without the core nothing is offered.
 */
public class GreatWallStructure extends Structure {

    public static final MapCodec<GreatWallStructure> CODEC = simpleCodec(GreatWallStructure::new);

    /** Ground at or below this counts as water. */
    public static final int SEA_LEVEL = 63;

    public static final java.util.concurrent.atomic.AtomicInteger STARTS = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger REJ_BIOME = new java.util.concurrent.atomic.AtomicInteger();

    /** Whether to test the biome at the post before offering the start. */
    public static volatile boolean PRETEST_BIOME = true;

    /** Our own accounting, independent of the vanilla pre-test. */
    public static final java.util.concurrent.atomic.AtomicInteger OFFERED = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger REFUSED_NO_CORE = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger REFUSED_WATER = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger REFUSED_STEEP = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger FLATTENED = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger GAPPED = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger ARMS_PLACED = new java.util.concurrent.atomic.AtomicInteger();
    /** One line per start: "x,z,armsN,maskBITS", at most 2048 lines. */
    public static final java.util.List<String> LEDGER =
            java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    public GreatWallStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext ctx) {
        OFFERED.incrementAndGet();
        // The post sits on the chunk's centre block, and refuseArmsNear takes other sets' starts
        // at the same +8.
        int cx = ctx.chunkPos().getMinBlockX() + 8;
        int cz = ctx.chunkPos().getMinBlockZ() + 8;
        // Sample the ground across the centre piece and all arms.
        int span = GreatWallBlueprint.MAX_WRITE_RADIUS;
        // One row along z = cz only, covering cx - 120 to cx + 120. Pieces reach only ±112, so the
        // lookups below stay in range.
        int[] ground = new int[GreatWallBlueprint.MAX_WRITE_RADIUS * 2 + 1];
        for (int i = 0; i < ground.length; i++) {
            int x = cx - GreatWallBlueprint.MAX_WRITE_RADIUS + i;
            ground[i] = ctx.chunkGenerator().getBaseHeight(x, cz, Heightmap.Types.OCEAN_FLOOR_WG,
                    ctx.heightAccessor(), ctx.randomState());
        }
        // Refuse a piece that touches water, not the whole wall; the pieces on
        // dry ground are still placed.
        StringBuilder rec = new StringBuilder();
        rec.append(cx).append(',').append(cz);
        int placedArms = 0;
        java.util.ArrayList<GreatWallPiece> stub = new java.util.ArrayList<>();
        boolean[] present = new boolean[GreatWallBlueprint.PIECES.length];
        int core = GreatWallBlueprint.coreIndex();
        for (int i = 0; i < GreatWallBlueprint.PIECES.length; i++) {
            int[] pc = GreatWallBlueprint.PIECES[i];
            int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE, wet = 0;
            for (int x = pc[0]; x <= pc[1]; x++) {
                int g = ground[x + GreatWallBlueprint.MAX_WRITE_RADIUS];
                lo = Math.min(lo, g);
                hi = Math.max(hi, g);
                // OCEAN_FLOOR_WG ignores water, so a seabed at or below SEA_LEVEL marks the column
                // wet.
                if (g <= SEA_LEVEL) wet++;
            }
            // One wet column refuses the whole piece.
            if (wet > 0) { REFUSED_WATER.incrementAndGet(); continue; }
            // Uneven ground is only counted here; postProcess steps and fills it.
            if (hi != lo) FLATTENED.incrementAndGet();
            present[i] = true;
        }
        // This runs before the core check and over every present piece, core included. A core near
        // a castle or volcano therefore drops the whole wall.
        refuseCastleArms(ctx, cx, cz, present);
        // Without the core there is nothing for the arms to meet. Refuse the
        // whole wall rather than hang arms in the air.
        if (!present[core]) {
            REFUSED_NO_CORE.incrementAndGet();
            return Optional.empty();
        }
        // Each surviving piece is built on its own; only the core is required.
        for (int i = 0; i < present.length; i++) {
            if (!present[i]) continue;
            int[] pc = GreatWallBlueprint.PIECES[i];
            int lo = Integer.MAX_VALUE;
            for (int x = pc[0]; x <= pc[1]; x++) lo = Math.min(lo, ground[x + GreatWallBlueprint.MAX_WRITE_RADIUS]);
            // baseY is the lowest ground under the piece. All pieces of one post share
            // heightFor(cx, cz).
            stub.add(new GreatWallPiece(i, cx, lo, cz, GreatWallBlueprint.heightFor(cx, cz), hiOf(ground,
                    GreatWallBlueprint.MAX_WRITE_RADIUS, pc)));
            placedArms++;
        }
        // Counted before the biome test, so it includes pieces of starts refused below. placedArms
        // counts the core too.
        ARMS_PLACED.addAndGet(placedArms);
        // The biome is read at the post, at its ground height. A failure refuses the whole start.
        if (PRETEST_BIOME && !ctx.validBiome().test(FantasyClimate.noiseBiome(
                ctx.chunkGenerator().getBiomeSource(),
                QuartPos.fromBlock(cx), QuartPos.fromBlock(ground[span]), QuartPos.fromBlock(cz),
                FantasyClimate.sampler(ctx.randomState())))) {
            REJ_BIOME.incrementAndGet();
            return Optional.empty();
        }
        STARTS.incrementAndGet();
        rec.append(",arms").append(placedArms).append(",mask");
        for (boolean b : present) rec.append(b ? '1' : '0');
        synchronized (LEDGER) { if (LEDGER.size() < 2048) LEDGER.add(rec.toString()); }
        // The pieces already carry world coordinates; the stub position is only
        // the start's anchor.
        net.minecraft.core.BlockPos at = new net.minecraft.core.BlockPos(cx, ground[span], cz);
        // The lambda captures stub; pieces are added in PIECES order.
        return Optional.of(new Structure.GenerationStub(at, builder -> {
            for (GreatWallPiece p : stub) builder.addPiece(p);
        }));
    }

    /** How far an arm must keep from a ruined castle's start. */
    public static final int CASTLE_REACH = 82;

    /** How far an arm must keep from a volcano's start. */
    public static int volcanoReach() {
        return VolcanoFeature.footprintReach() + 2 + 16;
    }

    public static final AtomicInteger REFUSED_CASTLE = new AtomicInteger();
    public static final AtomicInteger REFUSED_VOLCANO = new AtomicInteger();

    /**
     * Both passes clear flags in the same array, volcanoes after castles.
     */
    private static void refuseCastleArms(Structure.GenerationContext ctx, int cx, int cz, boolean[] present) {
        refuseArmsNear(ctx, cx, cz, present, "ruined_castles", CASTLE_REACH, REFUSED_CASTLE);
        refuseArmsNear(ctx, cx, cz, present, "volcanoes", volcanoReach(), REFUSED_VOLCANO);
    }

    /**
     * Drops every present arm whose extent, widened by reach, holds a potential
     * start of the named structure set in a biome that set may use.
     */
    private static void refuseArmsNear(Structure.GenerationContext ctx, int cx, int cz, boolean[] present,
            String setPath, int reach, AtomicInteger counter) {
        // A missing set, or one whose placement is not random spread, refuses nothing.
        Holder.Reference<StructureSet> holder = ctx.registryAccess()
                .lookupOrThrow(Registries.STRUCTURE_SET)
                .get(ResourceKey.create(Registries.STRUCTURE_SET,
                        Identifier.fromNamespaceAndPath("jrhfantasy", setPath)))
                .orElse(null);
        if (holder == null || !(holder.value().placement() instanceof RandomSpreadStructurePlacement p)) return;
        int s = p.spacing();
        // Biome verdicts per candidate start, shared between arms.
        Map<Long, Boolean> valid = new HashMap<>();
        for (int i = 0; i < present.length; i++) {
            if (!present[i]) continue;
            int[] pc = GreatWallBlueprint.PIECES[i];
            int x0 = cx + pc[0] - reach;
            int x1 = cx + pc[1] + reach;
            int z0 = cz - reach;
            int z1 = cz + reach;
            boolean hit = false;
            // >> 4 floors a block coordinate to a chunk, and floorDiv by spacing gives the grid
            // cell. gx * s is the cell's first chunk, and each cell yields one candidate start.
            // Both loops stop at the first hit.
            for (int gx = Math.floorDiv(x0 >> 4, s); gx <= Math.floorDiv(x1 >> 4, s) && !hit; gx++) {
                for (int gz = Math.floorDiv(z0 >> 4, s); gz <= Math.floorDiv(z1 >> 4, s) && !hit; gz++) {
                    ChunkPos c = p.getPotentialStructureChunk(ctx.seed(), gx * s, gz * s);
                    int bx = (c.x() << 4) + 8;
                    int bz = (c.z() << 4) + 8;
                    // The rectangle is the piece's extent widened by reach. For the core with
                    // CASTLE_REACH 82 it is x within cx ± 106 and z within cz ± 82.
                    if (bx < x0 || bx > x1 || bz < z0 || bz > z1) continue;
                    // bx goes in the high 32 bits and bz is masked into the low 32, so a negative
                    // bz cannot overwrite them. The cache lives for one call, so castles and
                    // volcanoes are judged separately.
                    hit = valid.computeIfAbsent(((long) bx << 32) ^ (bz & 0xffffffffL), k -> {
                        // The biome is read at surface height, water included, unlike the floor
                        // heights used for the wall.
                        int y = ctx.chunkGenerator().getBaseHeight(bx, bz, Heightmap.Types.WORLD_SURFACE_WG,
                                ctx.heightAccessor(), ctx.randomState());
                        Holder<Biome> b = FantasyClimate.noiseBiome(ctx.chunkGenerator().getBiomeSource(),
                                QuartPos.fromBlock(bx), QuartPos.fromBlock(y), QuartPos.fromBlock(bz),
                                FantasyClimate.sampler(ctx.randomState()));
                        for (StructureSet.StructureSelectionEntry sel : holder.value().structures()) {
                            // A candidate counts if any structure of the set accepts its biome.
                            // None of that structure's other checks run, so an arm can be refused
                            // for a start that never spawns.
                            if (sel.structure().value().biomes().contains(b)) return true;
                        }
                        return false;
                    });
                }
            }
            if (hit) {
                present[i] = false;
                counter.incrementAndGet();
            }
        }
    }

    /**
     * pc must cover at least one column; otherwise Integer.MIN_VALUE is returned.
     */
    private static int hiOf(int[] ground, int span, int[] pc) {
        int hi = Integer.MIN_VALUE;
        for (int x = pc[0]; x <= pc[1]; x++) hi = Math.max(hi, ground[x + span]);
        return hi;
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.GREAT_WALL;
    }
}

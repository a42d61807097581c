/*
 * Finds where a jigsaw-built temple should stand on a painted spire and moves it there.
 * findGenerationPoint picks a lattice cell from the mega or plain spire grid and resolves the
 * painter's active site in that cell. It refuses sites that yield, step back, drift out of reach
 * or sit on unbuildable ground, and otherwise has a plain JigsawStructure assemble the pieces at
 * this chunk. Each footprint column, including those under neighbouring spires' painted tops, is
 * then measured against the temple's underside: the site is refused, or the returned stub lifts
 * every piece onto the summit and adds a SkirtPiece of cobblestone under the hanging columns.
 * Static counters, shared by every instance and thread, record each outcome for readout().
 */
package com.soldelio.jrhfantasy.worldgen.structure;

import com.soldelio.jrhfantasy.gate.DevEnv;
import com.soldelio.jrhfantasy.gate.DevLog;
import com.soldelio.jrhfantasy.registry.ModStructures;
import com.soldelio.jrhfantasy.worldgen.FantasyClimate;
import com.soldelio.jrhfantasy.worldgen.FeatureArbiter;
import com.soldelio.jrhfantasy.worldgen.GridSites;
import com.soldelio.jrhfantasy.worldgen.MegaSpiresFeature;
import com.soldelio.jrhfantasy.worldgen.SpireFieldsFeature;
import com.soldelio.jrhfantasy.worldgen.SpireSites;
import com.soldelio.jrhfantasy.worldgen.SpireSummit;
import com.soldelio.jrhfantasy.worldgen.TempleStepBack;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;

/**
 * A jigsaw structure moved to sit on its spire's summit.
 *
 * <p>The pieces are assembled by a plain {@link JigsawStructure}, then shifted so the footprint is
 * centred on the painter's spire site and its underside rests one block above the summit. Each
 * footprint column is compared against the painted terrain: a column that rises into the temple
 * refuses the site, and columns that hang below the underside are filled with a cobblestone skirt,
 * unless too many of them hang or one hangs deeper than {@value #SKIRT_MAX_HANG} blocks.
 * See {@link #REFUSED_UNBUILDABLE} and {@link #REFUSED_INTRUDING}.
 */
public class SpireSummitJigsawStructure extends Structure
{
    /**
     * The fields mirror JigsawStructure's own; size is limited to 0..7, and
     * max_distance_from_center falls back to MaxDistance(80, 80) when absent.
     */
    public static final MapCodec<SpireSummitJigsawStructure> CODEC =
        RecordCodecBuilder.mapCodec(inst -> inst.group(
                settingsCodec(inst),
                StructureTemplatePool.CODEC.fieldOf("start_pool").forGetter(s -> s.startPool),
                Codec.intRange(0, 7).fieldOf("size").forGetter(s -> s.size),
                HeightProvider.CODEC.fieldOf("start_height").forGetter(s -> s.startHeight),
                Codec.BOOL.fieldOf("use_expansion_hack").forGetter(s -> s.useExpansionHack),
                Heightmap.Types.CODEC.optionalFieldOf("project_start_to_heightmap")
                    .forGetter(s -> s.projectStartToHeightmap),
                JigsawStructure.MaxDistance.CODEC
                    .optionalFieldOf("max_distance_from_center", new JigsawStructure.MaxDistance(80, 80))
                    .forGetter(s -> s.maxDistanceFromCenter))
            .apply(inst, SpireSummitJigsawStructure::new));

    /**
     * Lattice lookup for mega spires, used through siteInChunkMegaOnly; it differs from
     * LOOKUP_MINOR only in its fourth constructor argument.
     */
    private static final SpireGridPlacement LOOKUP =
        new SpireGridPlacement(52, false, 0, true, 1.0F, 0);

    /**
     * Counters are static and atomic so that concurrent chunk generation can bump them; they only
     * record outcomes and never change what is generated. LIFTED counts stubs actually returned.
     */
    public static final AtomicInteger LIFTED        = new AtomicInteger();
    /**
     * Bumped when a mega site's ground is below MEGA_MIN_GROUND or a plain site fails
     * SpireSummit.isBuildable.
     */
    public static final AtomicInteger REFUSED_UNBUILDABLE = new AtomicInteger();
    /**
     * Bumped both when the chunk has no lattice site and when the start pool yields no pieces.
     */
    public static final AtomicInteger NO_SITE       = new AtomicInteger();
    public static final AtomicInteger REFUSED_TOO_NARROW = new AtomicInteger();
    /**
     * Bumped when more than 8% of the footprint's columns hang below the underside.
     */
    public static final AtomicInteger REFUSED_AREA  = new AtomicInteger();
    /**
     * Bumped when some column hangs deeper than SKIRT_MAX_HANG.
     */
    public static final AtomicInteger REFUSED_ALTITUDE = new AtomicInteger();
    /**
     * SKIRTED counts accepted sites with at least one hanging column, SKIRT_BLOCKS sums their
     * skirt heights, and SKIRT_MAX_DEPTH keeps the deepest hang seen so far.
     */
    public static final AtomicInteger SKIRTED       = new AtomicInteger();
    public static final AtomicInteger SKIRT_BLOCKS  = new AtomicInteger();
    public static final AtomicInteger SKIRT_MAX_DEPTH = new AtomicInteger();

    /** Distance from the site centre to the farthest footprint column of the last site checked, ×100. */
    public static final AtomicInteger LAST_CORNER_X100 = new AtomicInteger();

    /** The refusal reasons, kept apart so each can be read on its own. */
    public static final AtomicInteger REFUSED_INTRUDING = new AtomicInteger();
    /**
     * Bumped when the painter's spire yields to a neighbour or its temple steps back.
     */
    public static final AtomicInteger REFUSED_SITE_YIELDS = new AtomicInteger();
    /**
     * Bumped when SpireSummit.templeReachable rejects the site for its lattice node.
     */
    public static final AtomicInteger REFUSED_OUT_OF_REACH = new AtomicInteger();
    /**
     * Bumped when the painter has no active centre in the lattice node's cell.
     */
    public static final AtomicInteger REFUSED_NO_PAINTER_SITE = new AtomicInteger();
    /** Distance from the lattice node to the painter's site centre, in blocks. */
    public static final AtomicInteger LAST_CENTRE_SHIFT = new AtomicInteger();

    /**
     * The LAST_ values hold the most recent accepted site only; with several threads the last
     * writer wins.
     */
    public static final AtomicInteger LAST_LIFT   = new AtomicInteger();
    public static final AtomicInteger LAST_SHIFT_X = new AtomicInteger();
    public static final AtomicInteger LAST_SHIFT_Z = new AtomicInteger();

    /**
     * Kept so CODEC can encode the structure again; generation itself goes through delegate.
     */
    private final Holder<StructureTemplatePool> startPool;
    private final int                            size;
    private final HeightProvider                 startHeight;
    private final boolean                        useExpansionHack;
    private final Optional<Heightmap.Types>      projectStartToHeightmap;
    private final JigsawStructure.MaxDistance    maxDistanceFromCenter;
    /**
     * Built once per instance from the same settings and does all piece assembly; this class only
     * picks the site and moves the result.
     */
    private final JigsawStructure                delegate;

    public SpireSummitJigsawStructure(
        Structure.StructureSettings settings,
        Holder<StructureTemplatePool> startPool,
        int size, HeightProvider startHeight, boolean useExpansionHack,
        Optional<Heightmap.Types> projectStartToHeightmap,
        JigsawStructure.MaxDistance maxDistanceFromCenter)
    {
        super(settings);
        this.startPool               = startPool;
        this.size                    = size;
        this.startHeight             = startHeight;
        this.useExpansionHack        = useExpansionHack;
        this.projectStartToHeightmap = projectStartToHeightmap;
        this.maxDistanceFromCenter   = maxDistanceFromCenter;
        // No start jigsaw name and no pool aliases, with the default dimension padding and liquid
        // settings.
        this.delegate = new JigsawStructure(settings, startPool, Optional.empty(), size, startHeight,
            useExpansionHack, projectStartToHeightmap, maxDistanceFromCenter,
            List.of(), JigsawStructure.DEFAULT_DIMENSION_PADDING, JigsawStructure.DEFAULT_LIQUID_SETTINGS);
    }

    /**
     * Lattice lookup for plain spire fields, used through siteInChunk.
     */
    private static final SpireGridPlacement LOOKUP_MINOR =
        new SpireGridPlacement(52, false, 0, false, 1.0F, 0);

    /** Lowest ground a mega spire temple is built on. */
    private static final int MEGA_MIN_GROUND = 45;
    /** Highest summit a mega spire may reach. */
    private static final int MEGA_CAP_Y = 160 + 228;

    /**
     * Read once at class load; null turns every trace call into a no-op.
     */
    private static final String TRACE_ENV = DevEnv.get("TENGU_TRACE");

    /** One line per spire-chunk lookup, for reading a failed temple to its refusal.
     *  Any {@code TENGU_TRACE} value traces mega spires; {@code TENGU_TRACE=all} adds the plain ones. */
    private static void trace(boolean mega, int cx, int cz, String what) {
        // Any value enables mega tracing; plain spires additionally need the value "all", compared
        // case-insensitively.
        if (TRACE_ENV == null) return;
        if (!mega && !"all".equalsIgnoreCase(TRACE_ENV)) return;
        DevLog.println("[jrhfantasy] TENGU TRACE " + (mega ? "MEGA " : "PLAIN")
                + " chunk " + cx + "," + cz + " " + what);
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        int chunkX = ctx.chunkPos().x();
        int chunkZ = ctx.chunkPos().z();

        // Which grid is this — selected by the biome the structure was placed in.
        Registry<Biome> biomeReg = ctx.registryAccess().lookupOrThrow(Registries.BIOME);
        // The grid is mega whenever this structure's biome predicate accepts the mega spires
        // biome, whatever chunk it is asked about.
        boolean mega = ctx.validBiome().test(biomeReg.getOrThrow(MegaSpiresFeature.MEGA_SPIRES_BIOME));
        // A zero result means this chunk holds no lattice site for the chosen grid.
        long lattice = mega ? LOOKUP.siteInChunkMegaOnly(chunkX, chunkZ) : LOOKUP_MINOR.siteInChunk(chunkX, chunkZ);
        if (lattice == 0L) {
            NO_SITE.incrementAndGet();
            trace(mega, chunkX, chunkZ, "NO_SITE lattice=0");
            return Optional.empty();
        }

        // Where the painter actually grows the spire: the lattice node only picks the cell, the
        // painter's active centre in that cell is the site.
        int grid = mega ? 240 : 52;
        // Mega sites are resolved on the 240-block grid of the mega spires biome, plain ones on
        // the 52-block grid of the spire fields biome.
        ResourceKey<Biome> painterBiome = mega
                ? MegaSpiresFeature.MEGA_SPIRES_BIOME
                : SpireFieldsFeature.SPIRE_FIELDS_BIOME;
        // The cell index is the lattice centre floor-divided by the grid, so negative coordinates
        // land in the right cell: centre x -10 on a 52 grid gives cell -1, where plain division
        // would give 0. Plain sites also pass the generator, height accessor and random state to
        // SpireSites.
        long site = mega
                ? GridSites.activeCenter(
                    ctx.biomeSource(), FantasyClimate.sampler(ctx.randomState()), painterBiome, grid,
                    Math.floorDiv(GridSites.centerX(lattice), grid),
                    Math.floorDiv(GridSites.centerZ(lattice), grid))
                : SpireSites.activeCenter(
                    ctx.biomeSource(), FantasyClimate.sampler(ctx.randomState()),
                    ctx.chunkGenerator(), ctx.heightAccessor(), ctx.randomState(), grid,
                    Math.floorDiv(GridSites.centerX(lattice), grid),
                    Math.floorDiv(GridSites.centerZ(lattice), grid));
        // Zero means the painter grows no spire in that cell.
        if (site == 0L) {
            REFUSED_NO_PAINTER_SITE.incrementAndGet();
            trace(mega, chunkX, chunkZ, "NO_PAINTER_SITE lattice=" + GridSites.centerX(lattice) + "," + GridSites.centerZ(lattice));
            return Optional.empty();
        }

        int siteX = GridSites.centerX(site);
        int siteZ = GridSites.centerZ(site);
        // val drives the spire's top radius and height through SpireSummit.
        int val = GridSites.val(site);

        // Set before the refusal checks so every later trace reports it; a site 3 east and 4 south
        // of the node records 5.
        LAST_CENTRE_SHIFT.set((int) Math.round(Math.hypot(
                siteX - GridSites.centerX(lattice), siteZ - GridSites.centerZ(lattice))));

        // A spire the painter drops, or whose temple steps back for a neighbour, gets no temple.
        int ownReach = mega ? SpireSummit.megaTopRadius(val) + 2 : SpireSummit.topRadius(val) + 2;
        // The reach is the top radius plus two. The || short-circuits, so stepsBack runs only for
        // sites that do not yield.
        if (FeatureArbiter.spireYields(ctx.biomeSource(), FantasyClimate.sampler(ctx.randomState()),
                siteX, siteZ, ownReach, mega)
                || TempleStepBack.stepsBack(ctx.biomeSource(), FantasyClimate.sampler(ctx.randomState()),
                ctx.chunkGenerator(), ctx.heightAccessor(), ctx.randomState(), site, mega)) {
            REFUSED_SITE_YIELDS.incrementAndGet();
            trace(mega, chunkX, chunkZ, "REFUSED_SITE_YIELDS site=" + siteX + "," + siteZ
                    + " (the painter drops this mesa)");
            return Optional.empty();
        }

        // The site must stay within reach of the lattice node that claimed it.
        if (!SpireSummit.templeReachable(GridSites.centerX(lattice), GridSites.centerZ(lattice),
                siteX, siteZ, 17)) {
            // 17 is passed as the reach limit between node and site.
            REFUSED_OUT_OF_REACH.incrementAndGet();
            trace(mega, chunkX, chunkZ, "REFUSED_OUT_OF_REACH site=" + siteX + "," + siteZ
                    + " lattice=" + GridSites.centerX(lattice) + "," + GridSites.centerZ(lattice)
                    + " shift=" + LAST_CENTRE_SHIFT.get());
            return Optional.empty();
        }

        // Ground under the site centre and the summit the temple will stand on.
        int ground = SpireFloor.oceanFloor(ctx.chunkGenerator(), ctx.heightAccessor(), ctx.randomState(), siteX, siteZ) - 1;
        // ground is one less than SpireFloor.oceanFloor at the site centre; summitY is derived
        // from it and the spire's height.
        int summitY;
        if (mega) {
            // Mega sites on ground below 45 are refused; otherwise the summit is capped at
            // MEGA_CAP_Y, which is 388.
            if (ground < MEGA_MIN_GROUND) {
                REFUSED_UNBUILDABLE.incrementAndGet();
                trace(mega, chunkX, chunkZ, "UNBUILDABLE ground=" + ground + " site=" + siteX + "," + siteZ);
                return Optional.empty();
            }
            summitY = SpireSummit.summitY(ground, SpireSummit.megaHeightOf(val), MEGA_CAP_Y);
        } else {
            // Plain sites are refused by SpireSummit.isBuildable, and unlike the mega branch they
            // leave no trace line.
            if (!SpireSummit.isBuildable(ground, val)) {
                REFUSED_UNBUILDABLE.incrementAndGet();
                return Optional.empty();
            }
            summitY = SpireSummit.summitY(ground, val);
        }

        // Ask the untouched builder to assemble the temple at this chunk.
        Optional<GenerationStub> stub = delegate.findGenerationPoint(new GenerationContext(
                ctx.registryAccess(), ctx.chunkGenerator(), ctx.biomeSource(),
                ctx.climateSampler(), ctx.biomeResolver(), ctx.randomState(),
                ctx.structureTemplateManager(), ctx.random(), ctx.seed(),
                ctx.chunkPos(), ctx.heightAccessor(), h -> true));
        // The copied context differs only in its biome predicate, which accepts every biome, so
        // the delegate never refuses on biome at its own start point. An empty delegate result is
        // returned as is.
        if (stub.isEmpty()) return stub;

        // The pieces' lowest block goes one above the summit: summit 150 gives bottom 151.
        int targetBottom = summitY + 1;
        // The delegate's generator is an Either; a consumer is used as is, and a builder is turned
        // into a consumer that copies its built pieces.
        Consumer<StructurePiecesBuilder> inner =
            stub.get().generator().map(c -> c, b -> t -> {
                for (StructurePiece pc : b.build().pieces()) t.addPiece(pc);
            });

        // Assembled into a private builder so the bounding box is known before the site is
        // accepted; the same builder supplies the pieces in the returned stub.
        StructurePiecesBuilder assembled = new StructurePiecesBuilder();
        inner.accept(assembled);
        if (assembled.isEmpty()) { // the pool produced no pieces
            NO_SITE.incrementAndGet();
            return Optional.empty();
        }
        // bb is still in the delegate's placement, before any move.
        BoundingBox bb = assembled.getBoundingBox();
        // topR only appears in trace text.
        int topR = mega ? SpireSummit.megaTopRadius(val) : SpireSummit.topRadius(val);

        // Each footprint column's top, once the footprint is centred on the site, against the
        // temple's underside: a column above it intrudes, a column below it hangs and is skirted.
        int fpMinX = bb.minX() + (siteX - (bb.minX() + bb.maxX()) / 2);
        // The footprint is shifted by site minus box midpoint: minX 100, maxX 110 and siteX 200
        // give midpoint 105, so the footprint runs 195..205. With an even span the midpoint is
        // truncated, leaving the site column on the lower side of centre.
        int fpMinZ = bb.minZ() + (siteZ - (bb.minZ() + bb.maxZ()) / 2);
        int fpMaxX = fpMinX + bb.getXSpan() - 1;
        int fpMaxZ = fpMinZ + bb.getZSpan() - 1;
        // Column count of the footprint, the base for the 8% rule.
        int total = bb.getXSpan() * bb.getZSpan();
        int height = mega ? SpireSummit.megaHeightOf(val) : SpireSummit.heightOf(val);
        // Floor and cap passed to siteSummitY for neighbouring spires; plain spires use 45 and
        // 380.
        int minGround = mega ? MEGA_MIN_GROUND : 45;
        int capY      = mega ? MEGA_CAP_Y      : 380;
        // The underside equals summitY: columns topping out there are flush, higher ones intrude,
        // lower ones hang.
        int undersideY = targetBottom - 1;
        List<int[]> cols = new ArrayList<>(); // {x,z,topY}
        // unsupported and maxDepth count only hanging columns; intruding counts columns above the
        // underside.
        int unsupported = 0, intruding = 0, maxDepth = 0;
        // Farthest distance from the site centre to any footprint column.
        double corner = 0;

        // Neighbouring spire sites are looked up once per chunk; whether a site yields is decided
        // once per site.
        BiomeSource bsrc = ctx.biomeSource();
        Climate.Sampler smp = FantasyClimate.sampler(ctx.randomState());
        // Search radius for neighbouring sites: 62 blocks for mega grids, 28 for plain ones.
        int maxReach = (mega ? 60 : 26) + 2;
        // Caches local to this call: sites per chunk keyed by packed chunk coordinates, each
        // neighbour's summit, and each neighbour's yield decision.
        Map<Long, long[]> nearByChunk = new HashMap<>();
        Map<Long, Integer> summitOf = new HashMap<>();
        Map<Long, Boolean> yields = new HashMap<>();
        for (int x = fpMinX; x <= fpMaxX; x++) for (int z = fpMinZ; z <= fpMaxZ; z++) {
            double rh = Math.hypot(x - siteX, z - siteZ);
            if (rh > corner) corner = rh;
            // Column ground, taken the same way as the site's ground.
            int g = SpireFloor.oceanFloor(ctx.chunkGenerator(), ctx.heightAccessor(), ctx.randomState(), x, z) - 1;

            // The shift floors, so x -1 lies in chunk -1.
            int cxk = x >> 4, czk = z >> 4;
            // cxk fills the high 32 bits and czk the low 32, masked so a negative czk cannot spill
            // into the x half: chunk 1,-1 gives 0x1_FFFFFFFF.
            long[] near = nearByChunk.computeIfAbsent(((long) cxk << 32) ^ (czk & 0xFFFFFFFFL),
                k -> {
                    // Sites are searched around the chunk's middle block, (chunk << 4) + 8, and
                    // reused for every column in that chunk.
                    long[] all = mega
                        ? GridSites.nearby(bsrc, smp, painterBiome, grid, (cxk << 4) + 8, (czk << 4) + 8, maxReach)
                        : SpireSites.nearby(bsrc, smp, ctx.chunkGenerator(), ctx.heightAccessor(),
                                ctx.randomState(), grid, (cxk << 4) + 8, (czk << 4) + 8, maxReach);
                    // Keep only sites whose spire actually stands: not yielding and not stepping back.
                    long[] kept = new long[all.length];
                    int nk = 0;
                    for (long c : all) {
                        int reachC = (mega ? SpireSummit.megaTopRadius(GridSites.val(c))
                                           : SpireSummit.topRadius(GridSites.val(c))) + 2;
                        // Yield results are cached per site across chunks; stepsBack is not cached
                        // and runs for every non-yielding site on each chunk lookup.
                        boolean y = yields.computeIfAbsent(c, cc -> FeatureArbiter.spireYields(bsrc, smp,
                                GridSites.centerX(cc), GridSites.centerZ(cc), reachC, mega));
                        if (!y && !TempleStepBack.stepsBack(bsrc, smp, ctx.chunkGenerator(),
                                ctx.heightAccessor(), ctx.randomState(), c, mega)) {
                            kept[nk++] = c;
                        }
                    }
                    // Trimmed to the sites kept, possibly empty.
                    return Arrays.copyOf(kept, nk);
                });
            // Nearest kept site to this column; zero is treated as no neighbour.
            long owner = GridSites.nearest(near, x, z);
            int top = g;
            // Pad columns take the site's own summit as their top, so they are always flush with
            // the underside.
            if (TempleStepBack.inPad(site, x, z)) {
                // Pad columns stand at the site's own summit level.
                top = summitY;
                owner = 0; // pad columns ignore neighbouring spires
            } else if (owner != 0) {
                int valO = GridSites.val(owner);
                int topRO = mega ? SpireSummit.megaTopRadius(valO) : SpireSummit.topRadius(valO);
                double rhO = Math.hypot(x - GridSites.centerX(owner), z - GridSites.centerZ(owner));
                // Outside top radius plus two the column keeps its own ground g.
                if (rhO <= topRO + 2) {
                    // Within the nearest spire's reach the column takes that spire's painted top.
                    int summitO = summitOf.computeIfAbsent(owner, o -> {
                        int cg = SpireFloor.oceanFloor(ctx.chunkGenerator(), ctx.heightAccessor(),
                                ctx.randomState(), GridSites.centerX(o), GridSites.centerZ(o)) - 1;
                        return SpireSummit.siteSummitY(cg,
                                mega ? SpireSummit.megaHeightOf(GridSites.val(o))
                                     : SpireSummit.heightOf(GridSites.val(o)),
                                minGround, capY);
                    });
                    // Integer.MIN_VALUE marks a neighbour without a summit, and the column then
                    // keeps its ground.
                    if (summitO != Integer.MIN_VALUE) {
                        top = SpireSummit.paintedTopLevel(rhO, topRO, summitO, g, minGround);
                    }
                }
            }
            // Underside 150 and top 146 give depth 4, a hanging column; top 152 gives -2, an
            // intruding one.
            int depth = undersideY - top;
            if (depth < 0)                                     intruding++;   // spire would swallow part of the temple
            else if (depth == 0)                               { /* flush */ }
            else { unsupported++; if (depth > maxDepth) maxDepth = depth; cols.add(new int[]{x, z, top}); }
        }
        // Stored to two decimals as an integer: 12.3456 becomes 1235.
        LAST_CORNER_X100.set((int) Math.round(corner * 100));
        // Built for every checked site, whether tracing is on or not.
        String fit = "site=" + siteX + "," + siteZ + " lattice=" + GridSites.centerX(lattice) + "," + GridSites.centerZ(lattice)
                + " topR=" + topR + " ground=" + ground + " summit=" + summitY + " bottom=" + targetBottom
                + " shift=" + LAST_CENTRE_SHIFT.get() + " owners=" + nearByChunk.size() + " intruding=" + intruding
                + " unsupported=" + unsupported + " maxDepth=" + maxDepth;

        // Refuse any intrusion, more than 8% of the footprint hanging, or a hang deeper than
        // SKIRT_MAX_HANG.
        if (intruding > 0) { REFUSED_INTRUDING.incrementAndGet(); trace(mega, chunkX, chunkZ, "REFUSED_INTRUDING " + fit); return Optional.empty(); }
        // Integer form of the 8% rule: a 15 by 15 footprint has 225 columns and a limit of 1800,
        // so 18 hanging columns pass and 19 refuse.
        if (unsupported * 100 > 8 * total)                                                    { REFUSED_AREA.incrementAndGet(); trace(mega, chunkX, chunkZ, "REFUSED_AREA " + fit); return Optional.empty(); }
        if (maxDepth > SKIRT_MAX_HANG)                                                        { REFUSED_ALTITUDE.incrementAndGet(); trace(mega, chunkX, chunkZ, "REFUSED_ALTITUDE " + fit); return Optional.empty(); }
        // Past this point the site is accepted.
        trace(mega, chunkX, chunkZ, "LIFTED " + fit + " bb=" + bb);

        // Flatten the hanging columns into {x, z, topY} triples for the skirt piece.
        int[] skirt = new int[cols.size() * 3];
        // Flattened to x, z, topY triples, the layout SkirtPiece stores and saves.
        for (int i = 0; i < cols.size(); i++) { skirt[i*3] = cols.get(i)[0]; skirt[i*3+1] = cols.get(i)[1]; skirt[i*3+2] = cols.get(i)[2]; }
        // The skirt height of each column is underside minus its top, so a column at depth 4 adds
        // 4 blocks.
        int skirtBlocks = maxDepth == 0 ? 0 : cols.stream().mapToInt(c -> undersideY - c[2]).sum();
        if (!cols.isEmpty()) {
            SKIRTED.incrementAndGet();
            SKIRT_BLOCKS.addAndGet(skirtBlocks);
            SKIRT_MAX_DEPTH.accumulateAndGet(maxDepth, Math::max);
        }

        // Same horizontal offsets as the footprint, so the built pieces cover exactly the columns
        // that were measured.
        int dx = siteX - (bb.minX() + bb.maxX()) / 2;
        int dz = siteZ - (bb.minZ() + bb.maxZ()) / 2;
        // Moves the lowest piece to targetBottom; dy is negative when the delegate placed the
        // temple higher than the summit.
        int dy = targetBottom - bb.minY();
        LIFTED.incrementAndGet();
        LAST_LIFT.set(dy);
        LAST_SHIFT_X.set(dx);
        LAST_SHIFT_Z.set(dz);

        // The stub sits at the site centre at the temple's bottom height.
        return Optional.of(new GenerationStub(new BlockPos(siteX, targetBottom, siteZ),
            builder -> {
                // Pieces are moved as they are handed to the builder, so the delegate's output is
                // never added unmoved.
                for (StructurePiece pc : assembled.build().pieces()) { pc.move(dx, dy, dz); builder.addPiece(pc); }
                // The skirt is added only when some column hangs.
                if (skirt.length > 0) builder.addPiece(new SkirtPiece(undersideY, skirt));
            }));
    }

    /** Deepest a footprint column may hang below the temple's underside before the site is refused. */
    public static final int SKIRT_MAX_HANG = 10;
    public static final int CLEARANCE = 1;

    /**
     * Cobblestone filling the gap between the lifted temple's underside and the ground of each
     * hanging footprint column.
     */
    public static final class SkirtPiece extends StructurePiece {
        /**
         * Top Y of the skirt, equal to the temple's underside.
         */
        private final int underside;

        /** {@code {x, z, topY}} per column. */
        private final int[] cols;

        /**
         * The box is derived from the columns, so every filled block lies inside it.
         */
        public SkirtPiece(int underside, int[] cols) {
            super(ModStructures.TENGU_SKIRT_PIECE, 0, boxOf(underside, cols));
            this.underside = underside;
            this.cols = cols;
        }

        /**
         * Loaded from NBT; missing tags fall back to 0 and an empty column array.
         */
        public SkirtPiece(CompoundTag tag) {
            super(ModStructures.TENGU_SKIRT_PIECE, tag);
            this.underside = tag.getIntOr("Underside", 0);
            this.cols = tag.getIntArray("Cols").orElse(new int[0]);
        }

        /**
         * X and Z span the columns; Y runs from one above the lowest column top up to the
         * underside. Tops 140 and 146 under an underside of 150 give Y 141 to 150.
         */
        private static BoundingBox boxOf(int underside, int[] cols) {
            int minX = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE, minY = underside;
            int maxX = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
            for (int i = 0; i < cols.length; i += 3) {
                minX = Math.min(minX, cols[i]);   maxX = Math.max(maxX, cols[i]);
                minZ = Math.min(minZ, cols[i+1]); maxZ = Math.max(maxZ, cols[i+1]);
                minY = Math.min(minY, cols[i+2] + 1);
            }
            return new BoundingBox(minX, minY, minZ, maxX, underside, maxZ);
        }

        /**
         * Only the underside and column triples are saved; the box is saved by StructurePiece.
         */
        @Override
        protected void addAdditionalSaveData(StructurePieceSerializationContext ctx,
                                             CompoundTag tag) {
            tag.putInt("Underside", underside);
            tag.putIntArray("Cols", cols);
        }

        @Override
        public void postProcess(WorldGenLevel level, StructureManager structures,
                                ChunkGenerator generator, RandomSource random,
                                BoundingBox writeBox, ChunkPos chunkPos, BlockPos pos) {
            // A piece can span several chunks, so each call fills only the blocks inside this
            // chunk's writeBox; flag 2 sends the change to clients without neighbour updates.
            BlockState cobble = Blocks.COBBLESTONE.defaultBlockState();
            for (int i = 0; i < cols.length; i += 3) {
                int x = cols[i], z = cols[i + 1], top = cols[i + 2];
                // Fill from just above the column's ground up to the underside, within this chunk's write box.
                for (int y = top + 1; y <= underside; y++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (!writeBox.isInside(p)) continue;
                    level.setBlock(p, cobble, 2);
                }
            }
        }
    }

    /**
     * Registered type that ties this class to CODEC.
     */
    @Override
    public StructureType<?> type() { return ModStructures.SPIRE_SUMMIT_JIGSAW; }

    /**
     * One line summarising all counters and the last accepted site's lift and shift; values are
     * read one at a time, so a line taken during generation can mix moments.
     */
    public static String readout() {
        return "[jrhfantasy] SPIRE SUMMIT TEMPLES lifted=" + LIFTED.get()
                + " lastLift=" + LAST_LIFT.get()
                + " lastShift=" + LAST_SHIFT_X.get() + "," + LAST_SHIFT_Z.get()
                + " refusedTooNarrow=" + REFUSED_TOO_NARROW.get()
                + " refusedArea=" + REFUSED_AREA.get()
                + " refusedAltitude=" + REFUSED_ALTITUDE.get()
                + " skirted=" + SKIRTED.get()
                + " skirtBlocks=" + SKIRT_BLOCKS.get()
                + " skirtMaxDepth=" + SKIRT_MAX_DEPTH.get()
                + " lastCornerX100=" + LAST_CORNER_X100.get()
                + " refusedIntruding=" + REFUSED_INTRUDING.get()
                + " refusedSiteYields=" + REFUSED_SITE_YIELDS.get()
                + " refusedOutOfReach=" + REFUSED_OUT_OF_REACH.get()
                + " refusedNoPainterSite=" + REFUSED_NO_PAINTER_SITE.get()
                + " lastCentreShift=" + LAST_CENTRE_SHIFT.get()
                + " refusedUnbuildable=" + REFUSED_UNBUILDABLE.get()
                + " noSite=" + NO_SITE.get();
    }
}

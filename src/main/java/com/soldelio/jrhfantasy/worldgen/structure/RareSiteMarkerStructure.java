/*
 * Turns rare-site lattice points into structure starts, keeping only sites the world generator is
 * expected to build. findGenerationPoint asks a RareSitePlacement built from the same site id for
 * the point in the chunk being checked, then filters it. Statues and towers must pass predict,
 * which checks the biome listing, fluid, nearby other sites and slope. Any other site only needs a
 * nearby biome that lists its placed feature. A site that passes gets one Piece at the world's top
 * Y; the piece stores no data of its own and places no blocks.
 */
package com.soldelio.jrhfantasy.worldgen.structure;

import com.soldelio.jrhfantasy.registry.ModStructures;
import com.soldelio.jrhfantasy.worldgen.FantasyClimate;
import com.soldelio.jrhfantasy.worldgen.feature.GraveFeature;
import com.soldelio.jrhfantasy.worldgen.feature.SurfaceSites;
import com.soldelio.jrhfantasy.worldgen.feature.WellFeature;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

public final class RareSiteMarkerStructure extends Structure {
    /**
     * Decodes the usual structure settings plus a site string. The constructor then builds the
     * placement, so a site id missing from RareSitePlacement.LATTICE makes decoding throw.
     */
    public static final MapCodec<RareSiteMarkerStructure> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            settingsCodec(i),
            Codec.STRING.fieldOf("site").forGetter(s -> s.site)
    ).apply(i, RareSiteMarkerStructure::new));

    private final String site;
    /**
     * Same lattice as the placement for this site, used to work out the point inside the chunk
     * being checked.
     */
    private final RareSitePlacement lattice;

    /** The feature id this marker represents (e.g. "wizard_tower"). */
    public String site() {
        return site;
    }

    public RareSiteMarkerStructure(StructureSettings settings, String site) {
        super(settings);
        this.site = site;
        this.lattice = new RareSitePlacement(site);
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.RARE_SITE_MARKER;
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        ChunkPos cp = ctx.chunkPos();
        // Null means no lattice point falls in this chunk, so there is no start.
        BlockPos s = lattice.siteInChunk(cp.x(), cp.z());
        if (s == null) {
            return Optional.empty();
        }
        // Statues and towers only mark sites where the terrain prediction says they will build.
        if (("dwarf_statue".equals(site) || "wizard_tower".equals(site))
                && !predictsBuild(site, ctx.chunkGenerator(), ctx.heightAccessor(), ctx.randomState(),
                        ctx.seed(), ctx.registryAccess(), s.getX(), s.getZ())) {
            return Optional.empty();
        }
        // Other sites need a nearby biome that lists the placed feature.
        if (!"dwarf_statue".equals(site) && !"wizard_tower".equals(site)) {
            PlacedFeature placed = ctx.registryAccess()
                    .lookupOrThrow(Registries.PLACED_FEATURE)
                    .getValue(ResourceKey.create(Registries.PLACED_FEATURE,
                            Identifier.fromNamespaceAndPath("jrhfantasy", site)));
            if (placed == null || listingCells(placed, ctx.chunkGenerator(), ctx.heightAccessor(),
                    ctx.randomState(), s.getX(), s.getZ(), 1, true) == 0) {
                return Optional.empty();
            }
        }
        BlockPos top = new BlockPos(s.getX(), ctx.heightAccessor().getMaxY(), s.getZ());
        // One marker piece at the top of the world above the site.
        return Optional.of(new GenerationStub(top, builder -> builder.addPiece(new Piece(top))));
    }

    /**
     * Whether the statue/tower places at this site, i.e. {@link #predict} answers "BUILD".
     */
    public static boolean predictsBuild(String site, ChunkGenerator gen, LevelHeightAccessor height,
            RandomState rs, long seed, RegistryAccess registries, int cx, int cz) {
        return predict(site, gen, height, rs, seed, registries, cx, cz).equals("BUILD");
    }

    /**
     * Returns "BUILD" or the first failing reason, checked in this order: noFeatureCall,
     * overFluid, nearSettlement, nearRare, nearVolcano, steep. Statues sample a 19 by 19 square of
     * columns (half 9) and allow a 6-block height spread; towers sample 15 by 15 (half 7) and
     * allow 8.
     */
    public static String predict(String site, ChunkGenerator gen, LevelHeightAccessor height,
            RandomState rs, long seed, RegistryAccess registries, int cx, int cz) {
        boolean statue = "dwarf_statue".equals(site);
        int half = statue ? 9 : 7;
        int limit = statue ? 6 : 8;
        // Is the feature listed by any biome near the site?
        PlacedFeature placed = registries.lookupOrThrow(Registries.PLACED_FEATURE)
                .getValue(ResourceKey.create(Registries.PLACED_FEATURE,
                        Identifier.fromNamespaceAndPath("jrhfantasy", site)));
        if (placed == null) return "noFeatureCall";
        boolean listed = listingCells(placed, gen, height, rs, cx, cz, 1, true) > 0;
        if (!listed) return "noFeatureCall";
        // lo and hi track the lowest and highest sampled height; for example, tower surfaces
        // ranging from 64 to 73 give a spread of 9, which is over 8, so the result is "steep".
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        boolean fluid = false;
        for (int dx = -half; dx <= half; dx++) {
            for (int dz = -half; dz <= half; dz++) {
                int x = cx + dx, z = cz + dz;
                int floor = gen.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, height, rs);
                int surf = gen.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, height, rs);
                // A column counts as over fluid when the surface height differs from the
                // ocean-floor height and the base column's block at the floor height holds fluid;
                // once the flag is set, later columns skip the costly base-column lookup.
                if (!fluid && surf != floor
                        && !gen.getBaseColumn(x, z, height, rs).getBlock(floor).getFluidState().isEmpty()) {
                    fluid = true;
                }
                int h = statue ? floor : surf; // statues measure the ocean floor, towers the world surface
                lo = Math.min(lo, h);
                hi = Math.max(hi, h);
            }
        }
        // The whole square is sampled before any reason is returned, so fluid outranks the
        // neighbour checks, and slope is reported only when all the other checks pass.
        if (fluid) return "overFluid";
        if (SurfaceSites.nearSettlementCandidate(seed, registries, cx, cz)) return "nearSettlement";
        if (WellFeature.nearRareSurfaceCandidate(seed, registries, cx, cz)) return "nearRare";
        if (GraveFeature.nearVolcanoSite(cx, cz)) return "nearVolcano";
        if (hi - lo > limit) return "steep";
        return "BUILD";
    }

    /**
     * Counts the quart cells in the chunks within {@code r} of the block's chunk whose biome lists the
     * placed feature; with {@code stopAtFirst} it returns as soon as one is found.
     */
    public static int listingCells(PlacedFeature placed, ChunkGenerator gen, LevelHeightAccessor height,
            RandomState rs, int cx, int cz, int r, boolean stopAtFirst) {
        // Biomes come from the generator's biome source, resolved with FantasyClimate's sampler
        // for this random state.
        BiomeResolver biomes = gen.getBiomeSource().createResolver(FantasyClimate.sampler(rs));
        // Shift binds looser than subtraction, so this is ((chunk - r) << 2), the first quart of
        // the square; e.g. cx 100, r 1: chunk 6, qx0 20, span 12, so quarts 20..31, which are
        // blocks 80..127 in chunks 5..7.
        int qx0 = (cx >> 4) - r << 2, qz0 = (cz >> 4) - r << 2;
        int span = (2 * r + 1) << 2;
        int qy0 = height.getMinY() >> 2, qy1 = height.getMaxY() >> 2;
        int n = 0;
        for (int qx = qx0; qx < qx0 + span; qx++) {
            for (int qz = qz0; qz < qz0 + span; qz++) {
                // Every quart layer from min to max Y inclusive is tested, so a feature listed
                // only by an underground biome still counts.
                for (int qy = qy0; qy <= qy1; qy++) {
                    if (biomes.getNoiseBiome(qx, qy, qz).value().getGenerationSettings().hasFeature(placed)) {
                        n++;
                        if (stopAtFirst) return n;
                    }
                }
            }
        }
        return n;
    }

    /** Single-block anchor piece at max height; it places nothing. */
    public static final class Piece extends StructurePiece {
        /**
         * The bounding box is the single block at top, which is the whole extent of the marker.
         */
        public Piece(BlockPos top) {
            super(ModStructures.RARE_SITE_MARKER_PIECE, 0,
                    new BoundingBox(top.getX(), top.getY(), top.getZ(), top.getX(), top.getY(), top.getZ()));
        }

        /**
         * Rebuilds a saved piece from its tag; addAdditionalSaveData writes nothing extra, so the
         * base fields are all there is to read.
         */
        public Piece(CompoundTag tag) {
            super(ModStructures.RARE_SITE_MARKER_PIECE, tag);
        }

        @Override
        protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        }

        /**
         * Left empty so the marker changes no blocks in any chunk.
         */
        @Override
        public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        }
    }
}

package com.soldelio.jrhfantasy.worldgen.structure;

import com.soldelio.jrhfantasy.registry.ModStructures;
import com.soldelio.jrhfantasy.worldgen.FantasyClimate;
import com.soldelio.jrhfantasy.worldgen.GiantJungleFeature;
import com.soldelio.jrhfantasy.worldgen.GridSites;
import com.soldelio.jrhfantasy.worldgen.HolePitFeature;
import com.soldelio.jrhfantasy.worldgen.IslandFeature;
import com.soldelio.jrhfantasy.worldgen.MegaSpiresFeature;
import com.soldelio.jrhfantasy.worldgen.WorldTreeFeature;
import com.soldelio.jrhfantasy.worldgen.record.PlacementRecords;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * Marker structure for rare anchor sites (world tree, hole pit, island, mega spires,
 * giant jungle). It starts in the chunk holding a site's active grid centre and places
 * only a {@link RareSiteMarkerStructure.Piece}; {@link #confirm} resolves a marker to
 * the position of an actually placed site via the placement records.
 */
public final class AnchorMarkerStructure extends Structure {

    /** Site description: placement record id, grid size, and the biome the site needs
     *  ({@code null} for the island, which uses its own site lattice). */
    public record Anchor(String recordId, int grid, ResourceKey<Biome> biome) {}

    /**
     * The keys are the "site" strings used by both codecs and by the switch in candidates. Grid
     * sizes are in blocks. A null biome selects the island lattice.
     */
    public static final Map<String, Anchor> ANCHORS = Map.of(
            "world_tree", new Anchor("jrhfantasy:world_tree", 600, WorldTreeFeature.GROVE_BIOME),
            "hole_pit", new Anchor("jrhfantasy:hole_pit", HolePitFeature.gridSize(), HolePitFeature.HOLE_BIOME),
            "island", new Anchor("jrhfantasy:island", 844, null),
            "mega_spires", new Anchor("jrhfantasy:mega_spires", 960, MegaSpiresFeature.MEGA_SPIRES_BIOME),
            "giant_jungle", new Anchor("jrhfantasy:giant_jungle", 480, GiantJungleFeature.JUNGLE_BIOME));

    /** Maximum x/z distance between a candidate and a placement record that confirms it. */
    static final int RECORD_SLACK = 12;
    /** Confirm checks at most this many candidates, nearest first. */
    static final int MAX_CANDIDATES = 12;

    /**
     * "site" must be a key of ANCHORS, or the constructor throws while decoding.
     */
    public static final MapCodec<AnchorMarkerStructure> CODEC =
            RecordCodecBuilder.mapCodec(i -> i.group(
                    settingsCodec(i),
                    Codec.STRING.fieldOf("site").forGetter(s -> s.site)
            ).apply(i, AnchorMarkerStructure::new));

    private final String site;
    private final Anchor anchor;

    public AnchorMarkerStructure(StructureSettings settings, String site) {
        super(settings);
        this.site = site;
        this.anchor = ANCHORS.get(site);
        if (anchor == null) {
            throw new IllegalArgumentException("unknown anchor site " + site);
        }
    }

    public String site() {
        return site;
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.ANCHOR_MARKER;
    }

    /** Packed centre of the anchor's site in the given grid cell, or 0 if there is none.
     *  The island uses {@link IslandFeature#siteAt}; the others use the biome-gated grid. */
    static long anchorOf(Anchor a, BiomeSource bs, Climate.Sampler s, int cellX, int cellZ) {
        // For the island, a.grid() is not used.
        if (a.biome() == null) return IslandFeature.siteAt(cellX, cellZ);
        return GridSites.activeCenter(bs, s, a.biome(), a.grid(), cellX, cellZ);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        ChunkPos cp = ctx.chunkPos();
        // The block coordinates of this chunk's min corner.
        int minX = cp.x() << 4, minZ = cp.z() << 4;
        BiomeSource bs = ctx.chunkGenerator().getBiomeSource();
        Climate.Sampler s = FantasyClimate.sampler(ctx.randomState());
        int g = anchor.grid();
        // Check every grid cell near this chunk; start here only if a site centre lies in this chunk.
        for (int cellX = Math.floorDiv(minX - 16, g); cellX <= Math.floorDiv(minX + 31, g); cellX++) {
            for (int cellZ = Math.floorDiv(minZ - 16, g); cellZ <= Math.floorDiv(minZ + 31, g); cellZ++) {
                long c = anchorOf(anchor, bs, s, cellX, cellZ);
                // 0 means the cell holds no site.
                if (c == 0L) continue;
                int ax = GridSites.centerX(c), az = GridSites.centerZ(c);
                // `& ~15` floors to a multiple of 16, negatives included (-5 & ~15 = -16). Only
                // the chunk holding the centre starts, so each site gets one start.
                if ((ax & ~15) != minX || (az & ~15) != minZ) continue;
                // The marker is placed at the top of the build height; the site's real height
                // comes from its placement record.
                BlockPos top = new BlockPos(ax, ctx.heightAccessor().getMaxY(), az);
                return Optional.of(new GenerationStub(top, b -> b.addPiece(new RareSiteMarkerStructure.Piece(top))));
            }
        }
        return Optional.empty();
    }

    /** Candidate site positions around (ax, az), nearest first, at most {@link #MAX_CANDIDATES}. */
    List<int[]> candidates(ServerLevel level, int ax, int az) {
        List<int[]> out = new ArrayList<>();
        BiomeSource bs = level.getChunkSource().getGenerator().getBiomeSource();
        Climate.Sampler s = FantasyClimate.sampler(level.getChunkSource().randomState());
        // world_tree and island fall to the default case and use the marker position itself.
        switch (site) {
            case "hole_pit" -> {
                for (int[] p : HolePitFeature.pitCentres(ax, az)) out.add(p);
            }
            case "mega_spires" -> {
                for (long c : GridSites.nearby(bs, s, MegaSpiresFeature.MEGA_SPIRES_BIOME, 240, ax, az, 0))
                    out.add(new int[] {GridSites.centerX(c), GridSites.centerZ(c)});
            }
            case "giant_jungle" -> {
                for (long c : GridSites.nearby(bs, s, GiantJungleFeature.JUNGLE_BIOME, 40, ax, az, 0))
                    out.add(new int[] {GridSites.centerX(c), GridSites.centerZ(c)});
            }
            default -> out.add(new int[] {ax, az});
        }
        // List.sort is stable, so candidates at equal distance keep their order.
        out.sort((p1, q) -> Long.compare(d2(p1, ax, az), d2(q, ax, az)));
        // subList is a view backed by `out`.
        return out.size() > MAX_CANDIDATES ? out.subList(0, MAX_CANDIDATES) : out;
    }

    private static long d2(int[] p, int x, int z) {
        // Long arithmetic keeps the squares from overflowing. For example, dx = 50000 gives 2.5e9,
        // which is above the int range.
        long dx = p[0] - x, dz = p[1] - z;
        return dx * dx + dz * dz;
    }

    /** Resolves a marker to a placed site: generates each candidate's chunk through FEATURES,
     *  then returns the first placement record within {@link #RECORD_SLACK} of the nearest
     *  candidate that has one. Returns null when no candidate has a record. */
    public BlockPos confirm(ServerLevel level, BlockPos marker) {
        for (int[] p : candidates(level, marker.getX(), marker.getZ())) {
            // The call generates the chunk through FEATURES now if it is not there yet, which can
            // be slow.
            level.getChunk(p[0] >> 4, p[1] >> 4, ChunkStatus.FEATURES, true);
            PlacementRecords.drain(level.getServer());
            for (PlacementRecords.Rec r : PlacementRecords.store(level).of(anchor.recordId())) {
                // The match is a square ±12 blocks on each axis. Records are taken in store order,
                // not by distance.
                if (Math.abs(r.x() - p[0]) <= RECORD_SLACK && Math.abs(r.z() - p[1]) <= RECORD_SLACK) {
                    return new BlockPos(r.x(), r.y(), r.z());
                }
            }
        }
        // null means no candidate matched any record.
        return null;
    }

}

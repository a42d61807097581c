/*
 * Chooses spire chunks by laying a square grid of `grid` blocks over the world and taking the
 * active center that GridSites gives for each cell. A chunk is a placement chunk when such a
 * center lies inside it and passes the lake and top-radius filters, or, when mega spires are
 * included, when a MEGA_GRID center lies inside it. siteInChunk returns the packed site,
 * siteInChunkInBiome adds a spire_fields check at the center, and chunkOf maps a site back to its
 * chunk.
 */
package com.soldelio.jrhfantasy.worldgen.structure;

import com.soldelio.jrhfantasy.worldgen.GridSites;
import com.soldelio.jrhfantasy.worldgen.SpireSummit;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.AbstractSpreadingStructurePlacement;

/**
 * Places spires on a fixed-spacing grid of sites ({@code grid}) instead of vanilla spacing/separation.
 * Minor sites can be filtered by lake summits and top radius; mega spires on the {@link #MEGA_GRID}
 * grid can optionally be included.
 */
public class SpireGridPlacement extends AbstractSpreadingStructurePlacement {
    /**
     * Every field is optional, with the defaults shown. locate_offset is read, but the factory
     * drops it and it is always written as zero.
     */
    public static final MapCodec<SpireGridPlacement> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
            Vec3i.CODEC.optionalFieldOf("locate_offset", Vec3i.ZERO).forGetter(p -> Vec3i.ZERO),
            Codec.INT.optionalFieldOf("grid", 52).forGetter(p -> p.grid),
            Codec.BOOL.optionalFieldOf("skip_lake_summits", true).forGetter(p -> p.skipLakeSummits),
            Codec.INT.optionalFieldOf("min_top_radius", 0).forGetter(p -> p.minTopRadius),
            Codec.BOOL.optionalFieldOf("include_mega_spires", false).forGetter(p -> p.includeMegaSpires),
            Codec.FLOAT.optionalFieldOf("frequency", 1.0F).forGetter(p -> p.frequency),
            Codec.INT.optionalFieldOf("salt", 0).forGetter(p -> p.salt)
    ).apply(inst, (offset, grid, skipLake, minR, mega, freq, salt) ->
            new SpireGridPlacement(grid, skipLake, minR, mega, freq, salt)));
    public static final int MEGA_GRID = 240;

    public static final ResourceKey<Biome> SPIRE_FIELDS_BIOME =
            ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("jrhfantasy", "spire_fields"));

    private final int grid;
    private final int minTopRadius;
    private final boolean includeMegaSpires;
    private final float frequency;
    private final int salt;
    private final boolean skipLakeSummits;

    public SpireGridPlacement(int grid, boolean skipLakeSummits) { this(grid, skipLakeSummits, 0, false, 1.0F, 0); }

    public SpireGridPlacement(int grid, boolean skipLakeSummits, int minTopRadius, boolean includeMegaSpires, float frequency,
                              int salt) {
        super(Vec3i.ZERO, AbstractSpreadingStructurePlacement.FrequencyReductionMethod.DEFAULT, frequency, salt, Optional.empty());
        this.grid = grid;
        this.skipLakeSummits = skipLakeSummits;
        this.minTopRadius = minTopRadius;
        this.includeMegaSpires = includeMegaSpires;
        this.frequency = frequency;
        this.salt = salt;
    }

    /**
     * Both filters read the value GridSites.val unpacks from the site; the default minTopRadius of
     * 0 keeps any non-negative radius.
     */
    public boolean admitsMinor(long site) {
        final int val = GridSites.val(site);
        if (skipLakeSummits && SpireSummit.hasLake(val)) return false;
        return SpireSummit.topRadius(val) >= minTopRadius;
    }

    /** The packed mega-spire site whose center lies in this chunk, or 0. */
    public long siteInChunkMegaOnly(int chunkX, int chunkZ) {
        // Same cell search as siteInChunk, but on the mega grid only and without admitsMinor; for
        // example, chunkX 15 starts at block 240, giving m0x = 1.
        final int minX = chunkX << 4, minZ = chunkZ << 4;
        final int m0x = Math.floorDiv(minX, MEGA_GRID), m0z = Math.floorDiv(minZ, MEGA_GRID);
        for (int dcx = 0; dcx <= 1; dcx++) {
            for (int dcz = 0; dcz <= 1; dcz++) {
                final long c = GridSites.activeCenterAny(MEGA_GRID, m0x + dcx, m0z + dcz);
                if (GridSites.centerX(c) >> 4 == chunkX && GridSites.centerZ(c) >> 4 == chunkZ) return c;
            }
        }
        return 0L;
    }

    /** The packed footprint site owned by this placement chunk, or 0 when none lands here. */
    public long siteInChunk(int chunkX, int chunkZ) {
        // A chunk spans 16 blocks, so with grid at least 16 it overlaps only cells c0 and c0+1 on
        // each axis. For example, chunkX 6 with grid 52 covers blocks 96..111, so c0x = 1 and
        // cells 1 and 2 are checked.
        final int minX = chunkX << 4, minZ = chunkZ << 4;
        final int c0x = Math.floorDiv(minX, grid), c0z = Math.floorDiv(minZ, grid);
        for (int dcx = 0; dcx <= 1; dcx++) {
            for (int dcz = 0; dcz <= 1; dcz++) {
                final long c = GridSites.activeCenterAny(grid, c0x + dcx, c0z + dcz);
                final int x = GridSites.centerX(c), z = GridSites.centerZ(c);
                // Matching center >> 4 against the chunk gives each center exactly one owning
                // chunk, the same one chunkOf returns.
                if (x >> 4 != chunkX || z >> 4 != chunkZ) continue;
                // A rejected minor site does not end the search; other cells and then mega sites
                // are still tried.
                if (admitsMinor(c)) return c;
            }
        }
        if (includeMegaSpires) {
            final int m0x = Math.floorDiv(minX, MEGA_GRID), m0z = Math.floorDiv(minZ, MEGA_GRID);
            for (int dcx = 0; dcx <= 1; dcx++) {
                for (int dcz = 0; dcz <= 1; dcz++) {
                    final long c = GridSites.activeCenterAny(MEGA_GRID, m0x + dcx, m0z + dcz);
                    final int x = GridSites.centerX(c), z = GridSites.centerZ(c);
                    if (x >> 4 == chunkX && z >> 4 == chunkZ) return c;
                }
            }
        }
        return 0L;
    }

    public long siteInChunkInBiome(BiomeSource biomeSource, Climate.Sampler sampler, int chunkX, int chunkZ) {
        final long c = siteInChunk(chunkX, chunkZ);
        if (c == 0L) return 0L;
        final int x = GridSites.centerX(c), z = GridSites.centerZ(c);
        return GridSites.isBiome(biomeSource, sampler, x, z, SPIRE_FIELDS_BIOME) ? c : 0L;
    }

    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        // Only the grid and filters decide here; the biome test of siteInChunkInBiome is not
        // applied.
        return siteInChunk(chunkX, chunkZ) != 0L;
    }

    public MapCodec<SpireGridPlacement> codec() {
        return CODEC;
    }

    /** Chunk a packed site's center lies in. */
    public static ChunkPos chunkOf(long packed) {
        // Uses the same >> 4 as siteInChunk, so any nonzero site it returns maps back to that
        // chunk.
        return new ChunkPos(GridSites.centerX(packed) >> 4, GridSites.centerZ(packed) >> 4);
    }
}

/*
 * Structure placement that accepts a chunk when the salted lattice in SurfaceSites puts a site in
 * it. Each instance reads its site's grid and salt from LATTICE when built.
 * RareSiteMarkerStructure builds its own instance with the same id, so both agree on the point.
 */
package com.soldelio.jrhfantasy.worldgen.structure;

import com.soldelio.jrhfantasy.worldgen.feature.SurfaceSites;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public final class RareSitePlacement implements StructurePlacement {
    public static final MapCodec<RareSitePlacement> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
            Codec.STRING.fieldOf("site").forGetter(p -> p.site)
    ).apply(inst, RareSitePlacement::new));

    /** The rare-site features the lattice serves. */
    public static final String STATUE = "dwarf_statue";
    public static final String TOWER = "wizard_tower";

    /** The shared lattice table — grid size and salt per rare site. */
    public static final Map<String, int[]> LATTICE = Map.of(
            STATUE, new int[] {896, 2027},
            TOWER, new int[] {944, 3041},
            "well", new int[] {304, 5077},
            "meteor_crater", new int[] {384, 0});

    private final String site;
    private final int grid;
    private final int salt;

    public RareSitePlacement(String site) {
        this.site = site;
        int[] g = LATTICE.get(site);
        // An unknown id fails here, so decoding a placement with an unknown site throws instead of
        // producing an instance.
        if (g == null) throw new IllegalArgumentException("unknown rare site " + site);
        this.grid = g[0];
        this.salt = g[1];
    }

    /** The feature id this placement represents (e.g. "wizard_tower"). */
    public String site() {
        return site;
    }

    /** The site's position if it falls in this chunk, or null. */
    public BlockPos siteInChunk(int chunkX, int chunkZ) {
        // Chunk coordinates become the chunk's minimum block coordinates; e.g. chunk (3, -2)
        // passes (48, -32).
        return SurfaceSites.saltedSiteInChunk(grid, chunkX << 4, chunkZ << 4, salt);
    }

    @Override
    public boolean isStructureChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        // The generator state is not consulted; the lattice alone decides.
        return siteInChunk(chunkX, chunkZ) != null;
    }

    @Override
    public MapCodec<? extends StructurePlacement> codec() {
        return CODEC;
    }
}

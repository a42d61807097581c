/*
 * Marks a chunk as a structure chunk for an anchor site by passing GridSites.candidateInChunk the
 * anchor's grid size, the chunk's min block corner, and whether the anchor has no biome. Only the
 * site name is serialized. The anchor is looked up again from AnchorMarkerStructure.ANCHORS on
 * construction, so an unknown name throws there.
 */
package com.soldelio.jrhfantasy.worldgen.structure;

import com.soldelio.jrhfantasy.worldgen.GridSites;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/**
 * Structure placement for an anchor site: a chunk is a structure chunk when it can hold
 * a candidate centre of the site's grid (see {@link GridSites#candidateInChunk}).
 */
public final class AnchorSitePlacement implements StructurePlacement {

    public static final MapCodec<AnchorSitePlacement> CODEC = RecordCodecBuilder.mapCodec(inst ->
            inst.group(
                    Codec.STRING.fieldOf("site").forGetter(p -> p.site)
            ).apply(inst, AnchorSitePlacement::new)
    );

    private final String site;
    private final AnchorMarkerStructure.Anchor anchor;

    public AnchorSitePlacement(String site) {
        this.site = site;
        this.anchor = AnchorMarkerStructure.ANCHORS.get(site);
        if (anchor == null) {
            throw new IllegalArgumentException("unknown anchor site " + site);
        }
    }

    public String site() {
        return site;
    }

    @Override
    public boolean isStructureChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        // chunkX << 4 is the chunk's min block, e.g. chunk -2 gives -32. A null biome marks the
        // island, which uses its own lattice.
        return GridSites.candidateInChunk(anchor.grid(), chunkX << 4, chunkZ << 4, anchor.biome() == null);
    }

    @Override
    public MapCodec<? extends StructurePlacement> codec() {
        return CODEC;
    }
}

/*
 * Paints a volcano's terrain as a structure piece. Like the dungeon piece, it keeps only the
 * site's center x and z, persists them under the same NBT keys, and sizes a full-height column by
 * VolcanoFeature.footprintReach(). Each chunk pass rebuilds the site value from the center and
 * calls VolcanoFeature.paintChunkForSite with the chunk's minimum block corner.
 */
package com.soldelio.jrhfantasy.worldgen.volcano;

import com.soldelio.jrhfantasy.registry.ModStructures;
import com.soldelio.jrhfantasy.worldgen.VolcanoFeature;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

public class VolcanoPiece extends StructurePiece {
    private final int centerX;
    private final int centerZ;

    public VolcanoPiece(BlockPos at) {
        super(ModStructures.VOLCANO_PIECE, 0, box(at.getX(), at.getZ()));
        this.centerX = at.getX();
        this.centerZ = at.getZ();
    }

    public VolcanoPiece(CompoundTag tag) {
        super(ModStructures.VOLCANO_PIECE, tag);
        // Missing keys fall back to 0, which puts a reloaded piece at center x 0, z 0.
        this.centerX = tag.getInt("jrh_cx").orElse(0);
        this.centerZ = tag.getInt("jrh_cz").orElse(0);
    }

    private static BoundingBox box(int x, int z) {
        int reach = VolcanoFeature.footprintReach();
        return new BoundingBox(x - reach, -224, z - reach, x + reach, 479, z + reach);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        // These keys must match the ones read in the tag constructor, or reloaded pieces fall back
        // to center 0.
        tag.putInt("jrh_cx", this.centerX);
        tag.putInt("jrh_cz", this.centerZ);
    }

    @Override
    public void postProcess(WorldGenLevel level,
                            StructureManager structures,
                            ChunkGenerator generator,
                            RandomSource rng,
                            BoundingBox writeBox,
                            ChunkPos chunkPos,
                            BlockPos pos) {
        long site = VolcanoFeature.siteFor(this.centerX, this.centerZ);
        // The chunk's minimum x and z, not pos, tell paintChunkForSite which 16x16 column to
        // paint.
        VolcanoFeature.paintChunkForSite(level, generator,
                level.getLevel().getChunkSource().randomState(),
                rng, chunkPos.getMinBlockX(), chunkPos.getMinBlockZ(), site);
    }
}

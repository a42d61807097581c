/*
 * Places a volcano site's blaze dungeon as a structure piece. It keeps only the site's center x
 * and z, saves them under NBT keys that the tag constructor reads back, and sizes its bounding box
 * as a full-height column reaching BlazeDungeonFeature.dungeonReach() blocks each way from that
 * center. On each chunk pass, postProcess rebuilds the site value from the center and passes the
 * chunk's minimum corner to BlazeDungeonFeature.placeForSite.
 */
package com.soldelio.jrhfantasy.worldgen.volcano;

import com.soldelio.jrhfantasy.registry.ModStructures;
import com.soldelio.jrhfantasy.worldgen.VolcanoFeature;
import com.soldelio.jrhfantasy.worldgen.feature.BlazeDungeonFeature;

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

public class VolcanoDungeonPiece extends StructurePiece {
    private final int centerX;
    private final int centerZ;

    /**
     * The y of at is dropped; only x and z are kept and used for the box.
     */
    public VolcanoDungeonPiece(BlockPos at) {
        super(ModStructures.VOLCANO_DUNGEON_PIECE, 0, box(at.getX(), at.getZ()));
        this.centerX = at.getX();
        this.centerZ = at.getZ();
    }

    public VolcanoDungeonPiece(CompoundTag tag) {
        super(ModStructures.VOLCANO_DUNGEON_PIECE, tag);
        // A tag without these keys loads a center of 0.
        this.centerX = tag.getInt("jrh_cx").orElse(0);
        this.centerZ = tag.getInt("jrh_cz").orElse(0);
    }

    private static BoundingBox box(int x, int z) {
        int reach = BlazeDungeonFeature.dungeonReach();
        // With a reach of 48 and x = 100, the box spans x 52 to 148, and it always spans y -224 to
        // 479.
        return new BoundingBox(x - reach, -224, z - reach, x + reach, 479, z + reach);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.putInt("jrh_cx", this.centerX);
        tag.putInt("jrh_cz", this.centerZ);
    }

    @Override
    public void postProcess(WorldGenLevel level,
                            StructureManager structures,
                            ChunkGenerator generator,
                            RandomSource random,
                            BoundingBox writeBox,
                            ChunkPos chunkPos,
                            BlockPos pos) {
        // The site is recomputed from the center on every pass rather than stored, so siteFor must
        // return the same value for the same center for all chunks of one dungeon to agree.
        long site = VolcanoFeature.siteFor(this.centerX, this.centerZ);
        new BlazeDungeonFeature().placeForSite(level, random, generator,
                level.getLevel().getChunkSource().randomState(),
                chunkPos.getMinBlockX(), chunkPos.getMinBlockZ(), site);
    }
}

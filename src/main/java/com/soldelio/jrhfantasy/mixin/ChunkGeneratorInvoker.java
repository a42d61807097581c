package com.soldelio.jrhfantasy.mixin;

import com.mojang.datafixers.util.Pair;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker for {@code ChunkGenerator.getStructureGeneratingAt}, which SlicedLocate calls once per
 * grid cell to test the cell's potential start chunk.
 */
@Mixin(ChunkGenerator.class)
public interface ChunkGeneratorInvoker {
    /**
     * Mixin generates the body. The quoted name must match the static method in ChunkGenerator.
     */
    @Invoker("getStructureGeneratingAt")
    static Pair<BlockPos, Holder<Structure>> jrhfantasy$getStructureGeneratingAt(
            Set<Holder<Structure>> structures, LevelReader level, StructureManager structureManager,
            boolean skipKnownStructures, StructurePlacement placement, ChunkPos chunkPos) {
        throw new AssertionError();
    }
}

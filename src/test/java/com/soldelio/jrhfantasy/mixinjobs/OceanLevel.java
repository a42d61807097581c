package com.soldelio.jrhfantasy.mixinjobs;

import java.util.List;

import com.mojang.datafixers.util.Pair;
import com.soldelio.jrhfantasy.HostFixture;
import com.soldelio.jrhfantasy.JrhFantasy;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseSettings;

/**
 * A fantasy level (the fantasy's key and build limits, not the server's own level) whose biome is
 * jrhfantasy:ocean everywhere and whose structure sets are given, for the ocean spawn rules and
 * structure searches. Columns of water are set on it by hand.
 */
final class OceanLevel extends ServerLevel {
    private ServerChunkCache chunks;
    /** The structure sets its generator places (none unless set). */
    ChunkGeneratorStructureState structures = new ChunkGeneratorStructureState(1L, List.of());

    OceanLevel() {
        super(HostFixture.server(), JrhFantasy.FANTASY_LEVEL, 1L);
        setDimensionType(HostFixture.server().getLevel(JrhFantasy.FANTASY_LEVEL).dimensionType());
    }

    /** Sand at floorY, water from above it up to sea level, in the column of pos. */
    OceanLevel column(BlockPos pos, int floorY) {
        setBlock(new BlockPos(pos.getX(), floorY, pos.getZ()), Blocks.SAND.defaultBlockState(), 3);
        for (int y = floorY + 1; y <= getSeaLevel(); y++) {
            setBlock(new BlockPos(pos.getX(), y, pos.getZ()), Blocks.WATER.defaultBlockState(), 3);
        }
        return this;
    }

    @Override
    public ServerChunkCache getChunkSource() {
        if (chunks == null) {
            Holder<Biome> ocean = new Holder.Reference<>(ResourceKey.create(Registries.BIOME,
                    Identifier.fromNamespaceAndPath(JrhFantasy.MOD_ID, "ocean")), new Biome(new BiomeGenerationSettings(List.of())));
            NoiseGeneratorSettings settings = new NoiseGeneratorSettings(new NoiseSettings(getMinY(), getHeight()),
                    Blocks.STONE.defaultBlockState(), Blocks.WATER.defaultBlockState(), getSeaLevel());
            ChunkGenerator gen = new NoiseBasedChunkGenerator(new MultiNoiseBiomeSource(new Climate.ParameterList<>(
                    List.of(Pair.of(new Climate.ParameterPoint(0, 0, 0, 0, 0, 0), ocean)))), Holder.direct(settings));
            chunks = new ServerChunkCache(this) {
                @Override
                public ChunkGenerator getGenerator() {
                    return gen;
                }

                @Override
                public ChunkGeneratorStructureState getGeneratorState() {
                    return structures;
                }
            };
        }
        return chunks;
    }
}

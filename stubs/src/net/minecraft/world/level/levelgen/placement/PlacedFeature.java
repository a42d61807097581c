// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.placement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/** A feature as a biome runs it, once per chunk from the chunk's corner. */
public record PlacedFeature(Holder<Feature<?>> feature) {
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return feature.value().place(level, generator, random, origin);
    }
}

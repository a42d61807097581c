// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.feature;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** A feature: places itself in a level from an origin; its type is the codec it is registered by. */
public interface Feature<T> {
    boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin);

    MapCodec<? extends Feature> codec();
}

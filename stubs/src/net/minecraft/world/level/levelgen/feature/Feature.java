// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen.feature;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** A feature: places itself in a level from an origin; its type is the codec it is registered by. */
public interface Feature<T> {
    /** A configured feature as the data writes it: its type's id, and under "config" the fields that type's codec reads. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    Codec<Feature<?>> DIRECT_CODEC = BuiltInRegistries.FEATURE_TYPE.byNameCodec()
            .<Feature<?>>dispatch("type", f -> (MapCodec) f.codec(), c -> ((MapCodec) c).codec().fieldOf("config"));

    boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin);

    MapCodec<? extends Feature> codec();
}

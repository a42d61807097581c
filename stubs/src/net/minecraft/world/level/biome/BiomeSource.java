// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.biome;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.RandomState;

public abstract class BiomeSource {
    public abstract Set<Holder<Biome>> possibleBiomes();

    public abstract Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler);

    public BiomeResolver createResolver(Climate.Sampler sampler) {
        return (x, y, z) -> getNoiseBiome(x, y, z, sampler);
    }

    public BiomeResolver createUncachedResolver(RandomState randomState) {
        return createResolver(randomState.sampler());
    }
}

// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;

/** The seeded randoms and climate sampler of one level's generator. */
public class RandomState {
    private final long seed;
    private final Climate.Sampler sampler;

    public RandomState(long seed) {
        this.seed = seed;
        this.sampler = new Climate.Sampler(seed);
    }

    public Climate.Sampler sampler() { return sampler; }

    public Climate.Sampler createClimateSampler(SamplerContext context) { return new Climate.Sampler(seed); }

    public PositionalRandomFactory getOrCreateRandomFactory(Identifier id) {
        return new PositionalRandomFactory(seed ^ id.toString().hashCode());
    }
}

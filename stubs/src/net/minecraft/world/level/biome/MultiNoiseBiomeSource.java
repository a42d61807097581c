// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.biome;
import java.util.LinkedHashSet;
import java.util.Set;
import com.mojang.datafixers.util.Pair;
import net.minecraft.core.Holder;

/** Picks, for each quart, the biome whose climate point lies nearest the sampled climate. */
public class MultiNoiseBiomeSource extends BiomeSource {
    private final Climate.ParameterList<Holder<Biome>> parameters;

    public MultiNoiseBiomeSource(Climate.ParameterList<Holder<Biome>> parameters) {
        this.parameters = parameters;
    }

    private Climate.ParameterList<Holder<Biome>> parameters() {
        return parameters;
    }

    @Override
    public Set<Holder<Biome>> possibleBiomes() {
        Set<Holder<Biome>> out = new LinkedHashSet<>();
        for (Pair<Climate.ParameterPoint, Holder<Biome>> p : parameters.values()) out.add(p.getSecond());
        return out;
    }

    @Override
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        return parameters().findValue(sampler.sample(quartX, quartY, quartZ));
    }
}

// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.biome;
import java.util.LinkedHashSet;
import java.util.Set;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;

/** Picks, for each quart, the biome whose climate point lies nearest the sampled climate. */
public class MultiNoiseBiomeSource extends BiomeSource {
    /** As a dimension file writes it: under "biomes", each biome's id with its climate parameters. */
    public static final MapCodec<MultiNoiseBiomeSource> CODEC = RecordCodecBuilder.<Pair<Climate.ParameterPoint, Holder<Biome>>>create(i -> i.group(
            Climate.ParameterPoint.CODEC.fieldOf("parameters").forGetter(Pair::getFirst),
            RegistryOps.holderCodec(Registries.BIOME).fieldOf("biome").forGetter(Pair::getSecond)
    ).apply(i, Pair::of)).listOf().fieldOf("biomes").xmap(l -> new MultiNoiseBiomeSource(new Climate.ParameterList<>(l)), s -> s.parameters.values());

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

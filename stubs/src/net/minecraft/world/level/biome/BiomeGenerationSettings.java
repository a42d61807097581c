// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** A biome's placed features, one list per generation step. */
public class BiomeGenerationSettings {
    /** As the data writes them: under "features", one list of placed-feature ids per step (the lists stay open to biome modifiers). */
    public static final MapCodec<BiomeGenerationSettings> CODEC = RegistryOps.holderCodec(Registries.PLACED_FEATURE).listOf()
            .<HolderSet<PlacedFeature>>xmap(l -> HolderSet.direct(l), HolderSet::contents).listOf()
            .fieldOf("features").xmap(steps -> new BiomeGenerationSettings(new ArrayList<>(steps)), BiomeGenerationSettings::features);

    private final List<HolderSet<PlacedFeature>> features;

    public BiomeGenerationSettings(List<HolderSet<PlacedFeature>> features) {
        this.features = features;
    }

    public List<HolderSet<PlacedFeature>> features() { return features; }

    public boolean hasFeature(PlacedFeature feature) {
        for (HolderSet<PlacedFeature> step : features)
            for (Holder<PlacedFeature> h : step)
                if (h.value() == feature) return true;
        return false;
    }
}

// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.biome;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** A biome's placed features, one list per generation step. */
public class BiomeGenerationSettings {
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

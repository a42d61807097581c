// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.biome;
import com.mojang.serialization.Codec;
import net.minecraft.core.HolderSet;

public class Biome {
    /** Structure data lists its biomes; this stand-in keeps no biome list in data, so it reads as none. */
    public static final Codec<HolderSet<Biome>> LIST_CODEC = Codec.unit(HolderSet::direct);

    private final BiomeGenerationSettings generationSettings;
    private final MobSpawnSettings mobSettings;

    public Biome(BiomeGenerationSettings generationSettings, MobSpawnSettings mobSettings) {
        this.generationSettings = generationSettings;
        this.mobSettings = mobSettings;
    }

    public BiomeGenerationSettings getGenerationSettings() { return generationSettings; }

    public MobSpawnSettings getMobSettings() { return mobSettings; }
}

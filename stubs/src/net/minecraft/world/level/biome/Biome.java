// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.biome;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.attribute.EnvironmentAttributes;

public class Biome {
    /** A list of biome ids: the registry's biomes when read with the registries, else holders of those keys (holders compare by key). */
    public static final Codec<HolderSet<Biome>> LIST_CODEC = RegistryOps.holderCodec(Registries.BIOME).listOf()
            .xmap(l -> HolderSet.direct(l), HolderSet::contents);

    /** A biome as the data writes it: its placed features and its spawners (the rest is not kept here). */
    public static final Codec<Biome> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            BiomeGenerationSettings.CODEC.forGetter(Biome::getGenerationSettings),
            MobSpawnSettings.CODEC.forGetter(b -> b.getAttributes().applyModifier(EnvironmentAttributes.NATURAL_MOB_SPAWNS, MobSpawnSettings.EMPTY))
    ).apply(i, (generation, spawns) -> {
        Biome biome = new Biome(generation);
        biome.getAttributes().set(EnvironmentAttributes.NATURAL_MOB_SPAWNS, spawns);
        return biome;
    }));

    private final BiomeGenerationSettings generationSettings;

    public Biome(BiomeGenerationSettings generationSettings) {
        this.generationSettings = generationSettings;
    }

    public BiomeGenerationSettings getGenerationSettings() { return generationSettings; }

    private final net.minecraft.world.attribute.EnvironmentAttributeMap attributes = new net.minecraft.world.attribute.EnvironmentAttributeMap();

    /** The environment attributes the biome sets (natural mob spawns among them). */
    public net.minecraft.world.attribute.EnvironmentAttributeMap getAttributes() {
        return attributes;
    }
}

// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.biome;
import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Biome {
    /** A list of biome ids; each id reads as a holder of that key (holders compare by key). */
    public static final Codec<HolderSet<Biome>> LIST_CODEC = Codec.STRING.listOf().xmap(
            ids -> HolderSet.direct(ids.stream().map(id -> (Holder<Biome>) new Holder.Reference<Biome>(
                    ResourceKey.create(Registries.BIOME, Identifier.parse(id)), null)).toList()),
            set -> set.stream().map(h -> h.unwrapKey().map(k -> k.identifier().toString()).orElse("")).toList());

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

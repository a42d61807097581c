// Stand-in for the host's class, written from the mod's calls.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.common.world.BiomeModifier;

/**
 * Holds only the biome modifier serializer registry, while NeoForge's class also holds many
 * others, such as fluid types.
 */
public class NeoForgeRegistries {
    public static final Registry<MapCodec<? extends BiomeModifier>> BIOME_MODIFIER_SERIALIZERS =
            BuiltInRegistries.add(Keys.BIOME_MODIFIER_SERIALIZERS);

    public static class Keys {
        public static final ResourceKey<Registry<MapCodec<? extends BiomeModifier>>> BIOME_MODIFIER_SERIALIZERS =
                ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("neoforge", "biome_modifier_serializers"));
    }
}

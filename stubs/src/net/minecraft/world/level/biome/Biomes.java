// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.biome;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Holds only five of the game's biome keys, each under the minecraft namespace.
 */
public class Biomes {
    public static final ResourceKey<Biome> MEADOW = key("meadow");
    public static final ResourceKey<Biome> CHERRY_GROVE = key("cherry_grove");
    public static final ResourceKey<Biome> SNOWY_SLOPES = key("snowy_slopes");
    public static final ResourceKey<Biome> FROZEN_PEAKS = key("frozen_peaks");
    public static final ResourceKey<Biome> JAGGED_PEAKS = key("jagged_peaks");

    private static ResourceKey<Biome> key(String path) {
        return ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("minecraft", path));
    }
}

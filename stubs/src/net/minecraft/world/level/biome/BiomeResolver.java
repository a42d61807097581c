// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.biome;
import net.minecraft.core.Holder;

@FunctionalInterface
public interface BiomeResolver {
    Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ);
}

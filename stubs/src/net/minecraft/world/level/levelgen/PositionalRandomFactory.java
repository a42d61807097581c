// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen;
import net.minecraft.util.RandomSource;

/** Seeded randoms for positions and names, all drawn from one seed. */
public record PositionalRandomFactory(long seed) {
    public RandomSource at(int x, int y, int z) {
        long h = seed ^ (x * 3129871L) ^ (z * 116129781L) ^ (long) y;
        h = h * h * 42317861L + h * 11L;
        return RandomSource.create(h >> 16);
    }

    public RandomSource fromHashOf(String name) {
        return RandomSource.create(seed ^ name.hashCode() * 0x9E3779B97F4A7C15L);
    }
}

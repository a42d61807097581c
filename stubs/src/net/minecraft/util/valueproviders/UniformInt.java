// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

/** An int drawn evenly from [min, max]. */
public record UniformInt(int min, int max) {
    public static UniformInt of(int min, int max) {
        return new UniformInt(min, max);
    }

    public int sample(RandomSource random) {
        return min + random.nextInt(max - min + 1);
    }

    public int getMinValue() {
        return min;
    }

    public int getMaxValue() {
        return max;
    }
}

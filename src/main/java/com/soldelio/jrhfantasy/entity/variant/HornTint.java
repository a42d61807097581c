package com.soldelio.jrhfantasy.entity.variant;

import net.minecraft.util.RandomSource;

/**
 * Tint of the horn mask. Stored in two bits of the packed variant, so there are at most four.
 */
public enum HornTint {
    IVORY(0xFFF4ECD6, 10),
    PEARL(0xFFE6E9F2, 5),
    GOLD(0xFFE8B83A, 3),
    OBSIDIAN(0xFF2A2433, 2);

    public static final HornTint[] VALUES = values();

    public final int argb;
    /** Relative chance in {@link #roll}. */
    public final int weight;

    HornTint(int argb, int weight) {
        this.argb = argb;
        this.weight = weight;
    }

    public static HornTint roll(RandomSource random) {
        int total = 0;
        for (HornTint t : VALUES) total += t.weight;
        int n = random.nextInt(total);
        for (HornTint t : VALUES) {
            n -= t.weight;
            if (n < 0) return t;
        }
        return IVORY;
    }
}

package com.soldelio.jrhfantasy.entity.variant;

import net.minecraft.util.RandomSource;

/**
 * Tint of the wing mask. Stored in two bits of the packed variant, so there are at most four.
 */
public enum WingTint {
    WHITE(0xFFF7F7F2, 10),
    DOVE(0xFFB9B6B0, 5),
    SABLE(0xFF3A3230, 3),
    GILDED(0xFFE9C66B, 2);

    public static final WingTint[] VALUES = values();

    public final int argb;
    /** Relative chance in {@link #roll}. */
    public final int weight;

    WingTint(int argb, int weight) {
        this.argb = argb;
        this.weight = weight;
    }

    public static WingTint roll(RandomSource random) {
        int total = 0;
        for (WingTint t : VALUES) total += t.weight;
        int n = random.nextInt(total);
        for (WingTint t : VALUES) {
            n -= t.weight;
            if (n < 0) return t;
        }
        return WHITE;
    }
}

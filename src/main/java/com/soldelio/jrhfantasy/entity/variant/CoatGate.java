package com.soldelio.jrhfantasy.entity.variant;

/**
 * Which coat and pattern combinations may stand together. A pattern must come from the coat's
 * palette, and an overlay must show on the coat: light overlays are refused on very light coats
 * and dark overlays on very dark ones.
 */
public final class CoatGate {

    /** Coats at or above this luminance hide a light overlay. */
    public static final int LIGHT_COAT = 200;
    /** Coats at or below this luminance hide a dark overlay. */
    public static final int DARK_COAT = 60;

    private CoatGate() {
    }

    public static boolean legal(CoatColor coat, CoatPattern pattern) {
        if (coat.palette != pattern.palette) return false;
        int lum = coat.luminance();
        return switch (pattern.shade) {
            case NONE -> true;
            case LIGHT -> lum < LIGHT_COAT;
            case DARK -> lum > DARK_COAT;
        };
    }

    /**
     * Whether two patterns can be worn together: they must differ, and two overlays of the same
     * layer would cover each other, so only a solid pattern pairs freely.
     */
    public static boolean legalPair(CoatPattern first, CoatPattern second) {
        if (first == second) return false;
        if (first.isSolid() || second.isSolid()) return true;
        return first.layer != second.layer;
    }
}

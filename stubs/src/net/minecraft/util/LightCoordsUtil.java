// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.util;

public class LightCoordsUtil {
    /** Packs block light (0..15) and sky light (0..15) into one light-coordinate int. */
    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }

    public static int block(int packed) {
        return packed >> 4 & 0xF;
    }

    public static int sky(int packed) {
        return packed >> 20 & 0xF;
    }
}

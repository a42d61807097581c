// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core;

/** Quarter-chunk (4-block) cells, the resolution biomes are stored at. */
public class QuartPos {
    public static int fromBlock(int block) {
        return block >> 2;
    }
}

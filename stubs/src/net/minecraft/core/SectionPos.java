// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.core;

/** 16-block sections of the world. */
public class SectionPos {
    public static int blockToSectionCoord(int block) {
        return block >> 4;
    }
}

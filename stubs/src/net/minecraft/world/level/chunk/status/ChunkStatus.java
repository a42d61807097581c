// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.chunk.status;

/** Generation stages of a chunk, in order. */
public enum ChunkStatus {
    EMPTY,
    STRUCTURE_STARTS,
    STRUCTURE_REFERENCES,
    BIOMES,
    NOISE,
    SURFACE,
    CARVERS,
    FEATURES,
    INITIALIZE_LIGHT,
    LIGHT,
    SPAWN,
    FULL;

    public boolean isOrAfter(ChunkStatus other) { return ordinal() >= other.ordinal(); }
}

// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.client;

public interface DeltaTracker {
    /** A tracker whose partial tick is always 0 (frames fall on ticks). */
    DeltaTracker ZERO = runsNormally -> 0f;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}

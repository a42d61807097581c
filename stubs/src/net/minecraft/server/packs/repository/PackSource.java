// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.packs.repository;

public enum PackSource {
    DEFAULT,
    BUILT_IN,
    FEATURE,
    WORLD,
    SERVER;

    /** Whether a new pack from this source is switched on by itself; feature packs wait to be chosen. */
    public boolean shouldAddAutomatically() {
        return this != FEATURE;
    }
}

// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.server.packs.repository;

public enum PackSource {
    DEFAULT,
    BUILT_IN,
    FEATURE,
    WORLD,
    SERVER
}

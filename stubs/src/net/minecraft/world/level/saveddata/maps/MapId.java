// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.saveddata.maps;

/** The number of a map. */
public record MapId(int id) {
}

// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.saveddata.maps;

/** A kind of map mark (a player arrow, a red X...). */
public record MapDecorationType(String assetId) {
}

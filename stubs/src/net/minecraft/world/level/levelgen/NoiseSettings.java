// Stand-in for the host's class, written from the mod's calls.
package net.minecraft.world.level.levelgen;

/** The vertical extent of noise terrain. */
public record NoiseSettings(int minY, int height) {
}
